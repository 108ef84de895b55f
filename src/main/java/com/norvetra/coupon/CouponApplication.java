/*
 * Application subclass that gates third-party SDK start-up on the user having accepted the current
 * privacy policy. onCreate sets up App, then either runs initThirdSdk or only calls
 * UMConfigure.preInit when the stored acceptance version is lower than the one in resources.
 * initThirdSdk requests the OAID and sets up device and entry data, and in the main process also
 * starts the trade, Kepler, identifier and verification SDKs before calling the parent version. An
 * ad manager is set up in attachBaseContext when the hx_switch resource is "1".
 */
package com.norvetra.coupon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.lf.app.App;
import com.lf.controler.tools.DeviceData;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.entry.EntryManager;
import com.my.hxad.HXAdManager;
import com.my.ui.MyApplication;
import com.umeng.commonsdk.UMConfigure;

public class CouponApplication extends MyApplication {

    /**
     * Starts at -1, equal to STATUS_RECYCLE, until setAppStatus is called.
     */
    private int appStatus = -1;

    public static final int STATUS_RECYCLE = -1;

    public static final int STATUS_NORMAL = 1;

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    @Override
    public void onCreate() {
        // Runs before the SDK choice and before super.onCreate.
        App.onCreate(this);

        SharedPreferences sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);

        // The resource must parse as an int or start-up throws; a missing "user_agreement" reads
        // as 0, so a fresh install only pre-initialises. Example: stored 2 with resource 3 takes
        // the else branch.
        int version = Integer.parseInt(getString(R.string.privacy_policy_version));
        if (sp.getInt("user_agreement", 0) >= version) {
            initThirdSdk();
        } else {
            Log.i("cccumeng", " UMConfigure.preInit！！！！！！！！！！！  init");
            UMConfigure.preInit(this, SoftwareData.getMetaData("UMENG_APPKEY", this), SoftwareData.getMetaData("UMENG_CHANNEL", this));
        }

        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // The parent onCreate runs last, after the SDK choice above.
        super.onCreate();
    }

    @Override
    public void initThirdSdk() {
        Log.d("CouponApplication", "=======initThirdSdk !!!!");
        GetOAID();//获取OAID
        DeviceData.initDid(this);
        EntryManager.getInstance(this).init(getString(R.string.entry_key));

        // Compares the current process name with the package name so the block below runs only in
        // the main process; the OAID, device id and entry set-up above run in every process.
        if (getCurProcessName(this).equals(getPackageName())) {
            try {
                AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d("CouponApplication", "初始化失败onSuccess");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d("CouponApplication", "初始化失败,错误码=" + code + " / 错误消息=" + msg);
                    }
                });
            } catch (Exception e) {
                Log.i("CouponApplication", "Exception " + e.toString());
            }
            // Both trade and Kepler start-ups are asynchronous; their callbacks only log the
            // result.
            KeplerApiManager.asyncInitSdk(this, getString(R.string.jd_appkey),
                    getString(R.string.jd_secretkey),
                    new AsyncInitListener() {
                        @Override
                        public void onSuccess() {
                            Log.i("kepler", "Kepler asyncInitSdk onSuccess ");
                        }

                        @Override
                        public void onFailure() {
                            Log.i("kepler", "Kepler asyncInitSdk 授权失败，请检查 lib 工程资源引用;包名,签名证书是否和注册一致 ");
                        }
                    });
            try {
                // A failure here is caught and printed so it does not stop the verification set-up
                // that follows.
                JLibrary.InitEntry(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            JCollectionAuth.setAuth(this, true);
            JVerificationInterface.setDebugMode(true);
            JVerificationInterface.init(this, 5000, (code, msg) -> {
                Log.i("verification", "JVerificationInterface " + code + "   " + msg);
            });
        }
        // The parent version is called after this class's own set-up.
        super.initThirdSdk();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the ad manager gets the base context before
        // App.onCreate.
        if (getString(R.string.hx_switch).equals("1")) {
            HXAdManager.getInstance().initEntry(base);
        }
    }

    /**
     * The identifier arrives in a callback; only a non-empty OAID from a supported supplier is
     * stored in LoadUtils.OAID and, with hx_switch "1", passed to the ad manager, while a null
     * supplier leaves both untouched.
     */
    public void GetOAID() {//获取OAID
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                if (_supplier == null) {
                    return;
                }
                String oaid = "";
                if (_supplier != null && _supplier.isSupported()) {
                    oaid = _supplier.getOAID();
                }
                if (!TextUtils.isEmpty(oaid)) {
                    LoadUtils.OAID = oaid;
                    if (getString(R.string.hx_switch).equals("1")) {
                        HXAdManager.getInstance().setOAID(oaid);
                    }
                }
            }
        });
    }
}
