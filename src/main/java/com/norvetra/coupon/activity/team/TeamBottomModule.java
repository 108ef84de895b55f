/*
 * Footer module for the team list that shows an account name taken from Config key
 * "official_director" (falling back to "demo_account") inside the team_bottom_wx_des text. Tapping
 * the info row copies that name through CouponManager.copy and opens a dialog through
 * DialogManager. The dialog's confirm button starts WeChat's launcher activity when the app is
 * installed, or shows a toast when it is not. The confirm and close buttons both cancel the dialog
 * by the name kept in Dialog_copy_wx_success.
 */
package com.norvetra.coupon.activity.team;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.Config;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.RVNoDataModule;

import java.util.HashMap;

public class TeamBottomModule extends RVNoDataModule {

    /**
     * Captured in getViewHolder; showCopyWxSuccess needs it and casts it to Activity, so holders
     * must be built with an Activity context before the row can be tapped.
     */
    private Context mContext;

    /**
     * Dialog name passed to both onShow and onCancel so the same dialog is found again when
     * closing.
     */
    private String Dialog_copy_wx_success = "Dialog_copy_wx_success";

    public TeamBottomModule() {
        super(R.layout.layout_module_team_bottom);
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        mContext = context;
        View head = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        ((TextView) head.findViewById(R.id.tv_wx)).setText(context.getString(R.string.team_bottom_wx_des).
                replace("x", Config.getConfig().getString("official_director", "demo_account")));
        head.findViewById(R.id.layout_wx_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the same config value shown above, so the text and the copied name match.
                CouponManager.copy(context, Config.getConfig().getString("official_director", "demo_account"), false);
                showCopyWxSuccess();
            }
        });
        return new MyRVBaseViewHolder(head);
    }

    private void showCopyWxSuccess() {
        View dialog_layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_fail_close, null);
        ((TextView) dialog_layout.findViewById(R.id.dialog_title)).setText(mContext.getString(R.string.wx_copy_success_title));
        ((TextView) dialog_layout.findViewById(R.id.dialog_des)).setText(mContext.getString(R.string.wx_copy_success_des));
        dialog_layout.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);
        dialog_layout.findViewById(R.id.fragment_myaccount_login_image).setVisibility(View.GONE);
        // Maps button ids to the labels DialogManager shows; the close button gets an empty
        // string.
        HashMap<Integer, String> btnClickTag = new HashMap<>();
        btnClickTag.put(R.id.authorize_submit, mContext.getString(R.string.wx_copy_success_btn));
        btnClickTag.put(R.id.iv_close, "");
        DialogManager dialogManager = DialogManager.getDialogManager();
        dialogManager.onShow((Activity) mContext, dialog_layout, btnClickTag, Dialog_copy_wx_success, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View view, String dialogName) {
                if (view.getId() == R.id.authorize_submit) {
                    // Checked first because starting an explicit component of a package that is
                    // not installed throws ActivityNotFoundException.
                    if (ApkUtil.isInstall(mContext, "com.tencent.mm")) {
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        // FLAG_ACTIVITY_NEW_TASK opens WeChat in its own task rather than on top
                        // of this app's stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setComponent(cmp);
                        mContext.startActivity(intent);
                        // Both outcomes cancel the dialog, so it never stays open after the
                        // confirm button is pressed.
                        DialogManager.getDialogManager().onCancel((Activity) mContext, Dialog_copy_wx_success);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.layout_coupondetail_share_wxnotinstall), Toast.LENGTH_SHORT).show();
                        DialogManager.getDialogManager().onCancel((Activity) mContext, Dialog_copy_wx_success);
                    }
                } else if (view.getId() == R.id.iv_close) {
                    DialogManager.getDialogManager().onCancel((Activity) mContext, Dialog_copy_wx_success);
                }
            }
        });
    }
}
