/*
 * Screen with an empty layout that lets the user pick one image. goToChooseImage asks for storage
 * read and write permissions through PermissionHelper. On grant, onGetPermissions opens
 * MultiImageSelector in single mode with the camera shown. onActivityResult then takes the chosen
 * file path and builds a Uri for it.
 */
package com.norvetra.coupon.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.view.tools.activity.PermissionHelper;
import com.my.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class ImageChooseActivity extends BaseActivity implements PermissionHelper.PermissionCallBack {
    private static final int REQUEST_IMAGE = 2;
    String mPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_null);
    }

    /**
     * The framework calls this overload only for activities with a persistable mode. It sets the
     * same layout as the other onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or unrelated results are ignored. Because the selector runs in single mode, the
        // first path in select_result is the chosen image.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            mPath = paths.get(0);
            Log.i("ccc", "REQUEST_IMAGE    mPath  " + mPath);

            File file = new File(mPath);
            Uri mImageUrl = FileProvider.getUriForFile(ImageChooseActivity.this, App.string("product_provider"), file);
            mImageUrl = Uri.fromFile(file);

        }
    }

    /**
     * The View parameter lets a layout onClick attribute call this method. The labels and reasons
     * line up by index with the permission list.
     */
    public void goToChooseImage(View view){
        ArrayList<String> msg = new ArrayList<>();
        msg.add("读取文件权限");
        msg.add("写入文件权限");

        ArrayList<String> reason = new ArrayList<>();
        reason.add("用于读取图片");
        reason.add("用于存放图片");

        ArrayList<String> per = new ArrayList<>();
        per.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        per.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PermissionHelper.requestPermissions(this, per, msg, reason, this, true);

    }

    @Override
    public void onGetPermissions(ArrayList<String> authorized) {
        MultiImageSelector selector = MultiImageSelector.create(ImageChooseActivity.this);
        selector.showCamera(true);
        selector.single();
        selector.start(this, REQUEST_IMAGE);
    }

    /**
     * A refusal leaves the screen as it is.
     */
    @Override
    public void onRefusedPermissions(ArrayList<String> refused) {

    }
}
