package com.lf.tools.share;

/**
 * Share channels. Plain names share through the platform's SDK, *_LOCAL names hand the content to
 * the platform's app by a system intent; MORE opens the system chooser, SAVE saves the image,
 * COPY copies the link and IMAGE makes a poster.
 */
public enum SharePlatform {
    QQ, WEIXIN, QQ_ZONE, WEIXIN_FRIEND, SINA, QQ_LOCAL, WX_LOCAL, QQZONE_LOCAL, WXCIRCLE_LOCAL, SINA_LOCAL, MORE, SAVE, COPY, IMAGE
}
