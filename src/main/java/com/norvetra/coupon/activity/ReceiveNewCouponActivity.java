/*
 * Shows a user's rebate coupons in one of two modes. If RebateCouponManager already holds new-user
 * coupons, showCoupon lists the usable ones and lets the user pick a current one. Otherwise
 * addCoupon lists every new coupon with a receive button, and an authority loader may turn
 * receiving off and show a gift dialog. Receiving calls ReceiverCouponLoader with the user id and
 * stores the result in the manager. It then shows a success dialog, or, when the intent carries
 * goods_type and good_bean, shows a wait dialog and after one second parses the goods JSON,
 * records the coupon use and opens the goods. Loader callbacks put all UI work on mHandler, and
 * the manager singleton holds the state the methods share.
 */
package com.norvetra.coupon.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.logic.account.UserAuthorityLoader;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.coupon.logic.rebatecoupon.ReceiverCouponLoader;
import com.norvetra.tool.TimeFormat;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.DialogManager;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;
import com.zc.coupon.HomeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

public class ReceiveNewCouponActivity extends BaseTitleActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * activity. Every toast, dialog and delayed step from the loader callbacks goes through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Created inside a posted runnable and dismissed by a runnable posted 1000 ms later on the
     * same handler. The dismiss therefore runs after the show, because the plain post is queued
     * first.
     */
    private Dialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_receiver_rebatecoupon);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        getSupportActionBar().setTitle(getString(R.string.activity_receiver_rebate_coupon));
        // A non-empty new-user coupon list means the coupons were already received, so the
        // selection mode is shown. A null or empty list leads to the receive mode.
        List<RebateCouponBean> data = RebateCouponManager.getInstance().getNewUserCoupon();
        if (data != null && data.size() > 0) {
            // The list tested above only picks the mode. The rows shown come from
            // getCanUserCoupon.
            showCoupon(RebateCouponManager.getInstance().getCanUserCoupon());
        } else {
            // These rows have their checkbox hidden, and the sure button starts receiving. The
            // authority check then runs alongside.
            addCoupon(RebateCouponManager.getInstance().getAllNewCouponList());
            //判断是否是淘礼金用户
            UserAuthorityLoader loader = new UserAuthorityLoader(this, new BaseCallBackLoader.LoaderListener() {
                @Override
                public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
                    // The cast works because the listener is handed back the UserAuthorityLoader
                    // it was registered on.
                    boolean userAuthority = ((UserAuthorityLoader) baseCallBackLoader).getUserAuthority();
                    Log.i("ccc", "UserAuthorityLoader  userAuthority  --   " + userAuthority);
                    // Only a successful load with a false authority result does anything here: receiving
                    // is turned off in the manager and the gift dialog appears after a 200 ms delay.
                    if (b && !userAuthority) {
                        RebateCouponManager.getInstance().setCanReceiver(false);
                        mHandler.postDelayed(() -> {
                            showTljDialog();
                        }, 200);
                    }
                }
            });
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "receiveTlj");
            loader.loadWithParams(map);
        }
    }

    /**
     * Switches the header texts to the received-coupon wording and hides both rule views. On a
     * null or empty list it returns after that, leaving the content area as it was.
     */
    private void showCoupon(List<RebateCouponBean> data) {
        TextView des_1 = findViewById(R.id.tv_des_1);
        String text = getString(R.string.rebate_coupon_des10);
        des_1.setText(text);
        TextView des_2 = findViewById(R.id.tv_des_2);
        text = getString(R.string.rebate_coupon_des11);
        des_2.setText(text);

        findViewById(R.id.tv_rule).setVisibility(View.GONE);
        findViewById(R.id.iv_rule).setVisibility(View.GONE);
        if (data == null || data.size() == 0) {
            return;
        }
        LinearLayout layoutContent = findViewById(R.id.layout_content);
        // Clears old rows first, because this method runs again on every row tap and would
        // otherwise stack duplicates.
        layoutContent.removeAllViews();

        // With no current coupon yet, the first one in the list becomes current. This gives the
        // loop below a coupon to compare each row against.
        if (RebateCouponManager.getInstance().getCurRebateCouponBean() == null) {
            RebateCouponManager.getInstance().setCurRebateCouponBean(data.get(0));
        }
        RebateCouponBean curRebateCouponBean = RebateCouponManager.getInstance().getCurRebateCouponBean();
        for (RebateCouponBean bean : data) {
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_goods_detail_coupon_item2, null);
            TextView tv_coupon_value = layout.findViewById(R.id.tv_coupon_value);
            tv_coupon_value.setText(bean.getValue());
            TextView tv_coupon_des_2 = layout.findViewById(R.id.tv_coupon_des_2);
            TextView tv_coupon_des = layout.findViewById(R.id.tv_coupon_des);
            tv_coupon_des.setText(bean.getName());
            String startTime = TimeFormat.formatTimeYMD(bean.getStart_time(), "yyyy.MM.dd");
            String endTime = TimeFormat.formatTimeYMD(bean.getEnd_time(), "yyyy.MM.dd");
            tv_coupon_des_2.setText(bean.getLimit_des() + " 有效期:" + startTime + "-" + endTime);
            ImageView check_box_goods = layout.findViewById(R.id.check_box_goods);
            // Rows match by receive_coupon_id, not by object identity, so a current bean that is a
            // different instance with the same id is still checked.
            if (curRebateCouponBean.getReceive_coupon_id().equals(bean.getReceive_coupon_id())) {
                check_box_goods.setBackground(getResources().getDrawable(R.drawable.determine_fill_main));
            } else {
                check_box_goods.setBackground(getResources().getDrawable(R.drawable.aliwx_common_checkbox_normal_new));
            }
            // A tap makes this row's bean current and rebuilds the whole list. For example,
            // tapping the second of three rows redraws all three, with only the second checked.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RebateCouponManager.getInstance().setCurRebateCouponBean(bean);
                    showCoupon(RebateCouponManager.getInstance().getCanUserCoupon());
                }
            });
            layoutContent.addView(layout);
        }
        ((TextView) findViewById(R.id.tv_sure)).setText("确定");
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Appends rows without clearing the content area first.
     */
    private void addCoupon(List<RebateCouponBean> data) {
        LinearLayout layoutContent = findViewById(R.id.layout_content);
        for (RebateCouponBean bean : data) {
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_goods_detail_coupon_item2, null);
            TextView tv_coupon_value = layout.findViewById(R.id.tv_coupon_value);
            tv_coupon_value.setText(bean.getValue());
            TextView tv_coupon_des_2 = layout.findViewById(R.id.tv_coupon_des_2);
            TextView tv_coupon_des = layout.findViewById(R.id.tv_coupon_des);
            tv_coupon_des.setText(bean.getName());
            String time = "";
            // A time of 1 puts the same-day wording in place of the placeholder. Any other value
            // is inserted as a number, so a time of 7 gives 领取后7天内有效.
            if (bean.getTime() == 1) {
                time = "领取后x天内有效".replace("x", "当");
            } else {
                time = "领取后x天内有效".replace("x", bean.getTime() + "");
            }

            tv_coupon_des_2.setText(bean.getLimit_des() + " " + time);
            ImageView check_box_goods = layout.findViewById(R.id.check_box_goods);
            // Hidden because this mode has no selection.
            check_box_goods.setVisibility(View.GONE);
            layoutContent.addView(layout);
        }
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiverCoupon();
            }
        });
    }

    /**
     * Asks the server to grant the new-user coupons. Every outcome is reported through mHandler.
     */
    private void receiverCoupon() {
        Log.i("ccc", "receiver   -----  ");
        ReceiverCouponLoader loader = new ReceiverCouponLoader(this, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
                if (b) {
                    // The loader result is stored in the manager before it is checked. An empty
                    // result therefore replaces the manager's list with that empty result and ends
                    // in the failure toast below.
                    RebateCouponManager.getInstance().setNewUserCoupon(((ReceiverCouponLoader) baseCallBackLoader).getResult());
                    List<RebateCouponBean> data = RebateCouponManager.getInstance().getNewUserCoupon();
                    if (data != null && data.size() > 0) {
                        String goods_type = ReceiveNewCouponActivity.this.getIntent().getStringExtra("goods_type");
                        String good_bean = ReceiveNewCouponActivity.this.getIntent().getStringExtra("good_bean");
                        // Without either extra there is no goods to open, so only the success
                        // dialog is shown.
                        if (TextUtils.isEmpty(goods_type) || TextUtils.isEmpty(good_bean)) {
                            mHandler.post(() -> showSuccessDialog());
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    waitDialog = new Dialog(ReceiveNewCouponActivity.this);
                                    View view = LayoutInflater.from(ReceiveNewCouponActivity.this).inflate(R.layout.layout_receiver_coupon_wait_dialog, null);
                                    Window window = waitDialog.getWindow();
                                    // requestFeature has to come before setContentView on the
                                    // dialog, or Android throws.
                                    window.requestFeature(Window.FEATURE_NO_TITLE);
                                    // A ColorDrawable built with no color is fully transparent, so
                                    // only the inflated layout shows.
                                    window.setBackgroundDrawable(new ColorDrawable());
                                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // WRAP_CONTENT on both sides sizes the dialog to its layout
                                    // instead of the window default.
                                    waitDialog.setContentView(view, params);
                                    waitDialog.setCancelable(true);
                                    waitDialog.show();
                                }
                            });
                            // Runs one second after the wait dialog is posted. It dismisses the
                            // dialog, then branches on goods_type to parse good_bean into the
                            // matching bean class.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    waitDialog.dismiss();
                                    // Read again from the intent here, rather than captured from
                                    // the outer callback.
                                    String goods_type = ReceiveNewCouponActivity.this.getIntent().getStringExtra("goods_type");
                                    if (goods_type.equals("taobao")) {
                                        GoodsBean goodsBean = JSON.parseObject(ReceiveNewCouponActivity.this.getIntent().getStringExtra("good_bean"), GoodsBean.class);
                                        CouponManager.openDetainActivity(ReceiveNewCouponActivity.this, goodsBean);
                                        // Records the coupon use with the goods id, the coupon
                                        // money as a string and the "tb" tag. The screen is left
                                        // open for 2100 ms after the detail screen is opened.
                                        RebateCouponManager.getInstance().useCoupon(getApplicationContext(), goodsBean.getGoods_id(), "" + goodsBean.getCoupons_money(), "tb");
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 2100);
                                    } else if (goods_type.equals("pdd")) {

                                        PddGoodsBean goodsBean = JSON.parseObject(ReceiveNewCouponActivity.this.getIntent().getStringExtra("good_bean"), PddGoodsBean.class);
                                        // This branch identifies the goods by getGoods_sign and
                                        // tags the use "pdd". It closes the screen right after
                                        // starting the purchase.
                                        RebateCouponManager.getInstance().useCoupon(getApplicationContext(), goodsBean.getGoods_sign(), "" + goodsBean.getCoupons_money(), "pdd");
                                        pddGoodsBuy(goodsBean);
                                        finish();

                                    } else if (goods_type.equals("jd")) {

                                        JDGoodsBean goodsBean = JSON.parseObject(ReceiveNewCouponActivity.this.getIntent().getStringExtra("good_bean"), JDGoodsBean.class);
                                        RebateCouponManager.getInstance().useCoupon(getApplicationContext(), goodsBean.getSkuId() + "", "" + goodsBean.getCoupons_money(), "jd");
                                        // When the goods lists coupons, the first entry is parsed
                                        // for its link. Any parse failure falls back to opening
                                        // without a coupon link, the same as an empty list.
                                        if (goodsBean.getCouponInfo().getCouponList().size() > 0) {
                                            try {

                                                JDCouponBean jdCouponBean = JSON.parseObject(goodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                                                openJD(goodsBean, goodsBean.getMaterialUrl(), jdCouponBean.getLink());
                                            } catch (Exception e) {
                                                openJD(goodsBean, goodsBean.getMaterialUrl(), null);
                                            }
                                        } else {
                                            openJD(goodsBean, goodsBean.getMaterialUrl(), null);
                                        }
                                        finish();
                                    }
                                }
                            }, 1000);
                        }
                    } else {
                        // The load succeeded but granted nothing, so a generic failure toast is
                        // shown.
                        mHandler.post(() -> {
                            Toast.makeText(ReceiveNewCouponActivity.this, "领取失败，稍后再试", Toast.LENGTH_SHORT).show();
                        });
                    }
                } else {
                    // Shows the loader's own message string for a failed load.
                    mHandler.post(() -> {
                        Toast.makeText(ReceiveNewCouponActivity.this, s, Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // The grant request sends type "1" and the current user's id.
        map.put("type", "1");
        map.put("user_id", UserManager.getInstance().getUser().getUser_id());
        loader.loadWithParams(map);
    }

    /**
     * Opens the first entry registered under HomeFragment.mFreeBuyEntry. Any exception, including
     * an empty list, is swallowed, so the tap then does nothing.
     */
    public void free_buy(View view) {
        try {
            ArrayList<Entry> entrys = EntryManager.getInstance(App.mContext).get(HomeFragment.mFreeBuyEntry);
            EntryManager.getInstance(App.mContext).goTo(this, entrys.get(0));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rebate_coupon_rule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int item_id = menuItem.getItemId();
        // Only the menu item with id base opens the rebate-coupon rule page. Returning false
        // leaves the event to other handlers.
        if (item_id == R.id.base) {
            CouponManager.openHelp(this, getString(R.string.url_rebate_coupon_rule));
        }
        return false;
    }

    /**
     * The id this dialog is shown under in DialogManager, and the same id onCancel uses to close
     * it.
     */
    private String mDialog_TLJ = "Dialog_TLJ";


    /**
     * Shown when the authority check comes back false. Close just leaves the screen, and submit
     * first opens the free-buy entry. Both close the dialog and finish.
     */
    public void showTljDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tlj_use, null);
        // Maps each clickable view id in the layout to its label. The close icon gets an empty
        // label.
        HashMap<Integer, String> buttons = new HashMap<Integer, String>();
        buttons.put(R.id.iv_close, "");
        buttons.put(R.id.authorize_submit, getString(R.string.rebate_coupon_tlj_des3));
        DialogManager.getDialogManager().onShow(this, view, buttons, mDialog_TLJ, false, (clickView, dialog_id) -> {
            if (clickView.getId() == R.id.iv_close) {
                DialogManager.getDialogManager().onCancel(this, mDialog_TLJ);
                finish();
            } else if (clickView.getId() == R.id.authorize_submit) {
                try {
                    ArrayList<Entry> entrys = EntryManager.getInstance(App.mContext).get(HomeFragment.mFreeBuyEntry);
                    EntryManager.getInstance(App.mContext).goTo(this, entrys.get(0));
                } catch (Exception e) {
                }
                finish();
                DialogManager.getDialogManager().onCancel(this, mDialog_TLJ);
            }
        });
    }

    private String mDialog_Receiver_success = "mDialog_Receiver_success";

    /**
     * Reuses the gift dialog layout but replaces its title and description with the success texts.
     * Both buttons close the dialog and finish the activity.
     */
    public void showSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tlj_use, null);
        HashMap<Integer, String> buttons = new HashMap<Integer, String>();
        buttons.put(R.id.iv_close, "");
        buttons.put(R.id.authorize_submit, getString(R.string.rebate_coupon_success_des3));
        ((TextView) view.findViewById(R.id.dialog_des)).setText(getString(R.string.rebate_coupon_success_des2));
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getString(R.string.rebate_coupon_success_des1));
        DialogManager.getDialogManager().onShow(this, view, buttons, mDialog_Receiver_success, false, (clickView, dialog_id) -> {
            if (clickView.getId() == R.id.iv_close) {
                DialogManager.getDialogManager().onCancel(this, mDialog_Receiver_success);
                finish();
            } else if (clickView.getId() == R.id.authorize_submit) {
                finish();
                DialogManager.getDialogManager().onCancel(this, mDialog_Receiver_success);
            }
        });
    }
}
