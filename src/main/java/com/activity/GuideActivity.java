/*
 * Shows full-screen guide images from the "guide_images" assets folder, one per tap, and closes
 * itself after the last one. onCreate first builds the list of asset paths through initGuideImage,
 * then shows index 0 through setImage. The click listener moves the shared currentIndex forward
 * and calls setImage again. setImage reads each image's on-screen position from its file name, so
 * every asset name has to follow the pattern it parses.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.lf.view.tools.imagecache.MyImageView;
import com.my.ui.BaseActivity;

import java.io.File;
import java.io.IOException;

public class GuideActivity extends BaseActivity {
    /**
     * Asset paths prefixed with "assets/guide_images/", in the order the asset manager lists the
     * files.
     */
    private String[] datas;
    private int currentIndex;

    private MyImageView mMyImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_function_guide);

        // Lets the guide layout draw behind a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mMyImageView = (MyImageView) findViewById(R.id.image_guide);

        //展示第一张，第一次默认展示assets下面的guide_images的第一张图片
        currentIndex = 0;
        initGuideImage();
        setImage(currentIndex);

        //轮播展示或结束界面
        mMyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three images: at index 1, 3 > 2, so the view moves to index 2; at
                // index 2, 3 > 3 is false, so the tap finishes the activity.
                if (datas.length > currentIndex + 1) {
                    currentIndex += 1;
                    setImage(currentIndex);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 初始化导航图数据
     */
    private void initGuideImage() {
        try {
            datas = getAssets().list("guide_images");
            for (int i = 0; i < datas.length; i++) {
                // list() returns bare file names, so each one becomes a path the image loader can
                // read, e.g. "pic-t-10_1.png" becomes "assets/guide_images/pic-t-10_1.png".
                datas[i] = "assets/guide_images" + File.separator + datas[i];
            }
        } catch (IOException e) {
            Toast.makeText(this, "not found floder!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置导航图显示图片
     *
     * @param index
     */
    private void setImage(int index) {
        // For "assets/guide_images/pic-b-15_2.png" the split below gives ["pic", "b", "15"]. A
        // name without an underscore after the last slash makes substring throw.
        String imagePath = datas[index];
        //取最后一个 / 与最后一个 _ 之间的部分，按 - 切割，得到的应该是pic-t-10 或者 pic-b-15 或者 pic-c
        String[] data = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.lastIndexOf("_")).split("-");
        mMyImageView.setImagePath(imagePath);
        // The image is loaded at the screen width minus 10 dp.
        Utils.refreshImageWithUrl(mMyImageView, imagePath, ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0] - UnitConvert.DpToPx(this, 10));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMyImageView.getLayoutParams();
        // Clearing all three alignment rules first stops a rule set for the previous image from
        // carrying over to this one.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        // data[2] is read only for "t" and "b", so only those names need a third dash-separated
        // number. Any other second part leaves just the cleared rules.
        if (data[1].equals("t")) {
            //在顶部
            layoutParams.setMargins(0, UnitConvert.DpToPx(this, Integer.parseInt(data[2])), 0, 0);
        } else if (data[1].equals("b")) {
            //居底部
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 0, UnitConvert.DpToPx(this, Integer.parseInt(data[2])));
        } else if (data[1].equals("c")) {
            //居右上
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        mMyImageView.setLayoutParams(layoutParams);
    }
}
