/*
 * Fills a confirmation panel from a ConfirmData holder. The constructor builds the window once and
 * wires both buttons. The caller then passes data with setConfirmData and calls show, which copies
 * the current data into the views and hides each row whose value is empty before the dialog
 * appears. The data is read only inside show, so changes made to the holder afterwards appear on
 * the next show.
 */
package com.lf.exchange;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import lf.com.exchangemodule.R;

/**
 * Asks the user to confirm an exchange: up to four lines of name and value and an explanation;
 * lines without a value are left out. OK and Cancel close it.
 */
public class OrderConfirmDialog extends Dialog {
    /**
     * Starts as an empty holder, so show before any setConfirmData hides all four rows and the
     * explanation instead of failing on null.
     */
    private ConfirmData mData = new ConfirmData();

    /**
     * Plain holder that show reads field by field; rows one and two carry a name and a value, rows
     * three and four only a value.
     */
    public static class ConfirmData {
        private String mOneMsgName;
        private String mOneMsgValue;
        private String mTwoMsgName;
        private String mTwoMsgValue;
        private String mThreeMsgValue;
        private String mFourMsgValue;
        private String mTxt_explain;

        public void setOneMsgName(String name) {
            mOneMsgName = name;
        }

        public void setOneMsgValue(String value) {
            mOneMsgValue = value;
        }

        public void setTwoMsgName(String name) {
            mTwoMsgName = name;
        }

        public void setTwoMsgValue(String value) {
            mTwoMsgValue = value;
        }

        public void setThreeMsgValue(String value) {
            mThreeMsgValue = value;
        }

        public void setFourMsgValue(String value) {
            mFourMsgValue = value;
        }

        public void setTxt_explain(String explain) {
            mTxt_explain = explain;
        }
    }

    public OrderConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exchange_dialog_order_confirm);
        // A transparent window background lets the layout's own shape and margins show instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.exchange_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOK(v);
            }
        });
        findViewById(R.id.exchange_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel(v);
            }
        });
    }

    public void setConfirmData(ConfirmData data) {
        mData = data;
    }

    @Override
    public void show() {
        line(R.id.exchange_confirm_one, R.id.exchange_confirm_one_name, mData.mOneMsgName, R.id.exchange_confirm_one_value, mData.mOneMsgValue);
        line(R.id.exchange_confirm_two, R.id.exchange_confirm_two_name, mData.mTwoMsgName, R.id.exchange_confirm_two_value, mData.mTwoMsgValue);
        // Rows three and four have no name view, so 0 and null tell line to skip the name.
        line(R.id.exchange_confirm_three, 0, null, R.id.exchange_confirm_three_value, mData.mThreeMsgValue);
        line(R.id.exchange_confirm_four, 0, null, R.id.exchange_confirm_four_value, mData.mFourMsgValue);
        TextView explain = (TextView) findViewById(R.id.exchange_confirm_explain);
        explain.setText(mData.mTxt_explain);
        // Same rule as the rows: a null or empty explanation is hidden.
        explain.setVisibility(TextUtils.isEmpty(mData.mTxt_explain) ? View.GONE : View.VISIBLE);
        super.show();
    }

    private void line(int row, int nameId, String name, int valueId, String value) {
        // A null name leaves whatever text the layout already holds in the name view.
        if (nameId != 0 && name != null) {
            ((TextView) findViewById(nameId)).setText(name);
        }
        ((TextView) findViewById(valueId)).setText(value);
        // Only the value decides visibility: a row with a name but an empty value is still hidden.
        findViewById(row).setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    public void onClickOK(View v) {
        dismiss();
    }

    public void onClickCancel(View v) {
        dismiss();
    }
}
