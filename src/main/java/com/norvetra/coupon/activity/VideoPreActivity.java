/*
 * Plays the video at the URL in the "vedio_url" extra with standard media controls, under a dark,
 * translucent status bar. A save control passes the same URL to downAD, and a close control
 * finishes the screen. With no URL, the screen closes before the player is set up.
 */
package com.norvetra.coupon.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

import androidx.annotation.Nullable;

import com.norvetra.coupon.R;
import com.norvetra.coupon.view.CustomerVideoView;
import com.lf.view.tools.QMUIStatusBarHelper;
import com.my.ui.BaseActivity;

public class VideoPreActivity extends BaseActivity {
/**
 * Kept as a field so the save listener can read it after onCreate returns.
 */
String url;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         getLayoutInflater();
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_video_pre_layout, null));
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        url = getIntent().getStringExtra("vedio_url");
        // Returning here keeps the player code below from parsing an empty address.
        if(TextUtils.isEmpty(url)){
            finish();
            return;
        }
        Uri uri = Uri.parse(url) ;
        CustomerVideoView videoView = (CustomerVideoView) this.findViewById(R.id.video_view);
        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
         videoView.setVideoURI(uri);
        videoView.start();
         findViewById(R.id.layout_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ccc", "onClick!!!!");
                 downAD(url);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
