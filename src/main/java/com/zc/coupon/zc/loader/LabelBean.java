/*
 * Plain data holder for a label: an int id, a keyword string and a JSON string, each stored and
 * returned as given through a getter and setter pair, with no checks.
 */
package com.zc.coupon.zc.loader;

/**
 * A material label; id 0 is "all".
 */
public class LabelBean {
    private int id;
    private String key_word;
    private String labelJson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey_word() {
        return key_word;
    }

    public void setKey_word(String key_word) {
        this.key_word = key_word;
    }

    public String getLabelJson() {
        return labelJson;
    }

    public void setLabelJson(String labelJson) {
        this.labelJson = labelJson;
    }
}
