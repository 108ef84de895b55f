package com.lf.tools.share;

/**
 * The outcome of a share.
 */
public interface IShareListener {
    void onStart();

    void onSuccess(SharePlatform platform);

    void onFail(SharePlatform platform);
}
