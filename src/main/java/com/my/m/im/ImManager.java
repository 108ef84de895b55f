package com.my.m.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.my.m.user.UserManager;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONException;

/**
 * The logged-in user's IM session: login with a signature from the app server, the unread count,
 * custom messages out and in (incoming ones go to MyMsgHandler by do_what), and the intents of the
 * IM screens, which are started by class name. Each new message is broadcast as
 * ACTION_NEW_MESSAGE.
 */
public class ImManager {
    public static final String ACTION_NEW_MESSAGE = "com.briroza.msg.new.message";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static ImManager mInstance;

    private final Context mContext;
    private final IMKit mIMKit = new IMKit();
    private volatile boolean mLoginIM;
    private volatile int mUnread;

    public static synchronized ImManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImManager(App.mContext);
        }
        return mInstance;
    }

    private ImManager(Context context) {
        mContext = context.getApplicationContext();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                if (msg.getCustomElem() != null) {
                    try {
                        MyMsgHandler.dispatch(new MsgBean(new String(msg.getCustomElem().getData(), UTF8)));
                    } catch (JSONException e) {
                        // not one of the app's messages
                    }
                }
                refreshUnread();
            }
        });
    }

    /**
     * Logs the current user in; nothing when nobody is logged in or IM already is.
     */
    public void login() {
        final String userId = UserManager.getInstance().getUser().getUser_id();
        if (TextUtils.isEmpty(userId) || (mLoginIM && userId.equals(V2TIMManager.getInstance().getLoginUser()))) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        new IMUserSigCallBackLoader(mContext, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean ok, String message, HashMap<String, String> param, BaseCallBackLoader loader) {
                if (!ok) {
                    return;
                }
                String sig = ((IMUserSigCallBackLoader) loader).getUserSig(userId);
                V2TIMManager.getInstance().login(userId, sig, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        mLoginIM = true;
                        refreshUnread();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        mLoginIM = false;
                    }
                });
            }
        }).loadWithParams(params);
    }

    public void logout() {
        mLoginIM = false;
        mUnread = 0;
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public boolean isLoginIM() {
        return mLoginIM;
    }

    /**
     * Unread messages over all conversations, as last counted.
     */
    public int getUnReadMsg() {
        return mUnread;
    }

    /**
     * Sends a custom message (the JSON of MsgBean's shape) to a conversation.
     */
    public void sendMsg(String conversationId, String jsonContent) {
        V2TIMManager.getInstance().sendC2CCustomMessage(jsonContent.getBytes(UTF8), conversationId,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
    }

    private void refreshUnread() {
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                int unread = 0;
                for (V2TIMConversation conversation : result.getConversationList()) {
                    unread += conversation.getUnreadCount();
                }
                mUnread = unread;
                Intent intent = new Intent(ACTION_NEW_MESSAGE);
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("baseloader_status", true);
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public IMKit getIMKit() {
        return mIMKit;
    }

    /**
     * The intents of the conversation list and of one chat.
     */
    public class IMKit {
        public Intent getConversationActivityIntent() {
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.my.m.im.tuikit.IMConversationActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * A one-to-one chat; the ChatInfo goes in the "chatInfo" extra (IMConversationActivity.CHAT_INFO).
         */
        public Intent getChattingActivityIntent(String conversationId, String appKey) {
            ChatInfo info = new ChatInfo();
            info.setType(V2TIMConversation.V2TIM_C2C);
            info.setId(conversationId);
            info.setChatName(conversationId);
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.my.m.im.tuikit.ChatActivity");
            intent.putExtra("chatInfo", info);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }
}
