/*
 * Base for detail screens that shows whether the current item is in the user's collection and lets
 * the user toggle it. Subclasses supply the item fields through the abstract getters. They call
 * initView once their layout, which holds layout_coll, image_coll and tv_coll, is in place.
 * onCreate has already registered one receiver for the add, query and delete loaders. For a
 * logged-in user, initView queries the collection state and sends an add with type "20"; a click
 * on the collect view then sends a delete or an add with type "10", depending on isColl. Each
 * state change comes back through the receiver, which updates isColl and calls refreshColl to
 * redraw the icon and label.
 */
package com.norvetra.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.coll.AddCollLoader;
import com.norvetra.coupon.logic.coll.CollSelectByIdLoader;
import com.norvetra.coupon.logic.coll.DelCollLoader;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseDetailActivity extends BaseActivity {

    /**
     * Last known collection state; only the receiver changes it, and the click handler reads it to
     * choose between delete and add.
     */
    private boolean isColl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single filter covers all three loader actions, so onReceive has to branch on the
        // action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AddCollLoader.getInstance(this).getAction());
        intentFilter.addAction(CollSelectByIdLoader.getInstance(this).getAction());
        intentFilter.addAction(DelCollLoader.getInstance(this).getAction());
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Needs the collect views to exist in the current layout; for a logged-out user it only draws
     * the uncollected state and sends nothing.
     */
    public void initView() {
        if (UserManager.getInstance(this).isLogin()) {
            HashMap<String, String> collectParam = new HashMap<>();
            collectParam.put("coll_id", getGoods_id());
            collectParam.put("module_key", getGoods_type());
            collectParam.put("type", "10");
            CollSelectByIdLoader.getInstance(this).loadWithParams(collectParam);

            HashMap<String, String> addcollparam = new HashMap<>();
            addcollparam.put("coll_id", getGoods_id());
            addcollparam.put("coll_icon", getGoods_img());
            addcollparam.put("coll_title", getGoods_title());
            addcollparam.put("coll_info", getGoods_info());
            addcollparam.put("module_key", getGoods_type());
            // This add carries type "20"; the receiver returns early for type "20" results, so
            // this add changes neither isColl nor the view and shows no toast.
            addcollparam.put("type", "20");
            AddCollLoader.getInstance(this).loadWithParams(addcollparam);
        } else {
            refreshColl(false);
        }

        findViewById(R.id.layout_coll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showLoginDialog returns true, the click stops here and no request is sent.
                if (CouponManager.showLoginDialog(BaseDetailActivity.this)){
                    return;
                }
                if (getGoods_id() != null) {
                    // isColl decides the request: true sends a delete, false sends an add with
                    // type "10", whose result the receiver does handle.
                    if (isColl) {
                        try {
                            HashMap<String, String> delParam = new HashMap<>();
                            // The delete loader takes coll_list as a JSON array of objects with
                            // module_key and coll_id; here the array holds one object for this
                            // item. Any exception while building it means no request is sent.
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("module_key", getGoods_type());
                            jsonObject.put("coll_id", getGoods_id());
                            jsonArray.put(jsonObject);
                            Log.i("ccc", "array.toString()  " + jsonArray.toString());
                            delParam.put("coll_list", jsonArray.toString());
                            delParam.put("type", "10");
                            DelCollLoader.getInstance(BaseDetailActivity.this).loadWithParams(delParam);
                        } catch (Exception e) {
                        }
                    } else {
                        HashMap<String, String> addcollparam = new HashMap<>();
                        addcollparam.put("coll_id", getGoods_id());
                        addcollparam.put("coll_icon", getGoods_img());
                        addcollparam.put("coll_title", getGoods_title());
                        addcollparam.put("coll_info", getGoods_info());
                        addcollparam.put("module_key", getGoods_type());
                        addcollparam.put("type", "10");
                        AddCollLoader.getInstance(BaseDetailActivity.this).loadWithParams(addcollparam);
                    }
                }
            }
        });
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra counts as failure.
            boolean status = intent.getBooleanExtra("baseloader_status", false);
            if (intent.getAction().equals(AddCollLoader.getInstance(context).getAction())) {
                // Add and delete results are dropped once getIsAlive() returns false; query
                // results have no such check.
                if (!getIsAlive()) {
                    return;
                }
                if ("20".equals(intent.getStringExtra("type"))) {
                    return;
                }
                String coll_id = intent.getStringExtra("coll_id");
                // A result for another item is skipped, while an empty or missing coll_id is
                // accepted as belonging to this item.
                if (!TextUtils.isEmpty(coll_id) && !coll_id.equals(getGoods_id())) {
                    return;
                }
                if (status) {
                    isColl = true;
                    refreshColl(isColl);
                    Toast.makeText(BaseDetailActivity.this, getString(R.string.activity_coll_success), Toast.LENGTH_LONG).show();
                } else {
                    // On failure the loader's message extra is shown, and isColl keeps its
                    // previous value.
                    Toast.makeText(context, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals(CollSelectByIdLoader.getInstance(context).getAction())) {
                if (status) {
                    // isHasColl() is read only on success; a failed query leaves isColl and the
                    // view as they were.
                    isColl = CollSelectByIdLoader.getInstance(context).isHasColl();
                    refreshColl(isColl);
                }
            } else if (intent.getAction().equals(DelCollLoader.getInstance(context).getAction())) {
                if (!getIsAlive()) {
                    return;
                }
                if (status) {
                    isColl = false;
                    refreshColl(isColl);
                    Toast.makeText(BaseDetailActivity.this, getString(R.string.activity_coll_cancel), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    private void refreshColl(boolean collStatus) {
        ImageView image_coll = (ImageView) findViewById(R.id.image_coll);
        TextView tv_coll = (TextView) findViewById(R.id.tv_coll);
        if (collStatus) {
            // mutate() gives this drawable its own state, so the warning tint does not carry over
            // to other uses of the same resource.
            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.favor_fill)).mutate();
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.warning));
            image_coll.setImageDrawable(drawable);
            tv_coll.setTextColor(getResources().getColor(R.color.warning));
            tv_coll.setText(getString(R.string.layout_goods_deatil_colled));
        } else {
            // The uncollected state uses the outline icon, tinted with the same text colour as the
            // label.
            image_coll.setImageResource(R.drawable.favor_light);
            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.favor_light));
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.module_1_text_3));
            image_coll.setImageDrawable(drawable);
            tv_coll.setText(getString(R.string.layout_goods_deatil_coll));
            tv_coll.setTextColor(getResources().getColor(R.color.module_1_text_3));
        }

    }

    public abstract String getGoods_id();

    public abstract String getGoods_type();

    public abstract String getGoods_title();

    public abstract String getGoods_info();

    public abstract String getGoods_img();
}
