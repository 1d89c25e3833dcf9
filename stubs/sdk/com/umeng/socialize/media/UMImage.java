// Stand-in for Umeng share's UMImage: an image to share, from a URL, a file or a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    @Override
    public String toString() {
        return "UMImage(" + source + ")";
    }
}
