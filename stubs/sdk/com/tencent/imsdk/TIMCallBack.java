// Stand-in for the legacy IM SDK API (com.tencent.imsdk): result callback.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
