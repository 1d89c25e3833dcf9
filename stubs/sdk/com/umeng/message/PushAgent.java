// Stand-in for Umeng push's PushAgent (its served build needs the vendor's push channel and server).
// register gives the install a device token; aliases are kept per install.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final SharedPreferences sp;
    private final Handler main = new Handler(Looper.getMainLooper());

    private PushAgent(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    /**
     * The token is made locally, a random UUID without dashes saved in prefs so it stays the same
     * for the install, where the real SDK gets it from Umeng's servers.
     */
    public void register(final IUmengRegisterCallback callback) {
        String token = sp.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceToken", token).apply();
        }
        final String deviceToken = token;
        main.post(() -> callback.onSuccess(deviceToken));
    }

    public void setAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        if (alias == null || alias.isEmpty()) {
            main.post(() -> callback.onMessage(false, "alias is empty"));
            return;
        }
        // Keeps one alias per type, only in local prefs; nothing is sent to a server.
        sp.edit().putString("alias_" + type, alias).apply();
        main.post(() -> callback.onMessage(true, "alias set"));
    }

    public void deleteAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        boolean had = alias != null && alias.equals(sp.getString("alias_" + type, null));
        if (had) sp.edit().remove("alias_" + type).apply();
        main.post(() -> callback.onMessage(had, had ? "alias deleted" : "no such alias"));
    }
}
