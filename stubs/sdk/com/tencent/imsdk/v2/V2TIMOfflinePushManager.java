// Stand-in for the IM SDK (com.tencent.imsdk): offline push state (token, foreground, badge).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;
    private boolean background;
    private int badge;

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        this.config = config;
        if (callback != null) callback.onSuccess();
    }

    public void doForeground(V2TIMCallback callback) {
        background = false;
        badge = 0;
        if (callback != null) callback.onSuccess();
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        background = true;
        badge = unreadCount;
        if (callback != null) callback.onSuccess();
    }

    public V2TIMOfflinePushConfig getConfig() { return config; }

    public boolean isBackground() { return background; }

    public int getBadge() { return badge; }
}
