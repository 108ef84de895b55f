// Stand-in for Tencent's TUIKit, which no registry serves: the chat's text input.
// A text field and a send button that sends what the field holds to the chat's other user.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class InputLayout extends LinearLayout {
    private final EditText mInput;
    private ChatInfo mChatInfo;

    public InputLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mInput = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(send);
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    /**
     * There is no call service behind the IM stand-in, so the input offers no audio call.
     */
    public void enableAudioCall() {
    }

    /**
     * There is no call service behind the IM stand-in, so the input offers no video call.
     */
    public void enableVideoCall() {
    }

    private void send() {
        String text = mInput.getText().toString().trim();
        if (text.isEmpty() || mChatInfo == null) {
            return;
        }
        V2TIMManager.getInstance().sendC2CTextMessage(text, mChatInfo.getId(), new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                mInput.setText("");
            }

            @Override
            public void onError(int code, String desc) {
                Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
