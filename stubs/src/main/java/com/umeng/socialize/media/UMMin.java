// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a mini-program share, keeping what is set.
package com.umeng.socialize.media;

/**
 * Only keeps the web URL and the fields set on it, and hands them back unchanged; nothing is
 * shared from here.
 */
public class UMMin {
    private final String mWebUrl;
    private UMImage mThumb;
    private String mTitle;
    private String mDescription;
    private String mPath;
    private String mUserName;

    public UMMin(String webUrl) {
        mWebUrl = webUrl;
    }

    public String toUrl() {
        return mWebUrl;
    }

    public UMImage getThumbImage() {
        return mThumb;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
