// Stand-in for the legacy IM SDK API (com.tencent.imsdk): new-message listener.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true stops delivery to the listeners after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
