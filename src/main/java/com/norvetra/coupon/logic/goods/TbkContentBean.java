/*
 * Holds one feed entry as plain fields. Its pictures sit one level down, in the nested Images
 * type, whose single list field is named string.
 */
package com.norvetra.coupon.logic.goods;

import java.util.List;

/**
 * One item of the Taobao content feed; images holds its picture addresses.
 */
public class TbkContentBean {
    private String content_id;
    private String title;
    private String summary;
    private String clink;
    private String author_avatar;
    /**
     * The publish time is kept as text, not parsed into a time.
     */
    private String publish_time;
    /**
     * Reaching the picture list takes getImages().getString(), and either step can be null when
     * the value was never set, so check both before reading.
     */
    private Images images;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getClink() {
        return clink;
    }

    public void setClink(String clink) {
        this.clink = clink;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    /**
     * A wrapper holding only the list of picture addresses; the list is stored and returned as
     * given.
     */
    public static class Images {
        private List<String> string;

        public List<String> getString() {
            return string;
        }

        public void setString(List<String> string) {
            this.string = string;
        }
    }
}
