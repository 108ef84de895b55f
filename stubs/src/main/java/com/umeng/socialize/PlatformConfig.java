// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: keeps the platform keys.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;

public class PlatformConfig {
    static final EnumMap<SHARE_MEDIA, String[]> configs = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String secret) {
        configs.put(SHARE_MEDIA.WEIXIN, new String[]{appId, secret});
    }

    public static void setQQZone(String appId, String key) {
        configs.put(SHARE_MEDIA.QQ, new String[]{appId, key});
    }
}
