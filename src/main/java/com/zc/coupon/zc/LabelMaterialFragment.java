/*
 * A paged list fragment with a strip of labels that filters the list. The first goToLoad call maps
 * the "type" parameter to a module key and asks the LabelLoader singleton for that module's
 * labels. A broadcast receiver registered in onViewCreated picks up the result while the fragment
 * is resumed, reveals the label area and binds the labels to a horizontal RecyclerView. Tapping a
 * label records its index in curLabel, writes its labelJson into the shared load parameters and
 * schedules a refresh. The more button grows the strip by animating the container's height and
 * switching to a 36-span grid, and closing restores the single row.
 */
package com.zc.coupon.zc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvetra.coupon.R;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.zc.coupon.zc.loader.LabelBean;
import com.zc.coupon.zc.loader.LabelLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelMaterialFragment extends SimpleFenYeFragment3<MaterialBean>{

    RecyclerView rcvHorizontal;

    View layout_RCV;

    //选中Label
    private int curLabel = -1;

    /**
     * Collapsed strip height in pixels, computed in initView as 45dp rounded to the nearest pixel.
     * At density 3 this is 135 + 0.5, which truncates to 135.
     */
    private int mMinHeight;

    /**
     * Expanded height in pixels (600dp). animateOpen targets mMaxHeight + mMinHeight, so at
     * density 2 the strip grows to 1200 + 90 = 1290 px.
     */
    private int mMaxHeight;

    /**
     * Stays null until the receiver stores the loader's data. Once it is non-null, goToLoad stops
     * requesting labels, even if the stored list was empty.
     */
    private List<LabelBean> mLabelList = null;

    /**
     * When false, goToLoad skips the label request and isNeedAutoLoad reports false to the base
     * class.
     */
    private boolean needAutoLoad = true;

    /**
     * The receiver compares each broadcast's module_key with this value, so results loaded for
     * other modules are ignored.
     */
    private String mLabelKey;

    /**
     * True only between onResume and onStop. The receiver is registered for the whole view
     * lifetime, and this flag drops broadcasts that arrive while the fragment is stopped.
     */
    private boolean isActivity;

    @Override
    public void onResume() {
        super.onResume();
        isActivity = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivity = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the framework ignores the root's XML
        // layout parameters.
        View v = View.inflate(getContext(), R.layout.fragment_rebate_detail,null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Toggles the strip. tv_label_list_all is shown before opening and hidden again only when
        // the close animation ends.
        getView().findViewById(R.id.iv_more_label).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isOpen){
                    animateClose();
                } else {
                    getView().findViewById(R.id.tv_label_list_all).setVisibility(View.VISIBLE);
                    animateOpen();
                }
            }
        });

        IntentFilter mFilter = new IntentFilter();
        // Only the label loader's action is accepted, so the receiver sees just that loader's
        // broadcasts.
        mFilter.addAction(LabelLoader.getInstance(getContext()).getAction());
        getContext().registerReceiver(mReceiver, mFilter);
    }

    /**
     * 选中某一个Label
     */
    public void selectLable(LabelBean labelBean) {

        // Writes into the same LoadParam the base class loads with. Clearing a selection passes a
        // fresh LabelBean, replacing the previous labelJson.
        getLoadParam().addParams("labelJson",labelBean.getLabelJson());
        // The spinner shows at once, while the actual reload runs 500 ms later on the fragment's
        // handler.
        getSwipeRefreshLayout().setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);
    }

    public void setNeedAutoLoad(boolean need){
        needAutoLoad = need;
    }

    @Override
    public void goToLoad(LoadParam param) {
        // The base class load always runs. The label request below happens at most until
        // mLabelList has been filled.
        super.goToLoad(param);
        if (mLabelList != null){
            return;
        }
        String type = (String) param.getParams().get("type");
        if (TextUtils.isEmpty(type) || !needAutoLoad){
            return;
        }
        // Types "1", "2", "4" and "6" choose a module key. Any other non-empty type leaves
        // mLabelKey as it was, and the request is still sent with that value.
        if (type.equals("1")){
            mLabelKey = "cheapGoods";
        }else if (type.equals("2")){
            mLabelKey = "shareImage";
        }else if (type.equals("4")){
            mLabelKey = "school";
        } else if (type.equals("6")){
            mLabelKey = "tipOff";
        }
        HashMap<String, String> paramLabel = new HashMap<String, String>();
        paramLabel.put("module_key", mLabelKey);
        LabelLoader.getInstance(getContext()).loadWithParams(paramLabel);
    }

    @Override
    public boolean isNeedAutoLoad() {
        return needAutoLoad;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent mIntent) {

            if (!isActivity){
                return;
            }

            // Data is read only when the baseloader_status extra is true. A missing extra counts
            // as false.
            boolean isLoading = mIntent.getBooleanExtra("baseloader_status", false);
            if (mIntent.getAction().equals(LabelLoader.getInstance(getContext()).getAction())){

                if (isLoading) {
                    if (mIntent.getStringExtra("module_key").equals(mLabelKey)){
                        mLabelList = (List<LabelBean>) LabelLoader.getInstance(getContext()).getData(mLabelKey);
                        // An empty list leaves the label area hidden, but mLabelList is already
                        // set, so no further request is made.
                        if (mLabelList.size() > 0) {
                            getView().findViewById(R.id.layout_label_list).setVisibility(View.VISIBLE);
                            getView().findViewById(R.id.layout_label).setVisibility(View.VISIBLE);
                            initView();
                        }
                    }
                }
            }
        }
    };

    private void initView(){
        getView().findViewById(R.id.layout_label_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateClose();
            }
        });

        // Converts dp to pixels. Adding 0.5 before the int cast rounds to the nearest pixel
        // instead of always rounding down.
        mMinHeight = (int) (45 * getContext().getResources().getDisplayMetrics().density + 0.5);
        mMaxHeight = (int) (600 * getContext().getResources().getDisplayMetrics().density + 0.5);

        //实例化RecyclerView的Adapter
        final HorizontalAdapter horizontalAdapter = new HorizontalAdapter(getContext());
        rcvHorizontal = (RecyclerView) getView().findViewById(R.id.label_list);
        layout_RCV = getView().findViewById(R.id.layout_label_list);

        //创建一个线性布局管理器
        final LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getContext());
        // The collapsed state is one scrolling row. animateClose rebuilds this same horizontal
        // manager when the strip shuts.
        linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rcvHorizontal.setLayoutManager(linearlayoutManager);
        rcvHorizontal.setHasFixedSize(true);
        rcvHorizontal.setAdapter(horizontalAdapter);
        horizontalAdapter.setHorizontalDataList(mLabelList);
    }

    private boolean isOpen = false;

    private void animateOpen() {
        isOpen = true;
        layout_RCV.setVisibility(View.VISIBLE);
        // The height always animates up from 0, not from the current collapsed height.
        ValueAnimator animator = createDropAnimator(layout_RCV, 0, mMaxHeight + mMinHeight);
        animator.start();
        // The 36 spans are shared out by keyword length, so several short labels fit on one grid
        // row. A 4-character label takes 12 spans (three per row), a 1-character label takes 6
        // (six per row), and anything over 20 characters, or an empty string, fills the row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 36);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                String lable = mLabelList.get(position).getKey_word();
                if (lable.length() > 20){
                    return 36;
                } else if (lable.length() > 18){
                    return 32;
                } else if (lable.length() > 15){
                    return 28;
                } else if (lable.length() > 12){
                    return 24;
                } else if (lable.length() > 9){
                    return 20;
                } else if (lable.length() > 5){
                    return 18;
                } else if (lable.length() > 3){
                    return 12;
                } else if (lable.length() > 1){
                    return 9;
                } else if (lable.length() > 0){
                    return 6;
                }
                return 36;
            }
        });
        rcvHorizontal.setLayoutManager(gridLayoutManager);
        rcvHorizontal.setHasFixedSize(true);

    }

    private void animateClose() {
        // Reads the current laid-out height so closing starts from wherever the strip is, even
        // mid-expansion.
        final int origHeight = layout_RCV.getHeight();
        ValueAnimator animator = createDropAnimator(layout_RCV, origHeight, mMinHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // isOpen is cleared only at the end, so a tap during the close animation still
                // sees the strip as open and calls animateClose again.
                isOpen = false;
                getView().findViewById(R.id.tv_label_list_all).setVisibility(View.GONE);
                final LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getContext());
                linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rcvHorizontal.setLayoutManager(linearlayoutManager);
                rcvHorizontal.setHasFixedSize(true);
                // Scrolls to the item before the selected one. With curLabel at 5, position 4 is
                // requested. At 0 or -1 the value is passed through unchanged.
                if (curLabel > 0){
                    rcvHorizontal.scrollToPosition(curLabel - 1);
                } else {
                    rcvHorizontal.scrollToPosition(curLabel);
                }
            }
        });
        animator.start();
    }

    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        // Each frame writes the animated integer into the view's height and reapplies the layout
        // params, which makes the parent lay out again.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public class HorizontalAdapter extends RecyclerView.Adapter {

        private List<LabelBean> mList = new ArrayList<>();

        private Context mContext;

        public HorizontalAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public void setHorizontalDataList(List<LabelBean> mHorizontalList) {
            // Keeps the caller's list reference rather than a copy, so the adapter reads the same
            // list as mLabelList. A null list gives a count of 0.
            this.mList = mHorizontalList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public HorizontalViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_label, viewGroup, false);
            HorizontalViewHolder viewHolder = new HorizontalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final HorizontalViewHolder horizontalViewHolder = (HorizontalViewHolder) holder;
            horizontalViewHolder.tvLabel.setText(mList.get(position).getKey_word());
            // The highlight comes only from curLabel, so recycled holders take the right style on
            // every bind.
            if (curLabel == position){
                selectChooseItem(horizontalViewHolder.label, horizontalViewHolder.tvLabel);
            } else {
                selectUnChosenItem(horizontalViewHolder.label, horizontalViewHolder.tvLabel);
            }
            horizontalViewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the holder is bound. Tapping the item that is
                    // already selected clears the selection and reloads with an empty label.
                    if (curLabel == position){
                        //取消选择
                        curLabel = -1;
                        selectUnChosenItem(((HorizontalViewHolder) holder).label, ((HorizontalViewHolder) holder).tvLabel);
                        if (isOpen){
                            animateClose();
                        }
                        selectLable(new LabelBean());
                    } else {
                        //选中
                        curLabel = position;
                        selectChooseItem(((HorizontalViewHolder) holder).label, ((HorizontalViewHolder) holder).tvLabel);
                        // Rebinding every item removes the highlight from the previously selected
                        // label, which this click handler does not touch directly.
                        notifyDataSetChanged();
                        if (isOpen){
                            animateClose();
                        }
                        // The bean is looked up in the fragment's list by the new index. This
                        // works because the adapter shares that same list.
                        selectLable(mLabelList.get(curLabel));
                    }
                }
            });
        }

        private void selectChooseItem(View label, TextView tvLabel) {
            label.setBackgroundResource(R.drawable.bg_radius_20_main);
            tvLabel.setTextColor(getContext().getResources().getColor(com.my.m.R.color.main_text_1));
        }

        private void selectUnChosenItem(View label, TextView tvLabel) {
            label.setBackgroundResource(R.drawable.bg_radius_20);
            tvLabel.setTextColor(getContext().getResources().getColor(com.my.m.R.color.module_1_text_2));
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        public class HorizontalViewHolder extends RecyclerView.ViewHolder {

            View label;

            TextView tvLabel;

            public HorizontalViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.layout_label);
                tvLabel = itemView.findViewById(R.id.label_text);
            }
        }
    }

    @Override
    public FenYeMapLoader2<MaterialBean> getLoader() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looks up the swipe layout in the inflated view on every call, so it needs getView() to
        // be non-null.
        return getView().findViewById(com.my.m.R.id.simple_fenye_swipe);
    }

    @Override
    protected SimpleFenYeFragment3<MaterialBean>.BaseFenYeModule getRVModule(LoadParam param) {
        return null;
    }

    @Override
    protected RVLoadModule initLoadModule() {

        // The loading, empty and error states come from a CouponRVLoadModule built on layout_load.
        return new CouponRVLoadModule(getContext(), R.layout.layout_load);
    }

    public void initNoDataModule(){
        // Assumes getLoadModule returns the CouponRVLoadModule created in initLoadModule. It swaps
        // in this fragment's no-data image and message.
        CouponRVLoadModule loadModule = (CouponRVLoadModule) getLoadModule();
        ImageView iv = (ImageView) loadModule.getView().findViewById(R.id.iv_nodata_image);
        iv.setImageResource(R.drawable.image_load_fail_order);
        TextView text = (TextView) loadModule.getView().findViewById(R.id.text_nodata2);
        loadModule.setNodataShow(getString(R.string.zhongcao_label_nodata_1), null, null);
    }

    @Override
    public void onDestroyView() {
        getContext().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base class cleanup runs after the framework's onDestroy.
        release();
    }

    /**
     * Posts selectLable's delayed refresh. The no-argument constructor binds it to the looper of
     * the thread that constructs the fragment.
     */
    Handler handler = new Handler();
}
