/*
 * Plain holder for one second-level category: id, name and picture, each behind a get/set pair
 * with no checks. Fields not set stay 0 or null.
 */
package com.lf.coupon.logic.super_category;

/**
 * A second-level category: id, name and picture.
 */
public class SubcategoriesBean {
    private int subcid;
    private String subcname;
    private String scpic;

    public int getSubcid() {
        return subcid;
    }

    public void setSubcid(int subcid) {
        this.subcid = subcid;
    }

    public String getSubcname() {
        return subcname;
    }

    public void setSubcname(String subcname) {
        this.subcname = subcname;
    }

    public String getScpic() {
        return scpic;
    }

    public void setScpic(String scpic) {
        this.scpic = scpic;
    }
}
