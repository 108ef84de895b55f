/*
 * Shows the home-page entry shortcuts as one RecyclerView row that holds a horizontally scrolling
 * two-row GridView, with a small bar that follows the scroll position. getDatas wraps the whole
 * list as a single item. On bind, the entries are reordered so the grid shows them column by
 * column, setHorizontalGridView sizes the grid and stores scrollLength, and the scroll listener
 * uses scrollLength to move the bar. Taps go to mOnItemClickListener, which records a statistics
 * event and opens the tapped entry through EntryManager.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.activity.view.tools.MyGridView;
import com.norvetra.coupon.R;
import com.norvetra.coupon.view.ObservableScrollView;
import com.lf.app.App;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.UnitConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页快速进入 Module
 */
public class EntranceGridModule extends RVModule<List<Entry>> {

    /**
     * -1 means unset. Once set, it is applied to the grid, and the adapter gives each item the
     * screen width divided by this count.
     */
    private int numColumns = -1;
    private List<Entry> objects;
    private MyGridView mGridView;
    private ImageView mImageView;

    /**
     * Distance in pixels the grid can scroll sideways; setHorizontalGridView writes it and the
     * scroll listener divides by it.
     */
    private int scrollLength;

    public EntranceGridModule(List<Entry> objects) {
        this.objects = objects;
    }

    @Override
    public ArrayList<List<Entry>> getDatas() {
        // The whole entry list becomes one item, so the module produces a single row.
        ArrayList<List<Entry>> list = new ArrayList<>();
        list.add(objects);
        return list;
    }

    @Override
    public void onItemClick(View view, List<Entry> data) {
        // 啥都不用做
    }

    @Override
    public int getItemType(List<Entry> entryClass) {
        return RVItemType.TYPE_ENTRANCE_GRID;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup viewGroup, final Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_entrance_grid, viewGroup, false);
        return new RVBaseViewHolder(view) {
            @Override
            public void onBindViewHolder(List<Entry> data) {
                mGridView = (MyGridView) mView.findViewById(R.id.fragment_home_header_grid);
                mImageView = (ImageView) mView.findViewById(R.id.iv_scroll);
                if (numColumns != -1) {
                    // setHorizontalGridView runs next and sets the column count again, to half the
                    // entry count rounded up, so the grid ends with that value; numColumns still
                    // decides item width in the adapter.
                    mGridView.setNumColumns(numColumns);
                }
                setHorizontalGridView(context, objects.size(), mGridView);
                //重新排序，将商家按行重新排序
                List<Entry> entries = new ArrayList<>();
                for (int i = 0; i < objects.size(); i = i + 2) {
                    Entry item = objects.get(i);
                    entries.add(item);
                }
                for (int i = 1; i < objects.size(); i = i + 2) {
                    Entry item = objects.get(i);
                    entries.add(item);
                }
                // Ten entries or fewer fill at most five columns, which is what fits the screen
                // width, so the scroll bar layout is hidden.
                if (entries.size() <= 10) {
                    mView.findViewById(R.id.layout_progress).setVisibility(View.GONE);
                }
                HomeHeaderGridAdapter adapter = new HomeHeaderGridAdapter(context, entries);
                mGridView.setOnItemClickListener(mOnItemClickListener);
                mGridView.setAdapter(adapter);
                // Number of columns for two rows, rounded up: 7 entries give 4.
                int size = (entries.size() + 1) / 2;//列数
                if (size > 5) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
                    // The bar's width is a share of a 54dp track, 500/size percent. For example, 8
                    // columns give 500/8 = 62 (integer division), so the bar is 62% of 54dp wide.
                    // With 5 columns or fewer, the layout width is left unchanged.
                    layoutParams.width = (500 / size) * UnitConvert.DpToPx(context, 54) / 100;
                    mImageView.setLayoutParams(layoutParams);
                }
                ((ObservableScrollView) mView.findViewById(R.id.scroll_view)).setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
                        // Maps the scroll offset x, from 0 to scrollLength, onto the free track
                        // space (54dp minus the bar width), plus 1px. At x = scrollLength the
                        // bar's left edge reaches the end of the free space.
                        layoutParams.leftMargin = x * (UnitConvert.DpToPx(context, 54) - layoutParams.width) / scrollLength + 1;
                        mImageView.setLayoutParams(layoutParams);
                    }
                });
            }
        };
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            Context context = arg0.getContext();
            DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_clickentry), context.getString(R.string.statistics_entry_grid));
            // position indexes the reordered list held by the adapter, not objects; mGridView is
            // the grid from the most recent bind.
            Entry item = (Entry) mGridView.getAdapter().getItem(position);
            EntryManager.getInstance(App.mContext).goTo(App.mContext, item);
        }
    };

    /**
     * Sizes items so that five fit across the screen after 10dp side margins and four 5dp gaps,
     * then widens the grid to hold (count+1)/2 columns. For example, at 1080px wide and 3px per
     * dp, item width is (1080 - 60 - 60)/5 = 192. Then 14 entries give 7 columns, a total width of
     * 7*192 + 6*15 = 1434, and scrollLength 1434 - 1080 + 60 = 414.
     */
    private void setHorizontalGridView(Context context, int count, GridView gridView) {
        //Item间距
        int space = UnitConvert.DpToPx(context, 5);
        //页面左右间距
        int psl = UnitConvert.DpToPx(context, 10);
        //屏幕宽度内显示5个item
        int gvWidth = (context.getResources().getDisplayMetrics().widthPixels - psl * 2 - 4 * space) / 5;
        //根据Item数量和每个Item宽度计算总宽度
        int totalWidth = ((count + 1) / 2) * gvWidth + ((count - 1) / 2) * space;
        //移动距离
        scrollLength = totalWidth - context.getResources().getDisplayMetrics().widthPixels + psl * 2;
        //设置GridView宽度自适应
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(gvWidth);
        gridView.setHorizontalSpacing(space);
        // NO_STRETCH keeps each column at exactly gvWidth, so the columns match the computed total
        // width.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns((count + 1) / 2);
    }

    public class HomeHeaderGridAdapter extends ArrayAdapter<Entry> {


        public HomeHeaderGridAdapter(Context context, List<Entry> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are created once and reused, and the ViewHolder kept in the tag avoids
            // repeated findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_header_griditem, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.fragment_home_header_griditem_image);
                viewHolder.name = (TextView) convertView.findViewById(R.id.fragment_home_header_griditem_text);
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
                // The item is inflated with a null parent, so it has no layout params. Screen
                // width over numColumns (match parent when unset) and 89dp height are applied only
                // when the view is first created.
                if (lp == null) {
                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    int itemWidth = numColumns != -1 ? dm.widthPixels / numColumns : ViewGroup.LayoutParams.MATCH_PARENT;
                    convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, UnitConvert.DpToPx(getContext(), 89)));// 动态设置view的高度
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Entry item = getItem(position);
            viewHolder.name.setText(item.getText());
            // The image is requested through Glide on every bind, including for recycled views.
            Glide.with(getContext()).load(item.getImage()).into(viewHolder.image);
            return convertView;
        }

        class ViewHolder {
            private ImageView image;
            private TextView name;
        }

    }
}
