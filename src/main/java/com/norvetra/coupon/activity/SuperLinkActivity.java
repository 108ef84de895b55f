/*
 * Turns pasted or clipboard text into the same text with its shopping links and code-like tokens
 * swapped for converted ones, then offers copy, share and a goods card. super_link extracts URLs,
 * first sends every short link (fewer than two query parameters) through a hidden WebView to
 * capture its redirect target, and then super_link_after picks one of two sequential passes:
 * searchLink for pdd/jd hosts or searchTkl for code tokens and tb links. Each pass walks a list
 * with an index field, arms a 4000 ms timeout runnable on the main handler, and advances from
 * loader callbacks or from mReceiver, which onCreate registers for five loader actions. When the
 * index passes the end, linkSearchOver or tklSearchOver rewrites the text from the result maps, or
 * parseLinkFail disables parsing until new text arrives.
 */
package com.norvetra.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.detail.JdDetailActivity;
import com.norvetra.coupon.detail.PddDetailActivity;
import com.norvetra.coupon.logic.goods.ClipboardSearchLoader;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.JDGoodsSortFenyeLoader;
import com.norvetra.coupon.logic.goods.JDUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.logic.goods.PddGoodsSortFenyeLoader;
import com.norvetra.coupon.logic.goods.PddUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.SpecialUrlLoader;
import com.norvetra.coupon.logic.goods.share.TaoKouLingLoader;
import com.norvetra.tool.RegularMatchTool;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.Utils;
import com.lf.view.tools.WaitDialog;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jd.sdk.tool.bean.ImageList;
import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

public class SuperLinkActivity extends BaseTitleActivity {
    /**
     * Gates super_link. parseLinkFail sets it false; it is set true again only by pasting more
     * than five characters at once, by a clipboard fill in checkClipBoard, or by a search_word
     * extra in onCreate.
     */
    private boolean canParse = true;
    private EditText mCopyTv;
    /**
     * Bound to the main looper. It holds the pending timeout runnables, and linkSearchOver posts
     * its UI work through it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps each searched word to the LoadParam sent for it. The receiver gets the word back in the
     * broadcast's "word" extra and uses this map to fetch that request's results from
     * ClipboardSearchLoader. linkParamMap does the same for the link pass.
     */
    private HashMap<String, LoadParam> tklParamMap;
    private HashMap<String, LoadParam> linkParamMap;
    /**
     * The lists walked by linkIndex and tklIndex. Their entries are also the keys of linkResultMap
     * and tklResultMap, and the text that gets replaced at the end of a pass.
     */
    private List<String> searchLinklist;
    private List<String> searchTkllist;
    /**
     * URLs with fewer than two query parameters, resolved one at a time by mWebView and indexed by
     * shortLinkIndex.
     */
    private List<String> shortList;
    /**
     * Current positions in searchTkllist and searchLinklist. The timeout runnables, the loader
     * callbacks and the skip branches advance them, and a pass ends when an index reaches its
     * list's size.
     */
    private int tklIndex;
    private int linkIndex;

    /**
     * Searched word to the token TaoKouLingLoader returned for it. A non-empty map is what
     * tklSearchOver counts as success.
     */
    private HashMap<String, String> tklResultMap;
    /**
     * Link (as held in searchLinklist) to the converted short URL from the pdd or jd callback
     * loader.
     */
    private HashMap<String, String> linkResultMap;
    /**
     * shortLinkMap maps a short link to the URL its page redirected to, and longLinkMap maps back.
     * super_link_after uses the first to classify hosts, and linkSearchOver uses the second to
     * find the original short text to replace.
     */
    private HashMap<String, String> shortLinkMap;
    private HashMap<String, String> longLinkMap;

    private TextView mCopyDes;
    /**
     * Text before the latest edit, compared by length in afterTextChanged to detect a paste.
     */
    private String beforEditChange;

    /**
     * Milliseconds a single word or link may take before its timeout runnable skips to the next
     * one.
     */
    private int tklOutTime = 4000;
    private int linkOutTime = 4000;
    /**
     * The first pdd or jd goods found in the current link pass. They are reset in searchLink(list)
     * and drive both the share-money message and the goods card.
     */
    private JDGoodsBean mJDGoodsBean;
    private PddGoodsBean mPddGoodsBean;
    private View mBg;
    /**
     * First goods bean handed to getTkl in the current token pass. It is reset in searchTkl(list).
     */
    private GoodsBean mCurGoodsBean;
    /**
     * The goods waiting for a SpecialUrlLoader result. It is set by parseUrl and read by the
     * receiver's SpecialUrlLoader branch, which then passes it to getTkl.
     */
    private GoodsBean mCurShareBean;
    /**
     * The URLs found in the last parsed text and that text itself. They are kept because
     * short-link resolution finishes asynchronously, and changeShortLink needs both to continue.
     */
    private List<String> mContansLinkList;
    private String mCurText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_link);
        mCopyTv = (EditText) findViewById(R.id.tv_show);
        mCopyTv.setGravity(Gravity.TOP);
        mCopyDes = ((TextView) findViewById(R.id.tv_change_des));
        mBg = findViewById(R.id.lauout_bg);
        // Created here so super_link_after can query shortLinkMap even when no short-link
        // resolution has run.
        shortLinkMap = new HashMap<>();
        longLinkMap = new HashMap<>();
        mContansLinkList = new ArrayList<>();
        // The action button starts grey and unclickable until text arrives.
        findViewById(R.id.layout_super_link).setBackground(getResources().getDrawable(R.drawable.button_4_bg));
        findViewById(R.id.layout_super_link).setClickable(false);
        TextView tv_super_link = (TextView) findViewById(R.id.tv_super_link);
        tv_super_link.setTextColor(getResources().getColor(R.color.module_1_text_3));

        mCopyTv.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Recorded on every edit so afterTextChanged can measure how many
                        // characters the edit added.
                        beforEditChange = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String s2 = s.toString();
                        if (!TextUtils.isEmpty(s2)) {
                            // A null or empty previous text becomes "", so the length subtraction
                            // below always has a value.
                            if (TextUtils.isEmpty(beforEditChange)) {
                                beforEditChange = "";
                            }
                            // 一次增加超过5个字符视为粘贴了新内容
                            if ((s2.length() - beforEditChange.length()) > 5) {
                                // Example: going from 3 to 10 characters gives 7, which is more
                                // than 5, so parsing is re-enabled and the button lights up.
                                // Typing one letter gives 1, and deleting gives a negative number,
                                // so neither changes the state.
                                canParse = true;
                                findViewById(R.id.layout_super_link).setBackground(getResources().getDrawable(R.drawable.button_1_bg));
                                findViewById(R.id.layout_super_link).setClickable(true);
                                ((TextView) findViewById(R.id.tv_super_link)).setTextColor(getResources().getColor(R.color.module_1));
                                findViewById(R.id.iv_change_des).setVisibility(View.GONE);
                                findViewById(R.id.iv_change_des2).setVisibility(View.GONE);
                                mCopyDes.setText(getString(R.string.super_link_copy_des2));
                                mCopyDes.setTextColor(getResources().getColor(R.color.main));
                            }
                        }
                    }
                });

        ImageView view = (ImageView) findViewById(R.id.iv_super_link);
        // An empty configured value skips loading the banner image entirely.
        String super_link_image_path = Config.getConfig().getString("super_link_image_path", "");
        if (!TextUtils.isEmpty(super_link_image_path)) {
            Utils.refreshImageWithUrl(view, super_link_image_path, ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0]);
            Glide.with(this).load(super_link_image_path).into(view);
        }

        ClipboardSearchLoader.getInstance(this).release();
        // Every loader result reaches this screen as a broadcast. The five actions registered here
        // are the only ones mReceiver handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ClipboardSearchLoader.getInstance(this).getAction());
        intentFilter.addAction(TaoKouLingLoader.getInstance(this).getAction());
        intentFilter.addAction(PddGoodsSortFenyeLoader.getInstance(this).getAction());
        intentFilter.addAction(JDGoodsSortFenyeLoader.getInstance(this).getAction());
        intentFilter.addAction(SpecialUrlLoader.getInstance(this).getAction());
        registerReceiver(mReceiver, intentFilter);

        Intent intent = getIntent();
        // A non-empty search_word extra pre-fills the field and puts the screen in the
        // ready-to-parse state without waiting for a paste.
        String search_word = intent.getStringExtra("search_word");
        if (!TextUtils.isEmpty(search_word)) {
            canParse = true;
            mCopyTv.setText(search_word);
            findViewById(R.id.iv_change_des).setVisibility(View.GONE);
            findViewById(R.id.iv_change_des2).setVisibility(View.GONE);
            mCopyDes.setText(getString(R.string.super_link_copy_des2));
            mCopyDes.setTextColor(getResources().getColor(R.color.main));
            findViewById(R.id.layout_super_link).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_success_btn).setVisibility(View.GONE);
            findViewById(R.id.layout_super_link).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_super_link).setBackground(getResources().getDrawable(R.drawable.button_1_bg));
            findViewById(R.id.layout_super_link).setClickable(true);
            tv_super_link.setTextColor(getResources().getColor(R.color.module_1));
        }

        // 用于解析短链接跳转后的真实地址
        mWebView = new WebView(this);
        // The WebView is never shown. Its client captures the first URL the page navigates to, and
        // that URL becomes the resolved target of the short link being loaded.
        mWebView.setWebViewClient(mWebViewClient);
        WebSettings webSettings2 = mWebView.getSettings();
        webSettings2.setJavaScriptEnabled(true);
        Log.i("ccc", "-----onCreate");
        webSettings2.setDomStorageEnabled(true);
        webSettings2.setPluginState(WebSettings.PluginState.ON);
        webSettings2.setUseWideViewPort(true);
        webSettings2.setLoadWithOverviewMode(true);

        webSettings2.setUserAgentString("Inner");
        webSettings2.setDefaultTextEncodingName("utf-8");
    }

    public void super_link(View view) {
        // When showLoginDialog returns true, the parse is abandoned, and the user must tap again
        // after logging in.
        if (CouponManager.showLoginDialog(this)) {
            return;
        }
        Log.i("ccc", "super_link  begin  " + (canParse));
        if (!canParse) {
            Toast.makeText(this, getString(R.string.super_link_copy_can_not_parse), Toast.LENGTH_SHORT).show();
            return;
        }
        String trim = mCopyTv.getText().toString();
        // Kept in a field because the short-link step completes later in changeShortLink, which
        // needs the original text.
        mCurText = trim;

        if (TextUtils.isEmpty(trim)) {
            return;
        }
        DataCollect.getInstance(this).addEvent(this, getString(R.string.super_link_begin), "begin");

        // Matches http, ftp or https URLs with a dotted host or an IPv4 address, an optional port
        // and an optional path. The path class includes the range from / to ~, so query strings
        // with ? = and & are captured as part of the match.
        Pattern p = Pattern
                .compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?",
                        Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(trim);
        List<String> list = new ArrayList<>();
        // Each occurrence is collected in order. The same URL pasted twice appears twice.
        while (m.find()) {
            list.add(m.group());
        }
        mContansLinkList = list;

        try {
            // 参数少于2个的链接视为短链接，需要先解析
            List<String> shortlist = new ArrayList<>();
            for (String s : list) {
                Uri uri = Uri.parse(s);
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                // For example, a URL ending in ?a=1 has one parameter and is treated as short,
                // while ?a=1&b=2 has two and is used as is. One short URL is enough to make the
                // whole list wait for resolution.
                if (queryParameterNames.size() < 2) {
                    shortlist.add(s);
                }
            }
            // With no short links, classification runs immediately on the raw list and the
            // original text.
            if (shortlist.size() > 0) {
                shortList = shortlist;
            } else {
                super_link_after(list, trim);
                return;
            }
            // Fresh maps per run keep mappings from an earlier paste out of this run's host checks
            // and replacements.
            shortLinkMap = new HashMap<>();
            longLinkMap = new HashMap<>();
            shortLinkIndex = 0;
            changeShortLink();
        } catch (Exception e) {
        }
    }

    private WebView mWebView;
    private int shortLinkIndex;

    /**
     * Together with mWebViewClient this forms a loop. Each load ends in shouldOverrideUrlLoading,
     * which records the redirect, increments shortLinkIndex and calls back here. A page that goes
     * on nowhere within linkOutTime is skipped by mShortLinkRunable, unresolved. Once every short
     * link is done, classification runs on the full URL list and the saved text.
     */
    private void changeShortLink() {
        handler.removeCallbacks(mShortLinkRunable);
        if (shortLinkIndex >= shortList.size()) {
            super_link_after(mContansLinkList, mCurText);
        } else {
            handler.postDelayed(mShortLinkRunable, linkOutTime);
            mWebView.loadUrl(shortList.get(shortLinkIndex));
        }
    }

    Runnable mShortLinkRunable = new Runnable() {

        @Override
        public void run() {
            shortLinkIndex++;
            changeShortLink();
        }
    };

    /**
     * Sorts the URLs into a link pass or a token pass and starts exactly one of them.
     */
    private void super_link_after(List<String> list, String trim) {
        List<String> tklList = new ArrayList<>();
        List<String> linkList = new ArrayList<>();

        Log.i("ccc", "super_link_after  begin  ");
        for (String s : list) {
            // Swaps a resolved short link for its redirect target, so the host checks below see
            // the real destination.
            if (shortLinkMap.containsKey(s)) {
                s = shortLinkMap.get(s);
            }
            // Host lists come from Config as comma-separated keywords with built-in defaults, and
            // each is matched by substring in containsMore.
            if (containsMore(s, Config.getConfig().getString("pdd_link_hosts", "mobile.yangkeduo.com"))
                    || containsMore(s, Config.getConfig().getString("jd_link_hosts", "item.m.jd.com"))) {
                linkList.add(s);
            }
            if (containsMore(s, Config.getConfig().getString("tb_link_hosts", "tb.cn"))) {
                tklList.add(s);
            }
        }
        // The link pass takes priority. If any pdd or jd link is present, tb links and code tokens
        // in the text are not searched in this run.
        if (linkList.size() > 0) {
            Log.i("ccc", "super_link --searchLink ");
            searchLink(linkList);
        } else {

            // The default pattern needs 3–8 letters or digits, at least one letter, then 3–8
            // letters or digits, so the shortest match is 7 characters. Config may replace it.
            String regex_match = Config.getConfig().getString("regex_match", "[a-zA-Z0-9]{3,8}[a-zA-Z]+[a-zA-Z0-9]{3,8}");
            Pattern p = Pattern.compile(regex_match);
            String s2 = trim;
            // URLs are removed first so tokens inside a URL's path are not matched on their own.
            for (String s22 : list) {
                s2 = s2.replace(s22, "");
            }
            Matcher m = p.matcher(s2);
            List<String> list2 = new ArrayList<>();
            while (m.find()) {
                String group = m.group();
                // indexOf gives the first occurrence of the token, and a token at the very start
                // or end of the text is rejected because it has no neighbour on one side.
                int indexOf = s2.indexOf(group);
                if (indexOf > 0 && group.length() + indexOf < s2.length()) {
                    char c = s2.charAt(indexOf - 1);
                    char c2 = s2.charAt(indexOf + (group.length()));
                    int differ = c2 - c;
                    // Accepted when the following character's code is 0–2 above the preceding one,
                    // or when both neighbours sort above a space. Example: "(" before and ")"
                    // after differ by 1 and pass, and the same symbol on both sides differs by 0
                    // and passes.
                    if ((differ >= 0 && differ <= 2) || (c > ' ' && c2 > ' ')) {
                        list2.add(group);
                    }
                }
            }
            // Without bracketed tokens, the tb links found earlier become the search words.
            if (list2.size() == 0) {
                list2 = tklList;
            }

            // isAdd marks the fallback below, where the whole leftover text is searched.
            // tklSearchOver then puts the token in front of the text instead of replacing a word.
            isAdd = false;
            if (list2.size() > 0) {
                searchTkl(list2);
            } else {
                DataCollect.getInstance(SuperLinkActivity.this).addEvent(SuperLinkActivity.this, getString(R.string.super_link_fail_null), "fail");
                Log.i("ccc", "super_link --改为搜文字");
                // s2 is the pasted text with every URL removed, searched as plain words.
                list2.add(s2);
                isAdd = true;
                searchTkl(list2);
            }
        }
    }

    /**
     * Clears the field and returns every view to its initial look. setText("") fires the watcher
     * with empty text, which changes nothing.
     */
    public void delete(View v) {
        mCopyTv.setText("");
        mCopyTv.setSelection(0);
        mCopyDes.setText(getString(R.string.super_link_copy_des));
        mCopyDes.setTextColor(getResources().getColor(R.color.module_1_text_3));
        mBg.setBackground(getResources().getDrawable(R.drawable.bg_background_radius_5));
        findViewById(R.id.iv_change_des).setVisibility(View.GONE);
        findViewById(R.id.iv_change_des2).setVisibility(View.GONE);
        findViewById(R.id.layout_super_link).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_success_btn).setVisibility(View.GONE);
        findViewById(R.id.layout_super_link).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_super_link).setBackground(getResources().getDrawable(R.drawable.button_4_bg));
        findViewById(R.id.layout_super_link).setClickable(true);
        ((TextView) findViewById(R.id.tv_super_link)).setTextColor(getResources().getColor(R.color.module_1_text_3));
        findViewById(R.id.layout_goods).setVisibility(View.GONE);

    }

    /**
     * Starts a fresh link pass. The result maps, index and goods beans are reset, so messages and
     * the goods card reflect only this pass.
     */
    private void searchLink(List<String> list) {
        linkParamMap = new HashMap<>();
        linkResultMap = new HashMap<>();
        searchLinklist = list;
        linkIndex = 0;
        mPddGoodsBean = null;
        mJDGoodsBean = null;
        // The wait dialog stays up until linkSearchOver, or until a pdd authorisation failure
        // cancels it.
        WaitDialog.show(this, "", true);
        searchLink();
        DataCollect.getInstance(SuperLinkActivity.this).addEvent(SuperLinkActivity.this, getString(R.string.super_link_search), "searchLink");
        DataCollect.getInstance(SuperLinkActivity.this).addEvent(SuperLinkActivity.this, getString(R.string.super_link_search_num), "link_" + searchLinklist.size());
    }

    // 超时后跳到下一个
    Runnable mRunable = new Runnable() {

        // Runs only if nothing called removeCallbacks within tklOutTime. It skips the current word
        // and moves on as if that word had no result.
        @Override
        public void run() {
            tklIndex++;
            searchTkl();
        }
    };
    /**
     * The same skip for the link pass, armed in searchLink() with linkOutTime.
     */
    Runnable mLinkRunable = new Runnable() {

        @Override
        public void run() {
            linkIndex++;
            searchLink();
        }
    };

    /**
     * True once the pass has moved on from that link, by its timeout or to the end of the list.
     */
    private boolean isPassedOver(String link) {
        return linkIndex >= searchLinklist.size() || !searchLinklist.get(linkIndex).equals(link);
    }

    private void searchLink() {
        // Each step cancels the previous step's timer first, so at most one link timeout is
        // pending at a time.
        handler.removeCallbacks(mLinkRunable);
        if (linkIndex >= searchLinklist.size()) {

            linkSearchOver();
            return;
        }
        // The timer covers the whole chain for one link: the goods lookup broadcast plus the
        // getPddLink or getJDLink conversion that follows it.
        handler.postDelayed(mLinkRunable, linkOutTime);
        String s = searchLinklist.get(linkIndex);

        try {
            if (containsMore(s, Config.getConfig().getString("pdd_link_hosts", "mobile.yangkeduo.com"))) {

                Uri.parse(s);
                LoadParam loadParam = new LoadParam();
                loadParam.addParams("word", s);
                loadParam.addParams("platform", "pdd");
                loadParam.addParams("from_where", getString(R.string.statistics_super_link));
                loadParam.addParams(getString(R.string.position_name), getString(R.string.super_link_share));
                // Stored under the link itself because the loader's broadcast returns the link in
                // its "word" extra, and the receiver needs the matching LoadParam.
                linkParamMap.put(s, loadParam);
                // The singleton loader is released before each new request.
                PddGoodsSortFenyeLoader.getInstance(SuperLinkActivity.this).release();
                PddGoodsSortFenyeLoader.getInstance(SuperLinkActivity.this).loadResource(loadParam);
            } else if (containsMore(s, Config.getConfig().getString("jd_link_hosts", "item.m.jd.com"))) {

                LoadParam loadParam = new LoadParam();
                loadParam.addParams("word", s);
                loadParam.addParams("platform", "jd");
                loadParam.addParams("from_where", getString(R.string.statistics_super_link));
                loadParam.addParams(getString(R.string.position_name), getString(R.string.super_link_share));
                linkParamMap.put(s, loadParam);
                JDGoodsSortFenyeLoader.getInstance(SuperLinkActivity.this).release();
                JDGoodsSortFenyeLoader.getInstance(SuperLinkActivity.this).loadResource(loadParam);
            } else {
                linkIndex++;
                searchLink();
            }
        } catch (Exception e) {
            // Any exception while building or sending the request also skips to the next link.
            linkIndex++;
            searchLink();
        }
    }

    /**
     * Converts one pdd link using the goods found for it. The goods id, sign and promoted position
     * are sent along with the link, and the result is stored under the current link so
     * linkSearchOver can substitute it.
     */
    private void getPddLink(PddGoodsBean bean, final String url) {
        BaseCallBackLoader pddCallBackLoader = new PddUrlCallBackLoader(this, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean success, String errMsg, HashMap<String, String> resultmap, BaseCallBackLoader loader) {
                // The timeout may already have moved linkIndex on to another link, or past the
                // end, and then this late result is dropped.
                if (isPassedOver(url)) {
                    return;
                }
                if (success) {
                    linkResultMap.put(searchLinklist.get(linkIndex), ((PddUrlCallBackLoader) loader).getAppWebShortUrl());
                } else {
                    // An authorisation failure ends the whole pass. Both timers and the dialog are
                    // cancelled and linkIndex is reset, and linkSearchOver never runs, so the
                    // screen is left unchanged.
                    if (errMsg.equals(getString(R.string.pdd_authorize_des))) {
                        linkIndex = 0;
                        handler.removeCallbacks(mRunable);
                        handler.removeCallbacks(mLinkRunable);
                        WaitDialog.cancel(SuperLinkActivity.this);
                        return;// 授权失败也不继续
                    }
                }
                // Any other result, success or failure, advances to the next link, which also
                // cancels the running timer.
                linkIndex++;
                searchLink();
            }
        });
        HashMap<String, String> callbackParams = new HashMap<String, String>();
        callbackParams.put("goods_id", bean.getGoods_id() + "");
        callbackParams.put("goods_sign", bean.getGoods_sign());
        callbackParams.put("goods_url", url);
        callbackParams.put(getString(R.string.position_name), "" + bean.getPromoted_position());
        ((PddUrlCallBackLoader) pddCallBackLoader).loadWithParams(this, callbackParams);
    }

    /**
     * Used when the pdd lookup returned zero or several goods. Only the link itself is sent for
     * conversion.
     */
    private void getPddLink(final String url) {
        BaseCallBackLoader pddCallBackLoader = new PddUrlCallBackLoader(this, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean success, String errMsg, HashMap<String, String> resultmap, BaseCallBackLoader loader) {
                if (isPassedOver(url)) {
                    return;
                }
                if (success) {
                    linkResultMap.put(searchLinklist.get(linkIndex), ((PddUrlCallBackLoader) loader).getAppWebShortUrl());
                } else {
                    if (errMsg.equals(getString(R.string.pdd_authorize_des))) {
                        linkIndex = 0;
                        handler.removeCallbacks(mRunable);
                        handler.removeCallbacks(mLinkRunable);
                        WaitDialog.cancel(SuperLinkActivity.this);
                        return;// 授权失败也不继续
                    }
                }
                linkIndex++;
                searchLink();
            }
        });
        HashMap<String, String> callbackParams = new HashMap<String, String>();
        callbackParams.put("goods_url", url);
        ((PddUrlCallBackLoader) pddCallBackLoader).loadWithParams(this, callbackParams);
    }

    /**
     * Converts one jd link from its goods bean. The material URL is sent, and when the goods lists
     * a coupon, the link of the first one is sent too.
     */
    private void getJDLink(JDGoodsBean bean, final String url) {
        String materialId = bean.getMaterialUrl();

        String couponBean = null;
        if (bean.getCouponInfo().getCouponList().size() > 0) {
            try {
                // Coupon entries are JSON strings parsed into JDCouponBean. If parsing fails, the
                // request goes out without a coupon link.
                JDCouponBean couponBean2 = JSON.parseObject((String) bean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                couponBean = couponBean2.getLink();
            } catch (Exception e) {
            }
        }

        BaseCallBackLoader pddCallBackLoader = new JDUrlCallBackLoader(this, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean success, String errMsg, HashMap<String, String> resultmap, BaseCallBackLoader loader) {
                // Only a successful call stores a short URL. Every result advances the pass, except
                // a late one that comes after the timeout has moved on from its link.
                if (isPassedOver(url)) {
                    return;
                }
                if (success) {
                    String shortURL = ((JDUrlCallBackLoader) loader).getShortURL();
                    linkResultMap.put(searchLinklist.get(linkIndex), shortURL);
                }
                linkIndex++;
                searchLink();
            }
        });
        HashMap<String, String> callbackParams = new HashMap<String, String>();
        callbackParams.put("materialId", materialId);
        if (!TextUtils.isEmpty(couponBean)) {
            callbackParams.put("couponUrl", couponBean);
        }
        callbackParams.put(getString(R.string.position_name), "" + bean.getPromoted_position());
        ((JDUrlCallBackLoader) pddCallBackLoader).loadWithParams(callbackParams);

    }

    /**
     * Used when the jd lookup did not return exactly one goods. The link is sent as the material
     * id.
     */
    private void getJDLink(final String materialId) {
        BaseCallBackLoader pddCallBackLoader = new JDUrlCallBackLoader(this, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean success, String errMsg, HashMap<String, String> resultmap, BaseCallBackLoader loader) {
                if (isPassedOver(materialId)) {
                    return;
                }
                if (success) {
                    String shortURL = ((JDUrlCallBackLoader) loader).getShortURL();
                    linkResultMap.put(searchLinklist.get(linkIndex), shortURL);
                }
                linkIndex++;
                searchLink();
            }
        });
        HashMap<String, String> callbackParams = new HashMap<String, String>();
        callbackParams.put("materialId", materialId);
        ((JDUrlCallBackLoader) pddCallBackLoader).loadWithParams(callbackParams);

    }

    /**
     * Rewrites the text once every link has been tried, or shows the failure state.
     */
    private void linkSearchOver() {

        // Posted to the main-looper handler, so the view changes run on the main thread whichever
        // callback reached the end of the list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                WaitDialog.cancel(SuperLinkActivity.this);

                String currCopyText = mCopyTv.getText().toString();

                // One converted link is enough to count the pass as a success.
                if (linkResultMap.size() > 0) {

                    DataCollect.getInstance(SuperLinkActivity.this).addEvent(SuperLinkActivity.this, getString(R.string.super_link_link_success), "link");

                    findViewById(R.id.layout_super_link).setVisibility(View.GONE);
                    findViewById(R.id.layout_success_btn).setVisibility(View.VISIBLE);
                    mBg.setBackground(getResources().getDrawable(R.drawable.dash_line_4));

                    boolean hasWidth = true;

                    // Links are handled in pass order. A link with no converted URL is cut from
                    // the text and marks the result as partial.
                    for (String w : searchLinklist) {
                        String url = linkResultMap.get(w);

                        if (TextUtils.isEmpty(url)) {
                            currCopyText = currCopyText.replace(w, "");
                            hasWidth = false;
                            continue;
                        }
                        // A resolved short link sits in searchLinklist as its long form while the
                        // text still holds the short form. longLinkMap gives back the short form
                        // so the replace finds it. Example: short S resolved to L, L converted to
                        // U, so S in the text becomes U.
                        if (longLinkMap.containsKey(w)) {
                            w = longLinkMap.get(w);
                        }
                        currCopyText = currCopyText.replace(w, url);
                    }
                    mCopyTv.setText(currCopyText);
                    // Message choice: partial when any link failed, a plural message for several
                    // links, and for a single link the share money of the goods found. Without
                    // goods, the plural message is shown.
                    if (!hasWidth) {
                        mCopyDes.setText(getString(R.string.super_link_copy_des2_success2));
                    } else {
                        if (linkResultMap.size() > 1) {
                            mCopyDes.setText(getString(R.string.super_link_copy_des2_success3));
                        } else {
                            if (mPddGoodsBean != null) {
                                // String.replace swaps every "x" character in the template for the
                                // amount.
                                mCopyDes.setText(getString(R.string.super_link_copy_des2_success).replace("x", (mPddGoodsBean.getShare_money() + "")));
                            } else if (mJDGoodsBean != null) {
                                mCopyDes.setText(getString(R.string.super_link_copy_des2_success).replace("x", (mJDGoodsBean.getShare_money() + "")));
                            } else {
                                mCopyDes.setText(getString(R.string.super_link_copy_des2_success3));
                            }
                        }
                    }

                    findViewById(R.id.iv_change_des2).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_change_des).setVisibility(View.GONE);

                    // The goods card is shown only when exactly one link was searched and its
                    // goods are known. The pdd bean is checked before the jd bean.
                    if (searchLinklist.size() == 1 && (mPddGoodsBean != null)) {
                        findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
                        ImageView view = (ImageView) findViewById(R.id.goods_image);

                        Glide.with(SuperLinkActivity.this).load(mPddGoodsBean.getGoods_image_url()).into(view);
                        ((TextView) findViewById(R.id.goods_name)).setText(mPddGoodsBean.getGoods_name());
                        // A positive coupon discount shows the coupon amount. Otherwise the coupon
                        // label is hidden and the rebate amount is shown instead.
                        if (mPddGoodsBean.getCoupon_discount() > 0) {
                            ((TextView) findViewById(R.id.cut_money)).setText("券¥" + mPddGoodsBean.getCoupon_discount());
                        } else {
                            findViewById(R.id.cut_money).setVisibility(View.GONE);
                            findViewById(R.id.rebate_money).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.rebate_money)).setText("返¥" + mPddGoodsBean.getRebate_money());
                        }
                        findViewById(R.id.layout_goods).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(SuperLinkActivity.this, PddDetailActivity.class);
                                Gson gson = new Gson();
                                // The detail screen receives the goods as a Gson JSON string under
                                // "goods".
                                intent.putExtra("goods", gson.toJson(mPddGoodsBean));
                                startActivity(intent);
                            }
                        });
                    } else if (searchLinklist.size() == 1 && (mJDGoodsBean != null)) {
                        findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
                        ImageView view = (ImageView) findViewById(R.id.goods_image);

                        // The first image of the jd goods is used as the card picture.
                        Glide.with(SuperLinkActivity.this).load(((ImageList) mJDGoodsBean.getImageInfo()
                                .getImageList().get(0)).getUrl()).into(view);
                        ((TextView) findViewById(R.id.goods_name)).setText(mJDGoodsBean.getSkuName());
                        if (mJDGoodsBean.getCouponInfo().getCouponList().size() > 0) {
                            // The coupon JSON string is parsed again here to read the discount
                            // shown on the card.
                            JDCouponBean couponBean2 = JSON.parseObject((String) mJDGoodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                            ((TextView) findViewById(R.id.cut_money)).setText("券¥" + couponBean2.getDiscount());

                        } else {
                            findViewById(R.id.cut_money).setVisibility(View.GONE);
                            findViewById(R.id.rebate_money).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.rebate_money))
                                    .setText("返¥" + mJDGoodsBean.getRebate_money());
                        }
                        findViewById(R.id.layout_goods).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(SuperLinkActivity.this, JdDetailActivity.class);
                                Gson gson = new Gson();
                                intent.putExtra("goods", gson.toJson(mJDGoodsBean));
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    parseLinkFail();
                }
            }
        });
    }

    /**
     * Starts a fresh token pass over the given words. mCurGoodsBean is cleared so the card and
     * message use the first goods of this pass.
     */
    private void searchTkl(List<String> list1) {
        tklParamMap = new HashMap<String, LoadParam>();
        tklResultMap = new HashMap<String, String>();
        searchTkllist = list1;
        tklIndex = 0;
        mCurGoodsBean = null;
        WaitDialog.show(this, "", true);
        searchTkl();
        DataCollect.getInstance(SuperLinkActivity.this).addEvent(SuperLinkActivity.this, getString(R.string.super_link_search), "searchTkl");
        DataCollect.getInstance(SuperLinkActivity.this).addEvent(SuperLinkActivity.this, getString(R.string.super_link_search_num), "tkl_" + searchTkllist.size());
    }

    private void searchTkl() {
        // The same one-timer rule as in the link pass. Every step cancels the last timeout before
        // arming a new one.
        handler.removeCallbacks(mRunable);
        if (tklIndex >= searchTkllist.size()) {
            tklSearchOver();
            return;
        }
        handler.postDelayed(mRunable, tklOutTime);

        Log.i("ccc", " searchTkl  " + searchTkllist.get(tklIndex));
        // The shared loader is released before each query, and the next result is fetched through
        // the LoadParam saved in tklParamMap.
        ClipboardSearchLoader.getInstance(this).release();
        LoadParam loadParam = new LoadParam();
        loadParam.addParams("word", searchTkllist.get(tklIndex));
        loadParam.addParams("from_where", getString(R.string.statistics_super_link));
        loadParam.addParams("search_tkl", "tkl");
        loadParam.addParams("search_type", "tkl");
        loadParam.addParams(getString(R.string.position_name), getString(R.string.super_link_share));
        Log.i("ccc", "tklParamMap put  ------ " + searchTkllist.get(tklIndex));
        // Keyed by the word because ClipboardSearchLoader echoes it back in its broadcast's "word"
        // extra.
        tklParamMap.put(searchTkllist.get(tklIndex), loadParam);
        ClipboardSearchLoader.getInstance(this).loadResource(loadParam);
    }

    /**
     * Requests a token for one goods. Its result arrives as the TaoKouLingLoader broadcast, which
     * stores it and advances tklIndex.
     */
    private void getTkl(GoodsBean bean) {

        // Only the first goods of a pass is kept for the card and the rebate message.
        if (mCurGoodsBean == null) {
            mCurGoodsBean = bean;
        }
        // Data is cleared before loading so getTKL in the receiver returns only this request's
        // token.
        TaoKouLingLoader.getInstance(this).clearData();
        HashMap<String, String> params = new HashMap<>();
        params.put("text", bean.getGoods_name());
        // A non-empty promote link (set for goods with a coupon) is preferred over the plain goods
        // link.
        if (bean.getPromote_links() != null && bean.getPromote_links().length() > 0) {
            params.put("url", bean.getPromote_links());
        } else {
            params.put("url", bean.getGoods_link());
        }
        params.put("goods_id", bean.getGoods_id());
        params.put("logo", bean.getGoods_image());
        params.put("user_id", UserManager.getInstance(this).getUser().getUser_id());
        params.put("from_where", bean.getFrom_where());
        TaoKouLingLoader.getInstance(this).loadWithParams(params);
    }

    private boolean isAdd;
    /**
     * Central dispatcher for all five loader broadcasts. Each branch either advances its pass or
     * starts the next stage for the current item.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after the screen is no longer alive are ignored.
            if (!getIsAlive()) {
                return;
            }
            // Shared success flag. Only the TaoKouLingLoader and SpecialUrlLoader branches read
            // it.
            boolean success = intent.getBooleanExtra("baseloader_status", false);
            if (ClipboardSearchLoader.getInstance(SuperLinkActivity.this).getAction().equals(intent.getAction())) {
                // Results requested by other screens carry a different from_where and are ignored.
                if (TextUtils.isEmpty(intent.getStringExtra("from_where")) || !intent.getStringExtra("from_where").equals(getString(R.string.statistics_super_link))) {
                    return;
                }
                String searchWord = intent.getStringExtra("word");
                Log.i("ccc", "searchWord ------ " + searchWord);
                // The echoed word picks the LoadParam this screen sent, so the right cached result
                // list is read.
                ArrayList<GoodsBean> goodslist = ClipboardSearchLoader.getInstance(SuperLinkActivity.this).get(tklParamMap.get(searchWord));

                if (goodslist.size() > 0) {
                    GoodsBean bean = goodslist.get(0);
                    // Without a relation id the pass stops. The dialog and timer are cancelled and
                    // the authorise dialog is shown, and tklIndex is not advanced, so no result
                    // screen appears for this run.
                    if (TextUtils.isEmpty(UserManager.getInstance(SuperLinkActivity.this).getUser().getRelation_id())) {
                        WaitDialog.cancel(SuperLinkActivity.this);
                        handler.removeCallbacks(mRunable);
                        CouponManager.showAuthorizeDialog(SuperLinkActivity.this, "rid");
                    } else {
                        // The first goods starts the chain parseUrl, then SpecialUrlLoader
                        // broadcast, then getTkl, then TaoKouLingLoader broadcast, which finally
                        // advances the pass.
                        parseUrl(bean);
                    }
                } else {
                    // A word with no goods moves on at once.
                    tklIndex++;
                    searchTkl();
                }
            } else if (intent.getAction().equals(TaoKouLingLoader.getInstance(context).getAction())) {
                // A non-empty token is stored under the word at tklIndex. Failures store nothing
                // and still advance.
                if (success) {
                    String tkl = TaoKouLingLoader.getInstance(context).getTKL();
                    if (!TextUtils.isEmpty(tkl)) {
                        Log.i("ccc", "tklIndex  " + tklIndex + "   " + searchTkllist.size() + "    " + tkl);

                        // If the index already passed the end, for example because the timeout
                        // fired, the failure state is shown instead of storing the token.
                        if (tklIndex >= searchTkllist.size()) {
                            parseLinkFail();
                        } else {
                            tklResultMap.put(searchTkllist.get(tklIndex), tkl);
                        }
                    }
                }
                tklIndex++;
                searchTkl();
            } else if (PddGoodsSortFenyeLoader.getInstance(context).getAction().equals(intent.getAction())) {
                if (TextUtils.isEmpty(intent.getStringExtra("from_where")) || !intent.getStringExtra("from_where").equals(getString(R.string.statistics_super_link))) {
                    return;
                }
                String searchWord = intent.getStringExtra("word");
                ArrayList<PddGoodsBean> goodslist = PddGoodsSortFenyeLoader.getInstance(context).get(linkParamMap.get(searchWord));
                // Exactly one goods allows the conversion that sends the goods' id and sign. Zero
                // or several goods fall back to converting the link alone.
                if (goodslist.size() == 1) {
                    PddGoodsBean bean = goodslist.get(0);
                    // The first pdd goods of the pass is kept for the message and card.
                    if (mPddGoodsBean == null) {
                        mPddGoodsBean = bean;
                    }
                    getPddLink(bean, searchWord);
                } else {
                    getPddLink(searchWord);
                }
            } else if (JDGoodsSortFenyeLoader.getInstance(context).getAction().equals(intent.getAction())) {
                if (TextUtils.isEmpty(intent.getStringExtra("from_where")) || !intent.getStringExtra("from_where").equals(getString(R.string.statistics_super_link))) {
                    return;
                }
                String searchWord = intent.getStringExtra("word");
                ArrayList<JDGoodsBean> goodslist = JDGoodsSortFenyeLoader.getInstance(context).get(linkParamMap.get(searchWord));
                // The same rule as the pdd branch: one goods uses its material URL and coupon, and
                // otherwise the link itself is sent.
                if (goodslist.size() == 1) {
                    JDGoodsBean bean = goodslist.get(0);
                    if (mJDGoodsBean == null) {
                        mJDGoodsBean = bean;
                    }
                    getJDLink(bean, searchWord);
                } else {
                    getJDLink(searchWord);
                }
            } else if (intent.getAction().equals(SpecialUrlLoader.getInstance(context).getAction())) {
                // Only results tagged "super_link" by parseUrl are handled here.
                String do_what = intent.getStringExtra("do_what");

                if (success && !TextUtils.isEmpty(do_what) && do_what.equals("super_link")) {
                    if (mCurShareBean != null) {

                        // The click URL for the current goods becomes its rebate link. If it is
                        // empty, the goods keeps its existing links.
                        String rebateLink = SpecialUrlLoader.getInstance(SuperLinkActivity.this).getClickUrl(mCurShareBean.getGoods_id());
                        if (!TextUtils.isEmpty(rebateLink)) {
                            String relation_id = UserManager.getInstance(SuperLinkActivity.this).getUser().getRelation_id();
                            if (!TextUtils.isEmpty(relation_id)) {
                                // An existing relationId and everything after it is cut before the
                                // user's own id is appended. Example: "?a=1&relationId=5&b=2"
                                // becomes "?a=1&relationId=" plus the user's id; a leading
                                // "?relationId=5" keeps only its "?".
                                if (rebateLink.contains("relationId")) {
                                    int cut = rebateLink.indexOf("&relationId");
                                    rebateLink = rebateLink.substring(0, cut < 0 ? rebateLink.indexOf("relationId") : cut);
                                }
                                rebateLink = rebateLink + "&relationId=" + relation_id;
                            }
                            // Goods with a coupon get the link stored as the promote link and
                            // others as the goods link, matching the link getTkl prefers.
                            if (mCurShareBean.getCut_money() > 0) {
                                mCurShareBean.setPromote_links(rebateLink);
                            } else {
                                mCurShareBean.setGoods_link(rebateLink);
                            }
                        }
                        // The token is requested even when no rebate link was found, using the
                        // links the goods already had.
                        getTkl(mCurShareBean);
                    }

                } else if (!success && !TextUtils.isEmpty(do_what) && do_what.equals("super_link")) {
                    // On failure, the user's relation id is appended to the existing link without
                    // removing any earlier one, and the token is still requested.
                    String relation_id = UserManager.getInstance(SuperLinkActivity.this).getUser().getRelation_id();
                    if (!TextUtils.isEmpty(relation_id)) {
                        if (mCurShareBean.getCut_money() > 0) {
                            mCurShareBean.setPromote_links(mCurShareBean.getPromote_links() + "&relationId=" + relation_id);
                        } else {
                            mCurShareBean.setGoods_link(mCurShareBean.getGoods_link() + "&relationId=" + relation_id);
                        }
                    }
                    getTkl(mCurShareBean);
                }

            }
        }
    };

    /**
     * Rewrites the text with tokens once every word has been tried. Unlike linkSearchOver, it runs
     * directly on the caller's thread.
     */
    private void tklSearchOver() {
        WaitDialog.cancel(SuperLinkActivity.this);
        String currCopyText = mCopyTv.getText().toString();

        // One token is enough to count the pass as a success.
        if (tklResultMap.size() > 0) {

            DataCollect.getInstance(SuperLinkActivity.this).addEvent(SuperLinkActivity.this, getString(R.string.super_link_tkl_success), "tkl");

            findViewById(R.id.layout_super_link).setVisibility(View.GONE);
            findViewById(R.id.layout_success_btn).setVisibility(View.VISIBLE);
            mBg.setBackground(getResources().getDrawable(R.drawable.dash_line_4));

            boolean hasWidth = true;
            // In the leftover-text fallback there is no word in the text to replace, so the token
            // is placed in front of the full text with a space.
            if (isAdd && searchTkllist.size() == 1) {
                String url = tklResultMap.get(searchTkllist.get(0));
                // The token's first and last characters are removed before use.
                url = url.substring(1, url.length() - 1);

                currCopyText = url + " " + currCopyText;
            } else {
                for (String w : searchTkllist) {
                    String url = tklResultMap.get(w);

                    if (TextUtils.isEmpty(url)) {
                        // A word without a token is removed together with one character on each
                        // side, but only when both neighbours exist. Example: "x(w)y" loses "(w)".
                        // replace removes every occurrence of that three-part substring.
                        int replaceStar = currCopyText.indexOf(w) - 1;
                        if (replaceStar >= 0 && (currCopyText.indexOf(w) + w.length() + 1) < currCopyText.length()) {
                            currCopyText = currCopyText.replace(currCopyText.substring(currCopyText.indexOf(w) - 1,
                                    currCopyText.indexOf(w) + w.length() + 1), "");
                        }

                        hasWidth = false;
                        continue;
                    }
                    // The word is replaced by the token without its first and last characters, and
                    // every occurrence of the word is replaced.
                    url = url.substring(1, url.length() - 1);
                    currCopyText = currCopyText.replace(w, url);
                }
            }

            mCopyTv.setText(currCopyText);
            // Messages follow the link pass: partial, plural, or for a single token the rebate
            // money of the first goods.
            if (!hasWidth) {
                mCopyDes.setText(getString(R.string.super_link_copy_des2_success2));
            } else {
                if (tklResultMap.size() > 1) {
                    mCopyDes.setText(getString(R.string.super_link_copy_des2_success3));
                } else {
                    mCopyDes.setText(
                            getString(R.string.super_link_copy_des2_success).replace("x", (mCurGoodsBean.getRebate_money() + "")));
                }
            }

            findViewById(R.id.iv_change_des2).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_change_des).setVisibility(View.GONE);

            // The card is shown only for a single searched word with known goods.
            if (searchTkllist.size() == 1 && mCurGoodsBean != null) {
                findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
                ImageView view = (ImageView) findViewById(R.id.goods_image);

                Glide.with(SuperLinkActivity.this).load(mCurGoodsBean.getGoods_image()).into(view);
                ((TextView) findViewById(R.id.goods_name)).setText(mCurGoodsBean.getGoods_name());
                if (mCurGoodsBean.getCut_money() > 0) {
                    ((TextView) findViewById(R.id.cut_money)).setText("券¥" + mCurGoodsBean.getCut_money());
                } else {
                    findViewById(R.id.cut_money).setVisibility(View.GONE);
                    findViewById(R.id.rebate_money).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.rebate_money))
                            .setText("返¥" + mCurGoodsBean.getRebate_money());
                }
                findViewById(R.id.layout_goods).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(SuperLinkActivity.this, CouponDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getResources().getString(R.string.layout_taobaohtml_title));
                        // The detail screen receives the goods as a fastjson string plus its id
                        // and a fixed title.
                        bundle.putString("goods", JSON.toJSONString(mCurGoodsBean));
                        bundle.putString("goods_id", mCurGoodsBean.getGoods_id());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

        } else {
            parseLinkFail();
        }
    }

    /**
     * Shows the failure look and blocks parsing. The button stays clickable, but super_link only
     * shows a toast until new text arrives.
     */
    private void parseLinkFail() {
        mCopyDes.setText(getString(R.string.super_link_copy_des2_fail));
        mCopyDes.setTextColor(getResources().getColor(R.color.module_1_text_6));
        mBg.setBackground(getResources().getDrawable(R.drawable.dash_line_5));
        findViewById(R.id.iv_change_des).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_change_des2).setVisibility(View.GONE);
        // Re-enabled only by a paste of more than five characters, a clipboard fill or a
        // search_word extra.
        canParse = false;
        findViewById(R.id.layout_super_link).setBackground(getResources().getDrawable(R.drawable.button_4_bg));
        ((TextView) findViewById(R.id.tv_super_link)).setTextColor(getResources().getColor(R.color.module_1_text_3));
        DataCollect.getInstance(SuperLinkActivity.this).addEvent(SuperLinkActivity.this, getString(R.string.super_link_fail), "fail");
    }

    private void parseUrl(GoodsBean bean) {
        // Saved so the SpecialUrlLoader branch of mReceiver knows which goods its result belongs
        // to.
        mCurShareBean = bean;
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", bean.getGoods_id());
        // has_coupon follows cut_money, the same test later used to pick between the promote link
        // and the goods link.
        if (bean.getCut_money() > 0) {
            params.put("has_coupon", "true");
        } else {
            params.put("has_coupon", "false");
        }
        // The position is given a "_share" suffix once. For example "home" becomes "home_share",
        // while "home_share" or an empty position is sent unchanged.
        if (!TextUtils.isEmpty(bean.getPromoted_position()) && !bean.getPromoted_position().contains("_share")) {

            params.put(getString(R.string.position_name), bean.getPromoted_position() + "_share");
        } else {
            params.put(getString(R.string.position_name), bean.getPromoted_position());

        }
        // This tag comes back in the broadcast's do_what extra, which the receiver checks before
        // acting.
        params.put("do_what", "super_link");
        SpecialUrlLoader.getInstance(this).loadSpecialUrlWithParams(params);
    }

    /**
     * Copies whatever the field currently holds, converted or not.
     */
    public void super_link_copy(View view) {
        CouponManager.copy(this, mCopyTv.getText().toString());
    }

    /**
     * Shares the field's current text through a bottom sheet offering four channels.
     */
    public void super_link_share(View view) {
        String url = mCopyTv.getText().toString();

        ShareBean shareBean = new ShareBean();
        shareBean.setContent(url);

        List<Object> mChannel = new ArrayList<>();
        mChannel.add(SharePlatform.WX_LOCAL);
        mChannel.add(SharePlatform.WXCIRCLE_LOCAL);
        mChannel.add(SharePlatform.QQ_LOCAL);
        mChannel.add(SharePlatform.SINA_LOCAL);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);

        ShareGridView shareGridView = new ShareGridView(this);
        shareGridView.setNumColumns(5);
        shareGridView.setShareBean(shareBean);
        shareGridView.setShareListener(null);
        shareGridView.setOverrideClick(new ShareGridView.OverrideClick() {
            @Override
            public boolean shouldOverrideClick(Object platform) {
                // The circle channel does not share the text directly. It launches the LauncherUI
                // activity of package com.tencent.mm if installed, or shows a toast otherwise, and
                // returns true.
                if (platform == SharePlatform.WXCIRCLE_LOCAL) {
                    // 朋友圈直接打开微信
                    if (ApkUtil.isInstall(SuperLinkActivity.this, "com.tencent.mm")) {

                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setComponent(cmp);
                        startActivity(intent);
                    } else {
                        Toast.makeText(SuperLinkActivity.this,
                                getString(R.string.layout_coupondetail_share_wxnotinstall), Toast.LENGTH_SHORT).show();
                    }
                    dialog.hide();
                    return true;
                }
                // Every other platform only hides the dialog here and returns false.
                dialog.hide();
                return false;
            }
        });
        shareGridView.setShareChannel(mChannel);
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(shareGridView, lp);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareGridView
                .getLayoutParams();
        // Margins are in pixels: 15 left and right, 30 top and bottom.
        layoutParams.setMargins(15, 30, 15, 30);
        shareGridView.setLayoutParams(layoutParams);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Fills the field from the clipboard when it is empty and the clip passes the filters below.
     * Any filter that matches leaves the screen unchanged.
     */
    @Override
    protected void checkClipBoard(String str) {

        String currCopyText = mCopyTv.getText().toString();
        // Text already in the field is never overwritten by the clipboard.
        if (!TextUtils.isEmpty(currCopyText)) {
            return;
        }

        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = cmb.getPrimaryClip();

        // Only the first clip item is read, and items without text are ignored.
        if (cd != null && cd.getItemCount() > 0) {
            if (cd.getItemAt(0).getText() == null) {
                return;
            }
            String content = cd.getItemAt(0).getText().toString();

            if (TextUtils.isEmpty(content)) {
                return;
            }
            // 纯数字和纯英文不处理
            if (RegularMatchTool.isNumber(content) || RegularMatchTool.isEnglish(content)) {
                return;
            }
            // When agent_switch is "1", content containing both the app name and a "#" is skipped.
            if (App.string("agent_switch").equals("1")
                    && content.contains(App.string("app_name")) && content.contains("#")) {
                return;
            }
            // Content that the inherited checkSelfClipBoard reports is skipped.
            if (checkSelfClipBoard(content)) {
                return;
            }

            // Text last copied through CouponManager is skipped, so the app's own output is not
            // pasted back in.
            if (!TextUtils.isEmpty(CouponManager.copyText)) {
                if (content.equals(CouponManager.copyText)) {
                    return;
                }
            }

            if (content.contains(getString(R.string.app_host) + "/share.html")) {//判断是否是分享的短链
                return;
            }

            if (content.contains(getString(R.string.app_host) + "/link?")) {//判断是否是分享的短链
                return;
            }
            if (content.contains("【下单链接 】")) {// 判断是否是下单链接
                return;
            }

            // Content equal to the "copy_text" value saved in the "copy_info" preferences is also
            // skipped.
            SharedPreferences sp = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
            String copyText = sp.getString("copy_text", "");
            if (!TextUtils.isEmpty(copyText)) {
                if (content.equals(copyText)) {
                    return;
                }
            }
            // Accepted content enables parsing and lights the button, just like a manual paste.
            canParse = true;

            mCopyTv.setText(content);
            findViewById(R.id.layout_super_link).setBackground(getResources().getDrawable(R.drawable.button_1_bg));
            findViewById(R.id.layout_super_link).setClickable(true);
            ((TextView) findViewById(R.id.tv_super_link)).setTextColor(getResources().getColor(R.color.module_1));
            findViewById(R.id.iv_change_des).setVisibility(View.GONE);
            findViewById(R.id.iv_change_des2).setVisibility(View.GONE);
            mCopyDes.setText(getString(R.string.super_link_copy_des2));
            mCopyDes.setTextColor(getResources().getColor(R.color.main));
        }
    }

    // config 为逗号分隔的多个关键字，包含任意一个即返回 true
    private boolean containsMore(String s, String config) {

        // Splits the config on commas and returns true if s contains any piece. Example:
        // "a.com,b.com" matches either host. A leading comma yields an empty piece, which every
        // string contains, so the result is then always true.
        String[] split = config.split(",");
        for (String string : split) {
            if (s.contains(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drives short-link resolution: each navigation the loading page attempts is taken as the
     * resolved address of the current short link.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A page that goes on after every short link was handled has nothing left to resolve.
            if (shortLinkIndex >= shortList.size()) {
                return true;
            }
            Log.i("ccc", "shouldOverrideUrlLoading  " + shortList.get(shortLinkIndex));
            Log.i("ccc", "shouldOverrideUrlLoading  " + url);
            // Both directions are recorded. The forward map is used for host classification, and
            // the reverse map for finding the short text to replace.
            shortLinkMap.put(shortList.get(shortLinkIndex), url);
            longLinkMap.put(url, shortList.get(shortLinkIndex));
            shortLinkIndex++;
            changeShortLink();
            // Returning true stops the WebView from loading the target, and changeShortLink has
            // already started the next short link or the classification.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy the primary clip is replaced with an empty plain-text clip.
        clearClipBoard();
    }

    private void clearClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("label", "");
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * True only for characters inside the inclusive range shown.
     */
    public boolean checkChinese(char c) {
        if (c >= '\u4e00' && c <= '\u9fbb') {
            return true;
        } else {
            return false;
        }
    }
}
