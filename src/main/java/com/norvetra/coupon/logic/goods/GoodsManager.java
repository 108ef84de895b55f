/*
 * Lazily created singleton with two jobs: it downloads the category list from a fixed config URL
 * and keeps search history in the SQLite table from DatabaseHelper. requestClassification runs
 * asynchronously through DownloadCenter and reports through ClassificationResultListener in
 * onDownloadOver, always handing over the one shared list. History writes use "replace into" keyed
 * on the unique name. Reads return the newest five rows into a reused list, and clearing deletes
 * every row. Each database method opens and closes the database itself.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lf.app.App;
import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;
import com.lf.controler.tools.download.helper.LoadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManager {
    public  String TAG="GoodsManager";
    private static GoodsManager mGoodsManager;
    private Context mContext;
    /**
     * The same list object is handed to every listener call and is cleared and refilled by each
     * later "ok" reply, so a caller that keeps it sees it change.
     */
    private ArrayList<ClassificationBean> mClassificationList = new ArrayList<ClassificationBean>();

    private DatabaseHelper mDataHelper;
    /**
     * Reused by getSearchHistory and clearSearchHistory, so every list returned earlier is the
     * same object and is emptied or refilled by later calls.
     */
    private ArrayList<SearchHistoryBean> mHistoryList = new ArrayList<>();

    /**
     * Downloads use the application context, while DatabaseHelper receives the context exactly as
     * passed.
     */
    public GoodsManager(Context context){
        mContext = context.getApplicationContext();
        mDataHelper = new DatabaseHelper(context, DatabaseHelper.DATABASE_NAME);
    }
    
    public static GoodsManager getInstance(Context context) {
        if ( mGoodsManager == null ) {
            mGoodsManager = new GoodsManager(context);
        }
        return mGoodsManager;
    }
    
    public void requestClassification(final ClassificationResultListener resultListener){

        DownloadListener dowloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {

            }

            @Override
            public void onDownloadRefresh(DownloadTask task, int requestid) {

            }

            // Only a request id of -3 goes through parsing; the "ok" check, the parse errors and
            // other ids each lead to one of the two listener calls.
            @Override
            public void onDownloadOver(int requestid, DownloadTask task, InputStream is) {
                // -3 表示下载成功
                if(requestid == -3){
                    try {
                        String result = StringUtil.from(is);
                        JSONObject object = new JSONObject(result);
                        if("ok".equals((String)object.get("status"))){
                            JSONArray data = (JSONArray)object.get("data");
                            // Cleared only after the status is "ok"; if a later entry lacks id,
                            // name, des or icon, the JSONException leaves the entries added before
                            // it in the list while loadClassificationFail is called.
                            mClassificationList.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject bean = (JSONObject) data.get(i);
                                ClassificationBean classBean = new ClassificationBean();
                                classBean.setId(bean.getInt("id"));
                                classBean.setName(bean.getString("name"));
                                classBean.setDes(bean.getString("des"));
                                classBean.setIcon(bean.getString("icon"));
                                // The list is cleared before each successful response fills it.
                                mClassificationList.add(classBean);
                            }
                            // loadClassification() is called for status "ok". A non-ok status, an
                            // IOException or a JSONException calls loadClassificationFail().
                            resultListener.loadClassification(requestid,mClassificationList);
                        } else {
                            resultListener.loadClassificationFail();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        resultListener.loadClassificationFail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultListener.loadClassificationFail();
                    }

                }else{
                    // Any other request id hands over the list as it stands, which may be empty or
                    // left from an earlier reply, through loadClassification rather than the fail
                    // callback.
                    resultListener.loadClassification(requestid,mClassificationList);
                }
            }

            @Override
            public void onDownloadPause(DownloadTask task) {

            }
        };
        DownloadCheckTask task = new DownloadCheckTask();
        task.mUrl = "https://config.example/AppConfig/classes_1.json";
        task.mIsSimple = true;
        // The task id is taken from the clock at request time.
        task.mId = System.currentTimeMillis();
        LoadUtils.addUniversalParam(mContext, task);
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        task.checkParams();
        DownloadCenter.getInstance(mContext).start(task, dowloadListener);
    }
    /** 添加历史记录 **/
    public void addHistory(String historyName){
        // The log call runs before the check, so a null name is logged before it is ignored.
        Log.d(TAG,"添加搜索记录"+historyName);
        // Null or empty names return before the database is opened, so no empty row is ever
        // written.
        if(historyName==null || historyName.length()<=0)return;
        SearchHistoryBean historyBean = new SearchHistoryBean();
        historyBean.setHistoryName(historyName);
        historyBean.setHistoryTime(System.currentTimeMillis());
        SQLiteDatabase db = mDataHelper.getWritableDatabase();
        Log.d(TAG,"插入的记录时间"+historyBean.getHistoryTime());
        // Because name is UNIQUE, adding "shoes" twice leaves one row whose time is the later one;
        // both values are passed as bind arguments.
        db.execSQL("replace into "+ DatabaseHelper.TABLENAME_HISTORY +"(name,time)"+"values(?,?) ",new Object[]{historyBean.getHistoryName(),historyBean.getHistoryTime()});
        // Closed after each write; the next call opens it again through getWritableDatabase.
        db.close();
    }
    /** 获取历史记录 */
    public ArrayList<SearchHistoryBean> getSearchHistory(){
        // Columns are read by position: "select *" on a table created as (name, time) puts the
        // name at 0 and the time at 1.
        mHistoryList.clear();
        SQLiteDatabase db = mDataHelper.getWritableDatabase();
        // 按照时间排序从第0条数据开始取5条
        Cursor cursor = db.rawQuery("select * from "+DatabaseHelper.TABLENAME_HISTORY +" order by time desc limit 0,5",null);
        while(cursor.moveToNext()){
            SearchHistoryBean historyBean = new SearchHistoryBean();
            historyBean.setHistoryName(cursor.getString(0));
            Log.d(TAG,"名称--->"+historyBean.getHistoryName());
            // The INTEGER time is read as text and parsed back with Long.valueOf.
            historyBean.setHistoryTime(Long.valueOf(cursor.getString(1)));
            Log.d(TAG,"时间--->"+historyBean.getHistoryTime());
            mHistoryList.add(historyBean);
        }
        Log.d(TAG,"共有几条记录-->"+mHistoryList.size());
        cursor.close();
        db.close();
        return mHistoryList;
    }
    /** 清空历史记录 */
    public void clearSearchHistory(){
        Log.d(TAG,"清空数据库记录");
        SQLiteDatabase db = mDataHelper.getWritableDatabase();
        db.execSQL("delete from "+ DatabaseHelper.TABLENAME_HISTORY );
        db.close();
        // Also empties the shared in-memory list, so a list returned earlier by getSearchHistory
        // becomes empty.
        mHistoryList.clear();
    }

    /**
     * Clears the shared category list, so a listener still holding it sees it empty, and nulls the
     * static instance so getInstance builds a new manager next time.
     */
    public void release(){
        mContext = null;
        if(mClassificationList != null){
            mClassificationList.clear();
        }
        mGoodsManager = null;
    }
    
    /**
     * loadClassification receives the request id and the shared list; loadClassificationFail
     * signals a non-"ok" status or a read or parse error.
     */
    public interface ClassificationResultListener{
        void loadClassification(int requestid, ArrayList<ClassificationBean> classBeans);
        void loadClassificationFail();
    }
    public interface GoodsResultListener{

        void loadGoodsFail();
    }
}
