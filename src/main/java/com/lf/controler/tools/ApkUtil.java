package com.lf.controler.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installed-app checks and the invite code packed into this app's own APK.
 */
public class ApkUtil {
    /**
     * The file in the APK's META-INF that carries an invite code, as a channel payload does.
     */
    private static final String INFO_PREFIX = "META-INF/invite_";

    public static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The code named by a META-INF/invite_CODE entry of the installed APK, or "" when there is none.
     */
    public static String getApkInfo(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            for (java.util.Enumeration<? extends ZipEntry> e = apk.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith(INFO_PREFIX)) {
                    return name.substring(INFO_PREFIX.length());
                }
            }
        } catch (IOException | RuntimeException e) {
            // no readable APK
        }
        return "";
    }
}
