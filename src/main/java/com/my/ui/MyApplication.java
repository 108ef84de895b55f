/*
 * At startup, registers eight message handlers with MyMsgHandler, each under its own DO_WHAT code
 * and each given the application. initThirdSdk is separate: it initialises UMConfigure with the
 * app key and channel read from the manifest's meta-data. getCurProcessName tells which process
 * the code runs in.
 */
package com.my.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.lf.controler.tools.SoftwareData;
import com.lf.tools.comm.MyMsgHandler;
import com.my.ui.m.ActivityMsgHandler;
import com.my.ui.m.CustomMsgHandler;
import com.my.ui.m.ExchangeMsgHandler;
import com.my.ui.m.IncomeUpdateHandler;
import com.my.ui.m.LogoutHandler;
import com.my.ui.m.OrderChangeHandler;
import com.my.ui.m.RebateMsgHandler;
import com.my.ui.m.TeamUpHandler;
import com.umeng.commonsdk.UMConfigure;

/**
 * The base Application: initThirdSdk starts the shared SDKs once the user has given consent.
 */
public class MyApplication extends Application {
    private boolean mIsNeedLoadTeamInfo_jverification;

    /**
     * Registers the handlers of the custom messages that reach the app (through the IM service).
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Registering in the application's onCreate makes every handler available before any
        // activity starts.
        MyMsgHandler.register(ActivityMsgHandler.DO_WHAT, new ActivityMsgHandler(this));
        MyMsgHandler.register(CustomMsgHandler.DO_WHAT, new CustomMsgHandler(this));
        MyMsgHandler.register(ExchangeMsgHandler.DO_WHAT, new ExchangeMsgHandler(this));
        MyMsgHandler.register(IncomeUpdateHandler.DO_WHAT, new IncomeUpdateHandler(this));
        MyMsgHandler.register(LogoutHandler.DO_WHAT, new LogoutHandler(this));
        MyMsgHandler.register(OrderChangeHandler.DO_WHAT, new OrderChangeHandler(this));
        MyMsgHandler.register(RebateMsgHandler.DO_WHAT, new RebateMsgHandler(this));
        MyMsgHandler.register(TeamUpHandler.DO_WHAT, new TeamUpHandler(this));
    }

    public void initThirdSdk() {
        // The key and channel come from the manifest, so each build can set its own without a code
        // change.
        UMConfigure.init(this, SoftwareData.getMetaData("UMENG_APPKEY", this),
                SoftwareData.getMetaData("UMENG_CHANNEL", this), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * Matches this process's pid against the running app processes; when the manager or the list
     * is unavailable, or nothing matches, the package name is returned instead.
     */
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
