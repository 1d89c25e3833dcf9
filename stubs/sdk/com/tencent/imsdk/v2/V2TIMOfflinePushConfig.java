// Stand-in for the IM SDK (com.tencent.imsdk): vendor push token with its business id. No offline
// push service runs here, so nothing reads them.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    public V2TIMOfflinePushConfig(long businessID, String token) {
    }
}
