/*
 * Shows a paged list of saved goods rows of three kinds, grouped under day headers, and lets the
 * user open, share or delete them. CollModule.getDatas turns each loaded page into a display list
 * that puts day strings between CollBean rows, while keeping the raw rows in collList and the
 * header strings in timeList. In edit mode, taps update two shared maps, selectItemMap per row and
 * selectListMap per day; the view holders read them when binding, and getSelectColl reads them to
 * decide what to share or delete. Deletion goes through DelCollLoader, and its result arrives as a
 * broadcast. The broadcast triggers deleteItems at once, or is held until onResume when the host
 * activity's getIsAlive() returns false.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norvetra.activity.view.tools.FindCouponBaseActivity;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.CollActivity;
import com.norvetra.coupon.activity.CollImageShareActivity;
import com.norvetra.coupon.activity.CollSearchActivity;
import com.norvetra.coupon.activity.FootprintActivity;
import com.norvetra.coupon.activity.FootprintSearchActivity;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.detail.JdDetailActivity;
import com.norvetra.coupon.detail.PddDetailActivity;
import com.norvetra.coupon.logic.coll.CollBean;
import com.norvetra.coupon.logic.coll.DelCollLoader;
import com.norvetra.coupon.logic.coll.SelectFenyeLoader;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.norvetra.daguan.UploadManager;
import com.norvetra.daguan.UserAction;
import com.norvetra.tool.TimeFormat;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.OperateLoader;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.RVBaseAdapter;
import com.lf.view.tools.RVBaseAdapter2;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.UnitConvert;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.my.ui.BaseSearchActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jd.sdk.tool.bean.ImageList;
import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged fragment built on SimpleFenYeFragment3 that also takes search parameters through
 * LoadInterface; the host activity switches edit mode through edit(boolean) and can read the
 * loaded rows through getCollList.
 */
public class SelectGoodsFragment extends SimpleFenYeFragment3 implements BaseSearchActivity.LoadInterface {
    /**
     * View-type code that getItemType gives to day header rows and getViewHolder matches; it only
     * has to differ from the three platform type codes.
     */
    private final int TYPE_TIME = 1232123;
    /**
     * Per-platform view-type codes, filled in the constructor from class hash codes; they are
     * compared only with each other and with TYPE_TIME as adapter view-type keys.
     */
    private final int TYPE_TB;
    private final int TYPE_JD;
    private final int TYPE_PDD;
    private CollModule mCouponModule;
    private boolean isEdit = false;
    /**
     * Day header state keyed by the formatted day string: 1 means the header is checked, -1 that a
     * header tap cleared it, and 0 that a row tap changed a row under it; header holders draw a
     * filled box only for 1.
     */
    private HashMap<String, Integer> selectListMap;
    /**
     * Row selection keyed by coll_id: the value is the row's formatted day when selected and "0"
     * when not; a missing key also counts as unselected, so every reader tests both containsKey
     * and the "0" value.
     */
    private HashMap<String, String> selectItemMap;
    private boolean isAllChecked = false;
    /**
     * Rows sent for deletion; they are kept until the delete broadcast (or onResume) calls
     * deleteItems, which needs them to know what to remove.
     */
    private ArrayList<CollBean> delList;
    /**
     * Day strings that currently have a header row in the adapter; rebuilt on every getDatas call
     * and searched by deleteItems to drop a header whose last row was deleted.
     */
    private ArrayList<Object> timeList;
    /**
     * Raw loaded rows without headers, set by CollModule.getDatas; it is null until the first page
     * arrives, and every method that walks it relies on that load having happened.
     */
    private ArrayList collList;
    public GetDataListener mGetDataListener;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; used to delay the
     * selected-count refresh after a tap.
     */
    Handler mHandler = new Handler();
    /**
     * Mode string sent with delete requests; "20" switches promoted_position and the empty-list
     * message to their footprint variants, and "10" is required for the pdd risk text.
     */
    private String mType = "10";
    /**
     * Listens for DelCollLoader results while the view exists; it is registered in onViewCreated
     * and unregistered in onDestroyView.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DelCollLoader.getInstance(context).getAction())) {
                if (getActivity() == null) {
                    return;
                }
                // When getIsAlive() returns false the list is not touched now; after a successful
                // delete every coll_id from the request's "coll_list" JSON is saved, and onResume
                // removes those rows later. A parse error leaves deledGoodsIds unchanged.
                if (getActivity() != null && !((BaseActivity) getActivity()).getIsAlive()) {
                    try {
                        String coll_list = intent.getStringExtra("coll_list");
                        JSONArray jsonArray = new JSONArray(coll_list);
                        for (int i = 0; intent.getBooleanExtra("baseloader_status", false) && i < jsonArray.length(); i++) {
                            deledGoodsIds.add(jsonArray.getJSONObject(i).getString("coll_id"));
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                // A "baseloader_status" of true removes the rows in delList from the screen;
                // otherwise the text of the "message" extra is shown and the list stays as it is.
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    deleteItems();
                } else {
                    String detailMsg = intent.getStringExtra("message");
                    Toast.makeText(context, detailMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    };
    /**
     * Tag that identifies the confirm dialog to DialogManager, so the click handler closes exactly
     * that dialog.
     */
    private String DIALOG_IS_DEL = "DIALOG_IS_DEL";
    /**
     * coll_ids of rows whose deletion finished while the host was not alive; onResume looks them
     * up and then clears them.
     */
    private ArrayList<String> deledGoodsIds = new ArrayList<>();

    /**
     * Class hash codes are identity-based, so they stay the same for the life of the process,
     * which is all an adapter view type needs.
     */
    public SelectGoodsFragment() {
        this.TYPE_TB = GoodsBean.class.hashCode();
        this.TYPE_JD = JDCouponBean.class.hashCode();
        this.TYPE_PDD = PddGoodsBean.class.hashCode();
    }

    /**
     * Should be set before the first load and before any delete or share, because mType feeds the
     * request data, the empty message and the promoted_position choice; the default is "10".
     */
    public void setmType(String mType) {
        this.mType = mType;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so layout attributes on the XML root are not applied when the view
        // is inflated.
        return inflater.inflate(R.layout.fragment_layout_select_fenye, null);
    }

    @Override
    public void goToSearch(LoadParam loadParam) {
        Log.i("ccc", "goToSearch  ---");
        // Search requests reuse the normal paged load with the keyword inside loadParam;
        // getRVModule reads that keyword to pick the empty message.
        goToLoad(loadParam);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both maps are created here, so taps before onViewCreated would find them null;
        // edit(true) replaces them again later.
        selectListMap = new HashMap<>();
        selectItemMap = new HashMap<>();
        getView().findViewById(R.id.layout_title_des).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page whose address is the url_rebate_bijia_des string.
                CouponManager.openHelp(getContext(), getString(R.string.url_rebate_bijia_des));
            }
        });

        getView().findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a toast and never opens the dialog; the confirm handler
                // repeats the same check before sending anything.
                if (getSelectColl().size() == 0) {
                    Toast.makeText(getContext(), getString(R.string.activity_coll_share_des2), Toast.LENGTH_LONG).show();
                    return;
                }
                showCopyTextDialog();
            }
        });
        getView().findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        getView().findViewById(R.id.layout_coll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning select-all on marks every loaded row as selected with its day string;
                // turning it off keeps the keys but sets every value to "0", which readers treat
                // like a missing key. selectListMap is left untouched either way.
                isAllChecked = !isAllChecked;
                ImageView iv = (ImageView) getView().findViewById(R.id.all_check_box_goods);
                TextView tvDes = (TextView) getView().findViewById(R.id.tv_all_coll_des);
                if (isAllChecked) {
                    iv.setBackground(getResources().getDrawable(R.drawable.determine_fill_main));
                    for (Object item : collList) {
                        if (item instanceof CollBean) {
                            CollBean collBean = (CollBean) item;
                            String time = TimeFormat.formatTimeYMD(collBean.getUpd_time());
                            selectItemMap.put(collBean.getColl_id(), time);
                        }
                    }
                    // Example: with 4 loaded rows both counts are 4, so the label reads "4/4"
                    // after the prefix.
                    tvDes.setText("全选" + collList.size() + "/" + collList.size());
                } else {
                    Iterator iter = selectItemMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String val = "0";
                        entry.setValue(val);
                    }
                    iv.setBackground(getResources().getDrawable(R.drawable.aliwx_common_checkbox_normal_new));
                    tvDes.setText("全选0/" + collList.size());
                }
                // Rebinds every row so the check boxes show the updated selectItemMap.
                getWapperAdapter().notifyDataSetChanged();
            }
        });

        //注册删除广播
        IntentFilter intentFilter = new IntentFilter();
        // The action comes from the DelCollLoader singleton, so this receiver sees the result of
        // any delete started through that loader.
        intentFilter.addAction(DelCollLoader.getInstance(getContext()).getAction());
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes a delete that completed while the host was not alive: the rows of the saved
        // coll_ids still in collList become delList and deleteItems removes them. The return
        // skips the reset below, so deledGoodsIds keeps its values in that case; when none is
        // found they are cleared.
        if (!deledGoodsIds.isEmpty() && collList != null) {
            ArrayList<CollBean> deleted = new ArrayList<>();
            for (CollBean collBean : (ArrayList<CollBean>) collList) {
                if (deledGoodsIds.contains(collBean.getColl_id())) {
                    deleted.add(collBean);
                }
            }
            if (deleted.size() > 0) {
                delList = deleted;
                deleteItems();
                return;
            }
        }
        deledGoodsIds.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is kept, as onViewCreated registers it again for a new view, and the
        // select-all count posted by a tap is dropped with the view it would update.
        if (mBroadcastReceiver != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the delete confirmation from the dialog_fail layout with its image hidden, maps the
     * two buttons to the cancel and confirm texts, and shows it through DialogManager under
     * DIALOG_IS_DEL.
     */
    private void showCopyTextDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fail, null);
        TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
        title.setText(getString(R.string.activity_coll_dialog_title));
        TextView textView = (TextView) contentView.findViewById(R.id.dialog_des);
        textView.setText(getString(R.string.activity_coll_dialog_des));
        contentView.findViewById(R.id.fragment_myaccount_login_image).setVisibility(View.GONE);
        HashMap<Integer, String> btnClickMap = new HashMap<>();
        btnClickMap.put(R.id.authorize_cancle, getContext().getString(R.string.common_cancel));
        btnClickMap.put(R.id.authorize_submit, getContext().getString(R.string.common_sure));
        DialogManager.getDialogManager().onShow(getActivity(), contentView, btnClickMap,
                DIALOG_IS_DEL, false, new DialogClickListener() {
                    @Override
                    public void onDialogItemClick(View v, String dialogType) {
                        if (v.getId() == R.id.authorize_submit) {
                            // delList is cleared first, so a confirm with nothing selected leaves
                            // no old rows for a later broadcast to remove.
                            delList = null;
                            ArrayList<CollBean> list = getSelectColl();
                            if (list.size() == 0) {
                                Toast.makeText(getContext(), getString(R.string.activity_coll_share_des2), Toast.LENGTH_LONG).show();
                                return;
                            }
                            try {
                                // The request carries a JSON array of {module_key, coll_id}
                                // objects plus mType. Example: selecting row "a1" with key
                                // "jd_goods" and row "b2" with key "pdd_goods" sends a two-element
                                // array. JSON errors are swallowed, and the dialog still closes
                                // below.
                                HashMap<String, String> data = new HashMap<>();
                                JSONArray jsonList = new JSONArray();
                                // delList is set before the request starts, so it is ready when
                                // the result broadcast reaches deleteItems.
                                delList = list;
                                for (CollBean item : list) {
                                    JSONObject jsonItem = new JSONObject();
                                    jsonItem.put("module_key", item.getModule_key());
                                    jsonItem.put("coll_id", item.getColl_id());
                                    jsonList.put(jsonItem);
                                }
                                data.put("coll_list", jsonList.toString());
                                data.put("type", mType);
                                DelCollLoader.getInstance(getContext()).loadWithParams(data);
                            } catch (Exception e) {
                            }

                            // The dialog closes right after the request starts; the list changes
                            // only when the result broadcast arrives.
                            DialogManager.getDialogManager().onCancel(getActivity(), DIALOG_IS_DEL);
                        } else if (v.getId() == R.id.authorize_cancle) {

                            DialogManager.getDialogManager().onCancel(getActivity(), DIALOG_IS_DEL);
                        }
                    }
                });
    }

    /**
     * Returns the live list, not a copy; a caller that changes it also changes what this fragment
     * counts and deletes.
     */
    public ArrayList getCollList() {
        return collList;
    }

    /**
     * Removes delList from the screen and needs delList, collList and the view to be set. If fewer
     * than one row would remain, the whole list is reloaded; otherwise each row, and its day
     * header when it was the last row of that day, is removed from the adapter one at a time.
     */
    private void deleteItems() {
        // Example: 3 rows loaded and 3 deleted gives 0, so the list reloads; 3 loaded and 1
        // deleted gives 2 and takes the row-by-row branch.
        if (collList.size() - delList.size() < 1) {
            // The reload is requested before the loop, then collList and selectItemMap drop the
            // deleted rows and the label goes back to 0 selected.
            onRefresh();
            for (CollBean item : delList) {
                collList.remove(item);
                selectItemMap.remove(item.getColl_id());
            }
            ImageView iv = (ImageView) getView().findViewById(R.id.all_check_box_goods);
            TextView tvDes = (TextView) getView().findViewById(R.id.tv_all_coll_des);
            iv.setBackground(getResources().getDrawable(R.drawable.aliwx_common_checkbox_normal_new));
            tvDes.setText("全选0/" + collList.size());
        } else {
            for (CollBean collBean : delList) {
                String time = TimeFormat.formatTimeYMD(collBean.getUpd_time());

                // A header can go only if no other row shares the deleted row's day. Example: rows
                // A and B on day D and C on day E; deleting C leaves nothing on E, so header E
                // goes, while deleting A keeps header D because B is still there. Rows are told
                // apart by getId() and days by formatTimeYMD.
                boolean isUnique = true;
                for (Object item : collList) {
                    if (item instanceof CollBean && ((CollBean) item).getId() != collBean.getId()
                            && TimeFormat.formatTimeYMD(((CollBean) item).getUpd_time()).equals(time)) {
                        isUnique = false;
                        break;
                    }
                }

                if (isUnique) {
                    // Finds the header string equal to the day in timeList and passes that object
                    // to the inherited deleteItem; timeList itself is not changed here.
                    for (Object item : timeList) {
                        if (time.equals((String) item)) {
                            deleteItem(item);
                            break;
                        }
                    }
                }
                // Removes the row from the adapter, then from collList and the selection, so the
                // count below reflects the removal.
                deleteItem(collBean);
                collList.remove(collBean);
                selectItemMap.remove(collBean.getColl_id());
                TextView tvDes = (TextView) getView().findViewById(R.id.tv_all_coll_des);
                int count = 0;
                // Counts the entries whose value is not "0" and writes selected/total; for
                // example, 2 selected of 5 remaining rows gives "2/5" after the prefix. This runs
                // once per deleted row.
                Iterator iter = selectItemMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String val = (String) entry.getValue();
                    if (!val.equals("0")) {
                        count++;
                    }
                }
                tvDes.setText("全选" + count + "/" + collList.size());
            }
        }
    }

    @Override
    protected OperateLoader getOperateLoader() {
        return super.getOperateLoader();
    }

    /**
     * Called by the host to enter or leave edit mode. Entering shows the bottom bar, resets the
     * label to 0 of the current row count and replaces both maps, so no earlier selection carries
     * over; leaving only hides the bar and keeps the maps. Either way the adapter rebinds, so rows
     * switch between check box and share button.
     */
    public void edit(boolean isEdit) {
        this.isEdit = isEdit;
        if (isEdit) {
            getView().findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
            TextView tvDes = (TextView) getView().findViewById(R.id.tv_all_coll_des);
            tvDes.setText("全选0/" + collList.size());
            ImageView iv = (ImageView) getView().findViewById(R.id.all_check_box_goods);
            iv.setBackground(getResources().getDrawable(R.drawable.aliwx_common_checkbox_normal_new));
            selectListMap = new HashMap<>();
            selectItemMap = new HashMap<>();
        } else {
            getView().findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        }
        getWapperAdapter().notifyDataSetChanged();
    }

    /**
     * 返回选中的收藏
     */
    private ArrayList<CollBean> getSelectColl() {
        // Walks collList in list order and keeps rows whose selectItemMap value exists and is not
        // "0"; the result is a new list, empty when nothing is selected.
        ArrayList<CollBean> list = new ArrayList<>();
        for (int i = 0; i < collList.size(); i++) {
            if (collList.get(i) instanceof CollBean) {
                CollBean collBean = (CollBean) collList.get(i);
                if (selectItemMap.containsKey(collBean.getColl_id()) && !selectItemMap.get(collBean.getColl_id()).equals("0")) {
                    list.add(collBean);
                }
            }
        }
        return list;
    }

    private void share() {
        ArrayList<CollBean> list = getSelectColl();

        // Sharing needs one to five rows; zero and more than five each show their own toast and
        // stop.
        if (list.size() == 0) {
            Toast.makeText(getContext(), getString(R.string.activity_coll_share_des2), Toast.LENGTH_LONG).show();
            return;
        }

        if (list.size() > 5) {
            Toast.makeText(getContext(), getString(R.string.activity_coll_share_des), Toast.LENGTH_LONG).show();
            return;
        }

        // A single row is parsed from coll_info with fastjson and handed to the host activity's
        // share method for its module_key, which requires the host to be a FindCouponBaseActivity;
        // "android_footprint" is used when mType is "20". A module_key other than the three known
        // ones shares nothing.
        if (list.size() == 1) {
            CollBean collBean = list.get(0);
            String promoted_position = null;
            if (mType.equals("20")) {
                promoted_position = "android_footprint";
            } else {
                promoted_position = "android_favor";
            }
            if (collBean.getModule_key().equals("taobao_goods")) {
                GoodsBean bean = JSON.parseObject(collBean.getColl_info(), GoodsBean.class);
                bean.setPromoted_position(promoted_position);
                ((FindCouponBaseActivity) getActivity()).share(bean, false);
            } else if (collBean.getModule_key().equals("jd_goods")) {
                JDGoodsBean bean = JSON.parseObject(collBean.getColl_info(), JDGoodsBean.class);
                bean.setPromoted_position(promoted_position);
                ((FindCouponBaseActivity) getActivity()).shareJD(bean);
            } else if (collBean.getModule_key().equals("pdd_goods")) {
                PddGoodsBean bean = JSON.parseObject(collBean.getColl_info(), PddGoodsBean.class);
                bean.setPromoted_position(promoted_position);
                ((FindCouponBaseActivity) getActivity()).sharePdd(bean, bean.getGoods_sign() + "");
            }
        } else {
            // Several rows are shared as one image page: the channel list is fixed, each row adds
            // one image URL and one prefixed id, and the ids go into the URL from configShareUrl.
            // Example: rows "a1" ("taobao_goods") and "b2" ("pdd_goods") give "taobao_a1,pdd_b2,"
            // with the trailing comma kept.
            List<SharePlatform> list1 = new ArrayList<>();
            list1.add(SharePlatform.WX_LOCAL);
            list1.add(SharePlatform.WXCIRCLE_LOCAL);
            list1.add(SharePlatform.QQ_LOCAL);
            list1.add(SharePlatform.QQ_ZONE);
            list1.add(SharePlatform.SINA_LOCAL);
            ArrayList<String> imagePaths = new ArrayList<>();
            String ids = "";
            for (CollBean item : list) {
                if (item.getModule_key().equals("taobao_goods")) {
                    GoodsBean bean = JSON.parseObject(item.getColl_info(), GoodsBean.class);
                    imagePaths.add(bean.getGoods_image());
                    ids += "taobao_" + item.getColl_id() + ",";
                } else if (item.getModule_key().equals("jd_goods")) {
                    JDGoodsBean bean = JSON.parseObject(item.getColl_info(), JDGoodsBean.class);
                    // The first entry of the image list is used, so that list must hold at least
                    // one image.
                    ImageList firstImage = (ImageList) bean.getImageInfo().getImageList().get(0);
                    imagePaths.add(firstImage.getUrl());
                    ids += "jd_" + item.getColl_id() + ",";
                } else if (item.getModule_key().equals("pdd_goods")) {
                    PddGoodsBean bean = JSON.parseObject(item.getColl_info(), PddGoodsBean.class);
                    imagePaths.add(bean.getGoods_thumbnail_url());
                    ids += "pdd_" + item.getColl_id() + ",";
                }
            }
            Intent intent = new Intent(getContext(), CollImageShareActivity.class);
            intent.putExtra("need_short", true);
            intent.putExtra("coll_url", configShareUrl(ids));
            // The SharePlatform values go in as the Object array that toArray() returns, not as a
            // typed array.
            intent.putExtra("channel_list", list1.toArray());
            intent.putStringArrayListExtra("imagepaths", imagePaths);
            getContext().startActivity(intent);
        }
    }

    @Override
    public RVBaseAdapter createRvAdapter(ArrayList dataList) {
        return new RVBaseAdapter2(dataList);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // The swipe layout lives in this fragment's own layout, so this needs the view to exist.
        return (SwipeRefreshLayout) getView().findViewById(R.id.simple_fenye_swipe);
    }

    @Override
    public void recyclerViewonScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.recyclerViewonScrollStateChanged(recyclerView, newState);
    }

    @Override
    protected FenYeMapLoader2 getLoader() {
        // The loader is a shared singleton; onDestroy releases it only under some hosts.
        return SelectFenyeLoader.getInstance(getContext());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam loadParam) {
        // Sets up the empty-state view before the module is built: a keyword in the params picks
        // activity_coll_no_data_des3 first, then mType "20" picks des2, and anything else des1. A
        // new CollModule is made for each load and kept in mCouponModule.
        CouponRVLoadModule rvLoadModule = (CouponRVLoadModule) getLoadModule();
        ImageView imageView = (ImageView) rvLoadModule.getView().findViewById(R.id.iv_nodata_image);
        imageView.setImageResource(R.drawable.image_load_fail_order);
        if (!TextUtils.isEmpty((CharSequence) loadParam.getParams().get(BaseSearchActivity.KEY_WORD))) {
            rvLoadModule.setNodataShow(getString(R.string.activity_coll_no_data_des3), "", null);
        } else if (mType.equals("20")) {
            rvLoadModule.setNodataShow(getString(R.string.activity_coll_no_data_des2), "", null);
        } else {
            rvLoadModule.setNodataShow(getString(R.string.activity_coll_no_data_des1), "", null);
        }
        mCouponModule = new CollModule(loadParam);
        return mCouponModule;
    }

    @Override
    protected RVLoadModule initLoadModule() {
        // getRVModule casts getLoadModule() back to CouponRVLoadModule, so this has to keep
        // returning that type.
        return new CouponRVLoadModule(getActivity(), R.layout.layout_load);
    }

    @Override
    public void loadNoData() {
    }

    @Override
    public void loadDataOver(ArrayList result) {
        super.loadDataOver(result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The shared loader is released only under CollActivity or FootprintActivity; under the
        // search activities it is left as it is.
        if (getActivity() instanceof CollActivity || getActivity() instanceof FootprintActivity) {
            SelectFenyeLoader.getInstance(getContext()).release();
        }
    }

    /**
     * Single entry point for taps from CollModule. In edit mode a tap changes the selection;
     * otherwise a row tap opens the detail screen for its module_key, and header taps do nothing.
     */
    public void onModuleItemClick(View view, Object item) {
        if (isEdit) {
            // 点击日期
            if (item instanceof String) {
                String time = (String) item;
                // A header tap flips the day between 1 and -1; a day never tapped, or left at 0 by
                // row taps, becomes 1. Every row of that day then takes the day string when the
                // header is 1, or "0" when it is -1. Example: day D with rows A and B, the first
                // tap selects both and the second clears both.
                if (selectListMap.containsKey(time) && selectListMap.get(time) == 1) {
                    selectListMap.put(time, -1);
                } else {
                    selectListMap.put(time, 1);
                }
                for (int i = 0; i < collList.size(); i++) {
                    if (collList.get(i) instanceof CollBean) {
                        CollBean collBean = (CollBean) collList.get(i);
                        String time_d = TimeFormat.formatTimeYMD(collBean.getUpd_time());
                        if (time.equals(time_d)) {
                            if (selectListMap.get(time) == 1) {
                                selectItemMap.put(collBean.getColl_id(), time_d);
                            } else {
                                selectItemMap.put(collBean.getColl_id(), "0");
                            }
                        }
                    }
                }

            }
            // 点击item
            else if (item instanceof CollBean) {
                CollBean collBean = (CollBean) item;
                String coll_id = collBean.getColl_id();
                // Row tap. Deselecting writes 0 for the row's day in selectListMap, which unchecks
                // the header box; selecting writes the row's day and moves a -1 header to 0, but
                // never marks the header checked, even when all its rows are.
                if (selectItemMap.containsKey(coll_id) && !selectItemMap.get(coll_id).equals("0")) {
                    selectListMap.put(selectItemMap.get(coll_id), 0);
                    selectItemMap.put(coll_id, "0");
                } else {
                    String time = TimeFormat.formatTimeYMD(collBean.getUpd_time());
                    selectItemMap.put(coll_id, time);
                    if (selectListMap.containsKey(time)) {
                        if (selectListMap.get(time) == -1) {
                            selectListMap.put(time, 0);
                        }
                    }
                }
            }

            // 重新渲染List
            getWapperAdapter().notifyDataSetChanged();

            // 重新设置全选 200毫秒后
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextView tvDes = (TextView) getView().findViewById(R.id.tv_all_coll_des);

                    int count = 0;
                    Iterator iter = selectItemMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String val = (String) entry.getValue();
                        if (!val.equals("0")) {
                            count++;
                        }
                    }
                    tvDes.setText("全选" + count + "/" + collList.size());
                }
            }, 200);
        } else {
            if (item instanceof CollBean) {
                CollBean collBean = (CollBean) item;
                // promoted_position
                String promoted_position = null;
                // promoted_position goes to the detail screen as an extra: "android_footprint"
                // when mType is "20", otherwise "android_favor".
                if (mType.equals("20")) {
                    promoted_position = "android_footprint";
                } else {
                    promoted_position = "android_favor";
                }
                // coll_info holds the platform bean as JSON; each branch parses it and passes the
                // goods id (made a string for the last two kinds), and the "pdd_goods" branch also
                // passes goods_sign.
                if (collBean.getModule_key().equals("taobao_goods")) {
                    GoodsBean bean = JSON.parseObject(collBean.getColl_info(), GoodsBean.class);
                    Intent intent = new Intent(getContext(), CouponDetailActivity.class);
                    intent.putExtra("goods_id", bean.getGoods_id());
                    intent.putExtra("promoted_position", promoted_position);
                    startActivity(intent);
                } else if (collBean.getModule_key().equals("jd_goods")) {
                    JDGoodsBean bean = JSON.parseObject(collBean.getColl_info(), JDGoodsBean.class);
                    Intent intent = new Intent(getContext(), JdDetailActivity.class);
                    intent.putExtra("goods_id", bean.getSkuId() + "");
                    intent.putExtra("promoted_position", promoted_position);
                    startActivity(intent);
                } else if (collBean.getModule_key().equals("pdd_goods")) {
                    PddGoodsBean bean = JSON.parseObject(collBean.getColl_info(), PddGoodsBean.class);
                    Intent intent = new Intent(getContext(), PddDetailActivity.class);
                    intent.putExtra("goods_id", bean.getGoods_id() + "");
                    intent.putExtra("goods_sign", bean.getGoods_sign());
                    //promoted_position
                    intent.putExtra("promoted_position", promoted_position);
                    startActivity(intent);
                }
            }
        }
    }

    public void setmGetDataListener(GetDataListener mGetDataListener) {
        // The listener is called with the raw rows each time CollModule.getDatas runs, before
        // headers are added.
        this.mGetDataListener = mGetDataListener;
    }

    /**
     * Receives the raw row list on every rebuild of the display list.
     */
    public interface GetDataListener {
        void onGetData(ArrayList list);
    }

    /**
     * Indents the first line of title by the width of tag plus 5 dp, so the text starts beside the
     * tag view. The width is known only after layout, so the span is set in a one-shot pre-draw
     * listener.
     */
    public void calculateImage(final View tag, final TextView title, final String text) {
        tag.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                SpannableString ss = new SpannableString(text);
                // Example: if tag is 60 px wide and DpToPx returns 15 for 5 dp, the first line
                // starts 75 px in; later lines get 0 and start at the left edge.
                int margin = tag.getWidth() + UnitConvert.DpToPx(tag.getContext(), 5);

                LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(margin, 0);

                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                title.setText(ss);

                // The listener removes itself so it runs once; returning false cancels this frame,
                // so the next frame draws the indented text.
                tag.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Builds the share page URL from the "share_url" config value (the app_host string when unset)
     * plus "/share.html". It then appends the goods list, user id, app key, package name,
     * promoted_position, app version and UMENG_CHANNEL metadata. The values are appended as given,
     * without URL encoding.
     */
    public String configShareUrl(String goods_ids) {
        String fen_url = "";
        String promoted_position = null;
        // The "_share" variants of promoted_position are used here; the footprint one when mType
        // is "20".
        if (mType.equals("20")) {
            promoted_position = "android_footprint_share";
        } else {
            promoted_position = "android_favor_share";
        }
        fen_url = Config.getConfig().getString("share_url", getString(R.string.app_host)) + "/share.html";
        fen_url += "?goods_list=" + goods_ids + "&user_id=" + UserManager.getInstance().getUser().getUser_id() + "&app_key=" + getString(R.string.app_key)
                + "&askSrc=android" + "&packageName=" + getContext().getPackageName() + "&promoted_position=" + promoted_position
                + "&version=" + SoftwareData.getAppliactionVersion(getContext()) + "&market=" + SoftwareData
                .getMetaData("UMENG_CHANNEL", getContext()) + "&web_source=app_android_share";
        return fen_url;
    }

    /**
     * Adapter module for one load: getDatas builds the display list, getItemType picks a view type
     * for each element, and getViewHolder creates holders that read the fragment's edit flag and
     * selection maps when they bind.
     */
    public class CollModule extends BaseFenYeModule {
        @Override
        public RVModule.RVBaseViewHolder getBaseViewHolder(ViewGroup parent, Context context, int viewType) {
            // Both holder factories go through getViewHolder, so header and row creation live in
            // one place.
            return getViewHolder(parent, context, viewType);
        }

        @Override
        public RVModule.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            // Day headers use a small layout whose check box shows only in edit mode and is filled
            // only when selectListMap holds 1 for that day.
            if (viewType == TYPE_TIME) {
                return new RVModule.RVBaseViewHolder(LayoutInflater.from(context).inflate(R.layout.select_goods_time_listitem, parent, false)) {
                    @Override
                    public void onBindViewHolder(Object item) {
                        if (isEdit) {
                            ImageView iv = (ImageView) mView.findViewById(R.id.check_box_goods);
                            iv.setVisibility(View.VISIBLE);
                            if (selectListMap.containsKey((String) item) && selectListMap.get((String) item) == 1) {
                                iv.setBackground(getResources().getDrawable(R.drawable.determine_fill_main));
                            } else {
                                iv.setBackground(getResources().getDrawable(R.drawable.aliwx_common_checkbox_normal_new));
                            }
                        } else {
                            mView.findViewById(R.id.check_box_goods).setVisibility(View.GONE);
                        }

                        TextView textView = (TextView) mView.findViewById(R.id.tv_time);
                        textView.setText((String) item);
                        // The header whose day equals beginTime, the first day in the list, hides
                        // its iv_margin view; other headers keep the visibility from the layout or
                        // from an earlier bind.
                        if (item.equals(beginTime)) {
                            mView.findViewById(R.id.iv_margin).setVisibility(View.GONE);
                        }
                    }
                };
            } else {

                View view = LayoutInflater.from(context).inflate(R.layout.select_goods_listitem, parent, false);
                // The sales count view is hidden at creation; binds still write text into it.
                view.findViewById(R.id.text_coupons_num).setVisibility(View.GONE);
                // Outside edit mode, a long press asks the host activity, whichever of the four
                // kinds it is, to switch to edit mode, and consumes the event; in edit mode it
                // returns false.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!isEdit) {
                            // 开启编辑
                            if (getActivity() instanceof FootprintActivity) {
                                ((FootprintActivity) getActivity()).refreshEdit();
                            } else if (getActivity() instanceof CollActivity) {
                                ((CollActivity) getActivity()).refreshEdit();
                            } else if (getActivity() instanceof FootprintSearchActivity) {
                                ((FootprintSearchActivity) getActivity()).refreshEdit();
                            } else if (getActivity() instanceof CollSearchActivity) {
                                ((CollSearchActivity) getActivity()).refreshEdit();
                            }
                            return true;
                        }
                        return false;
                    }
                });
                // Rows are split by view type into the three platform holders; any other type gets
                // no holder and null is returned.
                if (viewType == TYPE_TB) {
                    return getTBViewHolder(view, parent, context);
                } else if (viewType == TYPE_JD) {
                    return getJDViewHolder(view, parent, context);
                } else if (viewType == TYPE_PDD) {
                    return getPDDViewHolder(view, parent, context);
                }
            }
            return null;
        }

        @Override
        public void onItemClick(View view, Object item) {

            onModuleItemClick(view, item);
        }

        /**
         * Day string of the first row; set in getDatas and compared by the header holders.
         */
        private String beginTime;

        public CollModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public ArrayList getDatas() {
            // Rebuilds the display list: the raw page becomes collList, the listener gets it, and
            // a day string goes before each row whose day differs from the row before it. Example:
            // rows on days D, D, E give [D, r1, r2, E, r3]; days D, E, D give three headers with D
            // twice, since only neighbours are compared.
            ArrayList list = super.getDatas();
            // The fragment's timeList is replaced on every call and receives the same header
            // strings; the local list below shadows it.
            timeList = new ArrayList<>();
            collList = list;

            if (mGetDataListener != null) {
                mGetDataListener.onGetData(list);
            }

            ArrayList timeList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof CollBean) {
                    CollBean collBean = (CollBean) list.get(i);
                    String time = TimeFormat.formatTimeYMD(collBean.getUpd_time());
                    if (i == 0) {
                        timeList.add(time);
                        SelectGoodsFragment.this.timeList.add(time);
                        beginTime = time;
                    } else {
                        // The previous element is cast to CollBean, so this relies on the raw list
                        // holding only rows.
                        String time_2 = TimeFormat.formatTimeYMD(((CollBean) list.get(i - 1)).getUpd_time());
                        if (!time_2.equals(time)) {
                            timeList.add(time);
                            SelectGoodsFragment.this.timeList.add(time);
                        }
                    }
                    timeList.add(collBean);
                }
            }

            return timeList;
        }

        @Override
        public void setSpan(int span) {
            super.setSpan(getSpan());
        }

        @Override
        public int getItemType(Object item) {
            // Strings are day headers, and rows map to a type by module_key. For an unknown key
            // the superclass result is discarded and CollBean.class.hashCode() is returned, which
            // getViewHolder has no branch for.
            if (item instanceof String) {
                return TYPE_TIME;
            } else if (item instanceof CollBean) {
                CollBean collBean = (CollBean) item;
                if (collBean.getModule_key().equals("taobao_goods")) {
                    return TYPE_TB;
                } else if (collBean.getModule_key().equals("jd_goods")) {
                    return TYPE_JD;
                } else if (collBean.getModule_key().equals("pdd_goods")) {
                    return TYPE_PDD;
                } else {
                    super.getItemType(item);
                    return CollBean.class.hashCode();
                }
            } else {
                return super.getItemType(item);
            }
        }

        /**
         * Holder for "taobao_goods" rows; the top line view is hidden once at creation, and
         * everything else is set on each bind.
         */
        private RVModule.RVBaseViewHolder getTBViewHolder(View itemView, final ViewGroup parent, final Context context) {
            itemView.findViewById(R.id.activity_search_sorttopline).setVisibility(View.GONE);
            return new RVModule.RVBaseViewHolder(itemView) {
                @Override
                public void onBindViewHolder(Object item) {
                    if (!(item instanceof CollBean)) {
                        return;
                    }

                    final CollBean collBean = (CollBean) item;
                    ImageView iv = (ImageView) mView.findViewById(R.id.check_box_goods);
                    // The check box image always follows selectItemMap and its visibility follows
                    // isEdit below, so one holder serves both modes.
                    if (selectItemMap.containsKey(collBean.getColl_id()) && !selectItemMap.get(collBean.getColl_id()).equals("0")) {
                        iv.setBackground(getResources().getDrawable(R.drawable.determine_fill_main));
                    } else {
                        iv.setBackground(getResources().getDrawable(R.drawable.aliwx_common_checkbox_normal_new));
                    }

                    // coll_info is parsed on every bind, and the share button listener keeps this
                    // parsed bean.
                    final GoodsBean data = JSON.parseObject(collBean.getColl_info(), GoodsBean.class);

                    // The shop badge image depends on whether shop_type equals the literal
                    // compared here; calculateImage then measures this same view to indent the
                    // title.
                    if ("天猫".equals(data.getShop_type())) {
                        ImageView shopTag = mView.findViewById(R.id.activity_classification_listitem_name_platform);
                        shopTag.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform));
                    } else {
                        ImageView shopTag = mView.findViewById(R.id.activity_classification_listitem_name_platform);
                        shopTag.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform_tb));
                    }
                    if (isEdit) {
                        mView.findViewById(R.id.check_box_goods).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.btn_share).setVisibility(View.GONE);
                    } else {
                        mView.findViewById(R.id.check_box_goods).setVisibility(View.GONE);
                        mView.findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                    }
                    mView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((FindCouponBaseActivity) getActivity()).share(data, false);
                        }
                    });

                    // 哪种都有卷
                    if (data.getCut_money() > 0) {
                        // 图片
                        ImageView imagview = mView.findViewById(R.id.activity_classification_listitem_image);
                        // This branch runs when cut_money is above 0: it shows the coupon amount,
                        // takes the main price from coupons_money and strikes through goods_price.
                        Glide.with(context).load(data.getGoods_image()).into(imagview);
                        // 标题
                        if (!TextUtils.isEmpty(data.getGoods_name())) {
                            calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform), (TextView) mView.findViewById(R.id.activity_classification_listitem_name), data.getGoods_name());
                        }
                        mView.findViewById(R.id.activity_goods_listitem_conpouprice).setVisibility(View.VISIBLE);
                        // 卷额
                        TextView conpouprice = mView.findViewById(R.id.activity_goods_listitem_conpouprice);
                        conpouprice.setText("券" + getString(R.string.money_key) + data.getCut_money());
                        // 卷后价

                        DecimalFormat df = new DecimalFormat("###################.###########");
                        // The pattern has no fixed decimals, so trailing zeros are dropped: 12.50
                        // prints as 12.5 and 12.0 as 12, with up to eleven fraction digits.
                        String filesize = df.format(data.getCoupons_money());    //返回的是String类型的
                        TextView afterconpon = mView.findViewById(R.id.activity_goods_listitem_afterconpon);
                        afterconpon.setText(filesize + "");

                        // 销售额
                        TextView tvCoupon = mView.findViewById(R.id.text_coupons_num);
                        tvCoupon.setText("销" + data.getGoods_insales());

                        TextView price = mView.findViewById(R.id.text_goods_price);
                        price.setText(getString(R.string.money_key) + df.format(data.getGoods_price()));
                        price.setVisibility(View.VISIBLE);

                        // The strike-through flag is added to the paint's flags.
                        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        String coupons_de = data.getCoupons_denomination();
                        // The denomination text is cut before the first "减" and the suffix is
                        // added, so "X减Y" becomes "X" plus that suffix. The two checks below
                        // replace it with rebate text for one package name and for code_name "qq",
                        // and the later check wins.
                        if (coupons_de.contains("减")) {
                            coupons_de = coupons_de.substring(0, coupons_de.indexOf("减"));
                            coupons_de += "全店通用";
                        }

                        if (context.getPackageName().equals("com.lf.fanli")) {
                            coupons_de = "收货返" + getString(R.string.money_key) + data.getRebate_money();
                        }
                        // 分享返利
                        if (getString(R.string.code_name).equals("qq")) {
                            coupons_de = "返" + getString(R.string.money_key) + data.getRebate_money();
                        }
                        // 返利
                        TextView hongbao = mView.findViewById(R.id.activity_goods_listitem_conpourebate);
                        hongbao.setText(coupons_de);
                        // 店名
                        TextView shopName = mView.findViewById(R.id.tx_shop_name);
                        shopName.setText(data.getShop_name());
                        // A show event goes to UploadManager only for beans whose from_where is
                        // "main": "rec_show" with rec_requestid when that id is not empty,
                        // otherwise "show" with an empty id. It fires on every bind, so scrolling
                        // back to a row uploads again.
                        if (data.getFrom_where().equals("main")) {
                            UserAction userAction;
                            if (data.getRec_requestid() != null && data.getRec_requestid().length() > 0) { // 用分析结果
                                userAction = UploadManager.getInstance(getContext()).createUserAction(getContext(), data.getGoods_id(), "rec_show", data.getRec_requestid());
                            } else {
                                userAction = UploadManager.getInstance(getContext()).createUserAction(getContext(), data.getGoods_id(), "show", "");
                            }
                            UploadManager.getInstance(getContext()).upload(getContext(), userAction);
                        }
                    } else {
                        // Without a coupon the raw goods_price is shown unformatted as the main
                        // price, the rebate text is always used and the coupon amount view is
                        // hidden.
                        TextView tvCoupon = mView.findViewById(R.id.text_coupons_num);
                        tvCoupon.setText("销" + data.getGoods_insales());

                        // 图片
                        ImageView imagview = mView.findViewById(R.id.activity_classification_listitem_image);
                        Glide.with(context).load(data.getGoods_image()).into(imagview);
                        // 标题
                        if (!TextUtils.isEmpty(data.getGoods_name())) {
                            calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform), (TextView) mView.findViewById(R.id.activity_classification_listitem_name), data.getGoods_name());
                        }
                        // 卷后价
                        TextView afterconpon = mView.findViewById(R.id.activity_goods_listitem_afterconpon);
                        afterconpon.setText(data.getGoods_price() + "");
                        // 返利
                        TextView hongbao = mView.findViewById(R.id.activity_goods_listitem_conpourebate);
                        hongbao.setText("返" + getString(R.string.money_key) + data.getRebate_money());
                        // 店名
                        TextView shopName = mView.findViewById(R.id.tx_shop_name);
                        shopName.setText(data.getShop_name());
                        // 不显示卷额
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.GONE);
                        mView.findViewById(R.id.text_goods_price).setVisibility(View.GONE);
                    }
                }
            };
        }

        /**
         * Holder for "jd_goods" rows, with the same check box and edit-mode handling as the others
         * and values taken from JDGoodsBean.
         */
        private RVModule.RVBaseViewHolder getJDViewHolder(final View itemView, final ViewGroup parent, final Context context) {
            itemView.findViewById(R.id.activity_search_sorttopline).setVisibility(View.GONE);
            return new RVModule.RVBaseViewHolder(itemView) {
                @Override
                public void onBindViewHolder(Object item) {


                    if (!(item instanceof CollBean)) {
                        return;
                    }

                    final CollBean collBean = (CollBean) item;
                    ImageView iv = (ImageView) mView.findViewById(R.id.check_box_goods);
                    if (selectItemMap.containsKey(collBean.getColl_id()) && !selectItemMap.get(collBean.getColl_id()).equals("0")) {
                        iv.setBackground(getResources().getDrawable(R.drawable.determine_fill_main));
                    } else {
                        iv.setBackground(getResources().getDrawable(R.drawable.aliwx_common_checkbox_normal_new));
                    }
                    if (isEdit) {
                        mView.findViewById(R.id.check_box_goods).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.btn_share).setVisibility(View.GONE);
                    } else {
                        mView.findViewById(R.id.check_box_goods).setVisibility(View.GONE);
                        mView.findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                    }
                    final JDGoodsBean data = JSON.parseObject(collBean.getColl_info(), JDGoodsBean.class);

                    mView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((FindCouponBaseActivity) getActivity()).shareJD(data);
                        }
                    });
                    ImageView shopTag = mView.findViewById(R.id.activity_classification_listitem_name_platform);
                    shopTag.setImageDrawable(context.getResources().getDrawable(R.drawable.image_jd_name_platform));
                    // 图片
                    ImageView imagview = mView.findViewById(R.id.activity_classification_listitem_image);
                    // Uses the first image of the list, so a bean with no images cannot bind.
                    ImageList skudata = (ImageList) data.getImageInfo().getImageList().get(0);
                    Glide.with(context).load(skudata.getUrl()).into(imagview);
                    // 标题
                    if (!TextUtils.isEmpty(data.getSkuName())) {
                        calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform), (TextView) mView.findViewById(R.id.activity_classification_listitem_name), data.getSkuName());
                    }

                    // At most two fraction digits and no trailing zeros, so 19.90 prints as 19.9.
                    DecimalFormat df = new DecimalFormat("###################.##");
                    String filesize = df.format(data.getCoupons_money());    //返回的是String类型的
                    // 销售额
                    ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("月销" + data.getInOrderCount30Days());
                    TextView price = mView.findViewById(R.id.text_goods_price);
                    // 有卷
                    if (data.getCouponInfo().getCouponList().size() > 0) {
                        // 卷额
                        JDCouponBean couponData = null;
                        try {
                            // The first coupon entry is cast to String and parsed as JDCouponBean;
                            // if that fails, the coupon text keeps what the view already held, but
                            // the view is still made visible.
                            couponData = JSON.parseObject((String) data.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                            TextView conpouprice = mView.findViewById(R.id.activity_goods_listitem_conpouprice);
                            conpouprice.setText("券" + getString(R.string.money_key) + couponData.getDiscount());
                        } catch (Exception e) {
                        }
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.VISIBLE);
                        // 卷后价
                        TextView afterconpon = mView.findViewById(R.id.activity_goods_listitem_afterconpon);
                        afterconpon.setText(filesize + "");
                        price.setVisibility(View.VISIBLE);
                        // The struck-through price is the lowest price from price info; without
                        // coupons it is hidden and coupons_money is shown unformatted.
                        price.setText(getString(R.string.money_key) + df.format(data.getPriceInfo().getLowestPrice()));
                        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        // 卷后价
                        TextView afterconpon = mView.findViewById(R.id.activity_goods_listitem_afterconpon);
                        afterconpon.setText(data.getCoupons_money() + "");
                        // 不显示卷额
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.GONE);
                        price.setVisibility(View.GONE);
                    }
                    // 分享获得
                    ((TextView) mView.findViewById(R.id.tv_share_rebate)).setVisibility(View.GONE);
                    // 返利
                    TextView hongbao = mView.findViewById(R.id.activity_goods_listitem_conpourebate);
                    hongbao.setText("返" + getString(R.string.money_key) + data.getRebate_money());
                    // 店名
                    TextView shopName = mView.findViewById(R.id.tx_shop_name);
                    // Shop name comes from shop info; the sales text written after it replaces the
                    // "月销" text set earlier, so the shorter prefix is what shows.
                    shopName.setText(data.getShopInfo().getShopName());
                    ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("销" + data.getInOrderCount30Days());
                }
            };
        }

        /**
         * Holder for "pdd_goods" rows, with the same check box and edit-mode handling as the other
         * two.
         */
        private RVModule.RVBaseViewHolder getPDDViewHolder(final View itemView, final ViewGroup parent, final Context context) {
            itemView.findViewById(R.id.activity_search_sorttopline).setVisibility(View.GONE);
            return new RVModule.RVBaseViewHolder(itemView) {
                @Override
                public void onBindViewHolder(Object item) {
                    if (!(item instanceof CollBean)) {
                        return;
                    }

                    final CollBean collBean = (CollBean) item;
                    ImageView iv = (ImageView) mView.findViewById(R.id.check_box_goods);
                    if (selectItemMap.containsKey(collBean.getColl_id()) && !selectItemMap.get(collBean.getColl_id()).equals("0")) {
                        iv.setBackground(getResources().getDrawable(R.drawable.determine_fill_main));
                    } else {
                        iv.setBackground(getResources().getDrawable(R.drawable.aliwx_common_checkbox_normal_new));
                    }
                    if (isEdit) {
                        mView.findViewById(R.id.check_box_goods).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.btn_share).setVisibility(View.GONE);
                    } else {
                        mView.findViewById(R.id.check_box_goods).setVisibility(View.GONE);
                        mView.findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                    }
                    final PddGoodsBean data = JSON.parseObject(collBean.getColl_info(), PddGoodsBean.class);
                    mView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((FindCouponBaseActivity) getActivity()).sharePdd(data, data.getGoods_sign());
                        }
                    });
                    ImageView shopTag = mView.findViewById(R.id.activity_classification_listitem_name_platform);
                    shopTag.setImageDrawable(context.getResources().getDrawable(R.drawable.image_pdd_name_platform));
                    // 图片
                    ImageView imagview = mView.findViewById(R.id.activity_classification_listitem_image);
                    Glide.with(context).load(data.getGoods_thumbnail_url()).into(imagview);
                    // 标题
                    if (!TextUtils.isEmpty(data.getGoods_name())) {
                        calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform), (TextView) mView.findViewById(R.id.activity_classification_listitem_name), data.getGoods_name());
                    }
                    // Same two-digit format as the "jd_goods" holder.
                    DecimalFormat df = new DecimalFormat("###################.##");
                    String filesize = df.format(data.getCoupons_money());    //返回的是String类型的
                    // 销售额
                    ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("月销" + data.getSales_tip());
                    TextView price = mView.findViewById(R.id.text_goods_price);
                    // A coupon_discount above 0 shows the coupon amount, the formatted
                    // coupons_money as main price and min_group_price struck through; otherwise
                    // min_group_price is shown unformatted as the main price and the struck price
                    // is hidden.
                    if (data.getCoupon_discount() > 0) {
                        // 卷额显示
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.VISIBLE);
                        // 卷额
                        TextView conpouprice = mView.findViewById(R.id.activity_goods_listitem_conpouprice);
                        conpouprice.setText("券" + getString(R.string.money_key) + data.getCoupon_discount());
                        // 卷后价
                        TextView afterconpon = mView.findViewById(R.id.activity_goods_listitem_afterconpon);
                        afterconpon.setText(filesize + "");
                        price.setVisibility(View.VISIBLE);
                        price.setText(getString(R.string.money_key) + df.format(data.getMin_group_price()));
                        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        // 不显示卷额
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.GONE);
                        // 卷后价
                        TextView afterconpon = mView.findViewById(R.id.activity_goods_listitem_afterconpon);
                        afterconpon.setText(data.getMin_group_price() + "");
                        price.setVisibility(View.GONE);
                    }
                    // 分享获得
                    ((TextView) mView.findViewById(R.id.tv_share_rebate)).setVisibility(View.GONE);
                    // 返利
                    String pdd_alert = Config.getConfig().getString("pdd_risk_alert", "1");
                    // The rebate view shows an hour from upd_time plus the pdd_bj_des_5 text only
                    // when mType is "10", the "pdd_risk_alert" config is "1" (its default when
                    // unset) and goods_type is "10"; otherwise it shows the rebate amount.
                    if (mType.equals("10")
                            && pdd_alert.equals("1") && !TextUtils.isEmpty(data.getGoods_type())
                            && data.getGoods_type().equals("10")) {
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpourebate)).setText(TimeFormat.formatHour(collBean.getUpd_time()) + getString(R.string.pdd_bj_des_5));
                    } else {
                        TextView hongbao = mView.findViewById(R.id.activity_goods_listitem_conpourebate);
                        hongbao.setText("返" + getString(R.string.money_key) + data.getRebate_money());
                    }
                    // 店名
                    TextView shopName = mView.findViewById(R.id.tx_shop_name);
                    // mall_name fills the shop name; as in the "jd_goods" holder, the sales text
                    // set after it replaces the "月销" version.
                    shopName.setText(data.getMall_name());
                    ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("销" + data.getSales_tip());
                }
            };
        }

    }
}
