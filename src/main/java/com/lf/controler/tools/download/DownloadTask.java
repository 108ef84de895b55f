package com.lf.controler.tools.download;

/**
 * What the download engine is asked to fetch: the address, a caller-chosen id, and whether the
 * answer is plain text (an API call) rather than a file.
 */
public class DownloadTask {
    public long mId;
    public String mUrl;
    public boolean mIsSimple;
}
