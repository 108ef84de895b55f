// Stand-in for Jiguang's JVerification (one-tap phone sign-in), which no registry serves: a sign-in answer.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
