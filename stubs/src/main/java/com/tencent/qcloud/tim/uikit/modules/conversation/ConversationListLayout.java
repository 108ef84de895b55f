// Stand-in for Tencent's TUIKit, which no registry serves: the list of conversations.
// The logged-in user's conversations, the latest first; each row the other user's id, its unread
// count and the last message. It follows the IM stand-in's changes while it is on screen.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

/**
 * A ListView of plain text rows, rebuilt in full from getConversationList on construction, on
 * attach and after each posted conversation change; the unread count shows in brackets only when
 * it is above zero.
 */
public class ConversationListLayout extends ListView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    private final ArrayAdapter<ConversationInfo> mAdapter;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private final V2TIMConversationListener mListener = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            post(mRefresh);
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            post(mRefresh);
        }
    };

    public ConversationListLayout(Context context) {
        super(context);
        mAdapter = new ArrayAdapter<ConversationInfo>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                ConversationInfo info = getItem(position);
                String title = info.getTitle() + (info.getUnRead() > 0 ? " (" + info.getUnRead() + ")" : "");
                row.setText(title + "\n" + info.getLastMessageSummary());
                return row;
            }
        };
        setAdapter(mAdapter);
        refresh();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the adapter item, because no header views are
                // added.
                listener.onItemClick(view, position, mAdapter.getItem(position));
            }
        });
    }

    /**
     * The rows show no avatar, so there is no corner to round.
     */
    public void setItemAvatarRadius(int radius) {
    }

    private void refresh() {
        // Asks for every conversation from index zero; an error leaves the list empty.
        V2TIMManager.getConversationManager().getConversationList(0, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                mAdapter.clear();
                for (V2TIMConversation conversation : result.getConversationList()) {
                    mAdapter.add(new ConversationInfo(conversation));
                }
            }

            @Override
            public void onError(int code, String desc) {
                mAdapter.clear();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getConversationManager().addConversationListener(mListener);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getConversationManager().removeConversationListener(mListener);
        super.onDetachedFromWindow();
    }
}
