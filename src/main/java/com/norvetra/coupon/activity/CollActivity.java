/*
 * Shows the user's collected goods in a SelectGoodsFragment and loads them with type 10 shortly
 * after the fragment is committed. A header text toggles edit mode, which is passed on to the
 * fragment, and a search icon opens CollSearchActivity. When launched with need_guide set to
 * "need", a one-button guide dialog appears after 300 ms unless the app_info preference
 * need_show_coll_guide is true. The dialog's checkbox writes that preference.
 */
package com.norvetra.coupon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.SelectGoodsFragment;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.my.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CollActivity extends BaseActivity {
    private boolean isEdit = false;
    private TextView mEditText;
    /**
     * Tied to the Looper of the thread that constructs the activity, normally the main thread, so
     * posted runnables run there.
     */
    Handler mHandler = new Handler();
    private SelectGoodsFragment mSelectGoodsFragment;
    /**
     * Tag used both to show and to cancel the guide dialog through DialogManager.
     */
    private String DIALOG_COLL_GUIDE = "DIALOG_COLL_GUIDE";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coll);
        Log.i("ccc", "CollActivity  onCreate!!!!");
        // getContentFragment() sets mSelectGoodsFragment here. commit() applies the transaction
        // asynchronously, and the load below is posted 100 ms later and relies on that field.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, getContentFragment()).commit();
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                LoadParam loadParam1 = new LoadParam();
                loadParam1.addParams("type", "10");
                mSelectGoodsFragment.goToLoad(loadParam1);
            }
        }, 100);
        mEditText = (TextView) findViewById(R.id.tv_edit);

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                refreshEdit();
            }
        });
        String need_guide = getIntent().getStringExtra("need_guide");
        if (!TextUtils.isEmpty(need_guide) && need_guide.equals("need")) {
            // The preference defaults to false, so the guide keeps appearing until the dialog's
            // checkbox has been checked. Unchecking it writes false again.
            boolean flag = getSharedPreferences("app_info", Context.MODE_PRIVATE).getBoolean("need_show_coll_guide", false);
            if (!flag) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        showGuidDialog();
                    }
                }, 300);
            }
        }

        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(CollActivity.this, CollSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showGuidDialog() {
        Log.i("ccc", "CollActivity  showGuidDialog   !!!!");
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_share_copy_close, null);
        String text = getString(R.string.pdd_bj_des_6);
        // Every "x" in the description is replaced by the configured interval, which falls back to
        // "3小时" when Config has none.
        String pdd_compare_interval = Config.getConfig().getString("pdd_compare_interval", "3小时");
        text = text.replace("x", pdd_compare_interval);
        ((TextView) inflate.findViewById(R.id.dialog_title)).setText(getString(R.string.activity_coll_success));
        ((TextView) inflate.findViewById(R.id.dialog_des)).setText(text);
        // Cancel and close are hidden, leaving submit as the only visible button.
        inflate.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);
        inflate.findViewById(R.id.iv_close).setVisibility(View.GONE);
        inflate.findViewById(R.id.dialog_des_2).setVisibility(View.VISIBLE);
        ((TextView) inflate.findViewById(R.id.dialog_des_2)).setText(getString(R.string.layout_share_copy_text_dialog_des2));

        HashMap<Integer, String> map = new HashMap<>();
        map.put(R.id.authorize_submit, getString(R.string.dialog_rebate_remind_first));
        map.put(R.id.iv_close, "");
        ((CheckBox) inflate.findViewById(R.id.check_box_again)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved with commit() on every toggle, to the same app_info file that onCreate
                // reads.
                CollActivity.this.getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putBoolean("need_show_coll_guide", isChecked).commit();
            }
        });
        DialogManager.getDialogManager().onShow(this, inflate, map, DIALOG_COLL_GUIDE, false, new DialogClickListener() {
            @Override public void onDialogItemClick(View view, String value) {

                // Only submit is handled here. It dismisses the dialog by its tag and leaves the
                // preference untouched.
                if (view.getId() == R.id.authorize_submit) {
                    Log.i("ccc", "CollActivity  showGuidDialog   onCancel !!!!");
                    DialogManager.getDialogManager().onCancel(CollActivity.this, DIALOG_COLL_GUIDE);
                }

            }
        });

    }

    /**
     * Flips isEdit and swaps the label text and color: main while editing, module_1_text_1
     * otherwise. It then passes the new state to the fragment, so getContentFragment() must have
     * run first.
     */
    public void refreshEdit() {
        if (isEdit) {
            isEdit = false;
            mEditText.setText(getString(R.string.activity_coll_edit_des));
            mEditText.setTextColor(getResources().getColor(R.color.module_1_text_1));

        } else {
            isEdit = true;
            mEditText.setText(getString(R.string.activity_coll_edit_des2));
            mEditText.setTextColor(getResources().getColor(R.color.main));
        }
        mSelectGoodsFragment.edit(isEdit);
    }

    /**
     * The cover image comes first, then the small images in order. With null or empty small_images
     * the list holds only the cover. A cover plus three small images gives four entries.
     */
    @Override public ArrayList<String> getImageList(GoodsBean item) {
        ArrayList<String> images = new ArrayList<>();
        images.add(item.getGoods_image());
        String[] small_images = item.getSmall_images();
        if (small_images != null && small_images.length > 0) {
            for (String s : small_images) {
                images.add(s);
            }
        }
        return images;
    }

    /**
     * Creates a new fragment on each call and keeps it in mSelectGoodsFragment, which the delayed
     * load and refreshEdit use.
     */
    public Fragment getContentFragment() {
        mSelectGoodsFragment = new SelectGoodsFragment();
        return mSelectGoodsFragment;
    }

}
