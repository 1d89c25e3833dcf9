// Stand-in for TRTC calling (com.tencent.liteav.model): keeps the state of the one call that the
// app hands over; it carries no audio or video.
package com.tencent.liteav.model;

import android.content.Context;

public class TRTCAVCallImpl {
    private static TRTCAVCallImpl instance;
    private CallModel currentCall;
    private String caller;

    public static synchronized TRTCAVCallImpl sharedInstance(Context context) {
        if (instance == null) instance = new TRTCAVCallImpl();
        return instance;
    }

    /** Takes an incoming dialing from user; ignored while another call is in progress. */
    public void handleDialing(CallModel model, String user) {
        if (model == null || currentCall != null) return;
        currentCall = model;
        caller = user;
    }

    public void stopCall() {
        currentCall = null;
        caller = null;
    }

    public CallModel getCurrentCall() { return currentCall; }

    public String getCaller() { return caller; }
}
