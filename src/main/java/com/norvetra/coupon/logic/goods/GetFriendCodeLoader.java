/*
 * Singleton that fetches the current user's invite code from userCodeGet with no caching. parse
 * stores the reply's "message" value and returns null. getInviteCode reads the stored value
 * afterwards, so it holds a code only after a reply has been parsed.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.example.coupon_logic.R;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;

import org.json.JSONObject;

/**
 * Description:获取使用者的邀请码
 */
public class GetFriendCodeLoader extends NetLoader {
    private static GetFriendCodeLoader mShortUrlLoader;
    private Context mContext;
    /**
     * Null until a reply with a "message" key is parsed; a failed parse leaves any earlier code in
     * place.
     */
    private String friendCode;
    public static GetFriendCodeLoader getInstance(Context context) {
        if(mShortUrlLoader == null){
            // Built with the application context, so the loader does not hold the calling screen's
            // context.
            mShortUrlLoader = new GetFriendCodeLoader(context.getApplicationContext());
        }
        return mShortUrlLoader;
    }

    private GetFriendCodeLoader(Context context){
        super(context);
        mContext = context.getApplicationContext();
        NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.None);
        refreshTime.setContext(mContext);
        setRefreshTime(refreshTime);
    }
    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST+"/taobao/user/userCodeGet";


        // Reads the files directory through the base class's getContext rather than the stored
        // field; both hold the application context.
        task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;

        task.addParams("appKey",mContext.getString(R.string.app_key));
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }


    @Override
    public String parse(String str, Object... arg1) {
        try {
            JSONObject json = new JSONObject(str);
            // The invite code arrives in the "message" field of the reply.
            friendCode = json.getString("message");
        } catch (Exception ee) {
        }
        // Returns null both on success and on failure, so callers tell them apart only through
        // getInviteCode.
        return null;
    }

    public String getInviteCode() {
        return friendCode;
    }
}
