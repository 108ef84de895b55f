// Stand-in for Tencent's TUIKit, which no registry serves: the messages of one conversation.
// Oldest first; the app's draw listener draws custom messages. It marks them read and follows
// the IM stand-in's changes while it is on screen.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/**
 * Every refresh reloads the peer's whole history, rebuilds all rows from scratch and marks the
 * chat read, so each change to that conversation redraws everything while the view is attached.
 */
public class MessageLayout extends ScrollView {
    private final LinearLayout mMessages;
    private ChatInfo mChatInfo;
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private final V2TIMConversationListener mListener = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            onConversationChanged(conversationList);
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            for (V2TIMConversation conversation : conversationList) {
                if (mChatInfo != null && conversation.getUserID().equals(mChatInfo.getId())) {
                    // Posting defers the rebuild until the notifying call has returned and runs it
                    // on the view's thread; several matching entries queue several refreshes.
                    post(mRefresh);
                }
            }
        }
    };

    public MessageLayout(Context context) {
        super(context);
        mMessages = new LinearLayout(context);
        mMessages.setOrientation(LinearLayout.VERTICAL);
        addView(mMessages);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
        refresh();
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        refresh();
    }

    private void refresh() {
        if (mChatInfo == null) {
            return;
        }
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(mChatInfo.getId(), Integer.MAX_VALUE, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                mMessages.removeAllViews();
                // Walks the list from its end, so its last entry becomes the top row.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    mMessages.addView(row(messages.get(i)));
                }
                fullScroll(FOCUS_DOWN);
            }

            @Override
            public void onError(int code, String desc) {
                mMessages.removeAllViews();
            }
        });
        V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.getId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private View row(V2TIMMessage message) {
        MessageRow row = new MessageRow(getContext());
        row.setGravity(message.isSelf() ? Gravity.END : Gravity.START);
        TextView sender = new TextView(getContext());
        sender.setText(message.getSender());
        row.addView(sender);
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            TextView text = new TextView(getContext());
            text.setText(message.getTextElem().getText());
            row.addMessageContentView(text);
        } else if (mOnCustomMessageDrawListener != null) {
            mOnCustomMessageDrawListener.onDraw(row, new MessageInfo(message));
        }
        return row;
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

    private static class MessageRow extends LinearLayout implements ICustomMessageViewGroup {
        MessageRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
        }

        @Override
        public void addMessageContentView(View view) {
            addView(view);
        }
    }
}
