/*
 * Lets the user edit five share texts, each shown in its own EditText and read from and written to
 * the ShareTextManager singleton. onCreate loads each text's current value into its field and
 * routes every button to onClick. Each text has a "use" button and a "default" button. "Use" saves
 * the field unless it is empty and logs a DataCollect event naming the text. "Default" stores an
 * empty string and reloads the field. Only the share text and TKL text are stored per mType; the
 * other three have no type argument.
 */
package com.norvetra.coupon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.consts.ShareTextManager;
import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.BaseTitleActivity;

public class SuperShareEditActivity extends BaseTitleActivity implements View.OnClickListener{
    /**
     * Fields in order: share text, TKL text, shop text, invite text and line text; each
     * use/default button pair acts on exactly one of them.
     */
    private EditText et1,et2,et3,et4,et5;
    /**
     * Read from the "type" intent extra and passed unchanged to the share and TKL getters and
     * setters, so each type has its own pair of those two texts; it is null when the extra is
     * absent.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_share_edit);
        mType = getIntent().getStringExtra("type");
        // All five texts are read before the views are looked up, so each field opens with
        // whatever the manager currently returns for it.
        String shareText = ShareTextManager.getInstance().getShareText(this, mType);
        String tklText = ShareTextManager.getInstance().getTKLText(this, mType);
        String shopText = ShareTextManager.getInstance().getShopText(this);
        String inviteText = ShareTextManager.getInstance().getInviteText(this);
        String lineText = ShareTextManager.getInstance().getLineText(this);
        et1 = findViewById(R.id.tv_show);
        et1.setText(shareText);
        et2 = findViewById(R.id.tv_show2);
        et2.setText(tklText);
        et3 = findViewById(R.id.tv_show3);
        et3.setText(shopText);
        et4 = findViewById(R.id.tv_show4);
        et4.setText(inviteText);
        et5 = findViewById(R.id.tv_show5);
        et5.setText(lineText);
        // Five use/default pairs plus a help entry, all routed to onClick with this activity as
        // the listener.
        findViewById(R.id.layout_use).setOnClickListener(this);
        findViewById(R.id.layout_default).setOnClickListener(this);
        findViewById(R.id.layout_use2).setOnClickListener(this);
        findViewById(R.id.layout_default2).setOnClickListener(this);
        findViewById(R.id.layout_use3).setOnClickListener(this);
        findViewById(R.id.layout_default3).setOnClickListener(this);
        findViewById(R.id.layout_use4).setOnClickListener(this);
        findViewById(R.id.layout_default4).setOnClickListener(this);
        findViewById(R.id.layout_use5).setOnClickListener(this);
        findViewById(R.id.layout_default5).setOnClickListener(this);
        findViewById(R.id.layout_zc_tuan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.layout_use){
            // TextUtils.isEmpty rejects only a zero-length string, so a field holding just spaces
            // passes this check and is saved; the other four use branches follow the same rule.
            if(TextUtils.isEmpty(et1.getText().toString())){
                Toast.makeText(this, getString(R.string.super_share_use_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            // The save comes before the toast and the event, so success is shown only after
            // setShareText returns; the event's last argument names which text was used, here
            // "wen_an".
            ShareTextManager.getInstance().setShareText(this, et1.getText().toString(), mType);
            Toast.makeText(this, getString(R.string.super_share_use_success), Toast.LENGTH_SHORT).show();
            DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(R.string.zc_image_super_edit),"wen_an");
        }else if(v.getId() == R.id.layout_default){
            // Writes an empty string and then reads the value back, so the field shows whatever
            // the getter returns for a cleared entry rather than staying blank; reset branches
            // show no toast and log no event.
            ShareTextManager.getInstance().setShareText(this, "", mType);
            et1.setText(ShareTextManager.getInstance().getShareText(this, mType));
        }else if(v.getId() == R.id.layout_use2){
            if(TextUtils.isEmpty(et2.getText().toString())){
                Toast.makeText(this, getString(R.string.super_share_use_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            ShareTextManager.getInstance().setTKLText(this, et2.getText().toString(), mType);
            Toast.makeText(this, getString(R.string.super_share_use_success), Toast.LENGTH_SHORT).show();
            DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(R.string.zc_image_super_edit),"tkl");
        }else if(v.getId() == R.id.layout_default2){
            ShareTextManager.getInstance().setTKLText(this, "", mType);
            et2.setText(ShareTextManager.getInstance().getTKLText(this, mType));
        }else if(v.getId() == R.id.layout_use3){
            if(TextUtils.isEmpty(et3.getText().toString())){
                Toast.makeText(this, getString(R.string.super_share_use_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            // Shop, invite and line texts take no mType, so a change here applies whatever type
            // the screen was opened with.
            ShareTextManager.getInstance().setShopText(this, et3.getText().toString());
            Toast.makeText(this, getString(R.string.super_share_use_success), Toast.LENGTH_SHORT).show();
            DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(R.string.zc_image_super_edit),"shop");
        }else if(v.getId() == R.id.layout_default3){
            ShareTextManager.getInstance().setShopText(this, "");
            et3.setText(ShareTextManager.getInstance().getShopText(this));
        }else if(v.getId() == R.id.layout_use4){
            if(TextUtils.isEmpty(et4.getText().toString())){
                Toast.makeText(this, getString(R.string.super_share_use_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            ShareTextManager.getInstance().setInviteText(this, et4.getText().toString());
            Toast.makeText(this, getString(R.string.super_share_use_success), Toast.LENGTH_SHORT).show();
            DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(R.string.zc_image_super_edit),"invite");
        }else if(v.getId() == R.id.layout_default4){
            ShareTextManager.getInstance().setInviteText(this, "");
            et4.setText(ShareTextManager.getInstance().getInviteText(this));
        }else if(v.getId() == R.id.layout_use5){
            if(TextUtils.isEmpty(et5.getText().toString())){
                Toast.makeText(this, getString(R.string.super_share_use_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            ShareTextManager.getInstance().setLineText(this, et5.getText().toString());
            Toast.makeText(this, getString(R.string.super_share_use_success), Toast.LENGTH_SHORT).show();
            DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(R.string.zc_image_super_edit),"line");
        }else if(v.getId() == R.id.layout_default5){
            ShareTextManager.getInstance().setLineText(this, "");
            et5.setText(ShareTextManager.getInstance().getLineText(this));
        }else if(v.getId() == R.id.layout_zc_tuan){
            // Opens help at the address held in the url_super_share_edit string resource.
            CouponManager.openHelp(this, getString(R.string.url_super_share_edit));
        }
    }
}
