/*
 * Each state call hides or shows the registered content views and the three state views. State
 * views are looked up fresh on every call through findState, which searches upward from each
 * content view before falling back to the bound activity or fragment. bindUI and addContentView
 * must come before the state calls, and onDestroy drops both references.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lf.base.R;

import java.util.ArrayList;

/**
 * Switches a detail page between loading, content and failure. The state views (load_loading,
 * load_failed, load_no_network) are looked up around the content views, so several pages of one
 * activity keep their own.
 */
public class UILoadHelper {
    /**
     * Either an Activity or a Fragment; anything else makes findState return null and isOnline
     * report online.
     */
    protected Object mUI;
    protected ArrayList<View> mContentViews = new ArrayList<>();

    public void bindUI(Activity activity) {
        mUI = activity;
    }

    public void bindUI(Fragment fragment) {
        mUI = fragment;
    }

    public void addContentView(View view) {
        mContentViews.add(view);
    }

    public void onLoading() {
        showContent(false);
        showState(R.id.load_failed, false);
        showState(R.id.load_no_network, false);
        showState(R.id.load_loading, true);
    }

    public void onLoadSuccess() {
        showState(R.id.load_loading, false);
        showState(R.id.load_failed, false);
        showState(R.id.load_no_network, false);
        showContent(true);
    }

    public void onLoadFailed() {
        showContent(false);
        showState(R.id.load_loading, false);
        boolean offline = !isOnline();
        // The no-network view is used only if the layout has one; otherwise the generic failure
        // view shows, even when offline.
        if (offline && findState(R.id.load_no_network) != null) {
            showState(R.id.load_failed, false);
            showState(R.id.load_no_network, true);
        } else {
            showState(R.id.load_no_network, false);
            showState(R.id.load_failed, true);
        }
    }

    /**
     * After this, state calls touch no views until content views and a UI are added again.
     */
    public void onDestroy() {
        mContentViews.clear();
        mUI = null;
    }

    private void showContent(boolean visible) {
        for (View view : mContentViews) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showState(int id, boolean visible) {
        View view = findState(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The nearest state view above a content view, or else the one in the bound screen.
     */
    private View findState(int id) {
        for (View content : mContentViews) {
            // Walks every ancestor, nearest first, and searches its whole subtree, so a state view
            // in a sibling branch is found at the lowest shared ancestor; the first content view
            // with a match wins.
            for (Object parent = content.getParent(); parent instanceof ViewGroup; parent = ((ViewGroup) parent).getParent()) {
                View view = ((ViewGroup) parent).findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        if (mUI instanceof Activity) {
            return ((Activity) mUI).findViewById(id);
        }
        if (mUI instanceof Fragment && ((Fragment) mUI).getView() != null) {
            return ((Fragment) mUI).getView().findViewById(id);
        }
        return null;
    }

    private boolean isOnline() {
        Context context = mUI instanceof Activity ? (Activity) mUI
                : mUI instanceof Fragment ? ((Fragment) mUI).getContext() : null;
        // With no context, because nothing is bound or the fragment is detached, the device counts
        // as online, so a failure shows the generic view.
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network counts as offline, as does one that isn't connected.
        return info != null && info.isConnected();
    }
}
