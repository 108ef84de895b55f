/*
 * requestPermissions checks which permissions are denied and answers at once if none are.
 * Otherwise it stores the callback under a new request number and starts this activity with the
 * denied list. The activity asks the system, optionally after an explanation dialog.
 * onRequestPermissionsResult then takes the callback out by number, splits the result into granted
 * and refused, and calls one of the two callback methods before finishing.
 */
package com.lf.view.tools.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.lf.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Runtime permissions for callers that are not activities or don't forward the result: a
 * transparent activity asks for the permissions still denied and reports exactly once.
 */
public class PermissionHelper extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST = "request";
    private static final String EXTRA_EXPLAIN = "explain";
    /**
     * Keyed by request number; an entry lives from its request until its result removes it.
     */
    private static final HashMap<Integer, PermissionCallBack> mCallBacks = new HashMap<>();
    /**
     * Incremented under the map's lock before use, so the first number is 1 and each request gets
     * its own key.
     */
    private static int mNextRequest;

    public interface PermissionCallBack {
        void onGetPermissions(ArrayList<String> granted);

        void onRefusedPermissions(ArrayList<String> stillRefused);
    }

    public static ArrayList<String> getDeniedPermissions(Context context, ArrayList<String> permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Below API 23 permissions are granted at install, so nothing counts as denied there.
            if (Build.VERSION.SDK_INT >= 23
                    && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void requestPermissions(Context context, ArrayList<String> permissions, PermissionCallBack callBack) {
        requestPermissions(context, permissions, null, null, callBack, false);
    }

    /**
     * names and reasons go with permissions, index for index. With explain, the user first sees
     * why each denied permission is wanted, and may decline before the system asks.
     */
    public static void requestPermissions(Context context, ArrayList<String> permissions, ArrayList<String> names,
                                          ArrayList<String> reasons, PermissionCallBack callBack, boolean explain) {
        ArrayList<String> denied = getDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            // With nothing denied, the callback runs right away with the whole input list, and no
            // activity starts.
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
        if (explain && names != null) {
            StringBuilder text = new StringBuilder();
            // Stops at the shorter of permissions and names: with 3 permissions and 2 names, only
            // the first 2 can be listed.
            for (int i = 0; i < permissions.size() && i < names.size(); i++) {
                if (denied.contains(permissions.get(i))) {
                    // Each denied entry gets one line: its name, then a full-width colon and the
                    // reason when one exists at the same index.
                    text.append(text.length() > 0 ? "\n" : "").append(names.get(i));
                    if (reasons != null && i < reasons.size()) {
                        text.append("：").append(reasons.get(i));
                    }
                }
            }
            intent.putExtra(EXTRA_EXPLAIN, text.toString());
        }
        // Starting an activity from a context that isn't an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        final int request = getIntent().getIntExtra(EXTRA_REQUEST, 0);
        String explain = getIntent().getStringExtra(EXTRA_EXPLAIN);
        // Without an explanation, the system prompt is requested straight away.
        if (explain == null) {
            requestPermissions(permissions.toArray(new String[0]), request);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.base_permission_title)
                .setMessage(explain)
                .setPositiveButton(R.string.base_permission_go_on,
                        (dialog, which) -> requestPermissions(permissions.toArray(new String[0]), request))
                .setNegativeButton(R.string.base_permission_refuse, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    // Declining, by the button or by cancelling the dialog, reports every asked
                    // permission as denied through the same result method, so the callback still
                    // runs once.
                    int[] results = new int[permissions.size()];
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    onRequestPermissionsResult(request, permissions.toArray(new String[0]), results);
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallBack callBack;
        synchronized (mCallBacks) {
            // Removing under the lock hands the callback to one result only.
            callBack = mCallBacks.remove(requestCode);
        }
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : refused).add(permissions[i]);
        }
        // The system returns empty arrays when the request is interrupted; that case counts as all
        // denied permissions refused.
        if (permissions.length == 0) {
            refused.addAll(getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
        }
        if (callBack != null) {
            // Any refusal selects the refused callback with only the refused names; the granted
            // ones aren't reported then.
            if (refused.isEmpty()) {
                callBack.onGetPermissions(granted);
            } else {
                callBack.onRefusedPermissions(refused);
            }
        }
        finish();
    }
}
