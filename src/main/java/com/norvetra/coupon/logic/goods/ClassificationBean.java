package com.norvetra.coupon.logic.goods;

/**
 * A goods category of the category grid: id, name, search word (des) and icon.
 */
public class ClassificationBean {
    private int id;
    private String name;
    private String des;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
