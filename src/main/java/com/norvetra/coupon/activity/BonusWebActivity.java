/*
 * Shows a web page whose toolbar title and history menu depend on the "type" extra: "71" gives the
 * monthly-bonus title and "72" the yearly one. The menu's base item opens IncomeListActivity with
 * the matching record title and the same type.
 */
package com.norvetra.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.lf.view.tools.activity.WebActivity;
import com.my.ui.m.IncomeListActivity;

public class BonusWebActivity extends WebActivity {

    private String mtype;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onOptionsItemSelected reads mtype again, so it is set here once. Values other than "71"
        // or "72" keep the title that WebActivity set.
        mtype = this.getIntent().getStringExtra("type");
        if (mtype.equals("71")){
            getSupportActionBar().setTitle("月分红");
        }else if (mtype.equals("72")){
            getSupportActionBar().setTitle("年分红");
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.norvetra.coupon.R.id.base) {

            Intent intent = new Intent(this, IncomeListActivity.class);
            if (mtype.equals("71")){
                intent.putExtra("title","月分红纪录");
            }else if (mtype.equals("72")){
                intent.putExtra("title","年分红纪录");
            }
            intent.putExtra("type", mtype);
            startActivity(intent);
        }
        // Reached for every item, including base after the income list has been started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.norvetra.coupon.R.menu.history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
}
