/*
 * Groups one UpRcBean and one UpSeniorRcbean in a single holder; each reference stays null until
 * its setter runs.
 */
package com.zc.coupon.zc.loader;

public class UpGradeBean {


    private UpRcBean upRcbean;
    private UpSeniorRcbean upSeniorRcbean;

    public UpRcBean getUpRcbean() {
        return upRcbean;
    }

    public void setUpRcbean(UpRcBean upRcbean) {
        this.upRcbean = upRcbean;
    }

    public UpSeniorRcbean getUpSeniorRcbean() {
        return upSeniorRcbean;
    }

    public void setUpSeniorRcbean(UpSeniorRcbean upSeniorRcbean) {
        this.upSeniorRcbean = upSeniorRcbean;
    }
}
