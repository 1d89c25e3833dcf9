// Stand-in for the IM SDK (com.tencent.imsdk): offline push calls (token, foreground, badge). No
// offline push service runs here: each call succeeds and changes nothing.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void doForeground(V2TIMCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        if (callback != null) callback.onSuccess();
    }
}
