/*
 * Binds a category's image and video items into a selectable RecyclerView list for sharing. Each
 * bind loads a thumbnail through Glide. Checked or QR-code image items are instead fetched as
 * bitmaps away from the view and handed, on the main thread, to the view and to the bitmap and
 * QR-code listeners. Checkbox clicks apply selection rules across the full item list: a picked
 * video clears every other selection, a picked image clears a checked video, and more than nine
 * checked items are refused. They then notify the check listener and refresh the list. Tapping a
 * thumbnail opens either a video preview or an image gallery with a shared-element transition.
 */
package com.norvetra.coupon.activity.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.SuperShareActivity;
import com.norvetra.coupon.activity.VideoPreActivity;
import com.norvetra.coupon.logic.goods.Category;
import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;
import com.zc.coupon.zc.SuperShareImagePreActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareImageAdapter extends RecyclerView.Adapter<ShareImageAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<Category.Item> mDatas;// 当前页面
    private List<Category.Item> mAllDatas;// 所有
    private Context mContext;
    private QrcodeGetListener mListener;
    private Category mCategory;
    /**
     * Bound to the main looper so that results of Glide's background bitmap requests touch views
     * and listeners on the UI thread.
     */
    private Handler mHandler;
    private BitmapReadyListener mBitmapReadyListener;
    private SuperShareActivity.CheckedChangedListener mCheckChangeListener;

    public void setCheckChangeListener(SuperShareActivity.CheckedChangedListener checkChangeListener) {
        mCheckChangeListener = checkChangeListener;
    }

    public void setBitmapReadyListener(BitmapReadyListener bitmapReadyListener) {
        mBitmapReadyListener = bitmapReadyListener;
    }
    /**
     * With this constructor mAllDatas is the same list object as mDatas, so selection rules and
     * removals see only this category's items.
     */
    public ShareImageAdapter(Context context, Category category, QrcodeGetListener Listener) {
        mInflater = LayoutInflater.from(context);
        mDatas = category.getResource();
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mListener = Listener;
        mAllDatas = mDatas;
        mCategory = category;
    }

    /**
     * Lets the selection rules and the nine-item cap count checked items from every category,
     * while only the current category's items are shown.
     */
    public ShareImageAdapter(Context context, Category category, List<Category.Item> allDatas, QrcodeGetListener qrcodeGetListener) {
        this(context, category, qrcodeGetListener);
        mAllDatas = allDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder's views are looked up here rather than in the ViewHolder constructor, so
        // every holder comes from this method.
        View view = mInflater
                .inflate(R.layout.layout_item_share_image, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.class_1_icon);
        viewHolder.mVedioTag = (ImageView) view.findViewById(R.id.iv_vedio_tag);
        viewHolder.mDes = (TextView) view.findViewById(R.id.tv_bitmap_des);
        viewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.check_box);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final Category.Item item = mDatas.get(position);
        final String imgSrc = mDatas.get(position).getSrc();
        // Marks which item the recycled view currently shows, so an async bitmap that arrives
        // after the view is rebound is not painted onto the wrong item.
        viewHolder.mImg.setTag(R.id.class_1_icon, item);
        if (item.getFile_type() != 1) {
            if (item.getFile_type() == 1 || TextUtils.isEmpty(item.getPoster())) {
                // Glide's frame option is in microseconds, so this decodes the frame about four
                // seconds into the video as its thumbnail.
                RequestOptions requestOptions = new RequestOptions().frame(4000000).centerCrop().error(R.drawable.image_loading).placeholder(R.drawable.image_loading);
                Glide.with(mContext).load(imgSrc).apply(requestOptions).into(viewHolder.mImg);
            } else {
                Glide.with(mContext).load(item.getPoster()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(viewHolder.mImg);
            }
        } else {
            // submit() loads into a future, not into the view, so the view is cleared first to
            // cancel any earlier request still targeting it.
            if (item.isChecked() || item.getQrcode() == 1) {
                Glide.with(mContext).clear(viewHolder.mImg);
                Glide.with(mContext).asBitmap().load(imgSrc).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (item == viewHolder.mImg.getTag(R.id.class_1_icon)) {
                                    viewHolder.mImg.setImageBitmap(resource);
                                }
                                if (mBitmapReadyListener != null) {
                                    mBitmapReadyListener.onResourceReady(item, resource);
                                }
                                // The bitmap listener fires for every bitmap loaded this way, but
                                // the QR-code listener fires only for items flagged as QR codes.
                                if (item.getQrcode() == 1 ) {
                                    if (mListener != null) {
                                        mListener.onResourceReady(item, resource);
                                    }
                                }
                            }
                        });
                        return false;
                    }
                }).submit();
            } else {
                Glide.with(mContext).load(imgSrc).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(viewHolder.mImg);
            }
        }

        // Every branch sets both the video tag and the description, because recycled holders keep
        // whatever visibility the previous item left.
        if (item.getFile_type() != 1){
            viewHolder.mVedioTag.setVisibility(View.VISIBLE);
            viewHolder.mDes.setVisibility(View.VISIBLE);
            viewHolder.mDes.setText(mContext.getString(R.string.super_share_vedio_des));
        }else {
            if (item.getFile_type() == 1 && mDatas.get(position).getQrcode() == 1){
                viewHolder.mVedioTag.setVisibility(View.GONE);
                viewHolder.mDes.setVisibility(View.VISIBLE);
                viewHolder.mDes.setText(mContext.getString(R.string.super_share_codebitmap_des));
            }else {
                viewHolder.mVedioTag.setVisibility(View.GONE);
                viewHolder.mDes.setVisibility(View.GONE);
            }
        }
        // The state is set before the click listener is attached, and a click listener is used
        // rather than a change listener, so this programmatic setChecked never runs the selection
        // logic.
        viewHolder.mCheckBox.setChecked(item.isChecked());
        viewHolder.mCheckBox.setTag(position);
        viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is the one captured at bind time. The grid is fully rebound after every
                // click, so each later click uses a fresh position.
                Category.Item currentItem = mDatas.get(position);
                boolean isChecked = viewHolder.mCheckBox.isChecked();
                currentItem.setChecked(isChecked);
                // The exclusion loops below run whether the box was just checked or unchecked, and
                // they scan mAllDatas, not just the visible page.
                if (currentItem.getFile_type() == 1) {// 图片
                    // 取消第一个已选中的视频
                    for (final Category.Item item : mAllDatas) {
                        if (item.getFile_type() != 1
                                && item != currentItem
                                && item.isChecked()
                        ) {
                            item.setChecked(false);
                            Toast.makeText(mContext, mContext.getString(R.string.image_share_check_err), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                } else {
                    boolean isShowV = false;
                    // Picking a video clears every other checked item, images included. For
                    // example, with three images checked, checking a video unchecks all three and
                    // shows a single toast.
                    for (final Category.Item item : mAllDatas
                    ) {
                        if (item != currentItem
                                && item.isChecked()
                        ) {
                            item.setChecked(false);
                            isShowV = true;
                        }
                    }
                    if (isShowV) {
                        Toast.makeText(mContext, mContext.getString(R.string.image_share_check_err), Toast.LENGTH_SHORT).show();
                    }
                }
                if (isChecked) {
                    int count = 0;
                    // The count includes the item just checked. With nine items already checked,
                    // checking a tenth gives a count of 10, so that item is unchecked again and
                    // the toast is shown.
                    for (int i = 0; i < mAllDatas.size(); i++) {
                        if (mAllDatas.get(i).isChecked()) {
                            count++;
                        }
                    }
                    if (count > 9) {// 不能多于 9 个
                        mDatas.get(position).setChecked(false);
                        viewHolder.mCheckBox.setChecked(false);
                        Toast.makeText(mContext, mContext.getString(R.string.image_share_check_err), Toast.LENGTH_SHORT).show();
                    }
                } else {// 未选中, 并且 删除掉
                    // Only on the "selected" tab, recognised by comparing the category title with
                    // that label, does unchecking drop the item from the shown list. With the
                    // three-argument constructor this is also the mAllDatas list.
                    if (mContext.getString(R.string.super_share_img_label_selected).equals(mCategory.getTitle())){
                        mDatas.remove(currentItem);
                    }
                }
                if (mCheckChangeListener != null) {
                    mCheckChangeListener.onCheckedChanged();
                }
                // A full refresh is needed because other items' checked state may have changed and
                // the list may have shrunk.
                notifyDataSetChanged();
            }
        });
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imgPaths = new ArrayList<>();
                int index = position;
                // The gallery receives only image sources from the current page, so the adapter
                // position is converted into an index within that filtered list.
                for (Category.Item item : mDatas) {
                    if (item.getFile_type() != 1) {
                        continue;
                    }
                    imgPaths.add(item.getSrc());
                }
                if (mDatas.get(position).getFile_type() != 1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoPreActivity.class);
                    intent.putExtra("vedio_url", mDatas.get(position).getSrc());
                    mContext.startActivity(intent);
                }else{

                    // indexOf returns the first match, so if two items share a source, the gallery
                    // opens at the earlier one.
                    index = imgPaths.indexOf(mDatas.get(position).getSrc());
                    Intent intent = new Intent();
                    intent.setClass(mContext, SuperShareImagePreActivity.class);
                    intent.putExtra("from_where", "super_share");
                    intent.putExtra("task_big_image_index", index);
                    intent.putStringArrayListExtra("imagepaths", imgPaths);
                    List<Pair<View, String>> pairs = new ArrayList<>();
                    pairs.add(Pair.create(v, "transitionPic"));

                    // The cast requires this adapter to be constructed with an Activity context.
                    // Any other Context would throw ClassCastException here.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            (Activity) mContext, pairs.toArray(new Pair[pairs.size()]));

                    ActivityCompat.startActivity(mContext, intent, options.toBundle());
                    // A click event is recorded only for image previews, not for video previews.
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, mContext.getString(R.string.zc_material_goods_click));
                }
            }
        });
    }

    /**
     * Plain view holder whose view fields are filled in by onCreateViewHolder after construction.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mVedioTag;
        TextView mDes;
        CheckBox mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
