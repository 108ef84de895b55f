/*
 * Shows share channels as a grid of cells built in code, one per tag in mTags. A tag is usually a
 * SharePlatform, whose name comes from NAMES by ordinal, but addShareChannel accepts any object
 * with its own name and icon. The static helpers give channel names, launch a channel's app and
 * turn a URI into a path.
 */
package com.lf.tools.share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.controler.tools.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A grid of share channels, each an icon and a name. A tap first asks the OverrideClick; unless
 * it takes the tap, the current ShareBean is shared on that channel through ShareManager.
 */
public class ShareGridView extends GridView {
    /**
     * Indexed by SharePlatform ordinal, so its order has to follow the enum's declaration order; a
     * constant past its end throws ArrayIndexOutOfBoundsException in getShareName.
     */
    private static final String[] NAMES = {"QQ", "微信", "QQ空间", "朋友圈", "微博", "QQ", "微信", "QQ空间", "朋友圈",
            "微博", "更多", "保存图片", "复制链接", "生成海报"};

    /**
     * Tags in display order. mNames and mIcons hold overrides only for tags added through
     * addShareChannel, keyed by equals.
     */
    private final ArrayList<Object> mTags = new ArrayList<>();
    private final HashMap<Object, String> mNames = new HashMap<>();
    private final HashMap<Object, Integer> mIcons = new HashMap<>();
    private ShareBean mShareBean;
    private IShareListener mShareListener;
    private OverrideClick mOverrideClick;
    private boolean mShowText = true;
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mTags.size();
        }

        @Override
        public Object getItem(int position) {
            return mTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object tag = mTags.get(position);
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // 44 dp converted to pixels for the current screen, e.g. 132 px at density 3.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            ImageView icon = new ImageView(parent.getContext());
            Integer res = mIcons.get(tag);
            // A tag without its own icon gets the system save icon for SAVE and the system share
            // icon otherwise.
            icon.setImageResource(res != null ? res : tag == SharePlatform.SAVE ? android.R.drawable.ic_menu_save
                    : android.R.drawable.ic_menu_share);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            if (mShowText) {
                TextView name = new TextView(parent.getContext());
                name.setGravity(Gravity.CENTER);
                // An added name wins even when it is null, which shows no text.
                name.setText(mNames.containsKey(tag) ? mNames.get(tag) : getShareName(tag));
                cell.addView(name);
            }
            return cell;
        }
    };

    public ShareGridView(Context context) {
        this(context, null);
    }

    public ShareGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            // Without XML attributes there is no numColumns value, so four columns are set here;
            // from XML the attribute decides.
            setNumColumns(4);
        }
        setAdapter(mAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = mTags.get(position);
                // The override sees the tap first. Returning true stops the share, while false, as
                // in ShareManager's panel, lets it go on.
                if (mOverrideClick != null && mOverrideClick.shouldOverrideClick(tag)) {
                    return;
                }
                // Without a ShareBean, a tap does nothing beyond the override.
                if (mShareBean != null) {
                    ShareManager.getInstance(getContext()).share(activity(getContext()), mShareBean, tag, mShareListener);
                }
            }
        });
    }

    private static Activity activity(Context context) {
        // Unwraps ContextWrapper layers, e.g. a theme wrapper around the Activity, until an
        // Activity is reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * Replaces all tags but keeps names and icons from earlier addShareChannel calls, which still
     * apply if the same tag comes back.
     */
    public void setShareChannel(List<?> channels) {
        mTags.clear();
        mTags.addAll(channels);
        mAdapter.notifyDataSetChanged();
    }

    public void addShareChannel(String name, int iconRes, Object tag) {
        mNames.put(tag, name);
        mIcons.put(tag, iconRes);
        // Calling it twice with one tag shows the channel twice, both cells with the latest name
        // and icon.
        mTags.add(tag);
        mAdapter.notifyDataSetChanged();
    }

    public void setShareBean(ShareBean shareBean) {
        mShareBean = shareBean;
    }

    public void setShareListener(IShareListener listener) {
        mShareListener = listener;
    }

    public void setOverrideClick(OverrideClick overrideClick) {
        mOverrideClick = overrideClick;
    }

    public void setIsShowChannelText(boolean show) {
        mShowText = show;
        mAdapter.notifyDataSetChanged();
    }

    public void setColumns(int columns) {
        setNumColumns(columns);
    }

    /**
     * The channel's name shown to the user; other tags give their own text.
     */
    public static String getShareName(Object tag) {
        return tag instanceof SharePlatform ? NAMES[((SharePlatform) tag).ordinal()] : String.valueOf(tag);
    }

    /**
     * Opens the app of the channel, when it is installed.
     */
    public static void open(Context context, Object tag) {
        String name = String.valueOf(tag);
        // Picks the package from the tag's text prefix. For example, the text WXCIRCLE_LOCAL or
        // WEIXIN picks the WX package and QQ_ZONE the QQ package; any other text opens nothing.
        String pkg = name.startsWith("WX") || name.startsWith("WEIXIN") ? "com.tencent.mm"
                : name.startsWith("QQ") ? "com.tencent.mobileqq" : name.startsWith("SINA") ? "com.sina.weibo" : null;
        // getLaunchIntentForPackage returns null when the package is not installed, which also
        // ends in nothing.
        Intent intent = pkg == null ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The file path of a content or file URI, or the URI text when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        // A null result falls back to the URI's own text.
        File file = BitmapUtils.getRealPathFromUri_AboveApi19(context, uri);
        return file == null ? uri.toString() : file.getPath();
    }

    public interface OverrideClick {
        boolean shouldOverrideClick(Object tag);
    }
}
