package com.my.ui;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.view.tools.update.UpdateManager;
import com.norvetra.coupon.logic.update.UpdateTaskUrl;

/**
 * The main screen: the app's sections as pages with icon tabs at the bottom, and the update
 * check that its pages offer.
 */
public class BaseMainActivity extends TabActivity {
    protected UpdateManager mManager;

    /**
     * The request that asks for the newest version.
     */
    public static DownloadCheckTask getUpdateDownloadTask() {
        return UpdateTaskUrl.getCheckUpdateTask(App.mContext);
    }
}
