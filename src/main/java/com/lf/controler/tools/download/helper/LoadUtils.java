/*
 * Builds the app and device parameters in a fixed order and adds them to a task either as query
 * parameters or as form parameters. The form variant also makes the task a POST, because isPost
 * returns true once form parameters exist.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.controler.tools.DeviceData;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.DownloadCheckTask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters that identify the app and the device on every request. The device id is sent
 * only once the user has accepted the privacy policy.
 */
public class LoadUtils {
    /**
     * Set from outside this class; while empty, no oaid parameter is sent.
     */
    public static String OAID = "";

    public static void addUniversalParam(Context context, DownloadCheckTask task) {
        for (Map.Entry<String, String> e : universalParams(context).entrySet()) {
            task.addParams(e.getKey(), e.getValue());
        }
    }

    public static void addPostUniversalParam(Context context, DownloadCheckTask task) {
        for (Map.Entry<String, String> e : universalParams(context).entrySet()) {
            task.addPostParams(e.getKey(), e.getValue());
        }
    }

    private static Map<String, String> universalParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("package_name", context.getPackageName());
        params.put("version", SoftwareData.getAppliactionVersion(context));
        params.put("market", SoftwareData.getMetaData("UMENG_CHANNEL", context));
        params.put("askSrc", "android");
        params.put("phone_type", Build.MODEL == null ? "" : Build.MODEL);
        params.put("phone_system", DeviceData.getOSUserVer());
        // The agreed policy version, 0 if never stored; e.g. stored 2 with policy "3" leaves imei
        // out, while stored 3 or more adds it.
        int agreed = context.getSharedPreferences("app_info", Context.MODE_PRIVATE).getInt("user_agreement", 0);
        String version = App.string("privacy_policy_version");
        // An empty policy version never sends imei; a non-numeric one makes Integer.parseInt
        // throw.
        if (!TextUtils.isEmpty(version) && agreed >= Integer.parseInt(version)) {
            params.put("imei", DeviceData.getDid(context));
        }
        if (!TextUtils.isEmpty(OAID)) {
            params.put("oaid", OAID);
        }
        return params;
    }
}
