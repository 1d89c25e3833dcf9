// Stand-in for the IM SDK (com.tencent.imsdk): vendor push token with its business id.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    private final long businessID;
    private final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }

    public long getBusinessID() { return businessID; }

    public String getToken() { return token; }
}
