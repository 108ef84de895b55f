/*
 * A footer row that keeps one inflated view and switches which of its four status children is
 * visible. setStatus shows the child matching the new status and hides the others. Tapping the row
 * asks the listener to load again only in the failed state. The row height is forced to mHeight
 * whenever it is set and again when a holder is created. The row is always full width.
 */
package com.lf.view.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lf.base.R;

/**
 * The list footer: 0 loading or more to come, 1 all loaded, 2 failed (a tap retries), 3 no data.
 */
public class RVLoadModule extends RVNoDataModule {
    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * -1 matches no state, so the first setStatus with any value always applies.
     */
    protected int mStatus = -1;
    protected OnLoadListener mOnLoadListener;
    private int mHeight = RecyclerView.LayoutParams.WRAP_CONTENT;

    public RVLoadModule(Context context, int layoutId) {
        super(layoutId);
        // Inflated without a parent, so the view starts with no layout params and applyHeight
        // creates them.
        mView = LayoutInflater.from(context).inflate(layoutId, null);
        applyHeight();
    }

    public boolean setStatus(int status) {
        // Returns false when nothing changed, and true otherwise.
        if (mStatus == status) {
            return false;
        }
        mStatus = status;
        // Values outside 0–3 are stored but leave the views as they were.
        if (status < 0 || status > 3) {
            return true;
        }
        show(R.id.load_progress_loading, status == 0);
        show(R.id.load_text_load_over, status == 1);
        show(R.id.load_text_load_failed, status == 2);
        show(R.id.load_no_data, status == 3);
        return true;
    }

    private void show(int id, boolean visible) {
        View view = mView.findViewById(id);
        // A layout without one of these ids still works; that state simply shows nothing.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeight(int height) {
        mHeight = height;
        applyHeight();
    }

    private void applyHeight() {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // New params are full width at mHeight. Existing params are reset only when their height
        // differs.
        if (params == null) {
            mView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, mHeight));
        } else if (params.height != mHeight) {
            params.height = mHeight;
            mView.setLayoutParams(params);
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        RVModule<Object>.RVBaseViewHolder holder = super.getViewHolder(parent, context, viewType);
        // Re-applies mHeight after the parent class builds the holder around mView.
        applyHeight();
        return holder;
    }

    @Override
    public void onItemClick(View view, Object data) {
        // Taps in any state other than failed (2) do nothing.
        if (mOnLoadListener != null && mStatus == 2) {
            mOnLoadListener.onLoad();
        }
    }
}
