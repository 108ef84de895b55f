/*
 * Maps the "do_what" string in a custom IM message's payload to an integer type, and uses that
 * type to pick the row view added for the message in the chat. customizeChatLayout installs
 * CustomMessageDraw as the message layout's draw listener and turns on audio and video calls in
 * the input bar. CustomMessageDraw.onDraw then decodes the message's custom bytes into a MsgBean,
 * looks up its dowhat in TASK_TYPES, and adds the view built by the matching row class. TASK_TYPES
 * is filled once in the static initializer and is only read afterwards.
 */
package com.my.m.im.tuikit;

import android.content.Context;
import android.view.View;

import com.norvetra.chat.view.ActicityChatRow;
import com.norvetra.chat.view.CustomMsgChatRow;
import com.norvetra.chat.view.ExchangeChatRow;
import com.norvetra.chat.view.IncomeChatRow;
import com.norvetra.chat.view.LocalNotifyChatRow;
import com.norvetra.chat.view.OrderChatRow;
import com.norvetra.chat.view.RebateChatRow;
import com.norvetra.chat.view.ShopDetailChatRow;
import com.norvetra.chat.view.TeamUpChatRow;
import com.norvetra.chat.view.TextChatRow;
import com.lf.app.App;
import com.lf.tools.comm.MsgBean;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChatLayoutHelper {
    private static final String TAG = "ChatLayoutHelper";
    /**
     * The codes put into TASK_TYPES are all distinct (0 to 8 and 99), which the equality chain in
     * onDraw relies on to reach exactly one branch per type.
     */
    private static final int MSG_LOCAL_NOTIFY = 99;
    private static final int MSG_TYPE_CUSTOM = 5;

    // 兑换消息
    public static final int MSG_TYPE_EXCHANGE = 1;
    // 活动之家消息
    public static final int MSG_TYPE_ACTIVITY = 2;
    // 打开详情界面
    public static final int MSG_TYPE_OPENDETAIL = 3;
    // 打开列表二级界面
    public static final int MSG_TYPE_OPENLIST = 4;

    // 返利消息
    public static final int MSG_TYPE_REBATE = 0;
    // 订单消息
    private static final int MSG_TYPE_ORDER = 6;
    // 收益消息
    private static final int MSG_TYPE_INCOME = 7;
    // 升级消息
    private static final int MSG_TYPE_TEAMUP = 8;


    /**
     * Keys are the do_what strings found in incoming payloads. A do_what missing here makes onDraw
     * draw no content for that message. The synchronized wrapper guards each single get or put.
     */
    public static final Map<String, Integer> TASK_TYPES = Collections.synchronizedMap(new HashMap());

    static {
        TASK_TYPES.put("shop_rebate", MSG_TYPE_REBATE);
        TASK_TYPES.put("shop_exchange", MSG_TYPE_EXCHANGE);
        TASK_TYPES.put("activity", MSG_TYPE_ACTIVITY);
        TASK_TYPES.put("open_detail", MSG_TYPE_OPENDETAIL);
        TASK_TYPES.put("open_list", MSG_TYPE_OPENLIST);
        // "rebate_consult" maps to the order code, not the rebate code, so such messages are drawn
        // by OrderChatRow.
        TASK_TYPES.put("rebate_consult", MSG_TYPE_ORDER);
        TASK_TYPES.put("income_msg", MSG_TYPE_INCOME);
        TASK_TYPES.put("user_upgrade", MSG_TYPE_TEAMUP);
        TASK_TYPES.put("custom_msg", MSG_TYPE_CUSTOM);
        // "system_msg" is the do_what that IMConversationActivity writes into the messages it
        // inserts locally, so those messages are drawn by LocalNotifyChatRow.
        TASK_TYPES.put("system_msg", MSG_LOCAL_NOTIFY);
    }

    private Context mContext;

    public ChatLayoutHelper(Context context) {
        mContext = context;
    }

    /**
     * 自定义ChatLayout
     *
     * @param chatLayout 会话界面布局对象
     */

    public void customizeChatLayout(ChatLayout chatLayout) {
        // 自定义消息展示区域的消息绘制监听
        chatLayout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDraw());
        InputLayout inputLayout = chatLayout.getInputLayout();

        // 设置语音通话
        inputLayout.enableAudioCall();
        // 设置视频通话
        inputLayout.enableVideoCall();
    }

    /**
     * Inner, non-static class; it reads only the static TASK_TYPES and the type codes, not the
     * helper's instance state.
     */
    public class CustomMessageDraw implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo) {
            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            MsgBean messageBean;
            String data;
            String dowhat;
            int msgType;
            // Any exception here returns without adding a view. Causes include a payload MsgBean
            // cannot parse, or a dowhat with no key: get returns null, and unboxing null into the
            // int msgType throws. For example, dowhat "unknown" gives null, a
            // NullPointerException, and an empty message.
            try {
                // new String(byte[]) decodes with the platform default charset, matching the
                // getBytes() used when IMConversationActivity builds its local messages.
                data = new String(customElem.getData());
                messageBean = new MsgBean(data);
                dowhat = messageBean.getDowhat();
                msgType = TASK_TYPES.get(dowhat);
            } catch (Exception e) {
                return;
            }

            // Every code in TASK_TYPES has a branch here, and each branch creates a fresh row
            // object per draw. Rows are built with the application-wide App.mContext rather than
            // the helper's mContext, and a code matching no branch would add nothing.
            if (msgType == MSG_TYPE_EXCHANGE) {
                ExchangeChatRow view = new ExchangeChatRow();
                View shareView = view.getview(App.mContext, messageBean, null);
                parent.addMessageContentView(shareView);
            } else if (msgType == MSG_TYPE_REBATE) {
                // 返利消息
                RebateChatRow view = new RebateChatRow();
                View shareView = view.getview(App.mContext, messageBean, null);
                parent.addMessageContentView(shareView);
            } else if (msgType == MSG_TYPE_OPENDETAIL) {
                // 详情界面
                ShopDetailChatRow view = new ShopDetailChatRow();
                View shareView = view.getview(App.mContext, messageBean, null);
                parent.addMessageContentView(shareView);
            } else if (msgType == MSG_TYPE_OPENLIST) {
                //二级列表界面
                TextChatRow view = new TextChatRow();
                View shareView = view.getview(App.mContext, messageBean, null);
                parent.addMessageContentView(shareView);
            } else if (msgType == MSG_TYPE_ACTIVITY) {
                // 活动之家
                ActicityChatRow view = new ActicityChatRow();
                View shareView = view.getview(App.mContext, messageBean, null);
                parent.addMessageContentView(shareView);
            }
            // 订单消息
            else if (msgType == MSG_TYPE_ORDER) {
                OrderChatRow view = new OrderChatRow();
                View shareView = view.getview(App.mContext, messageBean, null);
                parent.addMessageContentView(shareView);
            }
            // 收益消息
            else if (msgType == MSG_TYPE_INCOME) {
                IncomeChatRow view = new IncomeChatRow();
                View shareView = view.getview(App.mContext, messageBean, null);
                parent.addMessageContentView(shareView);
            }
            // 升级消息
            else if (msgType == MSG_TYPE_TEAMUP) {
                TeamUpChatRow view = new TeamUpChatRow();
                View shareView = view.getview(App.mContext, messageBean, null);
                parent.addMessageContentView(shareView);
            } else if (msgType == MSG_TYPE_CUSTOM) {
                // 自定义消息
                CustomMsgChatRow view = new CustomMsgChatRow();
                View shareView = view.getview(App.mContext, messageBean, null);
                parent.addMessageContentView(shareView);
            } else if (msgType == MSG_LOCAL_NOTIFY) {
                // 本地消息通知
                LocalNotifyChatRow view = new LocalNotifyChatRow();
                View shareView = view.getview(App.mContext, messageBean, null);
                parent.addMessageContentView(shareView);
            }
        }
    }
}
