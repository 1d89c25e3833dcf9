// Stand-in for Xiaomi push's MiPushMessage: a pass-through or notification message with extras.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private Map<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{extra=" + extra + "}";
    }
}
