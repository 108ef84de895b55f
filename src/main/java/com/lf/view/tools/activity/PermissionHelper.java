package com.lf.view.tools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runtime permissions for callers that are not activities or don't forward the result: a
 * transparent activity asks for the permissions still denied and reports exactly once.
 */
public class PermissionHelper extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST = "request";
    private static final HashMap<Integer, PermissionCallBack> mCallBacks = new HashMap<>();
    private static int mNextRequest;

    public interface PermissionCallBack {
        void onGetPermissions(ArrayList<String> granted);

        void onRefusedPermissions(ArrayList<String> stillRefused);
    }

    public static ArrayList<String> getDeniedPermissions(Context context, ArrayList<String> permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23
                    && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void requestPermissions(Context context, ArrayList<String> permissions, PermissionCallBack callBack) {
        ArrayList<String> denied = getDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            callBack.onGetPermissions(permissions);
            return;
        }
        int request;
        synchronized (mCallBacks) {
            request = ++mNextRequest;
            mCallBacks.put(request, callBack);
        }
        Intent intent = new Intent(context, PermissionHelper.class);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, denied);
        intent.putExtra(EXTRA_REQUEST, request);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        requestPermissions(permissions.toArray(new String[0]), getIntent().getIntExtra(EXTRA_REQUEST, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallBack callBack;
        synchronized (mCallBacks) {
            callBack = mCallBacks.remove(requestCode);
        }
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : refused).add(permissions[i]);
        }
        if (callBack != null) {
            if (refused.isEmpty()) {
                callBack.onGetPermissions(granted);
            } else {
                callBack.onRefusedPermissions(refused);
            }
        }
        finish();
    }
}
