package com.norvetra.coupon.logic.goods;

/**
 * The goods share settings: the share page address.
 */
public class ShareConfig {
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
