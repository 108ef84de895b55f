/*
 * Holds one hot search word entry, filled by fastjson in HotWordCallBackLoader.parse from each
 * object in the reply's data array. fastjson matches JSON keys to these getters and setters, so
 * the property names theme, words, pic, wordDesc, label, hotValue and rankNum must match the
 * reply's field names. Keys missing from an item leave the defaults: null for strings and 0 for
 * numbers.
 */
package com.norvetra.coupon.logic.goods;

public class HotWordBean {
    /**
     *  主题词
     *
     */
    private String theme;

    /**
     *  搜索词
     *
     */
    private String words;

    /**
     *  图片
     *
     */
    private String pic;

    /**
     *  描述
     *
     */
    private String wordDesc;

    /**
     *  热词标签
     *
     */
    private String label;

    /**
     *  热度
     *
     */
    private int hotValue;

    /**
     *  排名
     *
     */
    private int rankNum;

    /**
     * 主题词
     *
     * @return
     */
    public String getTheme() { return theme; }


    /**
     * 主题词
     *
     * @param value
     */
    public void setTheme(String value) {
        theme = value;
    }

    /**
     * 关键词
     *
     * @return
     */
    public String getWords() {
        return words;
    }

    /**
     * 关键词
     *
     * @param value
     */
    public void setWords(String value) {
        words = value;
    }

    /**
     * 图片
     *
     * @return
     */
    public String getPic() {
        return pic;
    }

    /**
     * 图片
     *
     * @param value
     */
    public void setPic(String value) {
        pic = value;
    }

    /**
     * 关键词描述
     *
     * @return
     */
    public String getWordDesc() {
        return wordDesc;
    }

    /**
     * 关键词描述
     *
     * @param value
     */
    public void setWordDesc(String value) {
        wordDesc = value;
    }

    /**
     * 关键词标签
     *
     * @return
     */
    public String getLabel() {
        return label;
    }

    /**
     * 关键词标签
     *
     * @param value
     */
    public void setLabel(String value) {
        label = value;
    }

    /**
     * 热度
     *
     * @return
     */
    public int getHotValue() {
        return hotValue;
    }

    /**
     * 热度
     *
     * @param value
     */
    public void setHotValue(int value) {
        // Takes a primitive int, so an entry without a heat value reads back as 0, the same as a
        // real heat of 0.
        hotValue = value;
    }

    /**
     * 热搜排名
     *
     * @return
     */
    public int getRankNum() {
        return rankNum;
    }

    /**
     * 热搜排名
     *
     * @param value
     */
    public void setRankNum(int value) {
        // Also a primitive int, so a missing rank reads back as 0 rather than null.
        rankNum = value;
    }
}
