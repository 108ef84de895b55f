/*
 * Hosts the phone-binding flow inside the base title layout. It starts with BindPhoneFragment, and
 * when that fragment reports a result through the listener methods it replaces the content with
 * the success or the failure fragment.
 */
package com.norvetra.coupon.activity;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.BindPhoneFailFragment;
import com.norvetra.coupon.fragment.BindPhoneFragment;
import com.norvetra.coupon.fragment.BindPhoneSuccessFragment;
import com.lf.tools.datacollect.DataCollect;

/**
 *绑定手机
 */
public class BindPhoneActivity extends BaseFragmentTitleActivity implements BindPhoneFragment.BindPhoneFragmentListener {
    @Override
    public String getTitleText() {
        String from = getIntent().getStringExtra("change");
        // The title for a new phone is used only when the change extra equals "change_phone";
        // otherwise the plain bind-phone title is shown.
        if (from != null && from.equals("change_phone")) {
            return getString(R.string.activity_bindphone_new);
        }
        return getString(R.string.activity_bindphone);
    }

    @Override
    public Fragment getContentFragment() {
        return BindPhoneFragment.newInstance();

    }

    @Override
    public void bindPhoneSuccess() {
        // The statistics event is recorded only on success, before the success fragment replaces
        // the form.
        DataCollect.getInstance(this).onceEvent(this, getString(R.string.statistics_bindphone_success));
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, BindPhoneSuccessFragment.newInstance()).commit();
    }

    @Override
    public void bindPhoneFail() {
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, BindPhoneFailFragment.newInstance()).commit();
    }
}
