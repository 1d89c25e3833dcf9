// Stand-in for Umeng share's ShareAction. No share client runs here: share() calls the listener
// on the main thread as a completed share does (onStart, then onResult).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA p = platform;
        final UMShareListener l = listener;
        Log.i("ShareAction", "share to " + p + ": " + media);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            l.onStart(p);
            // A missing platform, media or activity ends in onError; otherwise onResult follows
            // without any platform app opening, unlike the real SDK.
            if (p == null || media == null || activity == null) {
                l.onError(p, new IllegalStateException("no platform, media or activity"));
            } else {
                l.onResult(p);
            }
        });
    }
}
