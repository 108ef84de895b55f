// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: what to do when the Taobao app can't open.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpDOWNLOAD, AlibcNativeFailModeJumpH5
}
