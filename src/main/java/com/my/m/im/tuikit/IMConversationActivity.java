/*
 * Shows the IM conversation list under a custom title bar, opens a chat screen for a tapped
 * conversation, and adds a bottom panel with a copyable service id. Unless the kefu_switch string
 * is "1", onCreate pages through the server's conversations five at a time. It looks for the
 * support id from im_conver_kf, and if no conversation's user ID contains it, inserts a local
 * custom "system_msg" message for that id. ChatLayoutHelper draws that do_what with its
 * local-notify row. initBottom adds the panel, whose tap copies the configured id and opens a
 * dialog that can launch another app. When kefu_switch is "1", onCreate returns before initBottom,
 * so no panel appears.
 */
package com.my.m.im.tuikit;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvetra.coupon.CouponManager;
import com.lf.controler.tools.Config;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.my.m.R;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class IMConversationActivity extends AppCompatActivity {
    /**
     * Intent extra key under which startChatActivity stores the ChatInfo it passes to
     * ChatActivity.
     */
    public static final String CHAT_INFO = "chatInfo";
    //拷贝微信成功dialog key
    private String Dialog_copy_wx_success = "Dialog_copy_wx_success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_list_activity);
        ConversationLayout layout = findViewById(R.id.conversation_layout);
        layout.initDefault();
        // 设置点击事件
        layout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                startChatActivity(conversationInfo);
            }
        });

        // 设置标题
        TitleBarLayout titleBar = layout.findViewById(R.id.conversation_title);
        titleBar.setTitle("消息", ITitleBarLayout.POSITION.MIDDLE);
        titleBar.setLeftIcon(R.drawable.back_light);
        // 左侧默认可见
        titleBar.getLeftGroup().setVisibility(View.VISIBLE);
        // 右侧默认不可见
        titleBar.getRightGroup().setVisibility(View.GONE);
        // 标题背景
        titleBar.setBackgroundColor(Color.WHITE);
        // 点击返回
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ConversationListLayout list = layout.getConversationList();

        // The cast requires the list's parent to be a LinearLayout; any other parent type makes it
        // throw ClassCastException.
        LinearLayout.LayoutParams aaa = (LinearLayout.LayoutParams) list.getLayoutParams();
        aaa.topMargin = 3;
        list.setLayoutParams(aaa);

        /**
         * 头像圆角大小
         */
        list.setItemAvatarRadius(50);
        // Returning here also skips initBottom below, so with the switch at "1" neither the
        // support-message search nor the bottom panel runs.
        if (getString(com.my.app.R.string.kefu_switch).equals("1")) {
            return;
        } else {
            // Support ids still without a conversation. The paging callback captures this list and
            // shrinks it across pages, and what remains at the end gets a local message.
            final List<String> needSend = new ArrayList<>();
            needSend.add(getString(com.my.app.R.string.im_conver_kf));

            // Conversations are read five per page until the list is finished or every support
            // conversation is found; only those still missing get a local message.
            V2TIMManager.getConversationManager().getConversationList(0, 5, new V2TIMValueCallback<V2TIMConversationResult>() {
                //加载会话列表成功
                @Override
                public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                    List<V2TIMConversation> items;
                    try {
                        items = v2TIMConversationResult.getConversationList();
                        // A conversation matches when its user ID contains the support id as a
                        // substring, not only when the two are equal. The break right after remove
                        // stops iterating needSend once it has been changed.
                        for (V2TIMConversation item1 : items) {
                            for (String item : needSend) {
                                if (item1.getUserID().contains(item)) {
                                    needSend.remove(item);
                                    break;
                                }
                            }
                        }
                        // The next page reuses this same callback object, so needSend carries over
                        // between pages. Paging stops once the server reports the list finished or
                        // nothing is left to find. For example, with 12 conversations and the
                        // support one eighth, page one (1–5) finds nothing, page two (6–10) finds
                        // it, and nothing is inserted.
                        if (!v2TIMConversationResult.isFinished() && !needSend.isEmpty()) {
                            V2TIMManager.getConversationManager().getConversationList(v2TIMConversationResult.getNextSeq(), 5, this);
                            return;
                        }
                        // 尚无会话的客服，插入一条本地系统消息
                        for (String item : needSend) {
                            // The text comes from config key feedback_default_message2, with a
                            // built-in fallback. JSONObject.quote escapes quotes and backslashes
                            // so the text forms a valid JSON string literal in both summary and
                            // content.msg.
                            String mykey = Config.getConfig().getString("feedback_default_message2", "有问题可以在这里咨询哦。");
                            String quotedKey = JSONObject.quote(mykey);
                            // 插入自定义系统消息
                            String sysmsg = "{\"do_what\":\"system_msg\",\"summary\":" + quotedKey
                                    + ",\"content\":{\"msg\":" + quotedKey
                                    + "},\"send_time\":\"2020-11-13 14:53:28\",\"app_key\":\"YOUR_APP_KEY\",\"send_id\":\"self\"}";
                            // Parsing the assembled text checks that it is valid JSON; a malformed
                            // result throws JSONException, which the catch below logs, ending the
                            // loop.
                            JSONObject obj = new JSONObject(sysmsg);
                            V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(obj.toString().getBytes());
                            // Stored in the C2C conversation with the support id, with the
                            // logged-in user as sender. Both callbacks are empty, so an insert
                            // failure goes unnoticed.
                            V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(v2TIMMessage, item,
                                    V2TIMManager.getInstance().getLoginUser(), new V2TIMValueCallback<V2TIMMessage>() {
                                @Override
                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                }

                                @Override
                                public void onError(int i, String s) {
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception, such as a null conversation list, is only logged and ends
                        // the search with no messages inserted.
                        Log.i("ccc", "Exception  " + e.toString());
                    }
                }

                //加载会话列表失败
                @Override
                public void onError(int i, String s) {

                }
            });
        }
        initBottom();
    }

    private void startChatActivity(ConversationInfo conversationInfo) {
        ChatInfo info = new ChatInfo();
        // The chat type follows the conversation: group conversations get V2TIM_GROUP, all others
        // V2TIM_C2C.
        info.setType(conversationInfo.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        info.setId(conversationInfo.getId());
        info.setChatName(conversationInfo.getTitle());
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(CHAT_INFO, info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void initBottom() {
        // Requires the activity layout to contain a RelativeLayout with id chat_layout, because
        // the panel relies on RelativeLayout bottom alignment.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.chat_layout);
        View bottom = LayoutInflater.from(this).inflate(com.norvetra.coupon.R.layout.layout_module_team_bottom_2, rl, false);
        ((TextView) bottom.findViewById(com.norvetra.coupon.R.id.tv_wx)).setText(
                getString(com.norvetra.coupon.R.string.team_bottom_wx_des2).replace("x", Config.getConfig().getString("wechat_service", "example_wx_service")));
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rl.addView(bottom, params);

        bottom.findViewById(com.norvetra.coupon.R.id.layout_wx_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the same config value shown in the panel text, with the same fallback, so
                // the shown id and the copied id match.
                CouponManager.copy(IMConversationActivity.this, Config.getConfig().getString("wechat_service", "example_wx_service"), false);

                showCopyWxSuccess();
            }
        });
    }

    private void showCopyWxSuccess() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_fail_close, null);

        ((TextView) view.findViewById(R.id.dialog_title)).setText(getString(com.norvetra.coupon.R.string.wx_copy_success_title));

        ((TextView) view.findViewById(R.id.dialog_des)).setText(getString(com.norvetra.coupon.R.string.wx_copy_success_des));

        //取消按钮不显示
        view.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);

        // Hides the image and cancel button of the shared dialog layout, leaving only the submit
        // button and the close icon.
        view.findViewById(R.id.fragment_myaccount_login_image).setVisibility(View.GONE);

        // Maps view ids to button texts; the close icon gets an empty text. The listener below
        // handles exactly these two ids.
        HashMap<Integer, String> buttons = new HashMap<>();
        buttons.put(R.id.authorize_submit, getString(com.norvetra.coupon.R.string.wx_copy_success_btn));
        buttons.put(R.id.iv_close, "");

        DialogManager.getDialogManager().onShow(this, view, buttons, Dialog_copy_wx_success, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View v, String dialogKey) {
                if (v.getId() == R.id.authorize_submit) {
                    Intent intent = new Intent();

                    // An explicit component naming another app's launcher activity. If that app is
                    // not installed, startActivity throws and the cancel call after it is not
                    // reached.
                    ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                    intent.setComponent(cop);

                    // NEW_TASK is needed to start the other app as its own task. CLEAR_TOP brings
                    // its launcher activity to the front instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.setAction("android.intent.action.VIEW");

                    startActivity(intent);

                    // Both buttons dismiss the dialog through the same key it was shown with.
                    DialogManager.getDialogManager().onCancel(IMConversationActivity.this, Dialog_copy_wx_success);

                } else if (v.getId() == R.id.iv_close) {
                    DialogManager.getDialogManager().onCancel(IMConversationActivity.this, Dialog_copy_wx_success);
                }
            }
        });
    }
}
