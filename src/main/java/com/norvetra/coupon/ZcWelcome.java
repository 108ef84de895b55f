/*
 * Splash activity that holds its exit until named load-progress items ("login", "permissions") are
 * added with addLoadProgressName and completed with loadProgressDone. onCreate sets the next and
 * guide activities, loads config, registers the receiver, and starts auto-login after a delay. The
 * receiver shows or hides the skip and splash buttons when splash entries arrive. On a successful
 * login it asks the server for activity messages since a stored time, and it then marks "login"
 * done. If the accepted agreement version in "app_info" is below the resource version, a two-step
 * consent dialog runs: agreeing stores the version, starts third-party SDKs and requests
 * permissions, while refusing twice closes the activity.
 */
package com.norvetra.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.PrivacyWebActivity;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.norvetra.coupon.logic.account.LastGetActivityMsgLoader;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.ViewConfig;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.entry.EntryManager;
import com.lf.entry.helper.Splash;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.activity.BaseWelcomeActivity;
import com.lf.view.tools.activity.PermissionHelper;
import com.my.hxad.HXAdManager;
import com.my.m.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ZcWelcome extends BaseWelcomeActivity implements PermissionHelper.PermissionCallBack {
    private String Dialog_Permission = "Dialog_permission_get";
    private Handler mHandler = new Handler();
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Entry broadcasts are matched by action, and only those whose id contains the splash
            // entry id are handled.
            if (EntryManager.getInstance(ZcWelcome.this).getAction().equals(
                    intent.getAction())) {
                String id = intent.getStringExtra("id");

                if (!TextUtils.isEmpty(id) && id.contains(getString(R.string.entry_splash_id))) {
                    // No splash entries hides skip. Otherwise skip and the splash button are
                    // shown, and a click opens the entry the Splash view currently holds, if there
                    // is one.
                    if (EntryManager.getInstance(App.mContext).get(getString(R.string.entry_splash_id)).size() == 0) {
                        findViewById(R.id.welcome_text_skip).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.welcome_text_skip).setVisibility(View.VISIBLE);
                        findViewById(R.id.splash_btn).setVisibility(View.VISIBLE);
                        findViewById(R.id.splash_btn).setOnClickListener(v -> {
                            Splash splash = findViewById(R.id.splash);
                            if (splash.getEntry() != null)
                                EntryManager.getInstance(ZcWelcome.this).goTo(ZcWelcome.this, splash.getEntry());
                        });
                    }
                }
            } else {
                // Only the entry and login actions are registered, so this branch handles login
                // broadcasts. The message load needs a true "baseloader_status", but "login" is
                // marked done whether or not login succeeded.
                if (intent.getAction().equals(UserManager.getInstance().getLoginAction())
                        && intent.getBooleanExtra("baseloader_status", false)) {
                    //启动有更多获客活动
                    SharedPreferences sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                    // A fixed default is used when no time is stored; spaces are written as %20,
                    // as in a URL query string.
                    String last = sp.getString("last_time", "2017-08-17 00:00:00");
                    last=last.replace(" ", "%20");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", UserManager.getInstance(ZcWelcome.this).getUser().getUser_id());
                    params.put("time", last);
                    LastGetActivityMsgLoader lastGetActivityMsgLoader = LastGetActivityMsgLoader.getInstance(ZcWelcome.this);
                    lastGetActivityMsgLoader.loadWithParams(params);
                }
                loadProgressDone("login");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShortTime(2000);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_welcome);
        ((CouponApplication) getApplication()).setAppStatus(1);
        SoftwareData.userOpen(getApplicationContext());
        Bundle bundle = new Bundle();
        // Forwards the launching intent's "uri" extra, which is null when absent, to the activity
        // opened next.
        bundle.putString("uri", getIntent().getStringExtra("uri"));
        // The target is named by a string, so a renamed class is not caught at compile time.
        setGoToClass("com.zc.coupon.MainActivity", bundle);
        setGuideClass("com.lf.view.tools.activity.BaseGuideActivity");
        DataCollect.getInstance(App.mContext).onceEvent(this, "new_user");
        Log.i("ccc", "Config  welcoem  ");
        new Config(this).configLoad();
        new ViewConfig(this).configLoad();

        // Both actions go to mReceiver, which onDestroy unregisters.
        IntentFilter filter = new IntentFilter();
        filter.addAction(EntryManager.getInstance(this).getAction());
        filter.addAction(UserManager.getInstance(this).getLoginAction());

        registerReceiver(mReceiver, filter);

        // After 500 ms, "login" becomes a pending item only if autoLogin returns true; the
        // receiver completes it.
        mHandler.postDelayed(() -> {
            if (UserManager.getInstance(ZcWelcome.this).autoLogin()) {
                addLoadProgressName("login");
            }
        }, 500);
        // Left empty and passed as-is to both requestPermissions calls.
        final ArrayList<String> permission = new ArrayList<>();
        SharedPreferences sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // The resource must parse as an int; raising it shows the dialog again to users who
        // accepted a lower version.
        int reVersion = Integer.parseInt(getString(R.string.privacy_policy_version));
        if (sp.getInt("user_agreement", 0) < reVersion) {
            final View xmlLayout = LayoutInflater.from(this).inflate(R.layout.dialog_permission_get, null);
            String url1 = getString(R.string.org_url) + getString(R.string.org_url_user_agreement);//用户协议
            String url2 = getString(R.string.org_url) + getString(R.string.org_url_privacy_agreement);//隐私协议
            HashMap<Integer, String> textMap = new HashMap<>();
            textMap.put(R.id.btn_1, getString(R.string.activity_welcome_permission_dialog_btn1));
            textMap.put(R.id.btn_2, getString(R.string.activity_welcome_permission_dialog_btn2));
            textMap.put(R.id.dialog_title, getString(R.string.activity_welcome_permission_dialog_des1));

            TextView textView = xmlLayout.findViewById(R.id.dialog_title);

            String des = getString(R.string.activity_welcome_permission_dialog_des);
            // String.replace swaps every occurrence, so the template may contain "app" and "x"
            // only as placeholders. They become the app name and an HTML link to the user
            // agreement followed by the privacy-agreement label.
            des = des.replace("app", getString(R.string.app_name));
            String tmpDes = "<font color='#ed4e17'><a style=\"text-decoration: none\" href='" + url1 + "'>" + getString(R.string.activity_welcome_permission_dialog_des11) + "</a></font>和" +
                    "<font color='#ed4e17'>" + getString(R.string.activity_welcome_permission_dialog_des12) + "</font>";
            des = des.replace("x", tmpDes);
            if (des.contains("\n"))
                des = des.replaceAll("\n", "<br>");
            TextView textViewPri = xmlLayout.findViewById(R.id.dialog_title_privacy);
            // Opens the privacy agreement page in PrivacyWebActivity and logs the view.
            textViewPri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZcWelcome.this, PrivacyWebActivity.class);
                    intent.putExtra("url", getString(R.string.org_url) + getString(R.string.org_url_privacy_agreement));
                    startActivity(intent);
                    DataCollect.getInstance(ZcWelcome.this).addEvent(ZcWelcome.this, "agreement_show_url");
                }
            });
            TextView textViewUser = xmlLayout.findViewById(R.id.dialog_title_user);
            // Same as above for the user agreement page.
            textViewUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZcWelcome.this, PrivacyWebActivity.class);
                    intent.putExtra("url", getString(R.string.org_url) + getString(R.string.org_url_user_agreement));
                    startActivity(intent);
                    DataCollect.getInstance(ZcWelcome.this).addEvent(ZcWelcome.this, "agreement_show_url");
                }
            });

            // The splash waits on "permissions" until the user agrees; it is completed only in the
            // agree branch below.
            addLoadProgressName("permissions");
            DialogManager.getDialogManager().onShow(this, xmlLayout, textMap, Dialog_Permission, false, new DialogClickListener() {
                @Override
                public void onDialogItemClick(View v, String id) {
                    // btn_1 refuses in two steps. While its label is still the first-step text, a
                    // press switches the dialog to the second-step title, text and labels and logs
                    // refusal "1"; the next press logs "2" and finishes the activity.
                    if (v.getId() == R.id.btn_1) {
                        TextView mTextView = xmlLayout.findViewById(R.id.btn_1);
                        if (mTextView.getText().equals(getString(R.string.activity_welcome_permission_dialog_btn1))) {
                            TextView textView2 = xmlLayout.findViewById(R.id.dialog_name);
                            textView2.setText(getString(R.string.activity_welcome_permission_dialog_2_title));
                            TextView textView = xmlLayout.findViewById(R.id.dialog_title);
                            String des = getString(R.string.activity_welcome_permission_dialog_2_des);
                            String tmpdes = "<font color='#ed4e17'>" + getString(R.string.activity_welcome_permission_dialog_des1) + "</font>";
                            des = des.replace("x", tmpdes);
                            textView.setText(Html.fromHtml(des));
                            mTextView.setText(getString(R.string.activity_welcome_permission_dialog_2_btn1));
                            TextView mTextView2 = xmlLayout.findViewById(R.id.btn_2);
                            mTextView2.setText(getString(R.string.activity_welcome_permission_dialog_2_btn2));
                            DataCollect.getInstance(ZcWelcome.this).addEvent(ZcWelcome.this, "agreement_refuse", "1");
                        } else {
                            DataCollect.getInstance(ZcWelcome.this).addEvent(ZcWelcome.this, "agreement_refuse", "2");
                            finish();
                        }
                    } else if (v.getId() == R.id.btn_2) {
                        // Agreeing stores the current version so the dialog stays hidden until the
                        // version rises, then closes it and starts the third-party SDKs only after
                        // consent.
                        sp.edit().putInt("user_agreement", reVersion).commit();
                        DialogManager.getDialogManager().onCancel(ZcWelcome.this, Dialog_Permission);
                        ((CouponApplication) getApplication()).initThirdSdk();
                        DataCollect.getInstance(ZcWelcome.this).addEvent(ZcWelcome.this, "agreement_agree");

                        // The request is skipped after an earlier refusal or below API 23, but
                        // "permissions" is marked done in every case.
                        if (sp.getInt("permissions_refused", 0) != 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                DataCollect.getInstance(ZcWelcome.this).onceEvent(ZcWelcome.this, "on_permissions_begin");
                                PermissionHelper.requestPermissions(ZcWelcome.this, permission, ZcWelcome.this);
                            }
                        }
                        ZcWelcome.this.loadProgressDone("permissions");
                    } else if (v.getId() == R.id.dialog_title) {

                    } else if (v.getId() == R.id.dialog_title_user) {
                        Toast.makeText(ZcWelcome.this, "用户协议", Toast.LENGTH_SHORT).show();
                    } else if (v.getId() == R.id.dialog_title_privacy) {
                        Toast.makeText(ZcWelcome.this, "用户协议", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            DataCollect.getInstance(ZcWelcome.this).addEvent(ZcWelcome.this, "agreement_show");
            // The text is set after onShow, on a view in the same inflated layout the dialog
            // shows.
            textView.setText(Html.fromHtml(des));
        } else {
            // Consent is already recorded, so the flow goes straight to the same permission
            // request without adding a progress item.
            if (sp.getInt("permissions_refused", 0) != 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DataCollect.getInstance(ZcWelcome.this).onceEvent(ZcWelcome.this, "on_permissions_begin");
                    PermissionHelper.requestPermissions(this, permission, this);
                }
            }
        }
    }

    public void GetOAID() {
        // The OAID stays empty when the supplier reports no support. A non-empty value is stored
        // in LoadUtils.OAID and passed to HXAdManager only when hx_switch is "1".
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
                    if (getString(R.string.hx_switch).equals("1"))
                        HXAdManager.getInstance().setOAID(oaid);
                }

            }
        });
    }

    private void SendToUnity(String oaid) {
        Log.i("ccc", "OAID" + " SendToUnity == " + oaid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataCollect.getInstance(ZcWelcome.this).onPause(ZcWelcome.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataCollect.getInstance(ZcWelcome.this).onResume(ZcWelcome.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field makes a repeated call skip unregistering; any exception from
        // unregisterReceiver is ignored.
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs.
     */
    public void skip(View view) {
        goToNext();
    }


    @Override
    public void onGetPermissions(ArrayList<String> list) {
        DataCollect.getInstance(ZcWelcome.this).onceEvent(ZcWelcome.this, "on_get_permissions");
    }

    @Override
    public void onRefusedPermissions(ArrayList<String> list) {
        // Sets the flag that both request paths in onCreate check; nothing in this class clears
        // it, so later launches no longer request permissions.
        DataCollect.getInstance(ZcWelcome.this).addEvent(ZcWelcome.this, "permissions_refused");
        SharedPreferences sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        sp.edit().putInt("permissions_refused", 1).commit();
    }
}
