/*
 * Bridges script in a web page to the hosting Activity: each @JavascriptInterface method can be
 * called from JavaScript, and those that touch the UI post their work through mHandler. Sharing
 * methods check storage permissions and map a platform key through mSharePlatform. They then hand
 * ShareManager either a ShareBean or an image already inserted into the system gallery, with this
 * object as listener. Image saving loads a bitmap with Glide or decodes base64 before writing it
 * to the gallery. Video saving enqueues a DownloadManager request and keeps one CompleteReceiver
 * registered at a time, through the reference and completeReceiver fields.
 */
package com.lf.view.tools;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lf.app.App;
import com.lf.base.R;
import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.DeviceData;
import com.lf.controler.tools.JSONObjectTool;
import com.lf.controler.tools.MyMD5;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.location.Location2;
import com.lf.tools.share.IShareListener;
import com.lf.tools.share.LocalShareTool;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.activity.PermissionHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.media.UMMin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the IShareListener passed to ShareManager; its onStart, onSuccess and onFail
 * bodies are empty, so share results are not reported back to the page.
 */
public class JavaScriptObject implements IShareListener {

    /**
     * Used both as a Context and as an Activity: closeWeb finishes it, and every receiver register
     * and unregister goes through it, so a receiver must be unregistered on this same instance.
     */
    private Activity mContext;
    /**
     * Bound to the looper of the thread that constructs this object; WebView calls JavaScript
     * interface methods on a background thread, so posting here moves Toasts, dialogs and activity
     * starts onto that looper.
     */
    public Handler mHandler = new Handler();

    public JavaScriptObject(Activity context) {
        mContext = context;
    }

    /**
     * Maps the platform key sent from script to a SharePlatform; keys ending in _local select
     * local sharing. An unknown key yields null, which is passed on to ShareManager as is.
     */
    public static HashMap<String, SharePlatform> mSharePlatform = new HashMap<String, SharePlatform>();

    static {
        mSharePlatform.put("qq", SharePlatform.QQ);
        mSharePlatform.put("wx", SharePlatform.WEIXIN);
        mSharePlatform.put("q_zone", SharePlatform.QQ_ZONE);
        mSharePlatform.put("wx_friend", SharePlatform.WEIXIN_FRIEND);
        mSharePlatform.put("sina", SharePlatform.SINA);

        mSharePlatform.put("qq_local", SharePlatform.QQ_LOCAL);
        mSharePlatform.put("wx_local", SharePlatform.WX_LOCAL);
        mSharePlatform.put("q_zone_local", SharePlatform.QQZONE_LOCAL);
        mSharePlatform.put("wx_friend_local", SharePlatform.WXCIRCLE_LOCAL);
        mSharePlatform.put("sina_local", SharePlatform.SINA_LOCAL);

    }

    /**
     * Broadcasts action with string extras parsed from bundle in the form key:value,key:value; an
     * empty action sends nothing.
     */
    @JavascriptInterface
    public void execSendBroadCast(String action, String bundle) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        try {
            if (!TextUtils.isEmpty(bundle)) {
                // Example: 'id:7,from:web' gives extras id="7" and from="web". A pair without a
                // colon throws on keyValue[1], and the catch keeps the extras added before it, so
                // the broadcast is still sent. With 'a:1:2' only '1' is stored, because split cuts
                // at every colon.
                List<String> myList = Arrays.asList(bundle.split(","));
                for (String string : myList) {
                    String[] keyValue = string.split(":");
                    intent.putExtra(keyValue[0], keyValue[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void execOpenActivity(String scheme) {
        // The empty check runs inside the posted task, and parse or activity-not-found failures
        // are swallowed, so script gets no signal either way.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(scheme)) {
                    return;
                }
                try {
                    String uri = scheme;
                    if (scheme.contains("@appkey")) {
                        uri = scheme.replace("@appkey", App.string("app_key"));
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 非web_scheme方式
     */
    @JavascriptInterface
    public void openActivity(String jsonStr) {
        // Builds an Intent from a JSON object with optional keys package, class, action, data,
        // type, category (array of strings) and extra (array of objects with key and value); any
        // error aborts the launch silently.
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    JSONObjectTool json = new JSONObjectTool(jsonStr);
                    Intent i = new Intent();

                    String packageName = json.getString("package", null);
                    i.setPackage(packageName);

                    String className = json.getString("class", null);
                    if (className != null) {
                        // getPackage is null when the JSON has no package, and the class is then
                        // set with an empty package name.
                        if (i.getPackage() == null || "".equals(i)) {
                            i.setClassName("", className);
                        } else {
                            i.setClassName(i.getPackage(), className);
                        }
                    }

                    String action = json.getString("action", null);
                    i.setAction(action);

                    String dataStr =  json.getString("data", null);
                    Uri data = null;
                    if (dataStr != null) {
                        data = Uri.parse(dataStr);
                    }
                    String type = json.getString("type", null);
                    // setDataAndType is used because setData and setType each clear the other;
                    // both values may be null.
                    i.setDataAndType(data, type);

                    JSONArray cateoryJson = json.getJSONArray("category", new JSONArray());
                    for (int index = 0; index < cateoryJson.length(); index++) {
                        String catrgory = cateoryJson.getString(index);
                        i.addCategory(catrgory);
                    }

                    JSONArray extraJson = json.getJSONArray("extra", new JSONArray());
                    for (int index = 0; index < extraJson.length(); index++) {
                        JSONObjectTool extraJsonOne = new JSONObjectTool(extraJson.getJSONObject(index));

                        // Extras are always stored as strings, whatever JSON type the value holds.
                        String key = extraJsonOne.getString("key");
                        String value = extraJsonOne.getString("value");
                        i.putExtra(key, value);
                    }

                    // Once a component is set, it is rebuilt against this app's own package, so
                    // the class named in JSON is resolved inside this app, replacing any package
                    // given with it.
                    if (i.getComponent() != null) {
                        i.setClassName(mContext, i.getComponent().getClassName());
                    }
                    mContext.startActivity(i);
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public String getAppName() {
        return mContext.getString(R.string.app_name);
    }

    @JavascriptInterface
    public String getCommonParameters() {
        // Returns a JSON string of request parameters for the page, or an empty string when
        // anything throws, for example when the privacy_policy_version resource is not an integer.
        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("appKey", mContext.getString(R.string.app_key));

            SharedPreferences appInfo = mContext.getSharedPreferences("app_info", Context.MODE_PRIVATE);
            int showPolicyVersion = Integer.parseInt(App.string("privacy_policy_version"));
            // Device ID and location are added only once the stored user_agreement value reaches
            // the current policy version; with nothing stored it reads 0, so a version of 1 or
            // more leaves them out. Location is added only when Location2 already holds a fix.
            if (appInfo.getInt("user_agreement", 0) >= showPolicyVersion) {
                jsonObject.put("imei", DeviceData.getDid(mContext));
                if (Location2.getInstance(mContext).mLocation != null) {
                    jsonObject.put("latitude", Location2.getInstance(mContext).mLocation.getLatitude() + "");
                    jsonObject.put("longitude", Location2.getInstance(mContext).mLocation.getLongitude() + "");
                }
            }
            // Spaces are stripped, so a model of 'Pixel 7' is sent as 'Pixel7'.
            jsonObject.put("phone_type", android.os.Build.MODEL.replaceAll(" ", ""));
            jsonObject.put("phone_system", DeviceData.getOSUserVer().replaceAll(" ", ""));
            jsonObject.put("package_name", mContext.getPackageName());
            jsonObject.put("version", SoftwareData.getAppliactionVersion(mContext));
            jsonObject.put("askSrc", "android");

            // The channel from manifest metadata is included only when present and non-empty.
            String market = SoftwareData.getMetaData("UMENG_CHANNEL", mContext);
            if (market != null && !"".equals(market)) {
                jsonObject.put("market", market);
            }


            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @JavascriptInterface
    public String getAppVersion() {
        return SoftwareData.getAppliactionVersion(mContext);
    }

    @JavascriptInterface
    public String getAppCookie() {
        Log.i("ccc", "getAppCookie   ");
        CookieManager cookieManager = CookieManager.getInstance();
        // Returns the WebView cookie string for the host named by the app_absolute_host resource;
        // CookieManager returns null when it has none.
        String cookies = cookieManager.getCookie(App.string("app_absolute_host"));
        return cookies;
    }

    @JavascriptInterface
    public String getAppPackage() {
        return mContext.getPackageName();
    }

    @JavascriptInterface
    public void hideActionBar(boolean as) {
        return;
    }

    @JavascriptInterface
    public void setMenu(String title) {
        return;
    }

    @JavascriptInterface
    public void login() {
        // The Intent carries only the login URL as data, so it resolves only to an activity
        // filtering that URI.
        Intent intent = new Intent();
        intent.setData(Uri.parse(App.string("my_url_login")));
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void alert(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void closeWeb() {
        mContext.finish();
    }

    @JavascriptInterface
    public void share(final String title, final String iconUrl, final String url, final String content) {
        // Returns without sharing when storage permissions are missing; getPermissions has already
        // started the request, so the page must call again after they are granted.
        if (!getPermissions()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareBean shareBean = new ShareBean();
                shareBean.setUrl(url);
                shareBean.setImage(new ShareImage(mContext, iconUrl));
                shareBean.setContent(content);
                shareBean.setTitle(title);
                // openShare lets the user pick the platform, unlike doShare and mediaShare, which
                // target one platform directly.
                ShareManager.getInstance(mContext).openShare(mContext, shareBean, JavaScriptObject.this);
            }
        });
    }

    /**
     * js 调用分享数据接口
     */
    @JavascriptInterface
    public void doShare(final String mediaShare, final String headUrl, final String imageUrl, final String title, final String content) {
        // Parameters are mapped by position as the code reads them: title becomes the share URL,
        // headUrl the share title, imageUrl the image and content the text.
        Log.i("ccc", "mediaShare   " + mediaShare + "     " + headUrl + "   " + imageUrl + "  " + title);
        if (!getPermissions()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareBean shareBean = new ShareBean();
                shareBean.setUrl(title);
                shareBean.setImage(new ShareImage(mContext, imageUrl));
                shareBean.setContent(content);
                shareBean.setTitle(headUrl);

                ShareManager.getInstance(mContext).setShareListener(JavaScriptObject.this);
                //表示本地分享
                if (mediaShare.contains("local")) {
                    ShareManager.getInstance(mContext).directLocalShare(mContext, shareBean, mSharePlatform.get(mediaShare));
                } else {
                    ShareManager.getInstance(mContext).directShare(mContext, shareBean, mSharePlatform.get(mediaShare), JavaScriptObject.this);
                }

            }
        });
    }

    /**
     * js 调用分享数据接口
     */
    @JavascriptInterface
    public void mediaShare(final String mediaShare, int type, final String headUrl, final String imageUrl, final String title, final String content) {
        // type is only logged. For a local key the image is first fetched with Glide behind a wait
        // dialog and handed to shareAfterLoadImage, which closes the dialog; otherwise the URL
        // goes to ShareManager as in doShare.
        if (!getPermissions()) {
            return;
        }
        /**
         * 表示分享，加载当前网络图片；
         */
        Log.i("ccc", "mediaShare   " + mediaShare + "   " + type + "  " + headUrl + "   " + imageUrl + "  " + title);
        Log.i("ccc", "mediaShare   " + content);
        if (mediaShare.contains("local")) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    WaitDialog.show(mContext, "", true);
                    Glide.with(mContext).asBitmap().load(imageUrl).listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // The failure path posts back to mHandler before closing the dialog
                            // and showing a Toast; returning false leaves Glide's own failure
                            // handling in place.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    WaitDialog.cancel(mContext);
                                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // shareAfterLoadImage posts its own work, so this callback only
                            // forwards the bitmap.
                            shareAfterLoadImage(mediaShare, headUrl, imageUrl, resource, title, content);
                            return false;
                        }
                    }).submit();
                }
            });

        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setUrl(title);
                    shareBean.setImage(new ShareImage(mContext, imageUrl));
                    shareBean.setContent(content);
                    shareBean.setTitle(headUrl);

                    ShareManager.getInstance(mContext).setShareListener(JavaScriptObject.this);
                    ShareManager.getInstance(mContext).directShare(mContext, shareBean, mSharePlatform.get(mediaShare), JavaScriptObject.this);

                }
            });
        }

    }

    /**
     * 客户端分享接口；
     */
    @JavascriptInterface
    public void base64Share(final String mediaShare, final String headUrl, final String imageUrl, final String base64Image, final String title, final String content) {
        // Only local platforms are handled: a key without 'local' returns silently. The base64
        // string is decoded on the calling thread, and imageUrl only names the gallery file.
        if (!getPermissions()) {
            return;
        }
        if (!mediaShare.contains("local")) {
            return;
        }

        Bitmap resource = BitmapUtils.base64ToBitmap(base64Image);

        shareAfterLoadImage(mediaShare, headUrl, imageUrl, resource, title, content);

    }

    /**
     * 图片就绪后执行本地分享
     */
    private void shareAfterLoadImage(final String mediaShare, final String headUrl, final String imageUrl, Bitmap resource, final String title, final String content) {

        // Cancels the wait dialog opened by mediaShare (base64Share never opens one), inserts the
        // bitmap into the system gallery under a name derived from imageUrl, and shares the
        // returned URI with text made of headUrl, content and title on separate lines.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WaitDialog.cancel(mContext);
                String fileName = MyMD5.generator(imageUrl);
                // Drops the first six characters and the last one: a 32-character digest becomes
                // the 25 characters at indices 6 to 30. Digests of 10 characters or fewer are used
                // whole.
                if (fileName.length() > 10) {
                    fileName = fileName.substring(6, fileName.length() - 1);
                }
                String insertUri = LocalShareTool.insertImageToSystem(mContext, resource, fileName);
                String infoContent = headUrl + "\n" + content + "\n" + title;

                ShareManager.getInstance(mContext).setShareListener(JavaScriptObject.this);
                ShareManager.getInstance(mContext).directLocalShare(mContext, insertUri, infoContent, mSharePlatform.get(mediaShare));
            }
        });
    }

    /**
     * 执行客户端分享接口；
     *
     * @param userName   小程序ID
     * @param miniPath   小程序页面Path
     * @param coverImage 小程序类型封面
     * @param webUrl     低版本回滚页面链接
     * @param description 描述信息
     */
    @JavascriptInterface
    public void doShareMiniProject(final String userName, final String miniPath, final String coverImage, final String description, final String webUrl) {
        // The title is fixed; webUrl is the page used where the mini program cannot open, and
        // coverImage becomes the thumbnail.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                UMMin umMin = new UMMin(webUrl);
                umMin.setThumb(new ShareImage(mContext, coverImage));
                umMin.setTitle("分享到小程序");
                umMin.setDescription(description);
                umMin.setPath(miniPath);
                umMin.setUserName(userName);
                ShareManager.getInstance(mContext).setShareListener(JavaScriptObject.this);
                ShareManager.getInstance(mContext).doShareMiniProject(mContext, umMin);
            }
        });
    }

    /**
     * 直接打开微信小程序
     */
    @JavascriptInterface
    public void openMiniProject(final String userName, final String path) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                /**
                 *打开微信小程序
                 */
                String weXinId = mContext.getString(R.string.share_channel_wechat_id);

                // Sends a launch request for the released build of the mini program named by
                // userName, using the app's WeChat ID from resources.
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, weXinId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName; // 填小程序原始id
                req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            }
        });
    }

    /**
     * 保存图片，可以是base64格式的图片，也可以是http格式的图片
     */


    @JavascriptInterface
    public void saveImage(final String content) {
        // content is either a URL starting with http (so https too) or a base64 image. Missing
        // permissions end the call once the request is started. Base64 is decoded on the calling
        // thread; exceptions in either branch are swallowed.
        Log.i("ccc", "saveImage  imageUrl   " + content);
        if (!getPermissions()) {
            return;
        }
        try {
            //如果是网络地址，则需要加载图片之后，再执行保存操作；
            if (content.startsWith("http")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This dialog covers the network load; saveImageAfterLoad then shows its
                        // own saving dialog and cancels at the end.
                        WaitDialog.show(mContext, "", true);
                        Glide.with(mContext).asBitmap().load(content).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        WaitDialog.cancel(mContext);

                                        Toast.makeText(mContext, App.string("share_save_fail"), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                saveImageAfterLoad(resource, content);
                                return false;
                            }
                        }).submit();
                    }
                });

            } else {
                Bitmap bitmap = BitmapUtils.base64ToBitmap(content);
                saveImageAfterLoad(bitmap, content);
            }
        } catch (Exception e) {
        }

    }

    @JavascriptInterface
    public void saveVideo(final String value) {
        // Videos are saved only through DownloadManager, so value must be a URL it accepts.
        downAD(value);
    }


    /**
     * 浏览图片
     */
    @JavascriptInterface
    public void viewImages(String image, int imageIndex) {
        // Expects an array of quoted strings such as ["a.png","b.png"]; brackets are removed, the
        // text is split on commas and one character is cut from each end of every element, giving
        // a.png,b.png, with a trailing comma. A space after a comma leaves a stray quote, and a
        // comma inside a URL splits it.
        Log.i("ccc", "viewImages   " + image);
        String str = image.trim();
        str = str.replace("[", "");
        str = str.replace("]", "");
        String url = "";
        for (String imag : str.split(",")) {
            url += imag.substring(1, imag.length() - 1) + ",";
        }
        Intent intent = new Intent();
        // The path list is appended without URL encoding to the my_url_img_pre page address, with
        // the start index as a second parameter.
        String uri = App.string("my_url_img_pre") + "?imagepaths=" + url + "&index=" + imageIndex;
        Uri u = Uri.parse(uri);
        intent.setData(u);
        mContext.startActivity(intent);
    }

    /**
     * Wait dialog for the download started by downAD; replaced on each call and cancelled by
     * CompleteReceiver.
     */
    private LoadingWaitDialog mDialog;

    /**
     * All work runs posted on mHandler; the outer catch covers only posting, while the inner catch
     * turns insert or scan errors into a failure Toast. The dialog is cancelled after either
     * outcome.
     */
    public void saveImageAfterLoad(Bitmap bitmap, final String url) {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    WaitDialog.show(mContext, "saving", true);
                    try {

                        String name = MyMD5.generator(url) + ".png";
                        // Same trimming as in shareAfterLoadImage and downAD, six characters from
                        // the front and one from the back, here applied after .png is appended.
                        if (name.length() > 10) {
                            name = name.substring(6, name.length() - 1);
                        }
                        String fileName = name;
                        File appDir = new File(Environment.getExternalStorageDirectory(), "image_share");
                        if (!appDir.exists()) {
                            appDir.mkdir();
                        }
                        String resultUri = LocalShareTool.insertImageToSystem(mContext, bitmap, fileName);
                        // The gallery URI is turned into a file so the media scanner broadcast can
                        // name it.
                        File dstFile = BitmapUtils.getRealPathFromUri_AboveApi19(mContext, Uri.parse(resultUri));
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dstFile));
                        mContext.sendBroadcast(intent);

                        Toast.makeText(mContext, App.string("share_image_save_saved"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(mContext, App.string("share_save_fail"), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    WaitDialog.cancel(mContext);
                }
            });
        } catch (Exception e) {
            WaitDialog.cancel(mContext);
            Toast.makeText(mContext, App.string("share_save_fail"), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    PermissionHelper.PermissionCallBack mCallBack = new PermissionHelper.PermissionCallBack() {
        @Override
        public void onGetPermissions(ArrayList<String> permissionNames) {
        }

        @Override
        public void onRefusedPermissions(ArrayList<String> permissionNames) {
        }
    };

    /**
     * Returns true only when both read and write external storage are granted. Otherwise it starts
     * a request whose names and descriptions line up by index with permissionValues, and returns
     * false; the result reaches only mCallBack, which does not resume the caller.
     */
    public boolean getPermissions() {
        ArrayList<String> permissionNames = new ArrayList<String>();
        permissionNames.add("读取文件权限");
        permissionNames.add("写入文件权限");

        ArrayList<String> permissionDescribes = new ArrayList<String>();
        permissionDescribes.add("用于读取图片");
        permissionDescribes.add("用于存放图片");

        ArrayList<String> permissionValues = new ArrayList<String>();
        permissionValues.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionValues.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ArrayList<String> deniedPermissions = PermissionHelper.getDeniedPermissions(mContext, permissionValues);

        //表示没有权限，需要执行权限申请的操作
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            PermissionHelper.requestPermissions(mContext, permissionValues, permissionNames, permissionDescribes, mCallBack, true);
            return false;
        }
        return true;
    }

    // 使用ClipboardManager实现文本复制功能
    @JavascriptInterface
    public void copy(String content) {
        // Besides the clipboard, content is stored under clipboard in the coupon_clipboard
        // preferences with commit, which writes synchronously.
        ClipboardManager mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        mClipboardManager.setPrimaryClip(clip);
        SharedPreferences preferences = mContext.getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("clipboard", content).commit();
    }

    /**
     * ID of the most recent DownloadManager request; each new download overwrites it, so only the
     * latest one can be removed from its notification.
     */
    private long reference;
    /**
     * At most one receiver is registered: downAD unregisters the previous one before registering a
     * new one, and the receiver clears this field on completion.
     */
    private CompleteReceiver completeReceiver;

    /**
     * Starts the download behind a wait dialog and saves it to the public Movies folder as the
     * trimmed URL digest plus .mp4. It then registers for completion and notification clicks. The
     * second setNotificationVisibility call replaces the first, so the notification stays after
     * completion.
     */
    public void downAD(String url) {
        DownloadManager down = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Toast.makeText(mContext.getApplicationContext(), "开始下载...", Toast.LENGTH_SHORT).show();
        mDialog = new LoadingWaitDialog();
        mDialog.show(mContext, true);
        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        request.setTitle("视频下载");
        request.setDescription("正在下载");
        String name = MyMD5.generator(url);

        if (name.length() > 10) {
            name = name.substring(6, name.length() - 1);
        }
        String fileName = name;

        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_MOVIES, fileName + ".mp4");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        reference = down.enqueue(request);
        if (completeReceiver != null) {
            mContext.unregisterReceiver(completeReceiver);
        }
        completeReceiver = new CompleteReceiver();

    /*register download success broadcast*/
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(completeReceiver, intentFilter);
    }

    public class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String action = intent.getAction();

                // Any completion broadcast counts, without comparing its ID to reference; the
                // receiver unregisters itself and clears the field, so downAD will not unregister
                // it again.
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    mContext.unregisterReceiver(this);
                    completeReceiver = null;
                    mDialog.cancel(mContext);
                    Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();

                }
                // A click on the download notification removes the download identified by
                // reference through DownloadManager.remove.
                if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                    DownloadManager manager = (DownloadManager) mContext
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.remove(reference);
                }
            } catch (Exception e) {
            }
        }

    }


    @JavascriptInterface
    public String getExplorerName() {
        // Fixed values identify the embedding browser to the page.
        return "Inner";
    }

    @JavascriptInterface
    public String getExplorerVersion() {
        return "1.9";
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(SharePlatform sharePlatform) {

    }

    @Override
    public void onFail(SharePlatform sharePlatform) {

    }

}
