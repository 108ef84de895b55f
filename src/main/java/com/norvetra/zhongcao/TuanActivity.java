package com.norvetra.zhongcao;

/**
 * The team screen under the name that TeamUpActivity and TeamUpChatRow start: the same screen as
 * com.norvetra.coupon.activity.TuanActivity (ZcTuanFragment2 after a login check).
 */
public class TuanActivity extends com.norvetra.coupon.activity.TuanActivity {
}
