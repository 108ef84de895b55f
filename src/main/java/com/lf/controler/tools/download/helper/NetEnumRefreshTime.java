package com.lf.controler.tools.download.helper;

/**
 * How long a loader may answer a repeated request from its last answer.
 */
public enum NetEnumRefreshTime {
    None, Activity, Server, Time_Hour, Time_Day
}
