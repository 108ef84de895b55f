/*
 * Shows a two-pane category browser: top categories in a vertical list on the left and the
 * selected one's subcategories in a three-column grid on the right. initData loads the categories
 * once through SuperCategoryCallBackLoader. On success it fills both panes on the main thread with
 * the first category selected. Tapping a left row highlights it and swaps the grid to that
 * category's subcategories. Tapping a grid cell opens DTKGoodsActivity for that subcategory.
 * Outside tab mode onActivityCreated starts the load; in tab mode initData is not called here and
 * must be called from outside.
 */
package com.norvetra.coupon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.DTKGoodsActivity;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.coupon.logic.super_category.CategoryBean;
import com.lf.coupon.logic.super_category.SubcategoriesBean;
import com.lf.coupon.logic.super_category.SuperCategoryCallBackLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassificationFragment3 extends Fragment {
    /**
     * Assigned in onActivityCreated and given adapters by initData's callback, so that callback
     * must run after onActivityCreated.
     */
    private RecyclerView recy_left,recy_right;
    /**
     * Bound to the main looper, so the loader's result can update views whatever thread the
     * callback runs on.
     */
    private Handler mHandler =  new Handler(Looper.getMainLooper());
    /**
     * Set at the start of initData, before the result is known, so a failed load is not retried by
     * later calls.
     */
    private boolean isInit;

    //判断是不是 内容  true 底部的tab切换 false 打开的详情
    private boolean isTabContent = true;

    private MessageView mMessageView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        recy_left = getView().findViewById(R.id.recyr_left);
        recy_right = getView().findViewById(R.id.recy_right);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recy_left.setLayoutManager(layoutManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        recy_right.setLayoutManager(gridLayoutManager);
        // Outside tab mode the data loads right away and the title view is hidden.
        if (!isTabContent) {
            initData();
            getView().findViewById(R.id.title).setVisibility(View.GONE);
        }
    }

    //获取超级品类
    public void initData(){

        if (isInit) return;
        isInit = true;
        SuperCategoryCallBackLoader loader = new SuperCategoryCallBackLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
                // Only a successful load is handled; a failure leaves both panes empty. Views are
                // touched only inside the posted Runnable.
                if(b){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<CategoryBean> list = ((SuperCategoryCallBackLoader) baseCallBackLoader).getList();
                            CategoryAdapter categoryAdapter = new CategoryAdapter(getContext(), list);
                            recy_left.setAdapter(categoryAdapter);
                            // The left adapter is set even for an empty list. The right grid and
                            // name label are filled only when at least one category exists.
                            if (list.isEmpty()) return;
                            // The first category's subcategories fill the grid, matching
                            // CategoryAdapter's initial curItem of 0.
                            ChildCategoryAdapter childCategoryAdapter = new ChildCategoryAdapter(getContext(),list.get(0).getSubcategories());
                            recy_right.setAdapter(childCategoryAdapter);
                            ((TextView)getView().findViewById(R.id.tv_name)).setText(list.get(0).getCname());
                        }
                    });
                }
            }
        });
        // The request is sent with no extra parameters.
        loader.loadWithParams(new HashMap<String, String>());
    }

    public void setIsTabContent(boolean isTabContent){
        this.isTabContent = isTabContent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_classify, null);
    }

    //品类
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        private Context mContext;
        private LayoutInflater mInflater;

        private ArrayList<CategoryBean> mDatas;

        /**
         * Index of the highlighted category. It starts at 0 to match the category shown on the
         * right after loading.
         */
        private int curItem = 0;

        public CategoryAdapter(Context context, ArrayList<CategoryBean> datas) {
            this.mInflater = LayoutInflater.from(context);
            this.mDatas = datas;
            this.mContext = context;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTxt;
            View mBg;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_super_category_sub, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.mTxt = (TextView) view.findViewById(R.id.text);
            holder.mBg = view.findViewById(R.id.layout_bg);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CategoryBean item = mDatas.get(position);
            holder.mTxt.setText(item.getCname());
            // The selected row uses the background and main colours, the others the module_1
            // colours. Both branches set both views because recycled rows keep the previous
            // colours.
            if(curItem == position){
                holder.mBg.setBackgroundColor(getContext().getResources().getColor(R.color.background));
                holder.mTxt.setTextColor(getResources().getColor(R.color.main));
            }else {
                holder.mBg.setBackgroundColor(getContext().getResources().getColor(R.color.module_1));
                holder.mTxt.setTextColor(getResources().getColor(R.color.module_1_text_2));
            }

            holder.mBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds every row, so the old highlight is cleared and
                    // the new one drawn. A fresh ChildCategoryAdapter replaces the grid, and
                    // tv_name shows the tapped category's name. The position used is the one
                    // captured when the row was bound.
                    curItem = position;
                    notifyDataSetChanged();
                    ChildCategoryAdapter childCategoryAdapter = new ChildCategoryAdapter(getContext(),mDatas.get(position).getSubcategories());
                    recy_right.setAdapter(childCategoryAdapter);
                    ((TextView)getView().findViewById(R.id.tv_name)).setText(mDatas.get(position).getCname());
                }
            });
        }
    }


    //二级品类
    public class ChildCategoryAdapter extends RecyclerView.Adapter<ChildCategoryAdapter.ViewHolder> {
        private Context mContext;
        private LayoutInflater mInflater;

        private List<SubcategoriesBean> mDatas;

        private int curItem = 0;

        public ChildCategoryAdapter(Context context, List<SubcategoriesBean> subcategories) {
            this.mInflater = LayoutInflater.from(context);
            this.mDatas = subcategories;
            this.mContext = context;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTxt;
            ImageView mImage;
            View mBg;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_super_category_child, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.mTxt = (TextView) view.findViewById(R.id.text);
            holder.mImage = (ImageView) view.findViewById(R.id.image);
            holder.mBg = view.findViewById(R.id.layout_bg);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each cell shows the subcategory name and its picture loaded with Glide.
            SubcategoriesBean item = mDatas.get(position);
            holder.mTxt.setText(item.getSubcname());
            Glide.with(getContext()).load(item.getScpic()).into(holder.mImage);

            holder.mBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curItem = position;
                    // The subcategory name is both search word and title. Its id is sent as a
                    // String, so the receiving activity reads "subcid" as text.
                    Intent intent = new Intent(getActivity(), DTKGoodsActivity.class);
                    intent.putExtra("word", mDatas.get(position).getSubcname());
                    intent.putExtra("title", mDatas.get(position).getSubcname());
                    intent.putExtra("fromwhere", "classification");
                    intent.putExtra("subcid",mDatas.get(position).getSubcid()+"");
                    getActivity().startActivity(intent);

                }
            });
        }
    }
}
