// Stand-in for Alibaba's auth SDK, which no registry serves: a signed-in Taobao user.
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String nick;
    public String avatarUrl;
}
