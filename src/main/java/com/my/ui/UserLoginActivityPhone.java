/*
 * Builds the phone login screen. After the layout is set, one string resource becomes styled text
 * in which three fixed character ranges act as separate tap targets, and each target logs and
 * shows a short toast when tapped. The ranges are hard offsets into the resource text, so they
 * depend on its exact wording and length.
 */
package com.my.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetra.coupon.R;

public class UserLoginActivityPhone extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_phone_login);
        spanText();
    }

    /**
     * Each ClickableSpan covers a half-open range [start, end) of the appended text, and
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link. The resource
     * string must be at least 35 characters long, or setSpan throws IndexOutOfBoundsException.
     */
    private void spanText() {
        TextView textView = (TextView) findViewById(com.my.app.R.id.login_text_platform_login);
        // A transparent highlight stops the TextView from painting a coloured background behind a
        // span while it is pressed.
        textView.setHighlightColor(getResources().getColor(com.my.m.R.color.transparent_color));

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String httpText1 = getString(R.string.login_platform_auth_permission);
        spannable.append(httpText1);
        // Characters 8 through 16 form the first tap target, because end index 17 is exclusive.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i("ccc","触发点击事件!");
                Toast.makeText(UserLoginActivityPhone.this, "触发点击事件!", Toast.LENGTH_SHORT).show();
            }
        }, 8, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second target covers characters 19 through 26. Each handler uses its own log text so
        // taps can be told apart in the log, while all three toasts show the same text.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i("ccc","22触发点击事件!");
                Toast.makeText(UserLoginActivityPhone.this, "触发点击事件!", Toast.LENGTH_SHORT).show();
            }
        }, 19, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i("ccc","33触发点击事件!");
                Toast.makeText(UserLoginActivityPhone.this, "触发点击事件!", Toast.LENGTH_SHORT).show();
            }
        }, 29, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpans, so none
        // of the three handlers would fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
    }

    @Override
    protected void checkClipBoard(String str) {

    }
}
