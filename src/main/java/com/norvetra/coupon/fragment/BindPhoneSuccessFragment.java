/*
 * Shows the screen after a successful phone binding; its done button finishes the host activity.
 */
package com.norvetra.coupon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;

/**
 * 绑定手机成功的Fragment
 */
public class BindPhoneSuccessFragment extends Fragment {

    public static BindPhoneSuccessFragment newInstance(){
        return new BindPhoneSuccessFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bindphone_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fragment_bindphone_done).setOnClickListener(mOnClickListener);
    }

    /**
     * The listener is created with the fragment and attached in onViewCreated.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.fragment_bindphone_done == v.getId()) {
                // This closes the whole host activity, not just this fragment, ending the binding
                // flow.
                getActivity().finish();
            }
        }
    };
}
