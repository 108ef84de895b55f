/*
 * Renders a row of sort tabs for search results and reports the chosen sort to a registered
 * SortClickListener. Each tap on a tab first restyles the row through changeSortChosenView, which
 * marks one tab with the main colour and an underline and resets the rest, then passes a sort code
 * to the listener. The price tab alternates between ascending and descending on repeated taps,
 * using a counter that the other tabs reset. A coupon toggle flips the hasCoupon flag and only
 * recolours its icon, leaving the selected tab unchanged.
 */
package com.norvetra.coupon.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.lf.tools.datacollect.DataCollect;

public class DtkSearchSortFragment extends Fragment {
    /**
     * Called on every tab tap with no null check, so it must be set through setSortClickListener
     * before the user can tap.
     */
    public SortClickListener mSortClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void setSortClickListener(SortClickListener sortClickListener) {
        this.mSortClickListener = sortClickListener;
    }

    private View mSortLayout;
    private View mTotalChosenLine;
    private RelativeLayout mTotalLayout;
    private TextView mTotalText;
    private View mSaleChosenLine;
    private RelativeLayout mSaleLayout;
    private TextView mSaleText;
    private View mHighCouponPriceChosenLine;
    private RelativeLayout mHighCouponPriceLayout;
    private TextView mHighCouponPriceText;
    private View mPriceChosenLine;
    private RelativeLayout mPriceLayout;
    private TextView mPriceText;
    private ImageView mPriceImageUp;
    private ImageView mPriceImageDown;

    /**
     * Starts true and is flipped by the coupon toggle; setHasCoupon and the "coupon" branch of
     * changeSortChosenView recolour mCouponImage from it.
     */
    private boolean hasCoupon = true;

    private ImageView mCouponImage;

    /**
     * Arguments for priceSort; any string other than UP or DOWN greys both arrows.
     */
    private final String UP = "up";
    private final String DOWN = "down";
    private final String NORMLA = "normal"; //默认

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root layout's XML layout parameters are not applied; the host
        // container sizes the view.
        View view = inflater.inflate(R.layout.fragment_search_sort, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All tab views must be looked up before changeSortChosenView runs, because every branch
        // it can take writes to them.
        mSortLayout = view.findViewById(R.id.fragment_search_sort_layout);
        mTotalLayout = (RelativeLayout) view.findViewById(R.id.fragment_search_sort_total_layout);
        mTotalText = (TextView) view.findViewById(R.id.fragment_search_sort_total);
        mTotalChosenLine = view.findViewById(R.id.fragment_search_sort_total_chosenline);
        mTotalLayout.setOnClickListener(mOnClickListener);
        mSaleLayout = (RelativeLayout) view.findViewById(R.id.fragment_search_sort_sale_layout);
        mSaleText = (TextView) view.findViewById(R.id.fragment_search_sort_sale);
        mSaleChosenLine = view.findViewById(R.id.fragment_search_sort_sale_chosenline);
        mSaleLayout.setOnClickListener(mOnClickListener);
        mHighCouponPriceLayout = (RelativeLayout) view.findViewById(R.id.fragment_search_sort_higncouponprice_layout);
        mHighCouponPriceText = (TextView) view.findViewById(R.id.fragment_search_sort_highcouponprice);
        mHighCouponPriceChosenLine = view.findViewById(R.id.fragment_search_sort_highcouponprice_chosenline);
        mHighCouponPriceLayout.setOnClickListener(mOnClickListener);
        mPriceLayout = (RelativeLayout) view.findViewById(R.id.fragment_search_sort_price_layout);
        mPriceText = (TextView) view.findViewById(R.id.fragment_search_sort_price);
        mPriceChosenLine = view.findViewById(R.id.fragment_search_sort_price_chosenline);
        mPriceImageUp = (ImageView) view.findViewById(R.id.fragment_search_sort_price_image_up);
        mPriceImageDown = (ImageView) view.findViewById(R.id.fragment_search_sort_price_image_down);
        mPriceLayout.setOnClickListener(mOnClickListener);
        // Starts with the total tab selected; this branch does not use mCouponImage, which is only
        // looked up on the next line.
        changeSortChosenView("");
        mCouponImage = (ImageView) view.findViewById(R.id.iv_sort_coupon);
        // getView() already returns the inflated view here because onCreateView has returned; the
        // listener is attached even though the layout is hidden just below, so the coupon branch
        // runs only if that layout is made visible again.
        getView().findViewById(R.id.fragment_search_sort_filter_layout).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.fragment_search_sort_filter_layout).setVisibility(View.GONE);

        mHighCouponPriceText.setText(getString(R.string.activity_goods_sort_highrebate));


    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    /**
     * Reads mCouponImage, so it fails until onViewCreated has run; it uses the same colours as the
     * "coupon" branch of changeSortChosenView.
     */
    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
        if (this.hasCoupon) {
            mCouponImage.setColorFilter(getResources().getColor(R.color.main));
        } else {
            mCouponImage.setColorFilter(getResources().getColor(R.color.module_1_text_3));
        }
    }

    /**
     * Counts price-tab taps: an even value sorts ascending next and an odd value sorts descending
     * next. Any other tab sets it back to 0.
     */
    private int mPriceState = 0;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tabs are matched by reference to the fields set in onViewCreated. The filter layout
            // has no field, so it is matched by id.
            if (view == mTotalLayout) {
                mPriceState = 0;
                changeSortChosenView("");
                // The visual tab name and the code sent to the listener differ for some tabs, for
                // example "sale" is drawn but "total_sales_des" is sent.
                mSortClickListener.clickSort("");
            } else if (view == mSaleLayout) {
                mPriceState = 0;
                changeSortChosenView("sale");
                mSortClickListener.clickSort("total_sales_des");
            } else if (view == mHighCouponPriceLayout) {
                mPriceState = 0;
                changeSortChosenView("highpricecoupon");
                mSortClickListener.clickSort("highpricecoupon");
            } else if (view == mPriceLayout) {
                // Trace: the first tap sees 0, shows "lowgoodprice" and sends "price_asc", leaving
                // 1. The second tap sends "price_des" and leaves 2. Tapping sales resets the count
                // to 0, so the next price tap sorts ascending again.
                if (mPriceState % 2 == 0) {
                    changeSortChosenView("lowgoodprice");
                    mSortClickListener.clickSort("price_asc");
                } else if (mPriceState % 2 == 1) {
                    changeSortChosenView("highgoodprice");
                    mSortClickListener.clickSort("price_des");
                }
                mPriceState++;
            } else if (view.getId() == R.id.fragment_search_sort_filter_layout) {
                // The flag is flipped before changeSortChosenView("coupon") so the icon colour
                // matches the new value. The listener receives the same "coupon" code for both
                // states and must read isHasCoupon to tell them apart.
                hasCoupon = !hasCoupon;
                mSortClickListener.clickSort("coupon");
                changeSortChosenView("coupon");
                DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_search_sort_coupon));
            }
        }
    };

    /**
     * Builds fresh triangle drawables on each call. mutate() after wrap gives each its own state,
     * so tinting does not change other uses of the same resource.
     */
    private void priceSort(String state) {
        Drawable drawableDown;
        drawableDown = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.sanjiao_fill_down)).mutate();
        Drawable drawableUp;
        drawableUp = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.sanjiao_fill_up)).mutate();
        // UP tints the down-triangle drawable with the main colour and greys the up-triangle. DOWN
        // does the reverse.
        if (state.equals(UP)) {
            DrawableCompat.setTint(drawableDown, getContext().getResources().getColor(R.color.main));
            DrawableCompat.setTint(drawableUp, getContext().getResources().getColor(R.color.module_1_text_3));
        } else if (state.equals(DOWN)) {
            DrawableCompat.setTint(drawableDown, getContext().getResources().getColor(R.color.module_1_text_3));
            DrawableCompat.setTint(drawableUp, getContext().getResources().getColor(R.color.main));
        } else {
            DrawableCompat.setTint(drawableDown, getContext().getResources().getColor(R.color.module_1_text_3));
            DrawableCompat.setTint(drawableUp, getContext().getResources().getColor(R.color.module_1_text_3));
        }
        // The down-triangle goes into mPriceImageUp and the up-triangle into mPriceImageDown, so
        // UP highlights the mPriceImageUp view and DOWN highlights mPriceImageDown.
        mPriceImageUp.setImageDrawable(drawableDown);
        mPriceImageDown.setImageDrawable(drawableUp);
    }

    /**
     * Selects tabs by name: "" for total, "sale", "highpricecoupon", or "coupon", which touches
     * only the coupon icon. Any other string selects the price tab. The selected text is set to
     * the main colour, and the others are reset with the module_1_text_2_1 text appearance.
     */
    public void changeSortChosenView(String defaultTab) {
        if ("".equals(defaultTab)) {
            mTotalText.setTextColor(getResources().getColor(R.color.main));
            mTotalChosenLine.setVisibility(View.VISIBLE);

            mSaleText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mSaleChosenLine.setVisibility(View.INVISIBLE);

            mHighCouponPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);

            // Selecting a non-price tab greys both price arrows so no sort direction stays
            // highlighted.
            priceSort(NORMLA);
            mPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mPriceChosenLine.setVisibility(View.INVISIBLE);
        } else if ("sale".equals(defaultTab)) {
            mTotalText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mTotalChosenLine.setVisibility(View.INVISIBLE);

            mSaleText.setTextColor(getResources().getColor(R.color.main));
            mSaleChosenLine.setVisibility(View.VISIBLE);

            mHighCouponPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);

            priceSort(NORMLA);
            mPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mPriceChosenLine.setVisibility(View.INVISIBLE);
        } else if ("highpricecoupon".equals(defaultTab)) {
            mTotalText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mTotalChosenLine.setVisibility(View.INVISIBLE);

            mSaleText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mSaleChosenLine.setVisibility(View.INVISIBLE);

            mHighCouponPriceText.setTextColor(getResources().getColor(R.color.main));
            mHighCouponPriceChosenLine.setVisibility(View.VISIBLE);

            priceSort(NORMLA);
            mPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mPriceChosenLine.setVisibility(View.INVISIBLE);
        } else if ("coupon".equals(defaultTab)) {
            // Leaves the tab underlines and text unchanged, so the current sort stays visible
            // while the coupon filter is toggled.
            if (hasCoupon) {
                mCouponImage.setColorFilter(getResources().getColor(R.color.main));
            } else {
                mCouponImage.setColorFilter(getResources().getColor(R.color.module_1_text_3));
            }
        } else {
            mTotalText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mTotalChosenLine.setVisibility(View.INVISIBLE);

            mSaleText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mSaleChosenLine.setVisibility(View.INVISIBLE);

            mHighCouponPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);

            // An unknown name still selects the price tab but leaves the arrows as they were,
            // because neither priceSort call matches.
            if ("lowgoodprice".equals(defaultTab)) {
                priceSort(DOWN);
            } else if ("highgoodprice".equals(defaultTab)) {
                priceSort(UP);
            }

            mPriceText.setTextColor(getResources().getColor(R.color.main));
            mPriceChosenLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host to run the search with the chosen code. The code is an empty string
     * for the total tab, not null.
     */
    public interface SortClickListener {
        void clickSort(String defaultSortCode);

    }
}
