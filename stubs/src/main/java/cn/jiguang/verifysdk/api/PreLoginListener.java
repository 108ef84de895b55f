// Stand-in for Jiguang's JVerification (one-tap phone sign-in), which no registry serves: the pre-login answer.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
