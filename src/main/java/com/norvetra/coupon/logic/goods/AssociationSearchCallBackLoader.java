/*
 * Fetches search-word suggestions from the app host and keeps the parsed keywords for callers to
 * read. The constructor stores the listener and sets a refresh policy of NetEnumRefreshTime.None.
 * The base loader builds the request with initDownloadTask, then passes the reply to parse. parse
 * fills the keyword list, which getWords returns afterwards, so it should be read only once parse
 * has reported "OK".
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.example.coupon_logic.R;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//联想搜索加载器
public class AssociationSearchCallBackLoader extends NetCallbackLoader {

    /**
     * Null until the first reply whose status is "ok"; a failed reply leaves the previous list in
     * place.
     */
    private List<String> words;
    private BaseCallBackLoader.LoaderListener mLoaderListener;

    public AssociationSearchCallBackLoader(Context context  ,BaseCallBackLoader.LoaderListener listener) {
        super(context);
        this.mLoaderListener = listener;
        NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.None);
        refreshTime.setContext(context.getApplicationContext());
        setRefreshTime(refreshTime);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.string("app_host") + "/taobao/searchWord/suggestionWord";


        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;

        task.addParams("appKey",App.mContext.getString(R.string.app_key));
        LoadUtils.addUniversalParam(App.mContext,task);
        return task;
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {

        return mLoaderListener;
    }

    /**
     * Returns "OK" on status "ok", the server's "message" text otherwise, and the exception text
     * when the JSON is malformed or a key is missing.
     */
    @Override
    public String parse(String str, Object... arg1) {
        try {
            JSONObject json = new JSONObject(str);
            if("ok".equals(json.getString("status"))) {

                JSONArray rightData = json.getJSONArray("data");
                // The new list is assigned before the loop, so if an entry lacks "kw" the list
                // keeps the words read before it while the exception text is returned.
                words = new ArrayList<>();
                for(int i=0;i<rightData.length();i++){
                    JSONObject object = rightData.getJSONObject(i);
                    words.add(object.getString("kw"));
                }
                return "OK";
            }
            else{
                return json.getString("message");//错误原因
            }
        } catch (Exception ee) {
            return ee.toString();//错误原因
        }
    }

    public List getWords(){
        return words;
    }

}
