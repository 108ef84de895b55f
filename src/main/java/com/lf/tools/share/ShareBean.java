/*
 * Mutable holder of what a share sends, filled through setters, with every field starting null.
 * ShareManager reads the fields when it shares, so later changes affect the next share.
 */
package com.lf.tools.share;

/**
 * What is shared: title, text, link and image.
 */
public class ShareBean {
    private String mTitle;
    private String mContent;
    private String mUrl;
    private ShareImage mImage;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public ShareImage getImage() {
        return mImage;
    }

    public void setImage(ShareImage image) {
        mImage = image;
    }
}
