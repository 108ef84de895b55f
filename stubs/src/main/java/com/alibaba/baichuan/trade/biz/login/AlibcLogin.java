// Stand-in for Alibaba Baichuan's Taobao login, which no registry serves: one test user.
// Signing in shows no page and always succeeds as TEST_OPEN_ID / TEST_NICK; the session lives in
// memory until logout (so, like the SDK's stored session, it outlives a new start of the app).
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    public static final String TEST_OPEN_ID = "tb_test_open_id";
    public static final String TEST_NICK = "tb_test";

    private static AlibcLogin mInstance;
    private Session mSession;

    public static synchronized AlibcLogin getInstance() {
        if (mInstance == null) {
            mInstance = new AlibcLogin();
        }
        return mInstance;
    }

    public boolean isLogin() {
        return mSession != null;
    }

    public Session getSession() {
        return mSession;
    }

    public void showLogin(AlibcLoginCallback callback) {
        Session session = new Session();
        session.openId = TEST_OPEN_ID;
        session.nick = TEST_NICK;
        session.avatarUrl = "https://example.com/tb_test.png";
        mSession = session;
        callback.onSuccess(0, session.openId, session.nick);
    }

    public void logout(AlibcLoginCallback callback) {
        mSession = null;
        callback.onSuccess(0, null, null);
    }
}
