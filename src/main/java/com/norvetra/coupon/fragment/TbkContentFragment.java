/*
 * Shows a paged, pull-to-refresh list of content items, filtered by a bar of category labels.
 * onViewCreated builds nine fixed labels, wires the label RecyclerView and the expand button, then
 * sets the base LoadParam used by the inherited paging logic. Tapping a label stores its adapter
 * position in curLabel, writes its id into the "cid" parameter and triggers a delayed refresh. The
 * label panel opens by animating its height and switching to a 36-span grid, and closes back to a
 * one-row horizontal strip. Tapping an item passes login and authorization checks before its link
 * is opened.
 */
package com.norvetra.coupon.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.account.TokenManager;
import com.norvetra.coupon.logic.goods.TbkContentBean;
import com.norvetra.coupon.logic.goods.TbkContentFenyeLoader;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.TimeStampFenYeMapLoader2;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.user.UserManager;
import com.zc.coupon.zc.loader.LabelBean;

import java.util.ArrayList;
import java.util.List;

public class TbkContentFragment extends TimeStampSimpleFenYeFragment3<TbkContentBean> {

    /**
     * Created with the fragment; selectLable uses it to post the delayed refresh.
     */
    Handler handler = new Handler();
    /**
     * Adapter position of the selected label, or -1 when none is selected; every label, the
     * adapter and the close animation read it.
     */
    private int curLabel = -1;
    private List<LabelBean> mLabelList = null;
    View layout_RCV;
    RecyclerView rcvHorizontal;

    /**
     * Collapsed panel height in pixels, set in initView from 45 dp.
     */
    private int mMinHeight;
    /**
     * Extra expanded height in pixels, set in initView from 600 dp; animateOpen adds mMinHeight to
     * it.
     */
    private int mMaxHeight;
    /**
     * Set true as soon as opening starts, but set false only when the close animation ends.
     */
    private boolean isOpen = false;

    /**
     * True between onResume and onStop.
     */
    private boolean isActivity;
    private MessageView mMessageView;


    @Override
    public void onResume() {
        super.onResume();
        isActivity = true;
        // mMessageView is created in onActivityCreated, so the null check covers a resume that
        // happens before it exists.
        if ( mMessageView != null)mMessageView.refreshMsg();
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivity = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.base);
        // The message view becomes the action view of the first item in the inflated toolbar menu,
        // and onResume refreshes it.
        mMessageView = new MessageView(getContext());
        toolbar.getMenu().getItem(0).setActionView(mMessageView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, so no layout parameters are taken from the
        // container.
        return View.inflate(getContext(), R.layout.fragment_tbk_content, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The expand button toggles the panel; when opening, it also shows the header view that
        // the close animation hides again.
        getView().findViewById(R.id.iv_more_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpen) {
                    animateClose();
                } else {
                    getView().findViewById(R.id.tv_label_list_all).setVisibility(View.VISIBLE);
                    animateOpen();
                }
            }
        });

        // Label ids run from 1 to 9 in list order, so each label's id is its adapter position plus
        // one.
        mLabelList = new ArrayList<LabelBean>();

        LabelBean lable1 = new LabelBean();
        lable1.setId(1);
        lable1.setKey_word("女装");
        mLabelList.add(lable1);

        LabelBean lable2 = new LabelBean();
        lable2.setId(2);
        lable2.setKey_word("美妆");
        mLabelList.add(lable2);

        LabelBean lable3 = new LabelBean();
        lable3.setId(3);
        lable3.setKey_word("家居用品");
        mLabelList.add(lable3);

        LabelBean lable4 = new LabelBean();
        lable4.setId(4);
        lable4.setKey_word("母婴");
        mLabelList.add(lable4);

        LabelBean lable5 = new LabelBean();
        lable5.setId(5);
        lable5.setKey_word("鞋包");
        mLabelList.add(lable5);

        LabelBean lable6 = new LabelBean();
        lable6.setId(6);
        lable6.setKey_word("运动户外 ");
        mLabelList.add(lable6);

        LabelBean lable7 = new LabelBean();
        lable7.setId(7);
        lable7.setKey_word("食品");
        mLabelList.add(lable7);

        LabelBean lable8 = new LabelBean();
        lable8.setId(8);
        lable8.setKey_word("内衣");
        mLabelList.add(lable8);

        LabelBean lable9 = new LabelBean();
        lable9.setId(9);
        lable9.setKey_word("数码, 家电");
        mLabelList.add(lable9);


        // The list was filled just above, so this branch always runs here; without it the label
        // views would stay in their layout's default visibility and have no adapter.
        if (mLabelList.size() > 0) {
            getView().findViewById(R.id.layout_label_list).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layout_label).setVisibility(View.VISIBLE);
            initView();
        }

        // Fixed request parameters for every page. Only "cid" changes later, through selectLable.
        LoadParam loadParam = new LoadParam();

        loadParam.addParams("type", "1");
        loadParam.addParams("image_width", "300");
        loadParam.addParams("image_height", "300");
        loadParam.addParams("content_set", "1");

        loadParam.addParams("from_where", getString(R.string.collect_tbk_content));

        setLoadParam(loadParam);
    }




    /**
     * An id of 0 sets "cid" to an empty string. Any other id is sent as its decimal text, so label
     * 3 gives "3". The spinner is shown at once, and onRefresh runs 500 ms later on the handler's
     * thread.
     */
    public void selectLable(LabelBean labelBean) {
        if (labelBean.getId() == 0) {
            getLoadParam().addParams("cid", "");
        } else {
            getLoadParam().addParams("cid", labelBean.getId() + "");
        }
        getSwipeRefreshLayout().setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void goToLoad(LoadParam loadParam) {
        super.goToLoad(loadParam);
    }

    private void initView() {
        getView().findViewById(R.id.layout_label_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateClose();
            }
        });

        // Converts dp to pixels and rounds to the nearest pixel: at density 2.0, 45 dp gives (int)
        // 90.5 = 90.
        mMinHeight = (int) (getContext().getResources().getDisplayMetrics().density * 45 + 0.5);
        // At density 2.0 this gives 1200, so an opened panel grows to 1290 pixels.
        mMaxHeight = (int) (getContext().getResources().getDisplayMetrics().density * 600 + 0.5);


        HorizontalAdapter mAdapter = new HorizontalAdapter(getContext());

        rcvHorizontal = getView().findViewById(R.id.label_list);
        layout_RCV = getView().findViewById(R.id.layout_label_list);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rcvHorizontal.setLayoutManager(mLinearLayoutManager);
        // The same adapter is kept when animateOpen and animateClose swap layout managers, so the
        // labels and curLabel survive each switch.
        rcvHorizontal.setHasFixedSize(true);
        rcvHorizontal.setAdapter(mAdapter);

        mAdapter.setHorizontalDataList(mLabelList);

    }

    /**
     * Expands the panel from zero height and lays the same labels out in a 36-span grid so that
     * several fit on each row.
     */
    private void animateOpen() {
        isOpen = true;
        layout_RCV.setVisibility(View.VISIBLE);
        ValueAnimator mAnimator = createDropAnimator(layout_RCV, 0, mMaxHeight + mMinHeight);
        mAnimator.start();

        // The number of spans a label takes grows with its keyword length. A 4-character label
        // falls in the "> 3" band and takes 12 spans, so three fit in a row. A 6-character label
        // takes 18 spans, two per row. An empty keyword takes the whole row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 36);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                String key_word = mLabelList.get(position).getKey_word();
                if (key_word.length() > 20) {
                    return 36;
                } else if (key_word.length() > 18) {
                    return 32;
                } else if (key_word.length() > 15) {
                    return 28;
                } else if (key_word.length() > 12) {
                    return 24;
                } else if (key_word.length() > 9) {
                    return 20;
                } else if (key_word.length() > 5) {
                    return 18;
                } else if (key_word.length() > 3) {
                    return 12;
                } else if (key_word.length() > 1) {
                    return 9;
                } else if (key_word.length() > 0) {
                    return 6;
                } else {
                    return 36;
                }
            }
        });

        rcvHorizontal.setLayoutManager(mGridLayoutManager);
        rcvHorizontal.setHasFixedSize(true);
    }

    /**
     * Shrinks the panel from its current measured height to mMinHeight. The layout switch waits
     * for the animation to end, so the grid stays in place while the panel shrinks.
     */
    private void animateClose() {
        int origHeight = layout_RCV.getHeight();

        ValueAnimator mAnimator = createDropAnimator(layout_RCV, origHeight, mMinHeight);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isOpen = false;
                getView().findViewById(R.id.tv_label_list_all).setVisibility(View.GONE);

                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
                mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                rcvHorizontal.setLayoutManager(mLinearLayoutManager);
                rcvHorizontal.setHasFixedSize(true);
                // Scrolls to the label before the selected one so the selected label is not pinned
                // at the left edge. With curLabel at 0 or -1, the value itself is passed.
                if (curLabel > 0) {
                    rcvHorizontal.scrollToPosition(curLabel - 1);
                } else {
                    rcvHorizontal.scrollToPosition(curLabel);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Returns an unstarted animator that writes each interpolated value into the target's layout
     * height. Callers add listeners and call start.
     */
    private ValueAnimator createDropAnimator(final View target, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = value;
                target.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }


    /**
     * Binds LabelBean entries to label chips. It works directly on the fragment's curLabel,
     * mLabelList and animation methods.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter {

        private Context mContext;
        private List<LabelBean> mList = new ArrayList<>();

        public HorizontalAdapter(Context context) {
            mContext = context;
        }

        //设置数据
        public void setHorizontalDataList(List<LabelBean> msgList) {
            // Keeps the caller's list instead of copying it, so it shares mLabelList with the
            // fragment.
            mList = msgList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public HorizontalViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_label, viewGroup, false);
            return new HorizontalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            HorizontalViewHolder mHorizontalViewHolder = (HorizontalViewHolder) holder;
            mHorizontalViewHolder.tvLabel.setText(mList.get(position).getKey_word());

            // Bound chips are styled from curLabel. A full rebind therefore clears the highlight
            // of the previously selected chip.
            if (curLabel == position) {
                selectChooseItem(mHorizontalViewHolder.label, mHorizontalViewHolder.tvLabel);
            } else {
                selectUnChosenItem(mHorizontalViewHolder.label, mHorizontalViewHolder.tvLabel);
            }

            // The position is captured when the chip is bound, and notifyDataSetChanged rebinds
            // every chip, so the captured positions stay current.
            mHorizontalViewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the selected chip deselects it: only this chip is restyled, and a
                    // fresh LabelBean is passed to selectLable.
                    if (curLabel == position) {
                        curLabel = -1;
                        selectUnChosenItem(((HorizontalViewHolder) holder).label, ((HorizontalViewHolder) holder).tvLabel);
                        if (isOpen)
                            animateClose();
                        selectLable(new LabelBean());
                    } else {

                        // Selecting a new chip restyles it at once and then rebinds every chip,
                        // which clears the old highlight.
                        curLabel = position;
                        selectChooseItem(((HorizontalViewHolder) holder).label, ((HorizontalViewHolder) holder).tvLabel);
                        notifyDataSetChanged();
                        if (isOpen)
                            animateClose();
                        // mLabelList and the adapter's list are the same list, so curLabel indexes
                        // the tapped label.
                        selectLable(mLabelList.get(curLabel));
                    }
                }
            });

        }

        private void selectChooseItem(View label, TextView tvLabel) {
            label.setBackgroundResource(R.drawable.bg_radius_20_main);
            tvLabel.setTextColor(getContext().getResources().getColor(R.color.main_text_1));
        }

        private void selectUnChosenItem(View label, TextView tvLabel) {
            label.setBackgroundResource(R.drawable.bg_radius_20);
            tvLabel.setTextColor(getContext().getResources().getColor(R.color.module_1_text_2));
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return mList == null ? 0 : mList.size();
        }

        public class HorizontalViewHolder extends RecyclerView.ViewHolder {
            View label;
            TextView tvLabel;

            public HorizontalViewHolder(@NonNull View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.layout_label);
                tvLabel = itemView.findViewById(R.id.label_text);
            }
        }
    }


    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looked up on each call, so this works only after the fragment view has been created.
        return getView().findViewById(R.id.simple_fenye_swipe);
    }

    @Override
    protected RVLoadModule initLoadModule() {
        // The load module uses the R.layout.layout_load layout.
        return new CouponRVLoadModule(getContext(), R.layout.layout_load);
    }

    /**
     * Sets the image and the message shown when a page returns no items. It casts the module from
     * initLoadModule to CouponRVLoadModule.
     */
    public void initNoDataModule() {
        CouponRVLoadModule couponLoadModule = (CouponRVLoadModule) getLoadModule();
        ImageView iv_nodata_image = couponLoadModule.getView().findViewById(R.id.iv_nodata_image);
        iv_nodata_image.setImageResource(R.drawable.image_load_fail_order);
        TextView text_nodata2 = couponLoadModule.getView().findViewById(R.id.text_nodata2);
        couponLoadModule.setNodataShow(getString(R.string.zhongcao_label_nodata_1), null, null);
    }

    @Override
    public TimeStampFenYeMapLoader2<TbkContentBean> getLoader() {
        // The loader is shared through getInstance and keyed by the hosting activity.
        return TbkContentFenyeLoader.getInstance(getActivity());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam loadParam) {
        // The no-data view is set up again each time a list module is created for new parameters.
        initNoDataModule();
        return new MyModule(loadParam);
    }

    public class MyModule extends BaseFenYeModule {

        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public void setSpan(int span) {
            // The span argument is ignored. The value set is half the current span, so a current
            // span of 2 becomes 1, using integer division.
            super.setSpan(getSpan() / 2);
        }

        @Override
        public ArrayList<TbkContentBean> getDatas() {
            Log.i("ccc", "getDatas  ---   " + super.getDatas().size());
            return super.getDatas();
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            return new MySimpleViewHolder(View.inflate(TbkContentFragment.this.getContext(), R.layout.tbk_content_listitem, null), TbkContentBean.class);
        }

        @Override
        public void onItemClick(View view, TbkContentBean model) {

            // Stops when the login dialog is shown. Next, an empty relation id opens the
            // authorization dialog. Only when both checks pass is the item's clink opened in the
            // detail view.
            if (CouponManager.showLoginDialog(TbkContentFragment.this.getContext())) return;
            if (TextUtils.isEmpty(UserManager.getInstance(TbkContentFragment.this.getContext()).getUser().getRelation_id())) {
                CouponManager.showAuthorizeDialog(TbkContentFragment.this.getContext(), TokenManager.pdumtype);
                return;
            }
            CouponManager.openTBNativeDetail(TbkContentFragment.this.getActivity(), null, model.getClink());
        }

            public class MySimpleViewHolder extends SimpleViewHolder {
                public MySimpleViewHolder(View view, Class<TbkContentBean> modelType) {
                    super(view, modelType);
                }

                @Override
                public void onBindViewHolder(TbkContentBean model) {
                    super.onBindViewHolder(model);
                    Glide.with(mView.getContext()).load((String) model.getImages().getString().get(0)).into((ImageView) mView.findViewById(R.id.iv_image));
                    Glide.with(mView.getContext()).load(model.getAuthor_avatar()).transform(new CircleImageView.GlideCircleTransform(TbkContentFragment.this.getContext())).into((ImageView) mView.findViewById(R.id.iv_author_avatar));
                }
            }


        }


        @Override
        public void onDestroy() {
            super.onDestroy();
            // Called after the base class's onDestroy.
            this.release();
        }


    }
