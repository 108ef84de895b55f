/*
 * Runs the app's main tab screen and the popups shown over it. onCreate registers mReceiver,
 * forwards any "uri" extra, subscribes to network changes, builds the tabs chosen by the zc_moban
 * string, checks the clipboard and refreshes the token. Popups form a loop: onResume reaches
 * onInviteCodeDialogCancel, which may ask EntryManager to load the "popup" entries; the receiver
 * stores the loaded list, and showActivityDialog shows one entry per dialog, each cancel showing
 * the next. onDestroy undoes the registrations unless recycleRestart asked it to skip one
 * teardown.
 */
package com.zc.coupon;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.norvetra.activity.view.tools.FindCouponBaseActivity;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.ZcWelcome;
import com.norvetra.coupon.activity.team.ZcTuanFragment2;
import com.norvetra.coupon.fragment.WebFragment;
import com.norvetra.coupon.logic.account.TokenManager;
import com.norvetra.tool.ReadCouponSize;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.NetWorkManager;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.ApkRecord;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.view.tools.CommonDialog;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.lf.view.tools.activity.PermissionHelper;
import com.lf.view.tools.update.UpdateManager;
import com.my.app.R;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.my.ui.BaseMainActivity;
import com.my.ui.SearchActivity;
import com.my.ui.TabActivity;
import com.my.ui.UserAccountActivity;
import com.my.ui.UserLoginActivity;
import com.zc.coupon.zc.ZhongCaoFragment;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseMainActivity implements NetWorkManager.IMobileDataListener , NetWorkManager.IWifiListener, PermissionHelper.PermissionCallBack {
    /**
     * Set only by the logout branch of mReceiver. onDestroy then skips releasing EntryManager,
     * because that branch has already released it.
     */
    boolean mIsRestart;
    /**
     * Minimum gap in milliseconds between two accepted goToSearch clicks.
     */
    public static final int TIME_INTERVAL = 1500;//按钮重复点击限制
    /**
     * Stays null unless zc_moban is "0" and team_switch is "1", and onPageSelected only touches it
     * in that case.
     */
    private ZcTuanFragment2 mZcTuanFragment;
    private ZhongCaoFragment mZhongCaoFragment;
    private WebFragment webFragment;
    /**
     * Entry id that onInviteCodeDialogCancel loads and that mReceiver compares with the "id" extra
     * of entry broadcasts.
     */
    private final String mActivityEntry = "popup";
    /**
     * Works as a queue: showActivityDialog takes index 0 and removes it on each call.
     */
    private List<Entry> mEntryList;
    /**
     * Bound to the main looper so the delayed clipboard and popup checks run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvetra.coupon.R.layout.qq_activity_main_home_tab);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UserManager.getInstance().getActionLogout());
        // Priority only changes delivery order for ordered broadcasts. Both actions share this one
        // filter and receiver.
        intentFilter.setPriority(1000);
        intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
        // Unregistered in onDestroy, but only on a teardown where needDestory is true.
        registerReceiver(mReceiver, intentFilter);

        //重置阅读深度统计
        ReadCouponSize.mainReadSize = -1;
        // With both counters at -1, onDestroy reports read depth only if something raises the
        // maximum above 0 during this session.
        ReadCouponSize.maxMainReadSize = -1;

        try {
            // The extra is re-sent as an implicit intent carrying only that data. Any failure,
            // such as no app handling the URI, shows as a toast instead of crashing onCreate.
            String uri = getIntent().getStringExtra("uri");
            if(uri != null) {
                Intent _intent = new Intent();
                _intent.setData(Uri.parse(uri));
                startActivity(_intent);
            }
        } catch (Exception e) {

            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }


        NetWorkManager.getInstance(this).addMobileDataListener(this);
        NetWorkManager.getInstance(this).addWifiListener(this);

        // zc_moban "0" gives Home, the team tab (only when team_switch is "1"), the zhongcao tab
        // and Me, so 3 or 4 pages whose positions onPageSelected relies on. "1" gives three pages
        // with a web tab in the middle. Any other value sets up no pages.
        if (getString(R.string.zc_moban).equals("0")) {
            List<TabActivity.Page> pages = new ArrayList<>();
            pages.add(new TabActivity.Page(getString(R.string.main_tab_1), com.my.m.R.drawable.home_light, new HomeFragment()));
            if (getString(R.string.team_switch).equals("1")) {
                mZcTuanFragment = new ZcTuanFragment2();
                pages.add(new TabActivity.Page(getString(com.norvetra.coupon.R.string.home_class_zctuan), com.norvetra.coupon.R.drawable.group_light, mZcTuanFragment));
            }
            mZhongCaoFragment = new ZhongCaoFragment();
            pages.add(new TabActivity.Page(getString(com.norvetra.coupon.R.string.home_class_zhongcao), com.norvetra.coupon.R.drawable.we_light, mZhongCaoFragment));
            pages.add(new TabActivity.Page(getString(com.norvetra.coupon.R.string.main_tab_4), com.my.m.R.drawable.my_light, new MeFragment()));
            setupViewPager(pages);
        } else if (getString(R.string.zc_moban).equals("1")) {
            List<TabActivity.Page> pages = new ArrayList<>();
            pages.add(new TabActivity.Page(getString(com.norvetra.coupon.R.string.main_tab_moban_1), com.my.m.R.drawable.home_light, new XBHomeFragment()));
            webFragment = new WebFragment();
            // The web tab's address is url_ju_fan_li appended directly to org_url, with nothing
            // inserted between them.
            String url = getString(R.string.org_url) + getString(com.norvetra.coupon.R.string.url_ju_fan_li);
            webFragment.setUri(url);
            pages.add(new TabActivity.Page(getString(com.norvetra.coupon.R.string.main_tab_moban_3), com.norvetra.coupon.R.drawable.money_light, webFragment));
            pages.add(new TabActivity.Page(getString(com.norvetra.coupon.R.string.main_tab_moban_4), com.my.m.R.drawable.my_light, new XBMeFragment()));
            setupViewPager(pages);
        }

        // On API 29 and above, where only the app with input focus may read the clipboard, the
        // check waits 300 ms. Older versions check at once.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClipBoard("main");
                }
            } , 300);
        }else{
            checkClipBoard("main");
        }

        TokenManager.getInstance(this).refreshToken();

    }


    /**
     * 弹出对话框
     */
    public void showActivityDialog() {
        // If the clipboard dialog is showing, this installs a one-shot listener that retries once
        // that dialog is cancelled. Otherwise it takes the first entry, reports it shown, and
        // opens it in a dialog whose cancel listener calls this method again, until mEntryList is
        // empty. Any exception is caught and ignored, so a failure simply shows nothing.
        try {
            FindCouponBaseActivity.ClipBoardDialogMangger mangger = getClipBoardDialogMangger();
            if (mangger.isShowing()) {
                mangger.setmClipBoardDialogListener(new FindCouponBaseActivity.ClipBoardDialogListener() {
                    @Override
                    public void onCancle() {
                        // Clearing the listener first stops it from firing again for later
                        // clipboard dialogs.
                        mangger.setmClipBoardDialogListener(null);
                        showActivityDialog();
                    }
                });
                return;
            }
            // A null or empty queue is where the chain of popups ends.
            if (mEntryList == null || mEntryList.size() == 0) {
                return;
            }

            View dialog_content = LayoutInflater.from(this).inflate(com.norvetra.coupon.R.layout.view_coupon_activity_dialog, null);
            HashMap<Integer, String> hasMap = new HashMap<Integer, String>();
            // Maps the close button's id to its text; mDialogClickListener closes the dialog when
            // that id is clicked.
            hasMap.put(R.id.image_close, getString(com.norvetra.coupon.R.string.dialog_rebate_remind_first));
            ImageView entryImage = (ImageView) dialog_content.findViewById(com.norvetra.coupon.R.id.entry_image);
            final Entry entry = mEntryList.get(0);
            // Removing the entry before showing it means the next call, made from this dialog's
            // cancel, moves on instead of repeating it.
            mEntryList.remove(0); // 移除第一条
            EntryManager.getInstance(this).onShow(entry); // 入口显示点击

            entryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image opens the entry's target, then closes this dialog through
                    // DialogManager by ACTIVITY_DIALOG_TAG.
                    EntryManager.getInstance(MainActivity.this).goTo(MainActivity.this, entry);
                    DialogManager.getDialogManager().onCancel(MainActivity.this,ACTIVITY_DIALOG_TAG);
                }
            });
            Utils.refreshImageWithUrl(entryImage, entry.getImage(), UnitConvert.DpToPx(this, 310f));
            Glide.with(this).load(entry.getImage()).into(entryImage);
            CommonDialog dialog = DialogManager.getDialogManager().init(this, dialog_content, hasMap, ACTIVITY_DIALOG_TAG, mDialogClickListener);
            dialog.setCancelable(false);
            // This cancel listener is what chains to the next entry in the queue.
            dialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener(){

                @Override
                public void onCancel(DialogInterface dialog) {
                    showActivityDialog();
                }
            });

            dialog.onShow();

        } catch (Exception e) {
        }
    }

    /**
     * Tag that init and both onCancel calls use for the popup dialog; the account error dialog
     * uses DIALOG_TAG instead.
     */
    private String ACTIVITY_DIALOG_TAG = "activity_dialog_tag";
    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View view, String tag) {
            // Only the close button dismisses the popup here; other clicks are ignored.
            if (view.getId() == R.id.image_close) {
                DialogManager.getDialogManager().onCancel(MainActivity.this,ACTIVITY_DIALOG_TAG);
            }
        }
    };


    private String mDialog_RebateLogin = "Dialog_RebateLogin";

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Positions follow the "0" layout. With the team tab, position 1 is team and 2 is
        // zhongcao; without it, position 1 is zhongcao. Each selection calls that tab's init
        // method again, and zhongcao also logs a tab-click event.
        if (getString(R.string.zc_moban).equals("0")) {
            if (getString(R.string.team_switch).equals("1")) {
                if (position == 1) {

                    mZcTuanFragment.initData();
                } else
                    if (position == 2) {

                    mZhongCaoFragment.initMaterialData();

                    DataCollect.getInstance(this).addEvent(this, getString(com.my.m.R.string.zc_click_tab_zc));

                }
            } else {

                if (position == 1) {

                    mZhongCaoFragment.initMaterialData();

                    DataCollect.getInstance(this).addEvent(this, getString(com.my.m.R.string.zc_click_tab_zc));

                }
            }
        } else if (getString(R.string.zc_moban).equals("1")) {

        }


    }

    public void showAbout(View view) {
    }

    public void showSettings(View view) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Same forwarding as onCreate, for a "uri" delivered to the instance that is already
            // running.
            String uri = intent.getStringExtra("uri");
            if(uri != null) {
                Intent _intent = new Intent();
                _intent.setData(Uri.parse(uri));
                startActivity(_intent);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onStateChange(int state) {

    }

    @Override
    public void onInviteCodeDialogCancel(){
        // Entries load only when no invite dialog is showing and guide_open in "coupon_clipboard"
        // is already non-zero.
        SharedPreferences openSP = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
        if(!isInviteDialogShowing && openSP.getInt("guide_open", 0) != 0){
            EntryManager.getInstance(this).load(mActivityEntry);
        }
        // 首次启动时只标记 guide_open，不加载弹窗
        if (ApkRecord.getStartCount() == 1 && !isInviteDialogShowing && openSP.getInt("open_num", 0) == 0 && openSP.getInt("guide_open", 0) == 0) {

            // On the first start, with open_num and guide_open both 0, only guide_open is set to
            // 1, so the popup first loads on a later call. commit writes synchronously.
            SharedPreferences.Editor userEditor = openSP.edit();
            userEditor.putInt("guide_open", 1);
            userEditor.commit();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImManager.getInstance().login();
        // An accountErrow of 10 shows the account error dialog and skips the popup check. On API
        // 29 and above, the check waits 400 ms.
        if (CouponManager.accountErrow == 10) {
            showAccountErrorDialog();
        } else {
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onInviteCodeDialogCancel();
                    }
                }, 400);
            } else {
                onInviteCodeDialogCancel();
            }
        }


    }

    @Override
    public void onSwitch(final boolean mobileEnable) {

        //判断网络是否可用
        NetWorkManager.getInstance(App.mContext).isConnect();

    }


    private final String DIALOG_TAG = "account_error_dialog";

    /**
     * Shows a non-cancelable dialog with one mapped button, labelled by the fixed text in hasMap,
     * that ends the activity through mDialogListener.
     */
    private void showAccountErrorDialog() {

        View dialog_content = LayoutInflater.from(this).inflate(com.norvetra.coupon.R.layout.dialog_account_error, null);
        HashMap<Integer, String> hasMap = new HashMap<Integer, String>();
        hasMap.put(com.my.m.R.id.update_dialog_text_button, "知道了");
        CommonDialog dialog = DialogManager.getDialogManager().init(this, dialog_content, hasMap, DIALOG_TAG, mDialogListener);
        dialog.setCancelable(false);
        dialog.onShow();
    }

    private DialogClickListener mDialogListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View view, String tag) {

            // Pressing the button finishes the whole activity, not just the dialog.
            if (view.getId() == com.my.m.R.id.update_dialog_text_button) {
                finish();
            }
        }
    };

    /**
     * Starts at 0, so the first goToSearch click always passes the interval check.
     */
    private long mLastClickTime = 0;

    /**
     * Logout releases EntryManager, starts ZcWelcome and finishes this activity. An entry
     * broadcast counts only when its status is true and its "id" is "popup"; a null or empty list
     * is ignored, and any other list replaces mEntryList.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing "baseloader_status" extra reads as false, so that broadcast never shows a
            // popup.
            boolean status = intent.getBooleanExtra("baseloader_status", false);

            if (action.equals(UserManager.getInstance().getActionLogout())) {
                EntryManager.getInstance(App.mContext).release();
                Intent intent1 = new Intent();
                intent1.setClass(MainActivity.this, ZcWelcome.class);
                MainActivity.this.startActivity(intent1);
                // Set before finish so the following onDestroy does not release EntryManager a
                // second time.
                mIsRestart = true;
                MainActivity.this.finish();
            } else if (intent.getAction().equals(EntryManager.getInstance(context).getAction())) {
                if (status && intent.getStringExtra("id").equals(mActivityEntry)) {
                    List<Entry> list = EntryManager.getInstance(context).get(mActivityEntry);
                    if (list == null || list.size() == 0) {
                        return;
                    } else {
                        mEntryList = list;
                        showActivityDialog();
                    }
                }
            }

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Because of &&, checkLogin runs only for the message item. When it returns false, the
        // call falls through to the superclass.
        if (item.getItemId() == com.my.m.R.id.message && UserLoginActivity.checkLogin(this, "main")) {
            startActivity(ImManager.getInstance().getIMKit().getConversationActivityIntent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void inviteFriend(View view) {
        DataCollect.getInstance(App.mContext).addEvent(this, "click_share");
        ShareBean sb = new ShareBean();

        // The shared link is the "host" config value, with the org_url string passed as the
        // fallback.
        sb.setUrl(Config.getConfig().getString("host", getString(R.string.org_url)));
        sb.setImage(new ShareImage(this, com.my.m.R.mipmap.ic_launcher));
        sb.setContent(getString(R.string.me_share_content));
        sb.setTitle(getString(R.string.me_share_title));
        ShareManager.getInstance(this).openShare(this, sb, null);

    }

    public void feedback(View view) {
        DataCollect.getInstance(App.mContext).addEvent(this, "click_feedback");
        Intent intent = new Intent();
        // Opens a fixed URI. If no installed app handles it, startActivity throws and the toast
        // shows the exception text.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_GROUP_KEY"));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }


    }

    public void checkUpdate(View view) {
        DataCollect.getInstance(App.mContext).addEvent(this, "click_update");
        // Created on the first call and reused afterwards.
        if (mManager == null) {
            mManager = new UpdateManager(this);
        }
        mManager.checkUpdate(this, getUpdateDownloadTask(), false);
        Toast.makeText(this, com.my.m.R.string.check_update_check, Toast.LENGTH_SHORT).show();
    }

    public void onClickHead(View view) {
        // Only logged-in users reach the account screen. The clicked view becomes a shared element
        // named "transitionPic", and its context must be an Activity for the cast.
        if (UserLoginActivity.checkLogin(MainActivity.this, "main_click_head")) {
            Intent intent = new Intent();
            intent.setClass(this, UserAccountActivity.class);
            List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>();
            pairs.add(Pair.create(view, "transitionPic"));
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) view.getContext(), pairs.toArray(new Pair[pairs.size()]));
            ActivityCompat.startActivity(view.getContext(), intent, activityOptions.toBundle());
        }
    }

    public void goToSearch(View view) {
        // With the last accepted click at 10000 ms, a click at 11000 ms is dropped (gap 1000 <
        // 1500). One at 11500 ms goes through and becomes the new reference.
        if (System.currentTimeMillis() - mLastClickTime >= TIME_INTERVAL) {
            mLastClickTime = System.currentTimeMillis();
            DataCollect.getInstance(App.mContext).addEvent(this, "show_search");
            Intent intent = new Intent();
            intent.setClass(this, SearchActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onGetPermissions(ArrayList<String> _permissions) {

    }

    @Override
    public void onRefusedPermissions(ArrayList<String> _permissions) {

    }

    /**
     * Returns true when neither storage permission is denied. Otherwise it starts a request with
     * this activity as the callback and returns false; the outcome arrives in onGetPermissions or
     * onRefusedPermissions.
     */
    public boolean checkREAD_WRITE_permission() {
        ArrayList<String> requestPermissionsList = new ArrayList<String>();
        ArrayList<String> reasonsList = new ArrayList<String>();
        ArrayList<String> requestInfoList = new ArrayList<String>();

        String reson_0 = "读取文件权限";
        String request_0 = "用于读取图片";
        String permission_0 = Manifest.permission.READ_EXTERNAL_STORAGE;

        String reson_1 = "写入文件权限";
        String request_1 = "用于存放修改的图片";
        String permission_1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // The three lists are index-aligned: requestPermissionsList holds short titles,
        // reasonsList usage texts and requestInfoList permission names. requestPermissions takes
        // the names first, then the titles, then the texts.
        requestPermissionsList.add(reson_0);
        requestPermissionsList.add(reson_1);
        reasonsList.add(request_0);
        reasonsList.add(request_1);
        requestInfoList.add(permission_0);
        requestInfoList.add(permission_1);

        if (PermissionHelper.getDeniedPermissions(this, requestInfoList).size() > 0) {
            PermissionHelper.requestPermissions(this, requestInfoList, requestPermissionsList, reasonsList, this, true);
            return false;
        }
        return true;
    }

    /**
     * Cleared by recycleRestart so the next onDestroy skips all cleanup once, then resets itself
     * to true.
     */
    private boolean needDestory = true;

    @Override
    public void recycleRestart() {
        super.recycleRestart();
        needDestory = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // Cleanup runs inside try, so an exception part way through, for example from
            // unregisterReceiver, silently skips the remaining steps.
            if (needDestory) {
                Config.setNeedRefresh();
                unregisterReceiver(mReceiver);

                // Released here unless the logout branch has already done so.
                if (!mIsRestart) {
                    EntryManager.getInstance(App.mContext).release();
                }
                //删除网络监听
                NetWorkManager.getInstance(this).removeMobileDataListener(this);
                NetWorkManager.getInstance(this).removeWifiListener(this);
                TeamInfoLoader.getInstance(this).release();

                //记录阅读最大深度
                if (ReadCouponSize.maxMainReadSize > 0) {
                    DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_main_coupon_read_position), "main-" + ReadCouponSize.mainFromWhere + "-" + ReadCouponSize.mainReadSize);
                    DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_main_coupon_maxread_position), "main-" + ReadCouponSize.mainFromWhere + "-" + ReadCouponSize.maxMainReadSize);
                }
            } else {
                // Restores the default so later destroys clean up again.
                needDestory = true;
            }
        } catch (Exception e) {

        }
    }

}
