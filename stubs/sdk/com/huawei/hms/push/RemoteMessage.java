// Stand-in for HMS push's RemoteMessage: a data message, built from a Bundle with the keys
// "data" and "collapseKey".
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getData() {
        return bundle.getString("data");
    }

    public String getCollapseKey() {
        return bundle.getString("collapseKey");
    }
}
