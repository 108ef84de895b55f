package com.lf.view.tools.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.base.R;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Checks for a newer version and offers it in a dialog; the download goes to the system download
 * manager. The check task's answer is
 * {"status":"ok","data":{"version_code":8,"version_name":"7.3","desc":"...","url":"...apk"}};
 * a version_code above the installed one is an update. Unless the check is silent, "latest" and
 * failures are told too.
 */
public class UpdateManager {
    private static final String DIALOG_UPDATE = "dialog_update";

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mChecking;

    public UpdateManager(Activity activity) {
        mActivity = activity;
    }

    public void checkUpdate(Activity from, DownloadCheckTask task, final boolean silent) {
        final Activity activity = from != null ? from : mActivity;
        if (mChecking) {
            return;
        }
        mChecking = true;
        DownloadCenter.getInstance(activity).start(task, new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask t) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask t, int progress) {
            }

            @Override
            public void onDownloadPause(DownloadTask t) {
            }

            @Override
            public void onDownloadOver(int status, DownloadTask t, InputStream stream) {
                JSONObject version = null;
                boolean ok = false;
                if (status == DownloadCenter.STATUS_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(StringUtil.from(stream));
                        ok = "ok".equals(json.optString("status"));
                        version = json.optJSONObject("data");
                    } catch (Exception e) {
                        ok = false;
                    }
                }
                final boolean answered = ok;
                final JSONObject found = version;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mChecking = false;
                        onChecked(activity, answered, found, silent);
                    }
                });
            }
        });
    }

    private void onChecked(Activity activity, boolean ok, JSONObject version, boolean silent) {
        if (activity.isFinishing()) {
            return;
        }
        if (!ok) {
            if (!silent) {
                Toast.makeText(activity, R.string.base_update_fail, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        int installed = 0;
        try {
            installed = Integer.parseInt(SoftwareData.getAppliactionVersion(activity));
        } catch (NumberFormatException e) {
            installed = 0;
        }
        if (version == null || version.optInt("version_code") <= installed || version.optString("url").isEmpty()) {
            if (!silent) {
                Toast.makeText(activity, R.string.base_update_latest, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        showUpdateDialog(activity, version);
    }

    private void showUpdateDialog(final Activity activity, JSONObject version) {
        final String url = version.optString("url");
        final String name = version.optString("version_name");
        View content = LayoutInflater.from(activity).inflate(R.layout.base_dialog_update, null);
        ((TextView) content.findViewById(R.id.update_dialog_text_title))
                .setText(activity.getString(R.string.base_update_title, name));
        ((TextView) content.findViewById(R.id.update_dialog_text_message)).setText(version.optString("desc"));
        HashMap<Integer, String> buttons = new HashMap<>();
        buttons.put(R.id.update_dialog_text_button, activity.getString(R.string.base_update_button));
        buttons.put(R.id.update_dialog_text_cancel, activity.getString(R.string.base_update_cancel));
        DialogManager.getDialogManager().onShow(activity, content, buttons, DIALOG_UPDATE, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View view, String tag) {
                DialogManager.getDialogManager().onCancel(activity, DIALOG_UPDATE);
                if (view.getId() == R.id.update_dialog_text_button) {
                    download(activity, url, name);
                }
            }
        });
    }

    private void download(Context context, String url, String name) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getString(R.string.app_name) + " " + name);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update_" + name + ".apk");
        manager.enqueue(request);
        Toast.makeText(context, R.string.base_update_downloading, Toast.LENGTH_SHORT).show();
    }
}
