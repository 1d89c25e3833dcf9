// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): init, login and the IM event listeners,
// on top of the IM stand-in.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.IMServer;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.util.ArrayList;
import java.util.List;

public class TUIKit {
    private static final TUIKitConfigs configs = new TUIKitConfigs();
    private static final List<IMEventListener> listeners = new ArrayList<>();
    private static Context appContext;

    private static final IMServer.Listener serverListener = new IMServer.Listener() {
        @Override
        public void onNewMessage(V2TIMMessage msg) {
            for (IMEventListener l : new ArrayList<>(listeners)) l.onNewMessage(msg);
        }

        @Override
        public void onForceOffline() {
            for (IMEventListener l : new ArrayList<>(listeners)) l.onForceOffline();
        }
    };

    public static TUIKitConfigs getConfigs() { return configs; }

    public static Context getAppContext() { return appContext; }

    /**
     * This stub ignores appID and config, while the library's TUIKit.init passes the app id on to
     * IM SDK initialisation.
     */
    public static void init(Context context, int appID, TUIKitConfigs config) {
        // A new application is a new process: the listeners of the one before are gone.
        if (appContext != null && appContext != context.getApplicationContext()) listeners.clear();
        appContext = context.getApplicationContext();
        IMServer.addListener(serverListener);
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        if (appContext == null) {
            callback.onError("TUIKit", 6013, "TUIKit is not initialised");
            return;
        }
        V2TIMManager.getInstance().login(userid, usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() { callback.onSuccess(null); }

            @Override
            public void onError(int code, String desc) { callback.onError("TUIKit", code, desc); }
        });
    }

    /** Ends the IM session and drops the conversation state; the event listeners stay. */
    public static void unInit() {
        ConversationManagerKit.getInstance().destroyConversation();
        V2TIMManager.getInstance().logout(null);
    }
}
