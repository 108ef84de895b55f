/*
 * Holds one match inside a text and its converted form as plain fields; making the swap is left to
 * the caller.
 */
package com.norvetra.coupon.logic.goods;

/**
 * One link or token found in a text and its conversion: in text, replace is swapped for convert when convert_status is 1.
 */
public class XbConvertBean {
    private String text;
    /**
     * Example: with text "see A now", replace "A", convert "B" and convert_status 1, the text
     * becomes "see B now". With any other status it keeps "A".
     */
    private String replace;
    private String convert;
    /**
     * A primitive int, so an absent status reads as 0 and no swap is made.
     */
    private int convert_status;
    private String platform;
    private String type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    public String getConvert() {
        return convert;
    }

    public void setConvert(String convert) {
        this.convert = convert;
    }

    public int getConvert_status() {
        return convert_status;
    }

    public void setConvert_status(int convert_status) {
        this.convert_status = convert_status;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
