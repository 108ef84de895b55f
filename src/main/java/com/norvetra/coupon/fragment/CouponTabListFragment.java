/*
 * Builds the home screen's tab host: a toolbar with a message view and a search hint, a pager
 * whose first tab is a HomeFragment and whose further tabs are GoodsFragments, one per
 * classification bean, and an entrance image button. onActivityCreated registers one receiver and
 * starts two loads. The receiver builds the tabs when the classification load succeeds and shows
 * the entrance image when the entry load succeeds. initTab keeps the page list and mLoadParams
 * aligned by index, and onPageSelected uses that index to hand each page its LoadParam after a
 * short delay. onDestroyView empties the params and unregisters the receiver once.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.HomeClassificationBean;
import com.norvetra.coupon.logic.goods.HomeClassificationLoader;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.UnitConvert;
import com.my.ui.TabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponTabListFragment extends TabFragment implements ViewPager.OnPageChangeListener
{

    /**
     * Per-page load parameters, index-aligned with the pages given to setupViewPager, so pager
     * position i reads element i; set in setupViewPager and emptied in onDestroyView.
     */
    List<LoadParam> mLoadParams;
    private MessageView mMessageView;
    /**
     * True only between registerReceiver in onActivityCreated and the matching unregister in
     * onDestroyView.
     */
    private boolean mReceiverRegistered;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Toolbar bar= (Toolbar) getView().findViewById(R.id.toolbar);
        bar.setTitle("");
        // The navigation logo is set only when the running package name equals this literal;
        // otherwise the icon is left as the layout sets it.
        if (getContext().getPackageName().equals("com.lf.coupon"))
        {
            bar.setNavigationIcon(R.drawable.main_logo);
        }
        bar.inflateMenu(R.menu.base);
        mMessageView = new MessageView(getContext());
        // The message view replaces the action view of the first item of R.menu.base, so that menu
        // needs at least one item; onResume refreshes this view.
        bar.getMenu().getItem(0).setActionView(mMessageView);
        bar.setContentInsetStartWithNavigation(0);
        // Width -1 is MATCH_PARENT, so the search hint fills the toolbar's remaining width at a
        // height of 32dp, centered.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams( -1, UnitConvert.DpToPx(getContext(), 32));

        layoutParams.gravity = Gravity.CENTER;
        View view = View.inflate(getContext(), R.layout.base_layout_search_hint, null);
        bar.addView(view,layoutParams);

        // One receiver listens for both loaders' actions, and onReceive tells them apart by
        // comparing the action string.
        IntentFilter filter=new IntentFilter(HomeClassificationLoader.getInstance(getContext()).getAction());
        filter.addAction(EntryManager.getInstance(App.mContext).getAction());
        getContext().registerReceiver(mBroadcastReceiver,filter);
        mReceiverRegistered=true;
        // The same mLoadParam instance is passed to get() in the receiver to read back the loaded
        // list.
        HomeClassificationLoader.getInstance(getContext()).loadResource(mLoadParam);
        Log.i("ccc", "HomeClassificationLoader   loadResource");
        String key = App.string("entrance_homebutton");
        // The receiver acts only on entry results whose "id" extra equals this same resource
        // string.
        EntryManager.getInstance(App.mContext).load(key);
    }


    /**
     * Field initializers run at construction, so this is already set when onActivityCreated uses
     * it, even though it is declared below.
     */
    private LoadParam mLoadParam=new LoadParam();

    BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(HomeClassificationLoader.getInstance(getContext()).getAction().equals(intent.getAction()))
            {
                Log.i("ccc","HomeClassificationLoader   receive");
                // A missing or false status extra leaves the tabs unbuilt, and nothing is retried
                // here.
                if (intent.getBooleanExtra("baseloader_status",false))
                {
                    ArrayList<HomeClassificationBean> lists = HomeClassificationLoader.getInstance(getContext()).get(mLoadParam);
                    initTab(lists);
                }
            } else if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                if (intent.getBooleanExtra("baseloader_status",false))
                {
                    String key = intent.getStringExtra("id");
                    if (App.string("entrance_homebutton").equals(key)) {
                        ArrayList<Entry> advs=EntryManager.getInstance(getContext()).get(key);
                        if (advs!=null && advs.size()>0) {
                            Entry entry = advs.get(0);

                            String imageUrl = entry.getImage();
                            String imageSize = imageUrl.substring(imageUrl.lastIndexOf("/")+1, imageUrl.length() -1);

                            // Cuts the name at its first '.', so a name like banner_750x300.png
                            // gives banner_750x300; a name without '.' is used whole.
                            String tempSize = imageSize.indexOf(".") >= 0 ? imageSize.substring(0, imageSize.indexOf(".")) : imageSize;
                            ImageView imageView = (ImageView) getView().findViewById(App.id("layout_home_entrance_button"));

                            // The button becomes visible as soon as an entry exists, before its
                            // size or image is applied.
                            imageView.setVisibility(View.VISIBLE);

                            // the file name carries the image size as "_<width>x<height>"
                            if(tempSize.contains("_") && tempSize.contains("x")){
                                // Example: banner_750x300 gives the part after the last '_',
                                // 750x300, which splits on 'x' into width 750 and height 300.
                                String[] strings = tempSize.substring(tempSize.lastIndexOf("_")+1).split("x");

                                ViewGroup.LayoutParams params = imageView.getLayoutParams();

                                // Keeps the image's aspect ratio at the view's current width: with
                                // params.width 375 and size 750x300, the height is 375 / 750 * 300
                                // = 150.
                                double H  = (double) params.width / Integer.parseInt(strings[0]) * Integer.parseInt(strings[1]);
                                params.height = (int) H;
                                imageView.setLayoutParams(params);
                            }

                            if (entry.getImage().contains("gif")) {
                                Glide.with(context).load(entry.getImage()).into(imageView);
                            } else {
                                Glide.with(context).load(entry.getImage()).into(imageView);
                            }
                            imageView.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // The handler reads the entry list again at click time and
                                    // opens its first element, instead of reusing the entry
                                    // captured above.
                                    String loader_key=App.string("entrance_homebutton");
                                    ArrayList<Entry> advs_temp=EntryManager.getInstance(getContext()).get(loader_key);
                                    EntryManager.getInstance(App.mContext).goTo(App.mContext,advs_temp.get(0));
                                }
                            });
                        }
                    }

                }
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Guards the refresh in case the message view has not been created yet.
        if (mMessageView!=null)
        {
            mMessageView.refreshMsg();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflating without a parent means the root's layout params are not taken from container.
        return inflater.inflate(R.layout.layout_fragment_home,null);
    }

    private void initTab(ArrayList<HomeClassificationBean> lists)
    {
        // Page 0 is always the HomeFragment with an empty LoadParam, so classification beans start
        // at index 1 in both lists.
        List<Page> pages=new ArrayList<>();
        List<LoadParam> loadParams=new ArrayList<>();
        pages.add(new Page(getString(R.string.fragment_home),new HomeFragment()));
        loadParams.add(new LoadParam());

        if (lists!=null) {
            for (HomeClassificationBean bean : lists) {
                pages.add(new Page(bean.getName(), new GoodsFragment()));
                LoadParam loadParam = new LoadParam();
                try {
                    // The bean's extra text is parsed as a JSON array of objects, and each object
                    // adds one parameter from its "key" and "value" fields, e.g.
                    // [{"key":"cid","value":"3"}] adds cid=3.
                    JSONArray jsonArray = new JSONArray(bean.getExtra());
                    // The map is shared by all objects of the array, so a field absent from one
                    // object keeps the value read from an earlier object.
                    Map key_value = new HashMap<String, String>();

                    for (int i = 0 ; i < jsonArray.length() ; i++ ) {

                        JSONObject object = (JSONObject) jsonArray.get(i);

                        Iterator<String> iterator = object.keys();

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = object.getString(key);
                            key_value.put(key, value);
                        }

                        loadParam.addParams((String) key_value.get("key"), (String) key_value.get("value"));
                    }


                } catch (JSONException e) {
                    // On a parse error the LoadParam keeps the parameters added before it and is
                    // still appended below, so both lists stay the same length.
                    e.printStackTrace();
                }

                loadParams.add(loadParam);
            }
        }

        // loadParams is stored before the pages are set up, so the delayed onPageSelected finds
        // them.
        setupViewPager(pages,loadParams);
        // scrollable tabs
        getTabLayout().setTabMode(TabLayout.MODE_SCROLLABLE);

    }

    @Override
    public void onPageSelected(final int position)
    {
        super.onPageSelected(position);
        getViewPager().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The delay gives the pager time to create the fragment; the size check skips
                // positions without a LoadParam, including after onDestroyView has emptied the
                // list.
                if (position < mLoadParams.size())
                {
                    ((SimpleFenYeFragment3) getFragment(position)).goToLoad(mLoadParams.get(position));
                }
            }
        }, 200);
    }

    public void setupViewPager(List<Page> pages, List<LoadParam> loadParams)
    {
        mLoadParams=loadParams;
        setupViewPager(pages);
        // ViewPager reports a selection only on a change, so the first page's load is started here
        // 300 ms after setup.
        getViewPager().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                onPageSelected(0);
            }
        }, 300);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mLoadParams!=null)
        {
            mLoadParams.clear();
        }
        // The registration flag is cleared after unregistering, so a later pass skips the second
        // unregisterReceiver, which would throw IllegalArgumentException.
        if (mReceiverRegistered)
        {
            getContext().unregisterReceiver(mBroadcastReceiver);
            mReceiverRegistered=false;
        }
    }

    /**
     * Writes nothing to outState and does not call super, so no fragment state is saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
