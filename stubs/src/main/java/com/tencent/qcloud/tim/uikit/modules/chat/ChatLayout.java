// Stand-in for Tencent's TUIKit, which no registry serves: the chat of one conversation.
// A title bar, the messages and the input; setChatInfo picks the conversation.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

/**
 * Builds the title bar, messages and input at construction, with the messages taking the spare
 * height; setChatInfo titles the bar with the chat name, or with the id when the name is empty.
 */
public class ChatLayout extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mMessageLayout = new MessageLayout(context);
        mInputLayout = new InputLayout(context);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mMessageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mTitleBar.setTitle(TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getId() : chatInfo.getChatName(),
                ITitleBarLayout.POSITION.MIDDLE);
        mMessageLayout.setChatInfo(chatInfo);
        mInputLayout.setChatInfo(chatInfo);
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }
}
