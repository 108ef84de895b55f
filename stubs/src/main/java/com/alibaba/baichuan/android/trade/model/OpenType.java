// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: open in the Taobao app or not.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}
