/*
 * Shared base for the app's screens. onCreate sends a reclaimed process back to the welcome screen
 * before any other setup. setContentView makes an optional toolbar the up-navigating action bar
 * and applies the app font. onResume and onPause keep isAlive in step with foreground state while
 * reporting to DataCollect. downAD queues a video through the system DownloadManager and registers
 * CompleteReceiver, which checks isAlive before calling the onVedioDownComplete hook that
 * subclasses override.
 */
package com.my.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.norvetra.activity.view.tools.FindCouponBaseActivity;
import com.norvetra.coupon.CouponApplication;
import com.norvetra.coupon.ZcWelcome;
import com.google.android.material.appbar.AppBarLayout;
import com.lf.controler.tools.MyMD5;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.LoadingWaitDialog;
import com.lf.view.tools.QMUIStatusBarHelper;
import com.my.m.R;
import com.umeng.message.PushAgent;

public class BaseActivity extends FindCouponBaseActivity {
    private boolean isAlive = false;
    private boolean pendingDownComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int status = ((CouponApplication)getApplication()).getAppStatus();
        if(status==-1){
            //app是从内存中回收，从堆栈恢复，此时启动主页面即可
            recycleRestart();
            Intent mainIntent = new Intent(this, ZcWelcome.class);
            startActivity(mainIntent);
            // Returning right after finish skips the status bar and push setup for an activity
            // that is being discarded.
            finish();
            return;
        }

        // Any default night mode other than MODE_NIGHT_YES, including follow-system, gets the
        // light status bar style.
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        PushAgent.getInstance(this).onAppStart();
        Log.i("ccc", "cur:"+this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            try{
                // The cast assumes the toolbar's direct parent is an AppBarLayout. If it is not,
                // the ClassCastException is swallowed and the layout keeps its elevation.
                if(android.os.Build.VERSION.SDK_INT>21){
                    ((AppBarLayout)toolbar.getParent()).setTargetElevation(0);
                }
            }catch (Exception e){
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // This runs after the layout is inflated, so the font reaches every view under the content
        // root.
        FontHelper.applyFont(this, findViewById(android.R.id.content), "app_font.ttf");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in setContentView, closes the screen. On API 21 and
        // above it closes with finishAfterTransition so shared-element exit animations can play.
        if (id == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= 21) {
                finishAfterTransition();
            }else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads a parameter from the launching intent. When the intent carries a data URI, the value
     * comes only from its query string and extras are ignored; otherwise it comes from a string
     * extra. Returns null when neither source has the key.
     */
    public String getEncoderData(String key){
        String data = null;
        if(getIntent().getData() == null){
            if(getIntent().getStringExtra(key)!=null) data = getIntent().getStringExtra(key);
        }else{
            data = getIntent().getData().getQueryParameter(key);
        }
        return data;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAlive = false;
        DataCollect.getInstance(this).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAlive = true;
        DataCollect.getInstance(this).onResume(this);
        if(pendingDownComplete){
            pendingDownComplete = false;
            finishDownload();
        }
    }

    @Override
    protected void onDestroy() {
        if(completeReceiver != null) {
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
        super.onDestroy();
    }

    public boolean getIsAlive(){
        return isAlive;
    }

    @Override
    public Resources getResources() {
        // Each call resets the Resources to a default Configuration, so settings such as the
        // system font scale fall back to defaults for this activity.
        Resources res =  super.getResources();
        Configuration conf = new Configuration();
        conf.setToDefaults();
        res.updateConfiguration(conf, res.getDisplayMetrics());
        return res;
    }

    //app被回收
    public void recycleRestart(){

    }

    //视频下载完毕
    public void onVedioDownComplete(){

    }

    //DownloadManager 视频下载
    private long reference;
    /**
     * Only one receiver is registered at a time, because downAD unregisters the previous one
     * before registering a new one.
     */
    private CompleteReceiver completeReceiver;
    /**
     * mDialog is null when the last downAD call ran without the dialog, and that also suppresses
     * the completion toast.
     */
    private LoadingWaitDialog mDialog;

    //下载广告视频
    public void downAD(String downloadUrl) {
        downAD(downloadUrl, true);
    }

    //下载广告视频
    public void downAD(String downloadUrl, boolean isShentDia) {
        DownloadManager downManager=(DownloadManager) getBaseContext().getSystemService(DOWNLOAD_SERVICE);
        mDialog = null;
        if(isShentDia) {
            mDialog = new LoadingWaitDialog();
            mDialog.show(this, true);
            Toast.makeText(getApplicationContext(), "开始下载...", Toast.LENGTH_SHORT).show();
        }
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request =new  DownloadManager.Request(uri);
        request.setTitle("视频下载");
        request.setDescription("正在下载");
        // The file name comes from a hash of the URL, so the same URL always maps to the same
        // file. For a 32-character digest, substring(6, 31) keeps 25 characters.
        String md5 = MyMD5.generator(downloadUrl);
        if(md5.length() > 10){
            md5 = md5.substring(6, md5.length() -1);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, md5+".mp4");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // reference holds only the id of the latest enqueue. The receiver uses it to remove that
        // download when its notification is clicked.
        reference = downManager.enqueue(request);
        if(completeReceiver != null) {
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
        completeReceiver = new CompleteReceiver();
        /**  register download successfuly broadcast**/
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, intentFilter);
    }

    private void finishDownload() {
        onVedioDownComplete();
        if(mDialog!=null){
            mDialog.cancel(this);
            Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();
        }
    }

    public class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completion that arrives while the activity is paused is deferred to onResume;
            // other broadcasts that arrive while paused are dropped.
            if(!getIsAlive()){
                if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
                    pendingDownComplete = true;
                }
                return;
            }
            String action= intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                finishDownload();
            }
            if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
                DownloadManager downManager2= (DownloadManager) getBaseContext().getSystemService(DOWNLOAD_SERVICE);
                // DownloadManager.remove cancels the download if it is still running and deletes
                // its file.
                downManager2.remove(reference);
            }
        }
    };
}
