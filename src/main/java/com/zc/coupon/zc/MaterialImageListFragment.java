/*
 * Shows a paged list of MaterialBean posts, each row with a label, body text, an image grid,
 * optional comment text, and copy and share controls. getLoader supplies the pages, and
 * getRVModule builds a MyModule whose MySimpleViewHolder binds each bean and sets every row
 * listener in onBindViewHolder. When a bean has both a video image and a video URL, a video entry
 * is put at the head of its image list, and the grid-click handler relies on that head position.
 * The share handler stores the bean it shares in curShareData and starts a fresh mBitmapList
 * before opening the share screen.
 */
package com.zc.coupon.zc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.CouponShare;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.MaterialActivity;
import com.norvetra.coupon.activity.MaterialImageShareActivity;
import com.norvetra.coupon.activity.VideoPreActivity;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.SodukuGridView;
import com.zc.coupon.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialImageListFragment extends BaseMaterialFragment {


    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // View.inflate is called with a null root, so the layout is not attached to the container
        // here; the fragment attaches the returned view itself.
        return View.inflate(getContext(),R.layout.fragment_rebate_detail,null);
    }

    @Override
    public FenYeMapLoader2<MaterialBean> getLoader() {
        return ZcInfoFenYeLoader.getInstance(getActivity());
    }

    @Override
    protected SimpleFenYeFragment3<MaterialBean>.BaseFenYeModule getRVModule(LoadParam loadParams) {
        // initNoDataModule runs every time a module is built, so each new LoadParam triggers it
        // again before the new MyModule is returned.
        initNoDataModule();
        return new MyModule(loadParams);
    }

    @Override
    public void goToLoad(LoadParam loadParam) {
        super.goToLoad(loadParam);
    }

    public class MyModule extends SimpleFenYeFragment3<MaterialBean>.BaseFenYeModule{

        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public RVModule<MaterialBean>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            // Each row inflates its own layout with no parent; the holder is tied to
            // MaterialBean.class for binding.
            return new MySimpleViewHolder(View.inflate(getContext(),R.layout.fragment_material_item_image_text,null),MaterialBean.class);
        }

        /**
         * Whole-row taps do nothing; all interaction goes through the listeners that
         * onBindViewHolder sets on the row's child views.
         */
        @Override
        public void onItemClick(View item, MaterialBean materialBean) {

        }

        public class MySimpleViewHolder extends RVModule<MaterialBean>.SimpleViewHolder{

            public MySimpleViewHolder(View view, Class<MaterialBean> clazz) {
                super(view, clazz);
            }

            @Override
            public void onBindViewHolder(final MaterialBean data) {
                super.onBindViewHolder(data);

                SodukuGridView sodukuGridView = (SodukuGridView) mView.findViewById(R.id.images_gridview);

                // Visibility is set in both branches because a recycled row can still carry the
                // previous bean's label state.
                if (!TextUtils.isEmpty(data.getLabel())) {
                    ((TextView) mView.findViewById(R.id.lable)).setVisibility(View.VISIBLE);
                    ((TextView) mView.findViewById(R.id.lable)).setText(data.getLabel());
                }else {
                    ((TextView) mView.findViewById(R.id.lable)).setVisibility(View.GONE);
                }

                getCompleteUrl(data.getText(), (TextView) mView.findViewById(com.my.m.R.id.text));
                List<MaterialBean.MaterialImage> images = data.getImages();
                // The video entry is inserted into the bean's own image list, so this check on the
                // head entry's type keeps a second bind of the same bean from adding it twice. For
                // example, video fields set and images [A, B] become [video, A, B] on the first
                // bind and stay that way after that.
                if (!TextUtils.isEmpty(data.getVideoImage()) && !TextUtils.isEmpty(data.getVideoUrl())
                        && (images.isEmpty() || !"video".equals(images.get(0).getType()))) {
                    MaterialBean.MaterialImage materialImage = data.createNewImage();
                    materialImage.setType("video");
                    materialImage.setImage(data.getVideoImage());
                    materialImage.setVidesUrl(data.getVideoUrl());
                    images.add(0, materialImage);
                }

                sodukuGridView.setAdapter(new GeneralAdapter(getContext(), images, data));

                // The count is taken after any video insertion, so a bean with a video and one
                // image has two entries and gets three columns; only a single entry gets one
                // column.
                if(data.getImages().size()==1){
                    sodukuGridView.setNumColumns(1);
                }else{
                    sodukuGridView.setNumColumns(3);
                }

                sodukuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Only these two host activity types are checked; if the host is one of
                        // them and its read/write permission check returns false, the tap is
                        // dropped. Other hosts skip the check.
                        if (getActivity() instanceof MainActivity && !((MainActivity) getActivity()).checkREAD_WRITE_permission()) {
                            return;
                        } else if (getActivity() instanceof MaterialActivity && !((MaterialActivity)getActivity()).checkREAD_WRITE_permission() ) {
                            return ;
                        }

                        // The paths are built from the bean's image list, so when a video entry
                        // was inserted, its thumbnail is at index 0.
                        ArrayList<String> imagePaths = new ArrayList<String>();

                        for(MaterialBean.MaterialImage image: data.getImages()){
                            imagePaths.add(image.getImage());
                        }

                        // 第一项为视频时打开视频预览
                        if (!TextUtils.isEmpty(data.getVideoImage()) && !TextUtils.isEmpty(data.getVideoUrl())) {
                            // Position 0 is the inserted video entry whenever both video fields
                            // are set, because onBindViewHolder put it first under that same
                            // condition.
                            if (position == 0) {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), VideoPreActivity.class);
                                intent.putExtra("vedio_url", data.getVideoUrl());
                                startActivity(intent);
                                return;
                            } else {
                                // Shifts the grid position onto the image-only list. With [video,
                                // A, B], tapping position 2 gives index 1 after removing the
                                // thumbnail, which is B.
                                position = position - 1;
                                imagePaths.remove(0);
                            }
                        }

                        Intent intent = new Intent();
                        intent.setClass(getContext(), SuperShareImagePreActivity.class);
                        // This index points into imagePaths as sent, so it already accounts for
                        // any removed video thumbnail.
                        intent.putExtra("task_big_image_index", position);
                        intent.putStringArrayListExtra("imagepaths", imagePaths);
                        intent.putExtra("des_text", data.getText());


                        // If the bean has no image title, a fallback is built from a fixed prefix
                        // and the app name string; the description below falls back to a fixed
                        // text in the same way.
                        if(TextUtils.isEmpty(data.getImage_title())){
                            intent.putExtra("image_title", "扫码下载"+ getString(com.umeng.R.string.app_name));
                        }else{
                            intent.putExtra("image_title", data.getImage_title());
                        }

                        if(TextUtils.isEmpty(data.getImage_des())){
                            intent.putExtra("image_des", "带你占尽世界的便宜");
                        }else{
                            intent.putExtra("image_des", data.getImage_des());
                        }

                        // The tapped grid cell is the shared element, under the name
                        // transitionPic; the preview screen must use the same transition name for
                        // the animation to match.
                        List<Pair<View, String>> list = new ArrayList<>();
                        list.add(new Pair<View, String>(view, "transitionPic"));

                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), list.toArray(new Pair[list.size()]));
                        ActivityCompat.startActivity(getContext(), intent, options.toBundle());

                        //统计 点击
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.app.R.string.zc_material_image_click));
                    }
                });

                // One listener serves both the title and the text views: it copies the body text,
                // with null treated as empty, and saves it under copy_text in the copy_info
                // preferences.
                View.OnLongClickListener l = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        CharSequence textStr = data.getText();
                        if(textStr == null){
                            textStr = "";
                        }
                        // 剪贴板
                        CouponManager.copy(getContext(),textStr.toString() ,false);
                        Toast.makeText(getContext(), "发圈文案已复制",Toast.LENGTH_LONG).show();

                        SharedPreferences sp = getContext().getSharedPreferences("copy_info", Context.MODE_PRIVATE);
                        //存入数据
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("copy_text", textStr.toString());
                        // commit writes synchronously on the UI thread and returns only after the
                        // value is saved.
                        editor.commit();
                        // Returning false means the long press is not reported as consumed.
                        return false;
                    }
                };

                mView.findViewById(com.my.app.R.id.title).setOnLongClickListener(l);
                mView.findViewById(com.my.m.R.id.text).setOnLongClickListener(l);

                TextView tvCopyTextTv = (TextView) mView.findViewById(R.id.tv_copy_text_tv);

                // With no comment text, the copy label is drawn in the dimmer color and the
                // comment block and its icon are hidden. Both branches set visibility because rows
                // are recycled.
                if (TextUtils.isEmpty(data.getCommentText())) {
                    tvCopyTextTv.setTextColor(getResources().getColor(com.my.m.R.color.module_1_text_3));

                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.GONE);
                    mView.findViewById(R.id.iv_copy_text_tv).setVisibility(View.GONE);

                } else {
                    tvCopyTextTv.setTextColor(getResources().getColor(com.my.m.R.color.module_1_text_1));

                    String commentText = data.getCommentText();
                    // replaceText is applied before display; the raw comment text is what the copy
                    // handlers below pass on.
                    commentText = replaceText(commentText);
                    getCompleteUrl(commentText, (TextView) mView.findViewById(R.id.tv_copy_text));

                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.iv_copy_text_tv).setVisibility(View.VISIBLE);

                }

                mView.findViewById(R.id.tv_copy_text_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A non-logged-in user sees the login dialog and nothing is copied.
                        if(CouponManager.showLoginDialog(getContext())){
                            return;
                        }

                        if (TextUtils.isEmpty(data.getCommentText())) {
                            Toast.makeText(getContext(), getContext().getString(R.string.super_share_no_comment), Toast.LENGTH_LONG).show();
                        } else {
                            copyCommentText(data.getCommentText());
                        }
                    }
                });

                mView.findViewById(R.id.tv_copy_text).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returns true on every path, including when the login dialog is shown, so
                        // the long press is always consumed.
                        if(CouponManager.showLoginDialog(getContext())){
                            return true;
                        }
                        if (TextUtils.isEmpty(data.getCommentText())) {
                            Toast.makeText(getContext(), getContext().getString(R.string.super_share_no_comment), Toast.LENGTH_LONG).show();
                        } else {
                            copyCommentText(data.getCommentText());
                        }
                        return true;
                    }
                });

                mView.findViewById(R.id.layout_copy_share_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CharSequence textStr = data.getText();
                        if(textStr == null){
                            textStr = "";
                        }
                        // 剪贴板
                        CouponManager.copy(getContext(),textStr.toString() ,false);
                        Toast.makeText(getContext(), "发圈文案已复制",Toast.LENGTH_LONG).show();

                        // This tap saves the same body text as the long press, but to a different
                        // preferences file and key: coupon_clipboard and clipboard.
                        SharedPreferences sp = getContext().getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
                        //存入数据
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("clipboard", textStr.toString());
                        editor.commit();
                    }
                });


                // The coupon count view is always hidden in this image list.
                mView.findViewById(R.id.text_coupons_num).setVisibility(View.GONE);

                mView.findViewById(R.id.layout_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sharing checks login first and then the host's read/write permission;
                        // either one can stop it before any state changes.
                        if(CouponManager.showLoginDialog(getContext())){
                            return;
                        }

                        if (getActivity() instanceof MainActivity && !((MainActivity) getActivity()).checkREAD_WRITE_permission()) {
                            return;
                        } else if (getActivity() instanceof MaterialActivity && !((MaterialActivity)getActivity()).checkREAD_WRITE_permission() ) {
                            return ;
                        }

                        // curShareData and a new, empty mBitmapList are set just before the share
                        // screen opens, so they describe the bean being shared now.
                        curShareData = data;
                        ArrayList<String> imagePaths = new ArrayList<String>();

                        // Unlike the preview path, nothing is removed here, so an inserted video
                        // thumbnail stays first in the shared paths.
                        for(MaterialBean.MaterialImage image: data.getImages()){
                            imagePaths.add(image.getImage());
                        }

                        mBitmapList = new HashMap<Integer, Bitmap>();
                        Intent intent = new Intent();
                        intent.setClass(getContext(), MaterialImageShareActivity.class);
                        intent.putStringArrayListExtra("imagepaths", imagePaths);
                        intent.putExtra("share_text", data.getText());
                        intent.putExtra("video_url", data.getVideoUrl());
                        // share_link is sent only when there is comment text. The {下载链接}
                        // placeholder is replaced with CouponShare.mShortShareUrl only if that URL
                        // is non-empty; otherwise the placeholder stays in the link text.
                        if(!TextUtils.isEmpty(data.getCommentText())) {
                            String link = replaceText(data.getCommentText());
                            if(link.contains("{下载链接}") && !TextUtils.isEmpty(CouponShare.mShortShareUrl)){
                                link = link.replace("{下载链接}", CouponShare.mShortShareUrl);
                            }
                            intent.putExtra("share_link", link);
                        }
                        getContext().startActivity(intent);

                        // 统计分享
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.m.R.string.zc_image_share));

                    }
                });


            }
        }

    }

    /**
     * Set by the share click handler to the bean being shared.
     */
    public MaterialBean curShareData;
    /**
     * Replaced with a new, empty map on each share click.
     */
    public HashMap<Integer, Bitmap> mBitmapList;
}
