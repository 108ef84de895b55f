// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: a finished trade (none happens here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
