package com.lf.controler.tools.download.helper;

/**
 * The outcome of a parse: the bean, whether it succeeded and the message shown on failure.
 */
public class Result<T> {
    public T mBean;
    public boolean mIsSuccess;
    public String mMessage;
}
