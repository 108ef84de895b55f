package com.my.coupon;

import org.json.JSONObject;

/**
 * A category of the class page: name, icon and the search word (des).
 */
public class ClassifyBean {
    public void parseJson(JSONObject json) throws Exception {
        name = json.getString("name");
        icon = json.getString("icon");
        des = json.getString("des");
    }

    private String name;
    private String icon;
    private String des;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
