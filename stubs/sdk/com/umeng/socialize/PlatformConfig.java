// Stand-in for Umeng share's PlatformConfig: the app keys of the share platforms. No platform
// client runs here to use them, so they are not kept.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
