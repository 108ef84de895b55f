package com.my.m.im.tuikit;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/**
 * One conversation. Started with the ChatInfo (type, id, name) in the IMConversationActivity.CHAT_INFO
 * extra; the app's custom message rows are drawn through ChatLayoutHelper.
 */
public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatInfo chatInfo = (ChatInfo) getIntent().getSerializableExtra(IMConversationActivity.CHAT_INFO);
        // Without a conversation there is nothing to show.
        if (chatInfo == null) {
            finish();
            return;
        }
        ChatLayout chatLayout = new ChatLayout(this);
        setContentView(chatLayout);
        // Loads the conversation's messages and shows its name in the title bar.
        chatLayout.setChatInfo(chatInfo);
        chatLayout.getTitleBar().setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new ChatLayoutHelper(this).customizeChatLayout(chatLayout);
    }
}
