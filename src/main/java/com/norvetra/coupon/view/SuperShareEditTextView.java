/*
 * Composes share text from four optional parts: the main text, a key, a shop text and an invite
 * text. Each part is toggled by one of four buttons. getView loads the toggle flags for the chosen
 * type from the "super_share_info" preferences, and only saveStatue writes them back. refreshText
 * restyles the buttons, joins the selected parts into mShareContent for getmShareContent, and
 * shows the result. While a shop or invite short link is missing, refreshText starts a network
 * request instead of adding that part. The request callback posts another refreshText through
 * mHandler. getView must run first because it sets the context, type and root view that every
 * other method uses.
 */
package com.norvetra.coupon.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetra.coupon.CouponShare;
import com.norvetra.coupon.R;
import com.norvetra.coupon.consts.ShareTextManager;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.tools.share.ShortUrlCallBackLoader;
import com.my.m.user.UserManager;

import java.util.HashMap;

/**
 * Acts as the shared click handler for all four toggle buttons.
 */
public class SuperShareEditTextView implements View.OnClickListener {
    // 显示文字1
    private boolean statue_text;
    // 显示KEY
    private boolean statue_key;
    // 显示商店
    private boolean statue_shop;
    // 显示邀请码
    private boolean statue_invite;
    private Context mContext;
    private View mMainView;
    private String mText;
    private String mKey;
    private String mShop;
    private String mInvite;
    /**
     * Empty until getShopShortUrl succeeds, and while empty the shop part is kept out of the
     * content.
     */
    private String mShopShortUrl;
    /**
     * Holds the joined parts from the last refreshText. With nothing selected it is empty even
     * though the display shows a hint.
     */
    private String mShareContent;
    private String mType;
    /**
     * Created on the thread that builds this object, and network callbacks post refreshText
     * through it so view updates run on that thread's looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Compared with equals against the type passed to getView, so callers may pass an equal
     * string.
     */
    public static String TYPE_TEXT = "TYPE_TEXT";
    public static String TYPE_COMMENT = "TYPE_COMMENT";

    /**
     * type must be non-null. Any type other than the two constants leaves all four flags false,
     * and saveStatue then writes nothing. By default TYPE_TEXT starts with only the main text
     * selected and TYPE_COMMENT with only the key.
     */
    public View getView(Context context, String text, String key, String type) {

        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_super_share_edit_text, null);
        mMainView = view;

        mText = text;
        mKey = key;

        mShop = ShareTextManager.getInstance().getShopText(context);
        mInvite = ShareTextManager.getInstance().getInviteText(context);

        view.findViewById(R.id.tv_1).setOnClickListener(this);
        view.findViewById(R.id.tv_2).setOnClickListener(this);
        view.findViewById(R.id.tv_3).setOnClickListener(this);
        view.findViewById(R.id.tv_4).setOnClickListener(this);

        mType = type;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
        if (type.equals(TYPE_TEXT)) {
            statue_text = sharedPreferences.getBoolean("type_text_text", true);
            statue_key = sharedPreferences.getBoolean("type_text_key", false);
            statue_shop = sharedPreferences.getBoolean("type_text_shop", false);
            statue_invite = sharedPreferences.getBoolean("type_text_invite", false);
        } else if (type.equals(TYPE_COMMENT)) {
            statue_text = sharedPreferences.getBoolean("type_comment_text", false);
            statue_key = sharedPreferences.getBoolean("type_comment_key", true);
            statue_shop = sharedPreferences.getBoolean("type_comment_shop", false);
            statue_invite = sharedPreferences.getBoolean("type_comment_invite", false);
        }

        refreshText();
        return view;
    }

    /**
     * Replaces the content and reloads the shop and invite texts, but keeps the current toggle
     * flags and the already fetched short links.
     */
    public void refreshShow(Context context, String text, String key) {
        mText = text;
        mKey = key;

        mShop = ShareTextManager.getInstance().getShopText(context);
        mInvite = ShareTextManager.getInstance().getInviteText(context);
        refreshText();
    }

    private void refreshText() {
        TextView textView1 = (TextView) mMainView.findViewById(R.id.tv_1);
        TextView textView2 = (TextView) mMainView.findViewById(R.id.tv_2);
        TextView textView3 = (TextView) mMainView.findViewById(R.id.tv_3);
        TextView textView4 = (TextView) mMainView.findViewById(R.id.tv_4);

        String content = "";
        // Each part after the first is preceded by a newline, the separator line and another
        // newline. With separator "---" and parts "A" and "K", the content is "A\n---\nK".
        String lineSplit = ShareTextManager.getInstance().getLineText(mContext) + "\n";
        if (statue_text) {
            textView1.setText(mContext.getString(R.string.super_share_btn_1));
            textView1.setTextColor(mContext.getResources().getColor(R.color.main));
            textView1.setBackground(mContext.getResources().getDrawable(R.drawable.selector_super_share_btn2));

            content = mText;
        } else {
            textView1.setText(mContext.getString(R.string.super_share_btn_1_s));
            textView1.setTextColor(mContext.getResources().getColor(R.color.module_1_text_2));
            textView1.setBackground(mContext.getResources().getDrawable(R.drawable.selector_super_share_btn));
        }

        if (statue_key) {
            textView2.setText(mContext.getString(R.string.super_share_btn_2));
            textView2.setTextColor(mContext.getResources().getColor(R.color.main));
            textView2.setBackground(mContext.getResources().getDrawable(R.drawable.selector_super_share_btn2));

            // Also true when the main text is selected but empty, so the key then starts the
            // content without a separator.
            if (TextUtils.isEmpty(content)) {
                content = mKey;
            } else {
                content += "\n" + lineSplit + mKey;
            }
        } else {
            textView2.setText(mContext.getString(R.string.super_share_btn_2_s));
            textView2.setTextColor(mContext.getResources().getColor(R.color.module_1_text_2));
            textView2.setBackground(mContext.getResources().getDrawable(R.drawable.selector_super_share_btn));
        }

        if (statue_shop) {
            textView3.setText(mContext.getString(R.string.super_share_btn_3));
            textView3.setTextColor(mContext.getResources().getColor(R.color.main));
            textView3.setBackground(mContext.getResources().getDrawable(R.drawable.selector_super_share_btn2));


            // While the shop link is unknown, this part is skipped and a fetch starts. Each
            // refreshText in this state starts another fetch. Success stores the link and
            // refreshes again, and that second pass appends the shop text.
            if (TextUtils.isEmpty(mShopShortUrl)) {
                // 获取店铺短链接
                getShopShortUrl();
            } else {
                if (TextUtils.isEmpty(content)) {
                    content = replaceText(mShop);
                } else {
                    content += "\n" + lineSplit + replaceText(mShop);
                }
            }
        } else {
            textView3.setText(mContext.getString(R.string.super_share_btn_3_s));
            textView3.setTextColor(mContext.getResources().getColor(R.color.module_1_text_2));
            textView3.setBackground(mContext.getResources().getDrawable(R.drawable.selector_super_share_btn));
        }
        if (statue_invite) {
            textView4.setText(mContext.getString(R.string.super_share_btn_4));
            textView4.setTextColor(mContext.getResources().getColor(R.color.main));
            textView4.setBackground(mContext.getResources().getDrawable(R.drawable.selector_super_share_btn2));

            // The invite part depends on the static CouponShare.mShortShareUrl, which all
            // instances share. getShareAppLink only requests it when the configured link contains
            // needParams=1, so otherwise this part stays out.
            if (TextUtils.isEmpty(CouponShare.mShortShareUrl)) {
                getShareAppLink(mContext);
            } else {
                if (TextUtils.isEmpty(content)) {
                    content = replaceText(mInvite);
                } else {
                    content += "\n" + lineSplit + replaceText(mInvite);
                }
            }
        } else {
            textView4.setText(mContext.getString(R.string.super_share_btn_4_s));
            textView4.setTextColor(mContext.getResources().getColor(R.color.module_1_text_2));
            textView4.setBackground(mContext.getResources().getDrawable(R.drawable.selector_super_share_btn));
        }

        mShareContent = content;

        TextView textView = (TextView) mMainView.findViewById(R.id.tv_show);
        // When nothing is selected, the display shows a type-specific hint, but mShareContent
        // keeps the empty value already stored.
        if (!statue_text && !statue_key && !statue_shop && !statue_invite) {

            // A missing type falls back to the TYPE_TEXT hint.
            if (TextUtils.isEmpty(mType)) {
                mType = TYPE_TEXT;
            }
            if (mType.equals(TYPE_TEXT)) {
                content = mContext.getString(R.string.super_share_null_des);
            } else if (mType.equals(TYPE_COMMENT)) {
                content = mContext.getString(R.string.super_share_null_des4);
            }
        }

        textView.setText(content);
    }

    public String getmShareContent() {
        return mShareContent;
    }

    /**
     * Replaces each known placeholder in order: the shop short link, the shared download short
     * link, the invitation code and every literal "app_name".
     */
    private String replaceText(String content) {
        if (content.contains("{小店链接}")) {
            content = content.replace("{小店链接}", mShopShortUrl);
        }

        if (content.contains("{下载链接}")) {
            content = content.replace("{下载链接}", CouponShare.mShortShareUrl);
        }

        if (content.contains("{邀请码}")) {
            // The code is wrapped in '#', so an invitation code ABC12 becomes "#ABC12#".
            content = content.replace("{邀请码}", "#" + UserManager.getInstance().getUser().getInvitation_code() + "#");
        }

        if (content.contains("app_name")) {
            content = content.replace("app_name", mContext.getString(R.string.app_name));
        }
        return content;
    }

    /**
     * 根据用户id获取下载短链接
     *
     * @param context
     */
    public void getShareAppLink(final Context context) {

        // Uses the "agentShareUrl" config value, falling back to a string resource.
        String longLink =
                Config.getConfig().getString("agentShareUrl", App.string("layout_share_app_agent_shareurl"));

        // 需要用户参数
        if (longLink.contains("needParams=1")) {
            // The link already contains needParams=1, so the user id, package name and app key are
            // joined on with '&'.
            longLink +=
                    "&user_id=" + UserManager.getInstance(context).getUser().getUser_id() + "&packageName="
                            + context.getPackageName() + "&app_key=" + context.getString(R.string.app_key);

            ShortUrlCallBackLoader loader = new ShortUrlCallBackLoader(context, new BaseCallBackLoader.LoaderListener() {
                @Override
                public void onloadOver(boolean isSucess, String resultHint, HashMap<String, String> loadParams,
                                       BaseCallBackLoader callBackLoader) {
                    // Success stores the link in the shared static field and refreshes. Failure
                    // only shows a toast and leaves the invite flag set, so the next refreshText
                    // asks again.
                    if (isSucess) {
                        CouponShare.mShortShareUrl = ((ShortUrlCallBackLoader) callBackLoader).getShortUrl();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                refreshText();
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "下载链接获取失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }
            });

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("long_link", longLink);
            loader.loadWithParams(params);
        }
    }

    @Override
    public void onClick(View clickedView) {
        // Each button flips its own flag, rebuilds the text, and then checks how many parts are
        // selected.
        if (clickedView.getId() == R.id.tv_1) {
            statue_text = !statue_text;
            refreshText();
            checkSelectedNum();
        } else if (clickedView.getId() == R.id.tv_2) {
            statue_key = !statue_key;
            refreshText();
            checkSelectedNum();
        } else if (clickedView.getId() == R.id.tv_3) {
            statue_shop = !statue_shop;
            refreshText();
            checkSelectedNum();
        } else if (clickedView.getId() == R.id.tv_4) {
            statue_invite = !statue_invite;
            refreshText();
            checkSelectedNum();
        }
    }

    /**
     * Counts the selected parts and shows a warning toast at three or more; for example text, key
     * and shop selected gives 3. The flag just toggled is not reverted.
     */
    private void checkSelectedNum(){
        int num = 0;
        if (statue_text){
            num++;
        }
        if (statue_key){
            num++;
        }
        if (statue_shop){
            num++;
        }
        if (statue_invite){
            num++;
        }
        if (num >= 3){
            // 不能再选择
            Toast.makeText(mContext, mContext.getString(R.string.super_share_check_des), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * commit writes synchronously. An unrecognised type writes no keys.
     */
    public void saveStatue() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (mType.equals(TYPE_TEXT)) {
            editor.putBoolean("type_text_text", statue_text);
            editor.putBoolean("type_text_key", statue_key);
            editor.putBoolean("type_text_shop", statue_shop);
            editor.putBoolean("type_text_invite", statue_invite);
        } else if (mType.equals(TYPE_COMMENT)) {
            editor.putBoolean("type_comment_text", statue_text);
            editor.putBoolean("type_comment_key", statue_key);
            editor.putBoolean("type_comment_shop", statue_shop);
            editor.putBoolean("type_comment_invite", statue_invite);
        }
        editor.commit();
    }

    /**
     * 获取小店地址
     */
    public void getShopShortUrl() {

        // Uses the "shop_link" config value with a built-in default.
        String longLink = Config.getConfig().getString("shop_link", "https://shop.example/shop.html");

        DownloadCheckTask baseTask;

        baseTask = new DownloadCheckTask();
        baseTask.mIsSimple = true;
        baseTask.mUrl = longLink;

        // The request carries a code version, the app key, the user id and the universal
        // parameters. The long_link sent below is read from baseTask.mUrl after checkParams runs.
        baseTask.addParams("codeVersion", "1");
        baseTask.addParams("appKey", App.string("app_key"));
        baseTask.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
        LoadUtils.addUniversalParam(mContext, baseTask);
        baseTask.checkParams();

        ShortUrlCallBackLoader loader = new ShortUrlCallBackLoader(mContext, new BaseCallBackLoader.LoaderListener() {

            @Override
            public void onloadOver(boolean isSucess, String resultHint, HashMap<String, String> loadParams,
                                   BaseCallBackLoader callBackLoader) {
                if (isSucess) {
                    mShopShortUrl = ((ShortUrlCallBackLoader) callBackLoader).getShortUrl();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            refreshText();
                        }
                    });
                } else {
                    // On failure the shop flag is cleared, so the posted rebuild shows the button
                    // unselected and does not request again.
                    statue_shop = false;
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            refreshText();
                        }
                    });
                    Toast.makeText(mContext, "店铺链接获取失败", Toast.LENGTH_LONG).show();
                }
            }
        }, NetEnumRefreshTime.Time_Day);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("long_link", baseTask.mUrl);
        loader.loadWithParams(params);
    }
}
