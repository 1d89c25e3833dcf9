// Stand-in for OPPO (Heytap) push's ICallBackResultService: results of the push client calls.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String status);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
