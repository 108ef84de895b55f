/*
 * Hosts a UserFriendListFragment, with a header view, inside the shared titled layout and starts
 * loading friend detail data on creation. inviteFriend and showHelp take a View, the signature
 * used for click callbacks. inviteFriend builds a personal invite link from the user id, app key,
 * package, version and channel and opens the share sheet; showHelp opens the help page in
 * WebActivity. Both resolve the base host from Config first, falling back to the org_url resource.
 */
package com.my.ui.m;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.m.userfriend.UserFriendCodeLoader;
import com.my.m.userfriend.UserFriendDetailLoader;
import com.my.ui.BaseActivity;
import com.my.ui.UserLoginActivity;

/**
 * 我的友邻
 */
public class UserFriendActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.base_activity_title);
        UserFriendListFragment fragment = new UserFriendListFragment();

        // commit() is asynchronous, so the header and load parameters below are set on the
        // fragment instance before it is attached.
        getSupportFragmentManager().beginTransaction().replace(com.my.m.R.id.content, fragment).commit();
        View v =View.inflate(this, R.layout.base_layout_user_friend_head,null);
        fragment.addHead(v);
        LoadParam loadParam = new LoadParam();
        fragment.setLoadParam(loadParam);

        // If detail data has never been loaded it is loaded now; otherwise, when it carries no
        // code and the code loader has never run, the code is loaded instead.
        if(UserFriendDetailLoader.getInstance().getLoadingStaus() == NetLoader.EnumLoadingStatus.UnLoad){
            UserFriendDetailLoader.getInstance().loadWithParams(null,null);
        }else{
            if(TextUtils.isEmpty(UserFriendDetailLoader.getInstance().getCode())&&UserFriendCodeLoader.getInstance().getLoadingStaus() == NetLoader.EnumLoadingStatus.UnLoad){
                UserFriendCodeLoader.getInstance().loadWithParams(null,null);
            }
        }
    }
    public void inviteFriend(View view) {
        DataCollect.getInstance(App.mContext).addEvent(this, "clicke_invite_friend");
        // The click event is recorded before the login check, so it counts even when the user is
        // not logged in and the method returns.
        if (!UserLoginActivity.checkLogin(this, "invite_friend"))
            return;
        ShareBean bean = new ShareBean();
        // After a passed login check the current user is read directly, with no null check.
        String userId = UserManager.getInstance().getUser().getUser_id();
        String swk = this.getString(R.string.app_key);
        String pfn = this.getPackageName();
        String appv = SoftwareData.getAppliactionVersion(this);
        String channel = SoftwareData.getMetaData("UMENG_CHANNEL", this);
        String host = Config.getConfig().getString("host", this.getString(R.string.org_url));
        String uri = this.getString(com.norvetra.coupon.R.string.org_url_invite_friend);
        // The invite resource is a format template filled in order with user id, app key, package
        // name, version and channel, then appended to the host.
        String url = String.format(uri, userId, swk,pfn,appv,channel);
        bean.setUrl(host + url);
        bean.setImage(new ShareImage(this, com.my.m.R.mipmap.ic_launcher));
        // Share content and title come from Config when present, otherwise from string resources.
        bean.setContent(Config.getConfig().getString("share_content", this.getString(R.string.me_share_content)));
        bean.setTitle(Config.getConfig().getString("share_title", this.getString(R.string.me_share_title)));
        ShareManager.getInstance(this).openShare(this, bean, null);
    }

    public void showHelp(View v){
        String host = Config.getConfig().getString("host", this.getString(R.string.org_url));
        String uri = this.getString(com.norvetra.coupon.R.string.org_url_invite_help);
        // The help path is appended to the host as-is, without formatting.
        String url =  host + uri;
        Intent intent = new Intent();
        intent.setClass(UserFriendActivity.this,WebActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }
}
