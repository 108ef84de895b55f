package com.my.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.lf.controler.tools.SoftwareData;
import com.umeng.commonsdk.UMConfigure;

/**
 * The base Application: initThirdSdk starts the shared SDKs once the user has given consent.
 */
public class MyApplication extends Application {
    private boolean mIsNeedLoadTeamInfo_jverification;

    public void initThirdSdk() {
        UMConfigure.init(this, SoftwareData.getMetaData("UMENG_APPKEY", this),
                SoftwareData.getMetaData("UMENG_CHANNEL", this), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * Whether team info must be loaded again after a one-tap phone login.
     */
    public void setIsNeedLoadTeamInfo_jverification(boolean need) {
        mIsNeedLoadTeamInfo_jverification = need;
    }
}
