// Stand-in for videocompressor's VideoCompress: no transcoder runs here, so the "compressed"
// video is a copy of the source written to the destination on a worker thread; progress and the
// outcome are reported on the main thread.
package com.iamkdblue.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {
    public interface CompressListener {
        void onStart();

        void onSuccess(String compressVideoPath);

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            File src = new File(srcPath);
            if (src.getAbsoluteFile().equals(new File(destPath).getAbsoluteFile())) {
                main.post(() -> listener.onSuccess(destPath));
                return;
            }
            long total = Math.max(1, src.length());
            long done = 0;
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    final float percent = done * 100f / total;
                    main.post(() -> listener.onProgress(percent));
                }
            } catch (IOException e) {
                new File(destPath).delete();
                main.post(listener::onFail);
                return;
            }
            main.post(() -> listener.onSuccess(destPath));
        }, "VideoCompress").start();
    }
}
