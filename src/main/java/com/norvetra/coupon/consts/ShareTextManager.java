package com.norvetra.coupon.consts;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lf.controler.tools.Config;

/**
 * The share-text templates the user may edit, per goods platform ("tb", "jd", "pdd") where they
 * differ. Setting "" restores the default, which comes from the remote config or, failing that,
 * from here. Placeholders such as {原价}, {券后价}, {优惠券}, {淘口令}, {下单链接}, {下载链接},
 * {邀请码}, {小店链接} and {宣传语} are filled by the callers.
 */
public class ShareTextManager {
    /**
     * Set when the user changes a token template; the material lists read and reset it.
     */
    public static boolean isTklChange = false;
    private static ShareTextManager mInstance;

    public static synchronized ShareTextManager getInstance() {
        if (mInstance == null) {
            mInstance = new ShareTextManager();
        }
        return mInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("share_text", Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key, String configKey, String def) {
        String text = prefs(context).getString(key, "");
        return TextUtils.isEmpty(text) ? Config.getConfig().getString(configKey, def) : text;
    }

    private static void set(Context context, String key, String text) {
        prefs(context).edit().putString(key, text == null ? "" : text).apply();
    }

    public String getShareText(Context context, String type) {
        String configKey = "jd".equals(type) ? "jd_text_template" : "pdd".equals(type) ? "pdd_text_template" : "text_template";
        return get(context, "share_" + type, configKey, "{宣传语}\n原价：{原价}\n券后价：{券后价}");
    }

    public void setShareText(Context context, String text, String type) {
        set(context, "share_" + type, text);
    }

    public String getTKLText(Context context, String type) {
        if ("jd".equals(type) || "pdd".equals(type)) {
            return get(context, "tkl_" + type, type + "_order_template", "下单链接：{下单链接}");
        }
        return get(context, "tkl_tb", "tkl_template", "复制这条信息{淘口令}，打开手机淘宝即可领券下单");
    }

    public void setTKLText(Context context, String text, String type) {
        set(context, "tkl_" + type, text);
        isTklChange = true;
    }

    public String getShopText(Context context) {
        return get(context, "shop", "shop_text_template", "我的小店：{小店链接}");
    }

    public void setShopText(Context context, String text) {
        set(context, "shop", text);
    }

    public String getInviteText(Context context) {
        return get(context, "invite", "invite_text_template", "下载链接：{下载链接}\n邀请码：{邀请码}");
    }

    public void setInviteText(Context context, String text) {
        set(context, "invite", text);
    }

    public String getLineText(Context context) {
        return get(context, "line", "super_share_separtor", "----------");
    }

    public void setLineText(Context context, String text) {
        set(context, "line", text);
    }
}
