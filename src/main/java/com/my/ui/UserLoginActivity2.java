/*
 * Fills the name, gender and icon from the current user. Saving needs a non-empty name, which it
 * combines with the chosen gender (or the current one if none is chosen) and the user's current
 * icon, province and city. It hands that profile to UserManager with setPlatformAuthUser and calls
 * uploadUserInfo. The update broadcast, handled only while a save is pending, clears the
 * platform-auth user. Success shows a toast and closes the screen; failure shows the message and
 * stays open.
 */
package com.my.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.R;
import com.my.m.user.User;
import com.my.m.user.UserManager;

/**
 * The user's profile: nickname and gender, uploaded with UserManager.uploadUserInfo.
 */
public class UserLoginActivity2 extends BaseTitleActivity {
    private EditText mNameView;
    private RadioGroup mGenderView;
    private boolean mSaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_login2);
        User user = UserManager.getInstance().getUser();
        mNameView = (EditText) findViewById(R.id.base_login2_name);
        mGenderView = (RadioGroup) findViewById(R.id.base_login2_gender);
        mNameView.setText(user.getName());
        // Only "F" and "M" check a button; any other value leaves neither checked.
        if ("F".equals(user.getGender())) {
            mGenderView.check(R.id.base_login2_female);
        } else if ("M".equals(user.getGender())) {
            mGenderView.check(R.id.base_login2_male);
        }
        if (!TextUtils.isEmpty(user.getIcon_url())) {
            Glide.with(this).load(user.getIcon_url()).transform(new CircleImageView.GlideCircleTransform(this))
                    .into((ImageView) findViewById(R.id.base_login2_icon));
        }
        findViewById(R.id.base_login2_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        registerReceiver(mReceiver, new IntentFilter(UserManager.getInstance().getUpdateUserAction()));
    }

    private void save() {
        String name = mNameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mNameView.setError(getString(R.string.base_login2_name_error));
            mNameView.requestFocus();
            return;
        }
        User current = UserManager.getInstance().getUser();
        User profile = new User();
        profile.setName(name);
        profile.setIcon_url(current.getIcon_url());
        // With no button checked, the current gender is kept, so a user stored as "M" stays "M".
        profile.setGender(mGenderView.getCheckedRadioButtonId() == R.id.base_login2_female ? "F"
                : mGenderView.getCheckedRadioButtonId() == R.id.base_login2_male ? "M" : current.getGender());
        profile.setProvince(current.getProvince());
        profile.setCity(current.getCity());
        mSaving = true;
        // The profile is handed over before the upload, and the receiver resets it to null
        // whatever the result.
        UserManager.getInstance().setPlatformAuthUser(profile);
        UserManager.getInstance().uploadUserInfo();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Update broadcasts that arrive while no save is pending are ignored.
            if (!mSaving) {
                return;
            }
            mSaving = false;
            UserManager.getInstance().setPlatformAuthUser(null);
            if (intent.getBooleanExtra("baseloader_status", false)) {
                Toast.makeText(UserLoginActivity2.this, R.string.base_login2_saved, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The screen stays open with mSaving false, so the user can correct the data and
                // save again.
                Toast.makeText(UserLoginActivity2.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
