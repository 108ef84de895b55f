/*
 * Shows a row of sort tabs (total, sales, high coupon price, price) plus a coupon filter toggle,
 * highlights the chosen tab, and passes each choice as a sort key string to a SortClickListener.
 * onViewCreated binds the views and routes every click through mOnClickListener. That listener
 * updates tab state and then notifies the SortClickListener. changeSortChosenView does the
 * highlighting, and priceSort tints the two price arrows. The price tab alternates between
 * ascending and descending by the parity of mPriceState, and the coupon toggle flips hasCoupon,
 * which can be read back through isHasCoupon.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.lf.tools.datacollect.DataCollect;

public class SearchSortFragment extends Fragment {

    private View mSortLayout;

    private RelativeLayout mTotalLayout;
    private TextView mTotalText;
    private View mTotalChosenLine;

    private RelativeLayout mSaleLayout;
    private TextView mSaleText;
    private View mSaleChosenLine;

    private RelativeLayout mHighCouponPriceLayout;
    private TextView mHighCouponPriceText;
    private View mHighCouponPriceChosenLine;

    private RelativeLayout mPriceLayout;
    private TextView mPriceText;
    private ImageView mPriceImageUp;
    private ImageView mPriceImageDown;
    private View mPriceChosenLine;
    private ImageView mCouponImage;
    /**
     * Coupon filter state: it starts true, but onViewCreated sets it to false, and each filter
     * click flips it.
     */
    private boolean hasCoupon = true;

    /**
     * Keys for priceSort; any other value, such as NORMLA, tints both arrows with the plain
     * colour.
     */
    private final String UP = "up";
    private final String DOWN = "down";
    private final String NORMLA = "normal";
    // Even: next price click sorts ascending; odd: descending
    private int mPriceState;
    /**
     * Read only in onViewCreated, so hideFilter has an effect only when called before the view is
     * created.
     */
    boolean isNeedHideFilter = false;

    /**
     * Must be set through setSortClickListener before the user taps anything, since the click
     * handler calls it without a null check.
     */
    public SortClickListener mSortClickListener;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    public void setSortClickListener(SortClickListener sortClickListener) {
        this.mSortClickListener = sortClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_sort, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSortLayout = view.findViewById(R.id.fragment_search_sort_layout);

        mTotalLayout = view.findViewById(R.id.fragment_search_sort_total_layout);
        mTotalText = view.findViewById(R.id.fragment_search_sort_total);
        mTotalChosenLine = view.findViewById(R.id.fragment_search_sort_total_chosenline);
        mTotalLayout.setOnClickListener(mOnClickListener);

        mSaleLayout = view.findViewById(R.id.fragment_search_sort_sale_layout);
        mSaleText = view.findViewById(R.id.fragment_search_sort_sale);
        mSaleChosenLine = view.findViewById(R.id.fragment_search_sort_sale_chosenline);
        mSaleLayout.setOnClickListener(mOnClickListener);

        mHighCouponPriceLayout = view.findViewById(R.id.fragment_search_sort_higncouponprice_layout);
        mHighCouponPriceText = view.findViewById(R.id.fragment_search_sort_highcouponprice);
        mHighCouponPriceChosenLine = view.findViewById(R.id.fragment_search_sort_highcouponprice_chosenline);
        mHighCouponPriceLayout.setOnClickListener(mOnClickListener);

        mPriceLayout = view.findViewById(R.id.fragment_search_sort_price_layout);
        mPriceText = view.findViewById(R.id.fragment_search_sort_price);
        mPriceChosenLine = view.findViewById(R.id.fragment_search_sort_price_chosenline);
        mPriceImageUp = view.findViewById(R.id.fragment_search_sort_price_image_up);
        mPriceImageDown = view.findViewById(R.id.fragment_search_sort_price_image_down);
        mPriceLayout.setOnClickListener(mOnClickListener);
        // Starts with the total tab highlighted and the price arrows plain; this runs before
        // mCouponImage is bound, which works because the empty-key branch never touches the coupon
        // icon.
        changeSortChosenView("");
        mCouponImage = view.findViewById(R.id.iv_sort_coupon);
        // Needs mCouponImage bound on the line above; clears the flag and paints the icon in the
        // plain colour.
        setHasCoupon(false);
        // The filter layout shares the same listener and is matched by its id, not by a stored
        // field.
        getView().findViewById(R.id.fragment_search_sort_filter_layout).setOnClickListener(mOnClickListener);
        if (isNeedHideFilter){
            getView().findViewById(R.id.fragment_search_sort_filter_layout).setVisibility(View.GONE);
        }
    }

    public void hideFilter(){
        isNeedHideFilter = true;
    }

    /**
     * Each tab branch updates the highlight before notifying the listener; the filter branch
     * instead flips hasCoupon, notifies, then recolours the icon, so isHasCoupon already holds the
     * new value during clickSort("coupon").
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mTotalLayout) {
                // Choosing any non-price tab resets the counter so the next price click starts
                // ascending again.
                mPriceState = 0;
                changeSortChosenView("");
                mSortClickListener.clickSort("");
            } else if (v == mSaleLayout) {
                mPriceState = 0;
                changeSortChosenView("sale");
                mSortClickListener.clickSort("total_sales_des");
            } else if (v == mHighCouponPriceLayout) {
                mPriceState = 0;
                changeSortChosenView("highpricecoupon");
                mSortClickListener.clickSort("highpricecoupon");
            } else if (v == mPriceLayout) {
                // Example: three price clicks in a row see counts 0, 1, 2 and send price_asc,
                // price_des, then price_asc again.
                if (mPriceState % 2 == 0) {
                    changeSortChosenView("lowgoodprice");
                    mSortClickListener.clickSort("price_asc");
                } else if (mPriceState % 2 == 1) {
                    changeSortChosenView("highgoodprice");
                    mSortClickListener.clickSort("price_des");
                }
                // Incremented after the branch, so the parity tested above belongs to this click.
                mPriceState++;
            }else if (v.getId() == R.id.fragment_search_sort_filter_layout){
                hasCoupon = !hasCoupon;
                mSortClickListener.clickSort("coupon");
                changeSortChosenView("coupon");
                // The event is logged only for the coupon toggle, after the listener and icon
                // update.
                DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_search_sort_coupon));
            }
        }
    };

    /**
     * Returns the current filter state as left by the last filter click or setHasCoupon.
     */
    public boolean isHasCoupon() {
        return hasCoupon;
    }

    /**
     * Valid only after onViewCreated has bound mCouponImage; true uses the main colour, false the
     * plain text colour.
     */
    public void setHasCoupon(boolean flag) {
        hasCoupon = flag;
        if (hasCoupon) {
            mCouponImage.setColorFilter(getResources().getColor(R.color.main));
        } else {
            mCouponImage.setColorFilter(getResources().getColor(R.color.module_1_text_3));
        }

    }

    /**
     * Both show and hide act on mSortLayout, which is bound in onViewCreated, so they need the
     * view to exist.
     */
    public void show() {
        mSortLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mSortLayout.setVisibility(View.GONE);
    }

    /**
     * Builds freshly tinted copies of both arrow drawables on every call; UP and DOWN each give
     * one arrow the main colour and the other the plain colour, while any other key leaves both
     * plain.
     */
    private void priceSort(String desc) {
        //  获取带原始Drawable参考
        Drawable downSrc = ContextCompat.getDrawable(getContext(), R.drawable.sanjiao_fill_down);
        //  创建一个新的Drawable副本，不然会影响相同Drawable%全局%
        Drawable downNew = DrawableCompat.wrap(downSrc).mutate();

        Drawable upSrc = ContextCompat.getDrawable(getContext(), R.drawable.sanjiao_fill_up);
        //  创建一个新的Drawable副本，不然会影响相同Drawable%全局%
        Drawable upNew = DrawableCompat.wrap(upSrc).mutate();
        if (desc.equals(UP)) {
            DrawableCompat.setTint(downNew, getContext().getResources().getColor(R.color.main));
            DrawableCompat.setTint(upNew, getContext().getResources().getColor(R.color.module_1_text_3));

        } else if (desc.equals(DOWN)) {
            DrawableCompat.setTint(downNew, getContext().getResources().getColor(R.color.module_1_text_3));
            DrawableCompat.setTint(upNew, getContext().getResources().getColor(R.color.main));
        } else {
            DrawableCompat.setTint(downNew, getContext().getResources().getColor(R.color.module_1_text_3));
            DrawableCompat.setTint(upNew, getContext().getResources().getColor(R.color.module_1_text_3));
        }
        mPriceImageUp.setImageDrawable(downNew);
        mPriceImageDown.setImageDrawable(upNew);
    }

    /**
     * Highlights one tab by setting its text to the main colour and showing its underline, and
     * restores the rest through the plain text style with INVISIBLE underlines, which keep their
     * space in the layout. Keys are "" for total, "sale", "highpricecoupon", and "coupon", which
     * only recolours the icon from hasCoupon; every other key highlights the price tab.
     */
    public void changeSortChosenView(String sortType) {
        if ("".equals(sortType)) {
            mTotalText.setTextColor(getResources().getColor(R.color.main));
            mTotalChosenLine.setVisibility(View.VISIBLE);

            // The plain style replaces the main colour set earlier by setTextColor, so a tab
            // returns to normal once another tab is chosen.
            mSaleText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mSaleChosenLine.setVisibility(View.INVISIBLE);

            mHighCouponPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);

            // Leaving the price tab resets both arrows to the plain colour.
            priceSort(NORMLA);
            mPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mPriceChosenLine.setVisibility(View.INVISIBLE);

        } else if ("sale".equals(sortType)) {
            mTotalText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mTotalChosenLine.setVisibility(View.INVISIBLE);

            mSaleText.setTextColor(getResources().getColor(R.color.main));
            mSaleChosenLine.setVisibility(View.VISIBLE);

            mHighCouponPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);

            priceSort(NORMLA);
            mPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mPriceChosenLine.setVisibility(View.INVISIBLE);
        } else if ("highpricecoupon".equals(sortType)) {
            mTotalText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mTotalChosenLine.setVisibility(View.INVISIBLE);

            mSaleText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mSaleChosenLine.setVisibility(View.INVISIBLE);

            mHighCouponPriceText.setTextColor(getResources().getColor(R.color.main));
            mHighCouponPriceChosenLine.setVisibility(View.VISIBLE);

            priceSort(NORMLA);
            mPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mPriceChosenLine.setVisibility(View.INVISIBLE);

        } else if("coupon".equals(sortType)){
            if (hasCoupon) {
                mCouponImage.setColorFilter(getResources().getColor(R.color.main));
            } else {
                mCouponImage.setColorFilter(getResources().getColor(R.color.module_1_text_3));
            }

        }else {
            mTotalText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mTotalChosenLine.setVisibility(View.INVISIBLE);

            mSaleText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mSaleChosenLine.setVisibility(View.INVISIBLE);

            mHighCouponPriceText.setTextAppearance(getActivity(), R.style.module_1_text_2_1);
            mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);

            // lowgoodprice passes DOWN and highgoodprice passes UP; any other key still highlights
            // the price tab but leaves the arrows as they were.
            if ("lowgoodprice".equals(sortType)) {
                priceSort(DOWN);
            } else if ("highgoodprice".equals(sortType)) {
                priceSort(UP);
            }
            mPriceText.setTextColor(getResources().getColor(R.color.main));
            mPriceChosenLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the sort key: empty for total, total_sales_des, highpricecoupon, price_asc,
     * price_des, or coupon when the filter is toggled.
     */
    public interface SortClickListener {
        void clickSort(String sort);
    }
}
