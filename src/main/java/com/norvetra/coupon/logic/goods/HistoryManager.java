/*
 * Keeps the browsed-coupon history in one file at AppPath.getBrowseHistoryPath. Each view appends
 * one Gson-serialized BrowseCouponHistoryBean followed by the "-----" separator.
 * initBrowseCouponHistory reads the file back, keeps the latest record per goods id and sorts
 * newest first. getBrowseCouponHistoryFromFile returns every record in file order.
 * checkNeedDelBrowseCouponHistory trims the file once it holds more than 100 records, rewriting it
 * without the first 20.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;
import android.util.Log;

import com.norvetra.coupon.logic.data.AppPath;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lf.controler.tools.FileUtils;
import com.lf.controler.tools.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class HistoryManager {
    /**
     * The field is static but assigned in the constructor, so only the Context from the first
     * getInstance call is ever used.
     */
    private static Context mContext;
    private static HistoryManager mHistoryManager;
    public static HistoryManager getInstance(Context context) {
        if (mHistoryManager == null) {
            mHistoryManager = new HistoryManager(context);
        }
        return mHistoryManager;
    }

    private HistoryManager(Context context) {
        mContext = context;
    }

    public  void saveBrowseCouponHistory(GoodsBean goodsBean){
        Gson browseHistory = new GsonBuilder().create();
        BrowseCouponHistoryBean browseCouponHistoryBean = new BrowseCouponHistoryBean();
        browseCouponHistoryBean.setId(goodsBean.getId());
        // The goods bean is embedded as its own JSON string, so this record field holds text
        // rather than a nested object.
        browseCouponHistoryBean.setGoodsBean(browseHistory.toJson(goodsBean));
        browseCouponHistoryBean.setBrowseCouponTime(System.currentTimeMillis());

        String json = browseHistory.toJson(browseCouponHistoryBean);
        File file = new File(AppPath.getBrowseHistoryPath(mContext));
        try {
            // Appends rather than overwrites. The trailing separator makes a later split yield one
            // chunk per record, because String.split drops the trailing empty chunk.
            StringUtil.to(json + "-----" , file,true);
        } catch (IOException e) {
            Log.d("HistoryManager","saveBrowseCouponHistory Exception--->"+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Orders by browse time descending, so a record at 2000 ms sorts before one at 1000 ms.
     */
    Comparator<BrowseCouponHistoryBean> mBrowseCouponHistoryCompartor = new Comparator<BrowseCouponHistoryBean>() {
        public int compare(BrowseCouponHistoryBean o1, BrowseCouponHistoryBean o2) {
            return (o1.getBrowseCouponTime() > o2.getBrowseCouponTime()) ? -1 : 1;
        }
    };



    public ArrayList<BrowseCouponHistoryBean> initBrowseCouponHistory(){
        ArrayList<BrowseCouponHistoryBean> browseCouponHistoryBeens = new ArrayList<BrowseCouponHistoryBean>();
        Gson gson = new GsonBuilder().create();
        String json = null;
        try {

            File file = new File(AppPath.getBrowseHistoryPath(mContext));
            json = StringUtil.from(file);
        } catch (IOException e) {
            e.printStackTrace();
            return browseCouponHistoryBeens;
        }
        Log.d("HistoryManager","getBrowseCouponHistory--json-->"+json);
        // With the file text A-----B----- this yields [A, B], so records are processed in write
        // order, oldest first.
        String[] array = json.split("-----");
        for (String one : array) {
            BrowseCouponHistoryBean browseCouponHistoryBean = gson.fromJson(one, BrowseCouponHistoryBean.class);
            // drop older entries with the same id
            Iterator<BrowseCouponHistoryBean> iterator = browseCouponHistoryBeens.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId().equals(browseCouponHistoryBean.getId())) {
                    iterator.remove();
                }
            }
            // Earlier matches were removed and this one is appended, so the list ends with one
            // record per id: the last one written.
            browseCouponHistoryBeens.add(browseCouponHistoryBean);
            Log.d("HistoryManager", "每一个" + "BrowseCouponHistoryBean" + browseCouponHistoryBean.getGoodsBean());
        }
        // Sorting after removing duplicates puts the most recently viewed goods first, whatever
        // the file order.
        Collections.sort(browseCouponHistoryBeens, mBrowseCouponHistoryCompartor);
        return browseCouponHistoryBeens;
    }

    public void checkNeedDelBrowseCouponHistory() {
        Gson browseHistory = new GsonBuilder().create();

        ArrayList<BrowseCouponHistoryBean> ourData = getBrowseCouponHistoryFromFile();
        ArrayList<BrowseCouponHistoryBean> newData = new ArrayList<BrowseCouponHistoryBean>();
        // Trimming starts only above 100 records. For 101 records, indices 20 to 100 are kept,
        // leaving 81, the newest ones because the file is in write order.
        if (ourData != null && ourData.size() > 100) {
            for (int i = 20; i < ourData.size(); i++) {
                newData.add(ourData.get(i));
            }
            // The file is deleted and then rebuilt by appending each kept record with the same
            // separator saveBrowseCouponHistory uses, so both readers can still parse it.
            FileUtils.deleteFileOrFolder(new File(AppPath.getBrowseHistoryPath(mContext)));
            for(BrowseCouponHistoryBean bean : newData){
                String json = browseHistory.toJson(bean);
                File file = new File(AppPath.getBrowseHistoryPath(mContext));
                try {
                    StringUtil.to(json + "-----" , file,true);
                } catch (IOException e) {
                    Log.d("HistoryManager","saveBrowseCouponHistory Exception--->"+e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    public ArrayList<BrowseCouponHistoryBean> getBrowseCouponHistoryFromFile() {
        ArrayList<BrowseCouponHistoryBean> browseCouponHistoryBeens = new ArrayList<BrowseCouponHistoryBean>();
        Gson gson = new GsonBuilder().create();
        String json = null;
        try {

            File file = new File(AppPath.getBrowseHistoryPath(mContext));
            json = StringUtil.from(file);
        } catch (IOException e) {
            e.printStackTrace();
            return browseCouponHistoryBeens;
        }

        // Unlike initBrowseCouponHistory, duplicates are kept and order follows the file. The
        // trimming above relies on this to drop the oldest 20 records.
        String[] array = json.split("-----");
        for (String one : array) {
            BrowseCouponHistoryBean browseCouponHistoryBean = gson.fromJson(one, BrowseCouponHistoryBean.class);
            browseCouponHistoryBeens.add(browseCouponHistoryBean);
            Log.d("HistoryManager", "每一个" + "BrowseCouponHistoryBean" + browseCouponHistoryBean.getGoodsBean());
        }
        return browseCouponHistoryBeens;
    }
}
