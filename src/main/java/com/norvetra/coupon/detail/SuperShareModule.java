/*
 * Supplies one row for a recycler list: a goods share card with a picture, a description and a
 * second image. getDatas always returns exactly one bean: the one passed in, or else one built
 * from the goods name and image. The view holder binds that row. For the second image it tries, in
 * order, the bean's video cover, then the goods' first small image, then the first comma-separated
 * entry of the passed bean's imgs; if none is present it hides that area. A click copies the row's
 * material onto the goods, then asks the host activity to share unless a login dialog is shown
 * instead.
 */
package com.norvetra.coupon.detail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.lf.view.tools.RVModule;

import java.util.ArrayList;

public class SuperShareModule extends RVModule<MoreDetailBean> {

    private GoodsBean mGoodsBean;
    private Activity mActivity;
    private MoreDetailBean mBean;

    public SuperShareModule(Activity activity, GoodsBean goodsBean, MoreDetailBean MoreDetailBean) {
        mGoodsBean = goodsBean;
        mBean = MoreDetailBean;
        mActivity = activity;
    }

    @Override
    public void onItemClick(View v, MoreDetailBean MoreDetailBean) {
        mGoodsBean.setMaterial(MoreDetailBean.getMaterial());//切换素材
        // The material is written to the goods before the login check, so it stays switched even
        // when the share is blocked by the login dialog.
        if (!CouponManager.showLoginDialog(mActivity)) {
            // The cast requires the constructor's activity to be a CouponDetailActivity; any other
            // activity throws ClassCastException on click.
            CouponDetailActivity couponDetailActivity = (CouponDetailActivity) mActivity;
            couponDetailActivity.share(mGoodsBean, false);
        }
    }

    @Override
    public ArrayList<MoreDetailBean> getDatas() {
        ArrayList<MoreDetailBean> datas = new ArrayList<>();
        // The fallback row has only a title and main picture, with no desc, video or imgs, so
        // binding shows the title and takes its second image from the goods' small images;
        // mGoodsBean must be non-null here.
        if (mBean != null) {
            datas.add(mBean);
        } else {
            MoreDetailBean bean = new MoreDetailBean();
            bean.setTitle(mGoodsBean.getGoods_name());
            bean.setMainPic(mGoodsBean.getGoods_image());
            datas.add(bean);
        }
        return datas;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_super, parent, false);
        return new SuperShareModule.MyViewHolder(context, v);
    }

    public class MyViewHolder extends RVBaseViewHolder {

        private Context mContext;

        public MyViewHolder(Context context, View itemView) {
            super(itemView);
            mContext = context;
        }

        @Override
        public void onBindViewHolder(MoreDetailBean bean) {
            String desc = bean.getDesc();
            // A null or empty desc falls back to the title, so a fallback row always shows the
            // goods name.
            if (TextUtils.isEmpty(desc))
                desc = bean.getTitle();
            TextView tv_des = (TextView) mView.findViewById(R.id.tv_text);
            tv_des.setText(desc);
            Glide.with(mContext).load(bean.getMainPic()).into((ImageView) mView.findViewById(R.id.iv_code_img));
            // The video cover is used only when both the video and its picture are non-empty; the
            // video label and tag keep their layout visibility in that case.
            if (!TextUtils.isEmpty(bean.getVideo()) && !TextUtils.isEmpty(bean.getVideoPic())) {
                Glide.with(mContext).load(bean.getVideoPic()).into((ImageView) mView.findViewById(R.id.iv_vedio_img));
            } else {
                //获取详情轮播图
                String[] small_images = mGoodsBean.getSmall_images();
                if (small_images != null && small_images.length > 0) {
                    // INVISIBLE hides the video label and tag but keeps their space, so the layout
                    // does not shift.
                    Glide.with(mContext).load(small_images[0]).into((ImageView) mView.findViewById(R.id.iv_vedio_img));
                    mView.findViewById(R.id.tv_vedio_des).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.iv_vedio_tag).setVisibility(View.INVISIBLE);
                } else {
                    //获取素材轮播
                    if (mBean != null && !TextUtils.isEmpty(mBean.getImgs())) {
                        // This reads mBean, the module's own bean, not the bound row. For example,
                        // "a.jpg,b.jpg" loads a.jpg; a value of only commas such as ",," splits to
                        // an empty array, which the next check sends to the hide branch.
                        String[] pics = mBean.getImgs().split(",");
                        if (pics.length > 0) {
                            Glide.with(mContext).load(pics[0]).into((ImageView) mView.findViewById(R.id.iv_vedio_img));
                            mView.findViewById(R.id.tv_vedio_des).setVisibility(View.INVISIBLE);
                            mView.findViewById(R.id.iv_vedio_tag).setVisibility(View.INVISIBLE);
                        } else {
                            mView.findViewById(R.id.layout_vedio).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // With no video, no small images and no usable imgs, the whole
                        // second-image area is made invisible.
                        mView.findViewById(R.id.layout_vedio).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

}
