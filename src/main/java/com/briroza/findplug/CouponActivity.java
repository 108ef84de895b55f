/*
 * Shows one goods item passed in as JSON, lets a logged-in user open its purchase link in another
 * app, and builds a share text that it copies to the clipboard. Sharing is asynchronous: share()
 * may first run a token flow, couponShare() requests a TaoKouLing, and mBroadcastReceiver passes
 * each loader's broadcast on to the next step, a short URL request and then copy(). mGoodsBean is
 * the shared state: several steps rewrite its promote_links (goods with a coupon) or goods_link
 * (without), and the others read whichever field getCut_money() selects. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.briroza.findplug;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norvetra.coupon.logic.account.SpecialIdLoader;
import com.norvetra.coupon.logic.account.TokenManager;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.SpecialUrlLoader;
import com.norvetra.coupon.logic.goods.share.TaoKouLingLoader;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.SoftwareData;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShortUrlLoader;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.my.m.user.UserManager;

import java.text.DecimalFormat;
import java.util.HashMap;

import mobi.com.findcoupon_plug.R;

import org.json.JSONObject;

public class CouponActivity extends Activity implements View.OnClickListener {
    /**
     * Tag passed to DialogManager so that onCancel closes the same login dialog that onShow
     * opened.
     */
    private String mDialog_Login = "Dialog_Login";
    /**
     * Parsed once in onCreate and then changed as links are rewritten; getCut_money() > 0 decides
     * everywhere whether promote_links or goods_link is the link in use.
     */
    private GoodsBean mGoodsBean;
    /**
     * Set only from a non-empty short URL broadcast; copy() waits until this field and mTaoKouLing
     * are both non-null.
     */
    private String mShortUrl;
    /**
     * Set from TaoKouLingLoader when its broadcast names this goods id; when non-empty it is
     * appended to the share URL as tkl and added to the share text.
     */
    private String mTaoKouLing;

    /**
     * Registered with TokenManager in share() before a token load; only onFail and onCancle do
     * anything.
     */
    private TokenManager.GetTokenListener mGetTokenListener = new TokenManager.GetTokenListener() {
        @Override
        public void onBindSuccess() {
        }

        @Override
        public void onBindFail(String str, String str2) {
        }

        @Override
        public void onSuccess() {
        }

        // Falls back to sharing with whatever link mGoodsBean holds now, with no relation id
        // rewrite. The authorize-fail dialog's cancel button and the receiver's failed special id
        // branch also call this.
        @Override
        public void onFail() {
            couponShare();
        }

        // Lets the user choose between retrying authorization and sharing without it.
        @Override
        public void onCancle() {
            showAuthorizeFailDialog(CouponActivity.this);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findcoupon_result);
        // translucent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        findViewById(R.id.image_close).setOnClickListener(this);
        SharedPreferences findcoupon_clipboard = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
        // The count is read before the increment below, so the note is visible on the first three
        // opens (stored 0, 1, 2) and hidden once the stored value is 3 or more, which is also what
        // tapping the setting icon writes.
        if (findcoupon_clipboard.getInt("open_num", 0) >= 3) {
            findViewById(R.id.image_setting_note).setVisibility(View.GONE);
        }
        // commit() writes synchronously, so the incremented count is stored before the rest of
        // onCreate runs.
        SharedPreferences.Editor editor = findcoupon_clipboard.edit();
        editor.putInt("open_num", findcoupon_clipboard.getInt("open_num", 0) + 1);
        editor.commit();
        try {
            // The same extra is parsed twice: org.json supplies the display fields below, and
            // fastjson fills mGoodsBean for later clicks and shares. A missing key or a cut_money
            // that is not an integer string throws and lands in the catch below.
            String stringExtra = getIntent().getStringExtra("goods");
            JSONObject jSONObject = new JSONObject(stringExtra);
            this.mGoodsBean = JSON.parseObject(stringExtra, GoodsBean.class);
            Button goods_button = (Button) findViewById(R.id.btn_coupon_buy);
            // With no coupon the buy button text is replaced; with a coupon the layout's own text
            // stays.
            if (this.mGoodsBean.getCut_money() == 0) {
                goods_button.setText("立即购买");
            }
            Glide.with(CouponActivity.this).load(mGoodsBean.getGoods_image()).into((ImageView) CouponActivity.this.findViewById(R.id.image_goods));
            ImageView imageView = (ImageView) findViewById(R.id.image_goods);
            Glide.with(CouponActivity.this).load(jSONObject.getString("goods_image")).into(imageView);
            ((TextView) findViewById(R.id.tv_name)).setText(jSONObject.getString("goods_name"));
            // cut_money is read here as a string and parsed. For example "10" shows "10元券" plus
            // the rebate in the description view, while "0" shows only the rebate and hides the
            // description view.
            if (Integer.parseInt(jSONObject.getString("cut_money")) > 0) {
                String string = jSONObject.getString("coupons_denomination");
                if (string.contains("减")) {
                    string = string.substring(0, string.indexOf("减")) + "全店通用";
                }
                ((TextView) findViewById(R.id.tv_coupon_price)).setText(jSONObject.getString("cut_money") + "元券");
                ((TextView) findViewById(R.id.tv_coupon_des)).setText("返" + jSONObject.getString("rebate_money") + "元");
            } else {
                ((TextView) findViewById(R.id.tv_coupon_price)).setText("返" + jSONObject.getString("rebate_money") + "元");
                findViewById(R.id.tv_coupon_des).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Ends before the receiver is registered and before any click listener other than
            // close is set.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_app_name)).setText("由" + getString(R.string.app_name) + "提供");
        findViewById(R.id.image_setting).setOnClickListener(this);
        findViewById(R.id.btn_coupon_buy).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        // One receiver serves every loader; each loader's getAction() string identifies its
        // broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ShortUrlLoader.getInstance(this).getAction());
        intentFilter.addAction(TaoKouLingLoader.getInstance(this).getAction());
        intentFilter.addAction(SpecialIdLoader.getInstance(this).getAction());
        // login_success is listened for only when the user was logged out at creation; it then
        // triggers the same special URL request as the branch below.
        if (!UserManager.getInstance(CouponActivity.this).isLogin()) {
            intentFilter.addAction("login_success");
        }
        intentFilter.addAction(SpecialUrlLoader.getInstance(this).getAction());
        registerReceiver(this.mBroadcastReceiver, intentFilter);
        // For a logged-in user the click URL for this goods is requested at once; when its
        // broadcast arrives, the URL replaces the matching link in mGoodsBean.
        if (UserManager.getInstance(CouponActivity.this).isLogin()) {
            HashMap<String, String> map = new HashMap();
            map.put("goods_id", this.mGoodsBean.getGoods_id());
            if (this.mGoodsBean.getCut_money() > 0) {
                map.put("has_coupon", "true");
            } else {
                map.put("has_coupon", "false");
            }
            SpecialUrlLoader.getInstance(CouponActivity.this).loadWithParams(map);
        }
        DataCollect.getInstance(App.mContext).addEvent(this, getString(R.string.statistics_find_coupon_tkl), "open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(this.mBroadcastReceiver);
    }

    /**
     * Dispatches by view id; buy and share both need a logged-in user and otherwise show the login
     * dialog.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.image_close) {
            finish();
        } else if (view.getId() == R.id.image_setting) {
            SharedPreferences.Editor edit = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE).edit();
            // Writing 3 meets the threshold onCreate checks, so the setting note stays hidden on
            // later opens as well.
            edit.putInt("open_num", 3);
            edit.commit();
            findViewById(R.id.image_setting_note).setVisibility(View.GONE);
            try {
                // The settings screen is looked up by name. If the class cannot be loaded, the tap
                // only records the statistic.
                Intent intent = new Intent(this, Class.forName("com.briroza.findplug.FunctionSettingActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
            }
            DataCollect.getInstance(App.mContext).addEvent(this, getString(R.string.statistics_find_coupon_tkl_click), "setting");
        } else if (view.getId() == R.id.btn_share) {
            if (UserManager.getInstance(CouponActivity.this).isLogin()) {
                share();
                // The toast appears as soon as share() returns; the clipboard is filled later by
                // copy(), after the TaoKouLing and short URL broadcasts, or not at all if either
                // never yields a value.
                Toast.makeText(this, "复制成功，快去发送给好友吧", Toast.LENGTH_SHORT).show();
                DataCollect.getInstance(App.mContext).addEvent(this, getString(R.string.statistics_find_coupon_tkl_share), "share");
                DataCollect.getInstance(App.mContext).addEvent(this, getString(R.string.statistics_find_coupon_tkl_click), "share");
                return;
            }
            showLoginDialog(CouponActivity.this);
        } else if (view.getId() == R.id.btn_coupon_buy) {
            if (UserManager.getInstance(CouponActivity.this).isLogin()) {
                String promote_links;
                // Same choice of link as couponShare(): promote_links when there is a coupon, else
                // goods_link.
                if (this.mGoodsBean.getCut_money() > 0) {
                    promote_links = this.mGoodsBean.getPromote_links();
                } else {
                    promote_links = this.mGoodsBean.getGoods_link();
                }
                try {
                    // Flag 1 is Intent.URI_INTENT_SCHEME, so the link may be an intent: URI as
                    // well as a plain one; setPackage below limits resolution to one app package.
                    Intent parseUri = Intent.parseUri(promote_links, 1);
                    parseUri.setPackage("com.taobao.taobao");
                    parseUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Started from the application context, which has no task of its own, hence
                    // FLAG_ACTIVITY_NEW_TASK above.
                    getApplicationContext().startActivity(parseUri);
                    DataCollect.getInstance(App.mContext).addEvent(this, getString(R.string.statistics_find_coupon_tkl_click), "buy");
                    finish();
                    return;
                } catch (Exception e2) {
                    return;
                }
            }
            showLoginDialog(CouponActivity.this);
        }
    }

    /**
     * Both buttons dismiss the dialog; the login button first starts an implicit intent by data
     * URI.
     */
    private void showLoginDialog(final Context context) {
        View inflate = LayoutInflater.from(context).inflate(App.layout("dialog_account_login"), null);
        HashMap hashMap = new HashMap();
        // Pairs view ids from App.id with label strings from App.string; the same ids are compared
        // in the click listener below.
        hashMap.put(Integer.valueOf(App.id("dialog_account_logout_home")), App.string("layout_rebate_home"));
        hashMap.put(Integer.valueOf(App.id("dialog_account_logout_login")), App.string("layout_rebate_login"));
        DialogManager.getDialogManager().onShow((Activity) context, inflate, hashMap, this.mDialog_Login, new DialogClickListener() {
            public void onDialogItemClick(View view, String tag) {
                if (view.getId() == App.id("dialog_account_logout_home")) {
                    DialogManager.getDialogManager().onCancel((Activity) context, CouponActivity.this.mDialog_Login);
                } else if (view.getId() == App.id("dialog_account_logout_login")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("my://www.shop.example/mall/coupon_login"));
                    context.startActivity(intent);
                    DialogManager.getDialogManager().onCancel((Activity) context, CouponActivity.this.mDialog_Login);
                }
            }
        });
    }

    /**
     * Tag shared by onShow and onCancel for the authorize dialog.
     */
    private String mDialog_Authorize = "dialog_authorize";

    /**
     * Shown by share() when no access token is stored; its one button starts token retrieval
     * against this activity, and the outcome comes back through mGetTokenListener, which share()
     * set just before.
     */
    public void showAuthorizeDialog(final Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_authorize, null);
        HashMap hashMap = new HashMap();
        hashMap.put(R.id.authorize_submit, context.getString(R.string.layout_dialog_authorize_button_1));
        DialogManager.getDialogManager().onShow((Activity) context, inflate, hashMap, this.mDialog_Authorize, false, new DialogClickListener() {
            public void onDialogItemClick(View view, String str) {
                if (view.getId() == R.id.authorize_submit) {
                    TokenManager.getInstance(context).getToken(CouponActivity.this);
                    DialogManager.getDialogManager().onCancel((Activity) context, CouponActivity.this.mDialog_Authorize);
                }
            }
        });
    }

    private String mDialog_Authorize_Fail = "dialog_authorize_fail";

    /**
     * Shown from mGetTokenListener.onCancle. Cancel shares without the relation id via onFail,
     * submit retries token retrieval, and each button records its own statistic.
     */
    public void showAuthorizeFailDialog(final Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_authorize_fail, null);
        HashMap hashMap = new HashMap();
        hashMap.put(R.id.authorize_cancle, context.getString(R.string.layout_dialog_authorize_button_2));
        hashMap.put(R.id.authorize_submit, context.getString(R.string.layout_dialog_authorize_button_3));
        DialogManager.getDialogManager().onShow((Activity) context, inflate, hashMap, this.mDialog_Authorize_Fail, false, new DialogClickListener() {
            public void onDialogItemClick(View view, String str) {
                if (view.getId() == R.id.authorize_cancle) {
                    CouponActivity.this.mGetTokenListener.onFail();
                    DialogManager.getDialogManager().onCancel((Activity) context, CouponActivity.this.mDialog_Authorize_Fail);
                    DataCollect.getInstance(context).addEvent(context, App.string("statistics_authorize_refuse"));
                } else if (view.getId() == R.id.authorize_submit) {
                    TokenManager.getInstance(context).getToken(CouponActivity.this);
                    DialogManager.getDialogManager().onCancel((Activity) context, CouponActivity.this.mDialog_Authorize_Fail);
                    DataCollect.getInstance(context).addEvent(context, App.string("statistics_authorize_again"));
                }
            }
        });
    }

    /**
     * Decides whether the user's relation id must be fetched first. When it is empty and
     * tb_special_switch is "1", the share pauses on the token flow and resumes in
     * mGetTokenListener or in the receiver's SpecialIdLoader branch; otherwise the link is
     * rewritten at once and couponShare() runs.
     */
    private void share() {
        String relation_id = UserManager.getInstance(this).getUser().getRelation_id();
        String promote_links;
        if (TextUtils.isEmpty(relation_id) && App.string("tb_special_switch").equals("1")) {
            // Cancelled at the start of couponShare(), the step that the token and special id
            // paths lead to.
            WaitDialog.show(this, "", true);
            // An empty stored access token sends the user to the authorize dialog; otherwise the
            // token is loaded with "all", the same string that the receiver compares with the
            // pdumtype extra.
            String string = getSharedPreferences("token_info", Context.MODE_PRIVATE).getString("access_token", "");
            // Set before either call below, so the listener is in place when the token flow
            // reports back.
            TokenManager.getInstance(this).setmGetTokenListener(this.mGetTokenListener);
            if (TextUtils.isEmpty(string)) {
                showAuthorizeDialog(this);
                return;
            } else {
                TokenManager.getInstance(this).loadToken("all", string);
                return;
            }
        }
        // Uses the click URL that SpecialUrlLoader has for this goods id, if one has arrived; with
        // none, the goods link stays as it was.
        String clickUrl = SpecialUrlLoader.getInstance(this).getClickUrl(this.mGoodsBean.getGoods_id());
        if (!TextUtils.isEmpty(clickUrl)) {
            // replace any existing relationId with the user's own
            promote_links = clickUrl;
            if (clickUrl.contains("relationId")) {
                // Everything from "&relationId" on is dropped, including later parameters. For
                // example, "a?x=1&relationId=9&y=2" becomes "a?x=1", then "a?x=1&relationId=<id>";
                // "a?relationId=9" keeps only "a?".
                int cut = clickUrl.indexOf("&relationId");
                promote_links = clickUrl.substring(0, cut < 0 ? clickUrl.indexOf("relationId") : cut);
            }
            promote_links = promote_links + "&relationId=" + relation_id;
            // Stores the rewritten URL in whichever field couponShare() reads for this goods.
            if (this.mGoodsBean.getCut_money() > 0) {
                this.mGoodsBean.setPromote_links(promote_links);
            } else {
                this.mGoodsBean.setGoods_link(promote_links);
            }
        }
        couponShare();
    }

    /**
     * Closes the wait dialog from share() and requests the TaoKouLing; the rest continues in
     * mBroadcastReceiver. The url sent is the link that share() rewrites for this kind of goods:
     * promote_links for a goods with a coupon, when non-empty, and goods_link otherwise. Any
     * exception here ends the share silently.
     */
    private void couponShare() {
        WaitDialog.cancel(this);
        String goods_link;
        if (this.mGoodsBean.getCut_money() > 0) {
            goods_link = this.mGoodsBean.getPromote_links();
        } else {
            goods_link = this.mGoodsBean.getGoods_link();
        }
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("text", this.mGoodsBean.getGoods_name());
            if (goods_link == null || goods_link.length() <= 0) {
                hashMap.put("url", this.mGoodsBean.getGoods_link());
            } else {
                hashMap.put("url", goods_link);
            }
            hashMap.put("goods_id", this.mGoodsBean.getGoods_id());
            hashMap.put("logo", this.mGoodsBean.getGoods_image());
            hashMap.put("user_id", UserManager.getInstance(this).getUser().getUser_id());
            hashMap.put("from_where", this.mGoodsBean.getFrom_where());
            TaoKouLingLoader.getInstance(this).loadWithParams(hashMap);
            if (!hashMap.get("url").toString().contains("relationId")) {
                DataCollect.getInstance(this).addEvent(this, App.string("statistics_share_no_relation"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the landing page URL that is shortened and put in the share text. It is called both
     * when the short URL is requested and when it is looked up, so the two strings match only
     * while mTaoKouLing and the goods fields are unchanged.
     */
    private String configShareUrl(GoodsBean goodsBean) {
        // The base comes from Config, with app_host as the default. For example, a base "h" gives
        // "h/share.html?goods_id=...&user_id=...", followed by app_key, askSrc, packageName,
        // version, market and web_source in that order.
        String configShareUrl = (Config.getConfig().getString("share_url", getString(R.string.app_host)) + "") + "/share.html";
        configShareUrl = ((((((configShareUrl + "?goods_id=" + goodsBean.getGoods_id()) + "&user_id=" + UserManager.getInstance(this).getUser().getUser_id()) + "&app_key=" + App.string("app_key")) + "&askSrc=android") + "&packageName=" + getPackageName()) + "&version=" + SoftwareData.getAppliactionVersion(this)) + "&market=" + SoftwareData.getMetaData("UMENG_CHANNEL", this);
        configShareUrl = configShareUrl + "&web_source=app_android_share";
        // tkl is added last, and only when a TaoKouLing is present.
        if (TextUtils.isEmpty(this.mTaoKouLing)) {
            return configShareUrl;
        }
        return configShareUrl + "&tkl=" + this.mTaoKouLing;
    }

    /**
     * Called after a short URL arrives; it does nothing unless both mShortUrl and mTaoKouLing are
     * set, then copies getShareText() and closes the screen.
     */
    private void copy() {
        if (this.mShortUrl != null && this.mTaoKouLing != null) {
            ((ClipboardManager) getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("label", getShareText()));
            finish();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Each branch compares the action with one loader's getAction(). The share chain runs
     * TaoKouLing, then short URL, then copy(). The special URL and login branches only refresh the
     * link in mGoodsBean, and the special id branch resumes a share paused in share().
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ShortUrlLoader.getInstance(CouponActivity.this).getAction())) {
                // Looks up the short URL by the share URL rebuilt now; an empty or null result
                // leaves mShortUrl unset and the clipboard untouched.
                String shortUrl = ShortUrlLoader.getInstance(context).getShortUrl(CouponActivity.this.configShareUrl(mGoodsBean));
                if (shortUrl != null && shortUrl.length() > 0) {
                    mShortUrl = shortUrl;
                    copy();
                }
            } else if (intent.getAction().equals(TaoKouLingLoader.getInstance(CouponActivity.this).getAction())) {
                // TaoKouLing broadcasts for other goods are ignored; for this goods the short URL
                // request already includes the new code as tkl.
                if (mGoodsBean.getGoods_id().equals(intent.getStringExtra("goods_id"))) {
                    mTaoKouLing = TaoKouLingLoader.getInstance(CouponActivity.this).getTKL();
                    ShortUrlLoader.getInstance(CouponActivity.this).loadShortUrl(configShareUrl(mGoodsBean));
                }
            } else if (intent.getAction().equals(SpecialUrlLoader.getInstance(CouponActivity.this).getAction())) {
                // A failed load or a null mGoodsBean changes nothing. The click URL is stored as
                // returned, without the relationId rewrite that share() applies later.
                boolean booleanExtra = intent.getBooleanExtra("baseloader_status", false);
                if (CouponActivity.this.mGoodsBean != null) {
                    if (booleanExtra) {
                        String clickUrl = SpecialUrlLoader.getInstance(CouponActivity.this).getClickUrl(mGoodsBean.getGoods_id());
                        if (!TextUtils.isEmpty(clickUrl)) {
                            if (CouponActivity.this.mGoodsBean.getCut_money() > 0) {
                                mGoodsBean.setPromote_links(clickUrl);
                            } else {
                                mGoodsBean.setGoods_link(clickUrl);
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("login_success")) {
                // Once the user logs in, requests the click URL just as onCreate does for a
                // logged-in user.
                if (CouponActivity.this.mGoodsBean != null) {
                    HashMap<String, String> map = new HashMap();
                    map.put("goods_id", mGoodsBean.getGoods_id());
                    if (CouponActivity.this.mGoodsBean.getCut_money() > 0) {
                        map.put("has_coupon", "true");
                    } else {
                        map.put("has_coupon", "false");
                    }
                    SpecialUrlLoader.getInstance(CouponActivity.this).loadWithParams(map);
                    return;
                }
            } else if (intent.getAction().equals(SpecialIdLoader.getInstance(context).getAction())) {
                // Only the "all" request from share() is handled. Success rewrites the link with
                // the relation id if the user now has one and continues the share; failure shares
                // through mGetTokenListener.onFail().
                boolean booleanExtra = intent.getBooleanExtra("baseloader_status", false);
                if (booleanExtra && intent.getStringExtra("pdumtype").equals("all")) {
                    if (CouponActivity.this.mGoodsBean != null) {
                        String promote_links = SpecialUrlLoader.getInstance(CouponActivity.this).getClickUrl(mGoodsBean.getGoods_id());
                        if (!TextUtils.isEmpty(promote_links)) {
                            String relation_id = UserManager.getInstance(CouponActivity.this).getUser().getRelation_id();
                            // Unlike share(), the relationId rewrite is skipped when the user
                            // still has no relation id, so the click URL is stored unchanged.
                            if (!TextUtils.isEmpty(relation_id)) {
                                if (promote_links.contains("relationId")) {
                                    int cut = promote_links.indexOf("&relationId");
                                    promote_links = promote_links.substring(0, cut < 0 ? promote_links.indexOf("relationId") : cut);
                                }
                                promote_links = promote_links + "&relationId=" + relation_id;
                            }
                            if (CouponActivity.this.mGoodsBean.getCut_money() > 0) {
                                mGoodsBean.setPromote_links(promote_links);
                            } else {
                                mGoodsBean.setGoods_link(promote_links);
                            }
                        }
                        // Runs even when no click URL is available, and then shares the link
                        // mGoodsBean already holds.
                        couponShare();
                    } else {
                        return;
                    }
                }
                if (!booleanExtra && intent.getStringExtra("pdumtype").equals("all")) {
                    mGetTokenListener.onFail();
                }
            }
        }
    };

    /**
     * Builds the clipboard text: the name, then the coupon and post-coupon price or the plain
     * price, then the short URL, and, when present, a line carrying the TaoKouLing.
     */
    public String getShareText() {
        // The pattern has only optional digits, so there are no trailing zeros and no forced
        // decimal point: 12.50 formats as "12.5" and 12.0 as "12".
        DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
        String goods_name;
        StringBuilder stringBuilder;
        if (this.mGoodsBean.getCut_money() > 0) {
            goods_name = this.mGoodsBean.getGoods_name() + "\n【优惠券】" + this.mGoodsBean.getCut_money() + "元\n【券后价】" + decimalFormat.format(this.mGoodsBean.getCoupons_money()) + "元\n【下单链接 】" + this.mShortUrl;
            stringBuilder = new StringBuilder(goods_name);
        } else {
            goods_name = this.mGoodsBean.getGoods_name() + "\n【商品价格】" + decimalFormat.format(this.mGoodsBean.getGoods_price()) + "元\n【下单链接 】 " + this.mShortUrl;
            stringBuilder = new StringBuilder(goods_name);
        }
        if (!(this.mTaoKouLing == null || this.mTaoKouLing.length() <= 0)) {
            // tkl_app_mark may list several comma-separated names; only the first is put into the
            // text.
            String[] split = Config.getConfig().getString("tkl_app_mark", "【手机淘宝】").split(",");
            stringBuilder.append("\n-----------------------------").append("\n 复制这条信息，").append(this.mTaoKouLing).append("\u00a0，打开" + split[0] + "即可查看");
        }
        return stringBuilder.toString();
    }
}
