/*
 * Opens the income detail list for the current user. An optional title override and an optional
 * "type" filter are read from the intent extras and passed to IncomeListFragment as load
 * parameters.
 */
package com.my.ui.m;

import android.os.Bundle;
import android.text.TextUtils;

import com.lf.controler.tools.download.helper.LoadParam;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;

    public class IncomeListActivity extends BaseTitleActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            super.setContentView(R.layout.base_activity_title);
            IncomeListFragment fragment=new IncomeListFragment();
            getSupportFragmentManager().beginTransaction().replace(com.my.m.R.id.content,fragment).commit();

            String title=getIntent().getStringExtra("title");
            if(!TextUtils.isEmpty(title)){
                setTitle(title);
            }
            LoadParam loadParam=new LoadParam();
            // A user must be available from UserManager here. Its id is always sent, so the list
            // is limited to that user's entries.
            loadParam.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
            String type=getIntent().getStringExtra("type");
            // Without a "type" extra, no type parameter is added and the list is not filtered by
            // type.
            if(!TextUtils.isEmpty(type)){
                loadParam.addParams("type",type);
            }
            fragment.setLoadParam(loadParam);
        }
    }
