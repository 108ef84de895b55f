// Stand-in for Jiguang's JVerification (one-tap phone sign-in), which no registry serves.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
