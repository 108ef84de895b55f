package com.briroza.findplug.tool;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.alibaba.fastjson.JSON;
import com.briroza.findplug.CouponActivity;
import com.briroza.findplug.GetGoodsIdActivity;
import com.briroza.findplug.PlugApplication;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.LoadParam;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.SearchCouponByIdLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Notification listener the user enables in the system settings. While the system keeps it
 * connected it watches the clipboard: with the finder on and the result shown as a page, a goods
 * link copied while another app is in front goes to GetGoodsIdActivity for its id, the goods are
 * looked up by that id and shown in CouponActivity. In floating mode the floating button is the
 * way to the result.
 */
public class CouponNotificationService extends NotificationListenerService implements ClipboardManager.OnPrimaryClipChangedListener {
    private static final String ACTION_ID_GET = "com.briroza.findcoupon.id.get";
    private static final Pattern LINK = Pattern.compile("https?://[\\w./?=&%#:~+-]+");
    private SearchCouponByIdLoader mLoader;
    /**
     * The id being looked up, until its goods are shown; other searches share the loader's action.
     */
    private String mGoodsId;

    @Override
    public void onListenerConnected() {
        mLoader = new SearchCouponByIdLoader(this);
        IntentFilter filter = new IntentFilter(ACTION_ID_GET);
        filter.addAction(mLoader.getAction());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(this);
    }

    @Override
    public void onListenerDisconnected() {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(this);
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onPrimaryClipChanged() {
        boolean on = PlugSwitchManager.getSwitch(this, "spf_plug_auto") || PlugSwitchManager.getSwitch(this, "spf_plug_self");
        String front = CouponPlugService.mCurPackageName;
        if (!on || !PlugSwitchManager.getSwitch(this, "spf_plug_self_activity") || front == null || front.equals(getPackageName())) {
            return;
        }
        ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString();
        Matcher link = LINK.matcher(text);
        if (text.equals(PlugApplication.mCurCopy) || !link.find()) {
            return;
        }
        for (String host : Config.getConfig().getString("tb_link_hosts", "tb.cn").split(",")) {
            if (link.group().contains(host)) {
                Intent intent = new Intent(this, GetGoodsIdActivity.class);
                intent.putExtra("goods_link", link.group());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
        }
    }

    /**
     * The id from GetGoodsIdActivity starts the look-up; a goods found opens CouponActivity.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_ID_GET.equals(intent.getAction())) {
                mGoodsId = intent.getStringExtra("goods_id");
                LoadParam param = new LoadParam();
                param.addParams("goods_id", mGoodsId);
                param.addParams("has_coupon", "false");
                mLoader.addParam(param);
                mLoader.loadResource();
            } else if (mGoodsId != null && mLoader.get() instanceof GoodsBean
                    && mGoodsId.equals(((GoodsBean) mLoader.get()).getGoods_id())) {
                mGoodsId = null;
                Intent coupon = new Intent(context, CouponActivity.class);
                coupon.putExtra("goods", JSON.toJSONString(mLoader.get()));
                coupon.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(coupon);
            }
        }
    };
}
