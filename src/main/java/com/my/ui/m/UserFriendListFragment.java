/*
 * Pages the user's invited friends through the loader returned by UnderLineLoader.getInstance.
 * setLoadParam adds the current user's id to the caller's params before handing them to the base
 * class. Each row is bound by hand from the friend JSON: name, create time and an icon loaded with
 * Glide in a circle transform. Taps do nothing.
 */
package com.my.ui.m;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.R;
import com.my.m.user.UserManager;
import com.norvetra.coupon.logic.goods.UnderLineLoader;

import org.json.JSONObject;

/**
 * The friends the user invited, under a head view given by the screen.
 */
public class UserFriendListFragment extends SimpleFenYeFragment3<JSONObject> {

    @Override
    protected FenYeMapLoader2<JSONObject> getLoader() {
        return UnderLineLoader.getInstance(getContext());
    }

    /**
     * The friends are the logged-in user's.
     */
    @Override
    public boolean setLoadParam(LoadParam loadParam) {
        // user_id goes into a new LoadParam built from the given one. The base class's return
        // value is passed back unchanged.
        LoadParam param = new LoadParam(loadParam);
        param.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
        return super.setLoadParam(param);
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam param) {
        return new FriendModule(param);
    }

    public class FriendModule extends BaseFenYeModule {

        public FriendModule(LoadParam param) {
            super(param);
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.base_item_user_friend, parent, false);
            // Rows are bound field by field from the JSON rather than by a bean class. optString
            // yields "" for a missing key, so an absent field shows as empty text.
            return new RVBaseViewHolder(view) {
                @Override
                public void onBindViewHolder(JSONObject friend) {
                    ((TextView) mView.findViewById(R.id.base_friend_name)).setText(friend.optString("friend_name"));
                    ((TextView) mView.findViewById(R.id.base_friend_time)).setText(friend.optString("create_time"));
                    // Glide loads with the row view's context. A missing "friend_icon" hands it an
                    // empty string.
                    Glide.with(mView.getContext()).load(friend.optString("friend_icon"))
                            .transform(new CircleImageView.GlideCircleTransform(mView.getContext()))
                            .into((ImageView) mView.findViewById(R.id.base_friend_icon));
                }
            };
        }

        /**
         * Rows have no tap action.
         */
        @Override
        public void onItemClick(View view, JSONObject friend) {
        }
    }
}
