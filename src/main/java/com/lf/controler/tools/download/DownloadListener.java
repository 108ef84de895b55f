package com.lf.controler.tools.download;

import java.io.InputStream;

/**
 * Engine callbacks. onDownloadOver gets -3 and the body on success, -4 (HTTP error) or -5
 * (no connection) and a null stream on failure.
 */
public interface DownloadListener {
    void onDownloadStart(DownloadTask task);

    void onDownloadRefresh(DownloadTask task, int progress);

    void onDownloadPause(DownloadTask task);

    void onDownloadOver(int status, DownloadTask task, InputStream stream);
}
