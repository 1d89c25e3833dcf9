// Stand-in for the IM SDK (com.tencent.imsdk): send callback (messages here are text or small custom
// data, sent at once, so no progress is reported).
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
}
