/*
 * Renders a chat row for a message whose JSON content may carry a title, a body text, an icon URL
 * and an intent description, hiding each view whose field is absent or empty. getview inflates or
 * reuses the row through a ViewHolder stored in the view tag, fills the three fields, then binds a
 * tap listener that passes the same bean to msgClick. msgClick turns the "intent" entry into an
 * Intent with createIntent and starts it; parse errors and launch errors are caught and printed,
 * and false is returned in every case.
 */
package com.norvetra.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.controler.tools.JSONObjectTool;
import com.lf.entry.ParseableIntent;
import com.lf.tools.comm.MsgBean;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomMsgChatRow {

    /**
     * convertView must be null or a row this method built, because its tag is cast to this class's
     * ViewHolder.
     */
    public View getview(final Context context, final MsgBean bean, View convertView) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.chat_row_custom, null);
            vh.image = (ImageView) convertView.findViewById(com.my.m.R.id.image_icon);
            vh.desTv = (TextView) convertView.findViewById(R.id.msg_des);
            vh.titleTv = (TextView) convertView.findViewById(R.id.msg_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject json = new JSONObject(bean.getContent());
            // optString returns an empty string for a missing key, so all three fields are
            // optional. For example {"title":"Hi","msg":""} shows only the title and hides both
            // the body text and the icon.
            String title = json.optString("title");
            String msg = json.optString("msg");
            String icon = json.optString("icon");
            // Visibility is set in both branches because a recycled row may still show or hide a
            // view from its previous message.
            if (TextUtils.isEmpty(title)) {
                vh.titleTv.setVisibility(View.GONE);
            } else {
                vh.titleTv.setVisibility(View.VISIBLE);
                // The key is known to exist and be non-empty here, so getString does not throw for
                // a missing key.
                vh.titleTv.setText(json.getString("title"));
            }
            if (TextUtils.isEmpty(msg)) {
                vh.desTv.setVisibility(View.GONE);
            } else {
                vh.desTv.setVisibility(View.VISIBLE);
                vh.desTv.setText(json.getString("msg"));
            }
            if (TextUtils.isEmpty(icon)) {
                vh.image.setVisibility(View.GONE);
            } else {
                vh.image.setVisibility(View.VISIBLE);
                // The icon is handed to Utils with 285dp converted to pixels and also loaded into
                // the same view by Glide.
                Utils.refreshImageWithUrl(vh.image, json.getString("icon"), UnitConvert.DpToPx(context, 285));
                Glide.with(context).load(Uri.parse(json.getString("icon"))).into(vh.image);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    msgClick(context, bean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static boolean msgClick(Context context, MsgBean bean) {
        try {
            JSONObject json = new JSONObject(bean.getContent());
            // A missing "intent" key throws here and is caught below, so a tap on such a message
            // does nothing.
            String intentStr = json.getString("intent");
            Intent intent = createIntent(intentStr);
            // setFlags replaces all existing flags; NEW_TASK is needed when launching from a
            // non-Activity context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A class with no package name is resolved against the caller's own package.
            if (intent.getComponent() != null && (intent.getComponent().getPackageName() == null || "".equals(intent.getComponent().getPackageName())) && intent.getComponent().getClassName() != null) {
                intent.setClassName(context, intent.getComponent().getClassName());
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A non-empty "package" fixes the component's package; otherwise the class is bound to
     * App.mContext's package. Each "category" entry is added, and each "extra" object contributes
     * its "key" and "value" as a string extra. Invalid JSON, or an extra entry that lacks a key,
     * throws to msgClick.
     */
    static public Intent createIntent(String json) throws Exception {
        JSONObjectTool object = new JSONObjectTool(json);
        Intent in = new ParseableIntent();
        in.setPackage(object.getString("package", null));
        String className = object.getString("class", null);
        if (className != null) {
            if (in.getPackage() != null && !"".equals(in.getPackage())) {
                in.setClassName(in.getPackage(), className);
            } else {
                in.setClassName(App.mContext, className);
            }
        }
        in.setAction(object.getString("action", null));
        String data = object.getString("data", null);
        in.setDataAndType(data != null ? Uri.parse(data) : null, object.getString("type", null));
        JSONArray categorys = object.getJSONArray("category", new JSONArray());
        for (int i = 0; i < categorys.length(); i++) {
            in.addCategory(categorys.getString(i));
        }
        JSONArray extras = object.getJSONArray("extra", new JSONArray());
        for (int i = 0; i < extras.length(); i++) {
            JSONObjectTool extra = new JSONObjectTool(extras.getJSONObject(i));
            in.putExtra(extra.getString("key"), extra.getString("value"));
        }
        return in;
    }

    public class ViewHolder {
        private ImageView image;
        private TextView desTv;
        private TextView titleTv;
    }

}
