// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: a Taobao page.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public abstract String genOpenUrl();
}
