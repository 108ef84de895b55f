/*
 * Supplies the material list loader and helpers for showing, copying and sharing material text.
 * getCompleteUrl swaps every URL in a text for a fixed label and makes each label a green
 * clickable span that opens WebActivity with that URL. GeneralAdapter fills an image grid capped
 * at nine cells, marking videos and putting a "+N" overlay on the ninth cell. copyCommentText
 * fills placeholders; if the text needs a download link and none is cached, getShareAppLink
 * fetches a short URL, caches it in CouponShare.mShortShareUrl and posts a repeat of
 * copyCommentText on mHandler, whose pending posts onDestroy removes.
 */
package com.zc.coupon.zc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.CouponShare;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.share.ShortUrlCallBackLoader;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.activity.WebActivity;
import com.my.m.user.UserManager;
import com.umeng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseMaterialFragment extends LabelMaterialFragment {

    /**
     * Bound to the thread that creates the fragment; the short-URL callback posts its follow-up
     * copy here, and onDestroy clears it so no copy runs after the fragment is gone.
     */
    private Handler mHandler = new Handler();

    @Override
    public FenYeMapLoader2<MaterialBean> getLoader() {
        // Uses one shared loader per activity rather than a new one per fragment.
        return ZcInfoFenYeLoader.getInstance(getActivity());
    }

    public String getCompleteUrl(String cpy, TextView tv) {
        // Matches http, https or ftp, then a dotted domain with a 2 to 6 letter ending or a dotted
        // four-number host, optional port parts and an optional path.
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        Pattern pat = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher mat = pat.matcher(cpy);
        List<String> urls = new ArrayList<String>();
        // All matches are gathered before any replacement, so the matcher scans the text
        // unchanged.
        while (mat.find()) {
            urls.add(mat.group());
        }
        for (String url : urls) {
            // String.replace swaps every occurrence, so a URL found twice is replaced on the first
            // pass, and both list entries later map to labels in order.
            cpy = cpy.replace(url, "链接详情§");
        }
        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文字
        style.append(cpy);

        // Search position for the next label, so the Nth URL gets its span on the Nth label.
        int cursor = 0;
        //设置部分文字颜色
        for (String url : urls) {
            int start = cpy.indexOf("链接详情§", cursor);
            int end = start + "链接详情§".length();
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#23A664")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The span captures this loop's url, so each label opens its own link in WebActivity.
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i("ccc", "======================= " + url);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // One short of the label end is still past its start, so the same label is not found
            // again.
            cursor = end - 1;
        }

        //设置显示
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
        // Returns the label-substituted text without spans; the styled copy goes only to the
        // TextView.
        return cpy;
    }

    public class GeneralAdapter extends ArrayAdapter<MaterialBean.MaterialImage> {
        /**
         * Keeps the full list so the ninth cell can count images beyond the cap.
         */
        public List<MaterialBean.MaterialImage> mList;
        public MaterialBean mMaterialBean;
        private int MAX = 9;

        public GeneralAdapter(Context context, List<MaterialBean.MaterialImage> objects, MaterialBean bean) {
            super(context, 0, objects);
            mList = objects;
        }

        @Override
        public int getCount() {
            // The grid never shows more than MAX cells, whatever the list size.
            if (super.getCount() > MAX) {
                return MAX;
            }
            return super.getCount();
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Picks the big layout for a single image; the choice is made only when a new view
                // is inflated, so recycled views keep their layout.
                if (getCount() == 1) {
                    convertView = View.inflate(getContext(), com.norvetra.coupon.R.layout.fragment_image_item_big, null);
                } else {
                    convertView = View.inflate(getContext(), com.norvetra.coupon.R.layout.fragment_image_item, null);
                }
            }

            ImageView imageView = (ImageView) convertView.findViewById(com.my.app.R.id.image);
            MaterialBean.MaterialImage info = getItem(position);
            // The video mark is set both ways because a recycled view may still show it from
            // another item.
            if ("video".equals(info.getType())) {

                convertView.findViewById(com.norvetra.coupon.R.id.iv_vedio_tag).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(com.norvetra.coupon.R.id.iv_vedio_tag).setVisibility(View.GONE);
            }
            if (position == 0) {
                Glide.with(getContext()).load(info.getImage()).into(imageView);
            } else {
                Glide.with(getContext()).load(info.getImage()).into(imageView);
            }
            // Example: with 12 images, cell 8 (the ninth) shows the overlay with "+3"; with nine
            // or fewer the overlay stays hidden.
            if (position == MAX - 1) {//如果有超过9个图片
                if (mList.size() > MAX) {
                    convertView.findViewById(com.norvetra.coupon.R.id.image_more).setVisibility(View.VISIBLE);
                    TextView tv = (TextView) convertView.findViewById(com.norvetra.coupon.R.id.tv_more_img_des);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("+" + (mList.size() - MAX));
                } else {
                    convertView.findViewById(com.norvetra.coupon.R.id.image_more).setVisibility(View.GONE);
                    convertView.findViewById(com.norvetra.coupon.R.id.tv_more_img_des).setVisibility(View.GONE);
                }

            } else {
                // Every other cell hides the overlay, again because views are reused.
                convertView.findViewById(com.norvetra.coupon.R.id.image_more).setVisibility(View.GONE);
                convertView.findViewById(com.norvetra.coupon.R.id.tv_more_img_des).setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * 添加邀请码
     *
     * @param c
     * @return
     */
    public String replaceText(String c) {
        // Invitation code is wrapped in # marks, and the literal app_name is replaced by the app's
        // name resource.
        if (c.contains("{邀请码}")) {
            c = c.replace("{邀请码}", "#" + UserManager.getInstance().getUser().getInvitation_code() + "#");
        }
        if (c.contains("app_name")) {
            c = c.replace("app_name", getContext().getString(R.string.app_name));
        }
        return c;
    }

    /**
     * 复制文案
     */
    public void copyCommentText(String text) {
        text = replaceText(text);
        if (text.contains("{下载链接}")) {
            // With no cached short URL, nothing is copied now; the copy happens once
            // getShareAppLink stores a URL and calls back.
            if (TextUtils.isEmpty(CouponShare.mShortShareUrl)) {
                getShareAppLink(getContext(), text);
                return;
            } else {
                text = text.replace("{下载链接}", CouponShare.mShortShareUrl);
            }

        }
        CouponManager.copy(getContext(), text, false);
        Toast.makeText(getContext(), getString(com.norvetra.coupon.R.string.copy_faquan_success), Toast.LENGTH_LONG).show();
    }


    /**
     * 获取分享的链接
     *
     * @param context
     */
    public void getShareAppLink(Context context, final String text) {
        // Share URL comes from remote config, with an app string resource as the fallback.
        final String agentShareUrl = Config.getConfig().getString("agentShareUrl",
                App.string("layout_share_app_agent_shareurl"));
        // Only URLs marked needParams=1 are shortened; otherwise no request is made and the text
        // is never copied.
        if (agentShareUrl.contains("needParams=1")) {
            // Long link carries user id, package name and app key as extra query parameters.
            final String longlink = agentShareUrl + "&user_id=" + UserManager.getInstance(context).getUser().getUser_id() + "&packageName=" + context.getPackageName()
                    + "&app_key=" + context.getString(com.my.app.R.string.app_key);

            ShortUrlCallBackLoader mShortUrlCallBackLoader = new ShortUrlCallBackLoader(context, new BaseCallBackLoader.LoaderListener() {
                @Override
                public void onloadOver(boolean isSuccess, final String msg, HashMap<String, String> head, BaseCallBackLoader loader) {

                    if (isSuccess) {

                        // Stored in a static field, so later copies skip the network call.
                        CouponShare.mShortShareUrl = ((ShortUrlCallBackLoader) loader).getShortUrl();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached before the post ran, leaving
                                // no context for the copy.
                                if (getContext() == null) {
                                    return;
                                }
                                // Second call finds the cached URL and copies directly.
                                copyCommentText(text);
                            }
                        });
                    } else {
                        Toast.makeText(getContext(), "下载链接获取失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }

            });
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("long_link", longlink);

            mShortUrlCallBackLoader.loadWithParams(params);
        }

    }


    /**
     * 检测软件是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public boolean checkPddInstalledApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // installed false.
            pm.getPackageInfo(packageName, 256);
            installed = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            installed = false;
        }
        return installed != false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        release();
    }

    @Override
    protected SimpleFenYeFragment3<MaterialBean>.BaseFenYeModule getRVModule(LoadParam param) {
        return null;
    }

    /**
     * 获取二维码bitmap
     *
     * @param str
     */
    public Bitmap getQrCodeBitmap(String str) {
        return null;
    }
}
