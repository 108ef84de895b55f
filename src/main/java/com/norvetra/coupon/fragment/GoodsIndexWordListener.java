/*
 * Shows the index-word card once the index-word loader finishes. On success it posts to the
 * fragment's handler. If the fragment still has a view and the loader returned at least one word,
 * it shows the card, loads the first word's image into it and makes a tap open that word's url. On
 * failure or an empty list the card stays as GoodsTabFragment.goToSearch left it, which is hidden.
 */
package com.norvetra.coupon.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.IndexWordBean;
import com.norvetra.coupon.logic.goods.IndexWordCallBackLoader;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;

import java.util.HashMap;
import java.util.List;

class GoodsIndexWordListener implements BaseCallBackLoader.LoaderListener{

    final GoodsTabFragment fragment;
    GoodsIndexWordListener(GoodsTabFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onloadOver(boolean success, String msg, HashMap<String, String> params, BaseCallBackLoader baseCallBackLoader) {
        if (success) {


            // The view work is not done in the callback itself; it is posted through the
            // fragment's Handler and runs later.
            fragment.mHadler.post(()-> {
                // By the time the runnable runs the fragment may have lost its view, and the
                // findViewById calls below would then throw.
                if (fragment.getView() == null) return;
                // The cast holds because GoodsTabFragment attaches this listener only to an
                // IndexWordCallBackLoader.
                List<IndexWordBean> indexList = ((IndexWordCallBackLoader) baseCallBackLoader).getWords();
                if (indexList != null && indexList.size() > 0) {
                    fragment.getView().findViewById(R.id.card_index_word).setVisibility(View.VISIBLE);
                    ImageView imageView = (ImageView) fragment.getView().findViewById(R.id.index_image);

                    // Only the first word is used; any further words are ignored.
                    String img = indexList.get(0).getImage();
                    String url = indexList.get(0).getUrl();
                    // The width passed is the screen width minus 20dp.
                    Utils.refreshImageWithUrl(imageView, img, ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0] - UnitConvert.DpToPx(fragment.getContext(), 20.0F));
                    Glide.with((Context) fragment.getContext()).load(img).into(imageView);

                    // The url is captured now, so a tap opens the word from this load.
                    imageView.setOnClickListener(v -> {
                        CouponManager.openHelp2(fragment.getContext(), url);
                    });
                }
            });
        }
    }
}
