/*
 * Shows the screen after a failed phone binding. Its contact button opens a conversation activity
 * whose intent comes from the IM manager's kit, so the user can reach support.
 */
package com.norvetra.coupon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.my.m.im.ImManager;

/**
 * 绑定手机失败的Fragment
 */
public class BindPhoneFailFragment extends Fragment {

    public static BindPhoneFailFragment newInstance(){
        return new BindPhoneFailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bindphone_fail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fragment_bindphone_contact).setOnClickListener(mClickListener);
    }

    /**
     * The listener is created with the fragment and attached only in onViewCreated, so it never
     * fires before the view exists.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.fragment_bindphone_contact == v.getId()){
                // startActivity needs the fragment attached to its host; a click only arrives
                // while the view is shown.
                Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                startActivity(intent);
            }
        }
    };
}
