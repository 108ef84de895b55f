/*
 * Explains account cancellation with one phrase highlighted, and on confirm opens a dialog whose
 * submit button stays locked during a countdown. time() ticks once per second through mHandler,
 * updating the submit label until time reaches 0. Only then does submit send user_id to
 * CancelLoader, and a successful reply logs the user out. The dialog's cancel button zeroes time,
 * which stops further ticks, and closes the screen.
 */
package com.norvetra.coupon.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.account.CancelLoader;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;

import java.util.HashMap;

public class CancellationActivity extends BaseTitleActivity {

    Context mContext;
    private TextView mSureText;
    private Handler mHandler = new Handler();
    /**
     * Countdown in seconds, shared by time() and the dialog listener. Starting at 6, the first
     * tick already shows 5, so submit unlocks about five seconds after the dialog opens.
     */
    int time = 6;
    /**
     * Tag under which DialogManager shows and later cancels the confirmation dialog.
     */
    static String Dialog_Cancel = "Dialog_Cancel";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cancellation);
        mContext = this;
        TextView textView = (TextView) findViewById(R.id.tv_des);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String des = getString(R.string.account_cancellation_des2);
        spannable.append(des);
        String replace = getString(R.string.account_cancellation_replace2);
        // Colors the first occurrence of the replace string within des in #ff4000. The span covers
        // exactly replace.length() characters from that index.
        int start = des.indexOf(replace);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4000")), start, start + replace.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);
        findViewById(R.id.cancel).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.sure).setOnClickListener(v -> {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_account_cancel, null);
            HashMap<Integer, String> mHashMap = new HashMap<>();
            mHashMap.put(R.id.authorize_submit, mContext.getString(R.string.account_cancellation_dialog_sure));
            mHashMap.put(R.id.authorize_cancle, mContext.getString(R.string.common_cancel));
            DialogManager.getDialogManager().onShow((Activity) mContext, inflate, mHashMap, Dialog_Cancel, false,
                    new DialogClickListener() {
                        @Override public void onDialogItemClick(View view, String value) {
                            if (view.getId() == R.id.authorize_submit) {
                                // Submit is ignored until the countdown reaches 0, when the
                                // label no longer shows any seconds.
                                if (time > 0) {
                                    return;
                                }
                                // The result arrives in onloadOver: success logs out through
                                // UserManager, and failure shows the returned message in a toast.
                                CancelLoader cancelLoader = new CancelLoader(mContext, new BaseCallBackLoader.LoaderListener() {
                                    @Override
                                    public void onloadOver(boolean succ, String msg, HashMap<String, String> data, BaseCallBackLoader load) {
                                        if (succ) {
                                            UserManager.getInstance().logout();
                                        } else {
                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                HashMap<String, String> params = new HashMap<>();
                                params.put("user_id", UserManager.getInstance().getUser().getUser_id());
                                cancelLoader.loadWithParams(params);
                            } else if (view.getId() == R.id.authorize_cancle) {
                                // Zeroing time makes the next pending time() call return at its
                                // guard without posting again, which ends the countdown.
                                time = 0;
                                DialogManager.getDialogManager().onCancel((Activity) mContext, Dialog_Cancel);
                                finish();
                            }
                        }
                    });
            // The submit view comes from the same inflated layout that was handed to
            // DialogManager, so time() updates that dialog's button.
            mSureText = (TextView) inflate.findViewById(R.id.authorize_submit);
            time();
        });
    }

    private void time() {
        // Ends the chain. Once time is 0, after the last tick or a cancel, no further callback is
        // posted.
        if (time < 1) {
            return;
        }
        time--;
        // Trace from 6: successive calls show 5秒, 4秒, 3秒, 2秒 and 1秒, then the plain label on the
        // main color. That last call still posts once more, and the posted call returns at the
        // guard.
        if (time < 1) {
            mSureText.setText(mContext.getString(R.string.account_cancellation_dialog_sure));
            mSureText.setBackgroundColor(getResources().getColor(R.color.main));

        } else {
            mSureText.setText(mContext.getString(R.string.account_cancellation_dialog_sure) + time + "秒");

        }
        mHandler.postDelayed(() -> time(), 1000);

    }
}
