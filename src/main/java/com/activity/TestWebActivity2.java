/*
 * Opens one fixed product page in a WebView and injects JavaScript that reads listing details out
 * of the page's DOM, sending results back to Java through a bridge object. initWebView configures
 * the view, lowers the reported Android version in the user agent for versions 8 and 9, registers
 * JavaScriptObject as window.myObject, and loads the page. Each resource load then re-injects the
 * detail extractor and restarts a 100 ms timer that passes its JSON to getDetailInfo. getImagePath
 * injects a second set of image-rule functions with their own timer, which getDetailArray stops on
 * the main thread through mHandler once an image list arrives.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.lf.controler.tools.Config;
import com.my.m.R;

public class TestWebActivity2 extends Activity {

    /**
     * Assigned in initWebView and then read by the client callbacks, getImagePath and the bridge's
     * posted Runnable, so it must be set before any of them run.
     */
    private WebView mWebView;
    /**
     * Built during field initialisation, which happens when the Activity is constructed on the
     * main thread, so the no-argument constructor binds it to the main looper and posted Runnables
     * may touch mWebView.
     */
    private Handler mHandler = new Handler();

    private boolean isGetDetail;
    /**
     * Set to true on the main thread once a non-empty image array has come back from the page.
     */
    private boolean isGetImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);
        Log.i("ccc", "TestWebActivity-----onCreate");
        initWebView();
    }

    /**
     * Every setting, the client and the bridge are applied before loadUrl, so the first page
     * resources already reach mWebViewClient and window.myObject exists when the injected scripts
     * call it.
     */
    private void initWebView() {
        mWebView = findViewById(R.id.web_webview);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        Log.i("ccc","-----onCreate");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // For example "...(Linux; Android 9; ...)" splits into a head ending just before the
        // marker and a tail starting "9; ...". The digit 9 lies in (7, 9], so the first "9" of the
        // tail becomes "7" and the parts are rejoined around the marker.
        String ua = mWebView.getSettings().getUserAgentString();
        String newUa = ua;
        // Android 8/9 的UA版本号改为7
        if (ua.contains("Linux; Android ")) {
            String[] uaArray = ua.split("Linux; Android ");
            // Only the first character after the marker is read, so a two-digit version such as 10
            // yields 1 and is left unchanged, and versions 7 and below also fall outside the
            // range.
            int versionName = uaArray[1].charAt(0) - '0';
            if (versionName > 7 && versionName <= 9) {
                newUa = uaArray[0] + "Linux; Android " + uaArray[1].replaceFirst("" + uaArray[1].charAt(0), "7");
            }
        }
        // Runs whether or not the version was rewritten; without a match newUa is still the
        // original string.
        mWebView.getSettings().setUserAgentString(newUa);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // The name "myObject" must match the window.myObject calls inside every injected script; a
        // different name makes those calls fail in the page.
        mWebView.addJavascriptInterface(new JavaScriptObject(this), "myObject");

        Log.i("ccc","TestWebActivity-----loadUrl");

        // Loaded last so that the client, settings and bridge are all in place before any resource
        // callback fires.
        mWebView.loadUrl("http://item.taobao.com/item.htm?id=598143705693");
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("ccc","shouldOverrideUrlLoading  ");
            // 如果打开的url字段为http开头的，则用本webview打开显示；如果不是，则不加载
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Clears the previous desTimer before getWebDetail starts a new one; since javascript:
            // loads run in the order issued, this keeps one polling timer from this path instead
            // of one per resource.
            mWebView.loadUrl("javascript: window.clearInterval(desTimer);");
            getWebDetail(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i("ccc","onPageStarted  " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("ccc","onPageFinished  " + url);
            url.contains("bout:blank");
        }

        // The three loads must stay in this order: analy is defined first, getDescDetail calls
        // analy and hands its JSON string to the bridge's getDetailInfo, and only then does
        // desTimer start calling getDescDetail every 100 ms.
        private void getWebDetail(WebView view) {
            String fun = jsText();
            view.loadUrl(fun);
            view.loadUrl("javascript:function getDescDetail() {\n window.myObject.getDetailInfo(analy());\n};");
            mWebView.loadUrl("javascript: var desTimer = setInterval(\"getDescDetail()\",100);");
        }
    };

    /**
     * Defines three page functions and starts imgTimer: every 100 ms getDescImage logs a marker
     * through the bridge and calls the rule-splitting function with the rule list baked into its
     * source. The host parameter takes no part in the script.
     */
    private void getImagePath(WebView wv, String host) {
        // The rule list is read from Config under "tb_images_rules", with the three &&-joined
        // XPath expressions given as the default argument, and is spliced in by replacing the
        // #tb_images_rules# placeholder before the script is loaded.
        wv.loadUrl(("javascript:function getDescImage() {\nwindow.myObject.getDetailDescImage(\"img-----Interval\");\n" +
                "    window.getTaobaoImage(\"#tb_images_rules#\");\n" +
                "}").replace("#tb_images_rules#", Config.getConfig().getString("tb_images_rules", "//*[@id='detailHome$detailHome_10010']/div[2]//img[@src]&&"
                        + "//*[@id='s-desc']//img&&"
                        + "//*[@id='modules-desc']/div[contains(@class,'module-container')]//img")));
        // Evaluates one XPath rule against the body and collects each match's src. A src
        // containing "data:" is treated as a lazy-load placeholder and replaced by the
        // data-ks-lazyload attribute, and a src without "http", such as one starting with "//",
        // gets "https:" in front. A null, undefined or empty rule returns an empty array.
        wv.loadUrl("javascript:function analysisNodeWithRule(rule) {\n" +
                "    window.myObject.getDetailDescImage(rule);\n" +

                "    var imagesArray = new Array();\n" +

                "    if (rule == null || typeof rule == \"undefined\" || rule.length == 0) {\n" +
                "        return imagesArray;\n" +
                "    }\n" +
                "    var result = document.evaluate(rule, document.body, null, XPathResult.ANY_TYPE, null);\n" +

                "    while (nodes = result.iterateNext()){\n" +

                "        var src = nodes.attributes[\"src\"].nodeValue;\n" +
                "        if (src.indexOf(\"data:\") != -1) {\n" + // 懒加载
                "            src = nodes.attributes[\"data-ks-lazyload\"].nodeValue;\n" +
                "        }\n" +
                "        if (src.indexOf(\"http\") == -1) {\n" +
                "            src = \"https:\" + src;\n" +
                "        }\n" +

                "        imagesArray.push(src);\n" +
                "         window.myObject.getDetailDescImage(\"src \"+src);\n" +
                "    }\n" +
                "    return imagesArray;\n" +
                "}");
        // Splits the rules on "&&" and tries them in order, stopping at the first that yields
        // images. With rules A&&B&&C where A matches nothing and B matches two images,
        // getDetailArray receives those two sources and C is never evaluated; if none match,
        // nothing is sent and imgTimer keeps firing.
        wv.loadUrl("javascript:function getTaobaoImage(rules)\n" +
                "{\n" +
                "    if (rules == null || typeof rules == \"undefined\" || rules.length == 0) {\n" +
                "        return;\n" +
                "    }\n" +

                "    var imagesArray = new Array();\n" +

                "    var rulesArray = rules.split(\"&&\");\n" +

                "    for (var i = 0; i < rulesArray.length; i++) {\n" +
                "        imagesArray = analysisNodeWithRule(rulesArray[i]);\n" +
                "        if (imagesArray.length > 0) {\n" +
                "         window.myObject.getDetailArray(imagesArray);\n" +
                "            break;\n" +
                "        }\n" +
                "    }\n" +
                "}");
        // Started after the three definitions so the first tick finds getDescImage defined;
        // getDetailArray is the only code shown that clears imgTimer.
        mWebView.loadUrl("javascript: var imgTimer = setInterval(\"getDescImage()\",100);");
    }

    /**
     * Returns a javascript: URL defining analy, which fills goodsInfoModel with empty defaults and
     * then runs one of two XPath extraction branches chosen by which of two mobile hostnames
     * appears in window.location.href; any other page keeps every default. The whole extraction
     * sits in try with an empty catch, so a failing lookup stops the remaining ones but analy
     * still returns JSON.stringify of whatever was filled so far. In the first branch the comment
     * heading has every space and newline removed by loops, because String.replace with a string
     * pattern replaces only the first match.
     */
    private String jsText() {
        // Question spans are paired by position: spans Q1, A1, Q2 give
        // [{text:Q1,answer:A1},{text:Q2,answer:""}]. In the first branch each score item becomes
        // its own shopDesc entry, split at four characters, so "ABCDxy" gives desc "ABCD" and mark
        // "xy". The second branch first maps data-spm values to sections by substring, a later
        // match overwriting an earlier one, takes the first three subtitle spans as delivery,
        // sales and location, and groups shop spans in threes, so d1,m1,l1,d2,m2 give
        // [{d1,m1,l1},{d2,m2,""}].
        return "javascript: function analy() {var asd = \"testaaaaaaaaaaaaaaa\"; var goodsInfoModel = {\n" +
                "        deliveryDesc:\"\", \n" + // 邮费
                "        saleCountDesc:\"\", \n" + // 销售数量
                "        locationDesc:\"\",\n" + // 发货地
                "        service:\"\", \n" + // 服务
                "        commentDesc:\"\", \n" + // 评论摘要
                "        commentNick:\"\", \n" + // 用户昵称
                "        commentAvatar:\"\",\n" + // 用户头像
                "        comment:\"\",\n" + // 用户评论
                "        questionHead:\"\", \n" + // 问大家标题
                "        question:[],\n" +
                "        shopIcon:\"\", \n" + // 店铺图标
                "        shopName:\"\",\n" + // 店铺名称
                "        shopLevel:\"\", \n" + // 鲁班等级
                "        shopDesc:[] \n" + // 描述、服务、物流
                "    }; try {\n " +

                "var href = window.location.href;" +
                "if (href.indexOf(\"detail.m.tmall.com\") != -1) { " +
                "var prefixPath = \"\"; " +
                "var deliveryResult = document.evaluate(prefixPath + \"//*[@data-module='mods/module-adds/index']//span[@class='postage']\", document.body, null, XPathResult.ANY_TYPE, null);" +
                "var deliveryNode = deliveryResult.iterateNext();\n" +
                "            if (deliveryNode != null) {\n" +
                "                goodsInfoModel.deliveryDesc = deliveryNode.innerText;\n" +
                "            }\n" +

                "            var salesResult = document.evaluate(prefixPath + \"//*[@data-module='mods/module-adds/index']//span[@class='sales']\", document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var salesNode = salesResult.iterateNext();\n" +
                "            if (salesNode != null) {\n" +
                "                goodsInfoModel.saleCountDesc = salesNode.innerText;\n" +
                "            }\n" +

                "            var locationResult = document.evaluate(prefixPath + \"//*[@data-module='mods/module-adds/index']//span[@class='delivery']\", document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var locationNode = locationResult.iterateNext();\n" +
                "            if (locationNode != null) {\n" +
                "                goodsInfoModel.locationDesc = locationNode.innerText;\n" +
                "            }\n" +

                "var serviceResult = document.evaluate(prefixPath + \"//*[@data-module='mods/module-advantage/index']//ul[@class='server-list service-item']/li\", document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var serviceDesc = [];\n" +
                "            while(serviceNodes = serviceResult.iterateNext()){\n" +
                "                serviceDesc.push(serviceNodes.innerText);\n" +
                "            };\n" +
                "            goodsInfoModel.service = serviceDesc.join(\"·\");\n" +

                "            var commentPrefix = \"//*[@id='mui-tagscloud-i']/div[@class='mui-tagscloud-main']\";\n" +
                "var commentResult1 = document.evaluate(prefixPath + `${commentPrefix}/div[@class='mui-tagscloud-title']`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var commentDescNodes = commentResult1.iterateNext();\n" +
                "            var commentHead = commentDescNodes == null ? \"\" : commentDescNodes.firstChild.nodeValue;\n" +
                "            while(commentHead.indexOf(\" \") != -1) { \n" +
                "                commentHead = commentHead.replace(\" \", \"\");\n" +
                "            }\n" +
                "            while(commentHead.indexOf(\"\\n\") != -1) { \n" +
                "                commentHead = commentHead.replace(\"\\n\", \"\");\n" +
                "            }\n" +
                "            goodsInfoModel.commentDesc = commentHead;" +
                "goodsInfoModel.commentDesc = commentHead;" +

                "var commentResult2 = document.evaluate(prefixPath + `${commentPrefix}//img[@class='mui-tagscloud-img']`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var commentNode = commentResult2.iterateNext();\n" +
                "            if (commentNode != null) {            \n" +
                "                var cSrc = commentNode.attributes[\"src\"].nodeValue;\n" +
                "                if (cSrc.indexOf(\"data:\") != -1) { \n" + // 懒加载
                "                    cSrc = commentNode.attributes[\"data-ks-lazyload\"].nodeValue;\n" +
                "                }\n" +
                "                if (cSrc.indexOf(\"http\") == -1) {\n" +
                "                    cSrc = \"https:\" + cSrc;\n" +
                "                }\n" +
                "                goodsInfoModel.commentAvatar = cSrc;\n" +
                "            }\n" +
                "            var commentResult3 = document.evaluate(prefixPath + `${commentPrefix}//span[@class='mui-tagscloud-name']`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var commentNickNode = commentResult3.iterateNext();\n" +
                "            if (commentNickNode != null) {\n" +
                "                goodsInfoModel.commentNick = commentNickNode.innerText;\n" +
                "            }\n" +
                "            var commentResult4 = document.evaluate(prefixPath + `${commentPrefix}//div[@class='mui-tagscloud-content']`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var commentTextNode = commentResult4.iterateNext();\n" +
                "            if (commentTextNode != null) {\n" +
                "                goodsInfoModel.comment = commentTextNode.innerText;\n" +
                "            } " +
                "var questionHeadResult = document.evaluate(prefixPath + \"//*[@data-module='mods/module-askall/index']//h3[@class='askall-title']\", document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var questionHeadNode = questionHeadResult.iterateNext();\n" +
                "            if (questionHeadNode!=null) {\n" +
                "\n" +
                "                var questionText = questionHeadNode.firstChild.nodeValue;\n" +
                "                var qIndex = questionText.indexOf(\"\\n\");\n" +
                "                if (qIndex != -1) {\n" +
                "                    questionText = questionText.substring(0,qIndex);\n" +
                "                }\n" +
                "                goodsInfoModel.questionHead = questionText;\n" +
                "            } " +
                "var questionResult = document.evaluate(prefixPath + \"//*[@data-module='mods/module-askall/index']//ul[@class='askall-list']/li//span\", document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var idx = 0;\n" +
                "            var questionInfo = {text:\"\",answer:\"\"};\n" +
                "            while (nodes = questionResult.iterateNext()){\n" +
                "                var text = nodes.innerText;\n" +
                "                if (idx % 2 == 0) {\n" +
                "                    questionInfo = {text:\"\",answer:\"\"};\n" +
                "                    questionInfo.text = text;\n" +
                "                    goodsInfoModel.question.push(questionInfo);\n" +
                "                } else if (idx % 2 == 1) {\n" +
                "                    questionInfo.answer = text;\n" +
                "                }\n" +
                "                \n" +
                "                idx += 1;\n" +
                "            }" +

                "var shopLogoNodes = document.evaluate(prefixPath + \"//*[@data-module='mods/module-shop/index']//div[@class='shop-logo']/img\", document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var shopLogoNode = shopLogoNodes.iterateNext();\n" +
                "            if (shopLogoNode!=null) {\n" +
                "\n" +
                "                var shopSrc = shopLogoNode.attributes[\"src\"].nodeValue;\n" +
                "                if (shopSrc.indexOf(\"data:\") != -1) { \n" + // 懒加载
                "                    shopSrc = shopLogoNode.attributes[\"data-ks-lazyload\"].nodeValue;\n" +
                "                }\n" +
                "                if (shopSrc.indexOf(\"http\") == -1) {\n" +
                "                    shopSrc = \"https:\" + shopSrc;\n" +
                "                }\n" +
                "                goodsInfoModel.shopIcon = shopSrc;\n" +
                "            }\n" +
                "            \n" +
                "            var shopResult = document.evaluate(prefixPath + \"//*[@data-module='mods/module-shop/index']//ul[@class='score']/li\", document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var index = 0;\n" +
                "            var desc = {desc:\"\",mark:\"\",level:\"\"};\n" +
                "            while (nodes = shopResult.iterateNext()){\n" +
                "                var text = nodes.innerText;\n" +
                "                var d = text.substring(0,4);\n" +
                "                var m = text.substring(4);\n" +
                "                if (index % 3 == 0) {\n" +
                "                    desc = {desc:\"\",mark:\"\",level:\"\"};\n" +
                "                    desc.desc = d;\n" +
                "                    desc.mark = m;\n" +
                "                    goodsInfoModel.shopDesc.push(desc);\n" +
                "                }else if (index % 3 == 1) {\n" +
                "                    desc = {desc:\"\",mark:\"\",level:\"\"};\n" +
                "                    desc.desc = d;\n" +
                "                    desc.mark = m;\n" +
                "                    goodsInfoModel.shopDesc.push(desc);\n" +
                "                }else if (index % 3 == 2) {\n" +
                "                    desc = {desc:\"\",mark:\"\",level:\"\"};\n" +
                "                    desc.desc = d;\n" +
                "                    desc.mark = m;\n" +
                "                    goodsInfoModel.shopDesc.push(desc);\n" +
                "                }\n" +
                "                index += 1;\n" +
                "            } } else if (href.indexOf(\"h5.m.taobao.com\") != -1){" +
                "var prefixPath = \"//*[@id='detailInfoContainer']//div[@id='sys_list$sys_list_10014']\";\n" +
                "            var allDivs = document.evaluate(prefixPath + \"/div/@data-spm\", document.body, null, XPathResult.ORDERED_NODE_SNAPSHOT_TYPE, null);\n" +
                "            var subtitleAttr = \"\";\n" +
                "            var guaranteeAttr = \"\";\n" +
                "            var commentHeadAttr = \"\";\n" +
                "            var commentAttr = \"\";\n" +
                "            var questionAttr = \"\";\n" +
                "            var shopAttr = \"\";\n" +
                "            \n" +
                "            for (var i = 0; i < allDivs.snapshotLength; i++) {\n" +
                "                var attr = allDivs.snapshotItem(i).nodeValue;\n" +
                "                if (attr.indexOf(\"detail_subInfo_default\") != -1) {\n" +
                "                    subtitleAttr = attr;\n" +
                "                } else if (attr.indexOf(\"detail_trade_guarantee\") != -1) {\n" +
                "                    guaranteeAttr = attr;\n" +
                "                } else if (attr.indexOf(\"detail_comment_head\") != -1) {\n" +
                "                    commentHeadAttr = attr;\n" +
                "                } else if (attr.indexOf(\"detail_comment_single_hot\") != -1) {\n" +
                "                    commentAttr = attr;\n" +
                "                } else if (attr.indexOf(\"detail_ask_all_two_questions\") != -1) {\n" +
                "                    questionAttr = attr;\n" +
                "                } else if (attr.indexOf(\"detail_shop\") != -1) {\n" +
                "                    shopAttr = attr;\n" +
                "                }\n" +
                "            }\n" +
                "            var deliveryResult = document.evaluate(prefixPath + `/div[@data-spm='${subtitleAttr}']//span`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var deliveryNodes = deliveryResult.iterateNext();\n" +
                "            goodsInfoModel.deliveryDesc = deliveryNodes == null ? \"\" : deliveryNodes.innerText;\n" +
                "            deliveryNodes = deliveryResult.iterateNext();\n" +
                "            goodsInfoModel.saleCountDesc = deliveryNodes == null ? \"\" : deliveryNodes.innerText;\n" +
                "            deliveryNodes = deliveryResult.iterateNext();\n" +
                "            goodsInfoModel.locationDesc = deliveryNodes == null ? \"\" : deliveryNodes.innerText; " +
                "var serviceResult = document.evaluate(prefixPath + `/div[@data-spm='${guaranteeAttr}']//div[@view-name='AdaptiveTextView']/span`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var serviceNodes = serviceResult.iterateNext();\n" +
                "            if (serviceNodes!=null) {\n" +
                "                goodsInfoModel.service = serviceNodes.innerText;\n" +
                "            }\n" +
                "            var commentResult1 = document.evaluate(prefixPath + `/div[@data-spm='${commentHeadAttr}']//div[1]/span`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var commentDescNodes = commentResult1.iterateNext();\n" +
                "            if (commentDescNodes!=null) {\n" +
                "                goodsInfoModel.commentDesc = commentDescNodes.firstChild.nodeValue;\n" +
                "            }\n" +
                "            var commentResult2 = document.evaluate(prefixPath + `/div[@data-spm='${commentAttr}']/div/div[1]//img`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var commentNode = commentResult2.iterateNext();\n" +
                "            if (commentNode!=null) {\n" +
                "                var cSrc = commentNode.attributes[\"src\"].nodeValue;\n" +
                "                if (cSrc.indexOf(\"data:\") != -1) { \n" + // 懒加载
                "                    cSrc = commentNode.attributes[\"data-ks-lazyload\"].nodeValue;\n" +
                "                }\n" +
                "                if (cSrc.indexOf(\"http\") == -1) {\n" +
                "                    cSrc = \"https:\" + cSrc;\n" +
                "                }\n" +
                "                goodsInfoModel.commentAvatar = cSrc;\n" +
                "            }" +
                "var commentResult3 = document.evaluate(prefixPath + `/div[@data-spm='${commentAttr}']/div/div[3]/span`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var commentNickNode = commentResult3.iterateNext();\n" +
                "            if (commentNickNode != null) {\n" +
                "                goodsInfoModel.commentNick = commentNickNode.innerText;\n" +
                "            }\n" +
                "            var commentResult4 = document.evaluate(prefixPath + `/div[@data-spm='${commentAttr}']/div/div[4]/span`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var commentTextNode = commentResult4.iterateNext();\n" +
                "            if (commentTextNode != null) {\n" +
                "                goodsInfoModel.comment = commentTextNode.innerText;\n" +
                "            }\n" +
                "var questionHeadResult = document.evaluate(prefixPath + `/div[@data-spm='${questionAttr}']//div[@view-name='FrameLayout']/div[1]/span`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var questionHeadNode = questionHeadResult.iterateNext();\n" +
                "            if (questionHeadNode!=null) {\n" +
                "\n" +
                "                var questionText = questionHeadNode.firstChild.nodeValue;\n" +
                "                var qIndex = questionText.indexOf(\"\\n\");\n" +
                "                if (qIndex != -1) {\n" +
                "                    questionText = questionText.substring(0,qIndex);\n" +
                "                }\n" +
                "                goodsInfoModel.questionHead = questionText;\n" +
                "            }" +
                "var questionResult = document.evaluate(prefixPath + `/div[@data-spm='${questionAttr}']//div[@view-name='LinearLayout']//span`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var idx = 0;\n" +
                "            var questionInfo = {text:\"\",answer:\"\"};\n" +
                "            while (nodes = questionResult.iterateNext()){\n" +
                "                var text = nodes.innerText;\n" +
                "                if (idx % 2 == 0) {\n" +
                "                    questionInfo = {text:\"\",answer:\"\"};\n" +
                "                    questionInfo.text = text;\n" +
                "                    goodsInfoModel.question.push(questionInfo);\n" +
                "                } else if (idx % 2 == 1) {\n" +
                "                    questionInfo.answer = text;\n" +
                "                }\n" +
                "                \n" +
                "                idx += 1;\n" +
                "            }\n" +
                "           \n" +
                "            var shopLogoNodes = document.evaluate(prefixPath + `/div[@data-spm='${shopAttr}']//div/div[1]//img`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var shopLogoNode = shopLogoNodes.iterateNext();\n" +
                "            if (shopLogoNode!=null) {\n" +
                "                var shopSrc = shopLogoNode.attributes[\"src\"].nodeValue;\n" +
                "                if (shopSrc.indexOf(\"data:\") != -1) { \n" + // 懒加载
                "                    shopSrc = shopLogoNode.attributes[\"data-ks-lazyload\"].nodeValue;\n" +
                "                }\n" +
                "                if (shopSrc.indexOf(\"http\") == -1) {\n" +
                "                    shopSrc = \"https:\" + shopSrc;\n" +
                "                }\n" +
                "                goodsInfoModel.shopIcon = shopSrc;\n" +
                "            }\n" +
                "            \n" +
                "            var shopResult = document.evaluate(prefixPath + `/div[@data-spm='${shopAttr}']//div[6]/div/span`, document.body, null, XPathResult.ANY_TYPE, null);\n" +
                "            var index = 0;\n" +
                "            var desc = {desc:\"\",mark:\"\",level:\"\"}; while (nodes = shopResult.iterateNext()){\n" +
                "                var text = nodes.innerText;\n" +
                "                if (index % 3 == 0) {\n" +
                "                    desc = {desc:\"\",mark:\"\",level:\"\"};\n" +
                "                    desc.desc = text;\n" +
                "                    goodsInfoModel.shopDesc.push(desc);\n" +
                "                }else if (index % 3 == 1) {\n" +
                "                    desc.mark = text;\n" +
                "                }else if (index % 3 == 2) {\n" +
                "                    desc.level = text;\n" +
                "                }\n" +
                "                index += 1;\n" +
                "            }" +
                "} " +

                "    } catch(err) {\n" +
                "    }" +
                "return JSON.stringify(goodsInfoModel);" +
                "}";
    }

    public class JavaScriptObject {
        private Context mContext;

        public JavaScriptObject(Context context) {
            this.mContext = context;
        }

        /**
         * Called by getDescDetail on every desTimer tick with the JSON string that analy returns.
         */
        @JavascriptInterface
        public void getDetailInfo(String detail) {
        }

        /**
         * Logs under the "ccc" tag each string the image scripts pass in: the polling marker,
         * every rule tried and every image source found.
         */
        @JavascriptInterface
        public void getDetailDescImage(String str) {
            Log.i("ccc", "!!!!!!!!!!!!!!! " + str);

        }

        /**
         * Called from the rule-splitting function with the first non-empty image list; a null or
         * empty array does nothing.
         */
        @JavascriptInterface
        public void getDetailArray(final String[] imageSrc) {

            if (imageSrc != null && imageSrc.length > 0) {
                // WebView methods must be called on the main thread, so the timer shutdown is
                // posted through mHandler instead of running on the bridge thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Returns without work if the view was never assigned, since the posted
                        // Runnable may run at any later point.
                        if (mWebView == null) {
                            return;
                        }
                        try {
                            // Set before the clear call so the flag records that images arrived
                            // even if loadUrl throws and the exception is swallowed.
                            isGetImage = true;
                            // Stops the 100 ms getDescImage polling; desTimer is unaffected and
                            // keeps calling getDetailInfo.
                            mWebView.loadUrl("javascript: window.clearInterval(imgTimer);");
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
    }

}
