// Stand-in for the legacy IM SDK API (com.tencent.imsdk): logout and message listeners.
package com.tencent.imsdk;

import com.tencent.imsdk.v2.IMServer;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final List<TIMMessageListener> listeners = new ArrayList<>();

    private TIMManager() {
        IMServer.addListener(new IMServer.Listener() {
            @Override
            public void onNewMessage(V2TIMMessage msg) {
                List<TIMMessage> msgs = Collections.singletonList(new TIMMessage(msg));
                for (TIMMessageListener l : new ArrayList<>(listeners)) {
                    if (l.onNewMessages(msgs)) break;
                }
            }
        });
    }

    public static TIMManager getInstance() { return instance; }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) { listeners.remove(listener); }

    public void logout(final TIMCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() { callback.onSuccess(); }

            @Override
            public void onError(int code, String desc) { callback.onError(code, desc); }
        });
    }
}
