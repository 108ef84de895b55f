// Stand-in for Tencent's IM SDK: told when the logged-in user receives a message from another user.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
