package com.norvetra.mm.control.money.bean;

import com.norvetra.coupon.logic.money.IncomeDetailBean;
import java.util.ArrayList;

/**
 * One day of the income chart: the day ("MM/dd"), the sum of its records and the records.
 */
public class IncomeDayDetail {
    private final ArrayList<IncomeDetailBean> mDatas = new ArrayList<>();

    public void addData(IncomeDetailBean bean) {
        mDatas.add(bean);
    }

    public ArrayList<IncomeDetailBean> getDatas() {
        return mDatas;
    }

    private String time;
    private double value;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
