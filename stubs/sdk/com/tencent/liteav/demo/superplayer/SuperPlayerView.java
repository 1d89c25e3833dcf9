// Stand-in for the super player (com.tencent.liteav.demo.superplayer): a plain view, no decoder,
// that shows the source it was given, keeps the play state and mode, and reports mode changes.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperPlayerView extends FrameLayout {
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    private final TextView info;
    private final Button playButton;
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerDef.PlayerMode mode = SuperPlayerDef.PlayerMode.WINDOW;
    private SuperPlayerDef.PlayerState state = SuperPlayerDef.PlayerState.END;
    private String source;

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        info = new TextView(context);
        info.setGravity(Gravity.CENTER);
        addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        playButton = new Button(context);
        playButton.setOnClickListener(v -> {
            if (state == SuperPlayerDef.PlayerState.PLAYING) onPause();
            else if (state == SuperPlayerDef.PlayerState.PAUSE) onResume();
        });
        Button full = new Button(context);
        full.setText("全屏");
        full.setOnClickListener(v -> switchPlayMode(mode == SuperPlayerDef.PlayerMode.FULLSCREEN
                ? SuperPlayerDef.PlayerMode.WINDOW : SuperPlayerDef.PlayerMode.FULLSCREEN));
        bar.addView(playButton);
        bar.addView(full);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        show();
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) { this.callback = callback; }

    /** Plays model.url, else the VOD file id; a model with neither ends at once. */
    public void playWithModel(SuperPlayerModel model) {
        source = model == null ? null : model.url;
        if ((source == null || source.isEmpty()) && model != null && model.videoId != null) {
            // pSign is never read, and the "vod:" string is only a label shown in info. Unlike the
            // library player, which requests play info for the file id before playing, this stub
            // fetches nothing.
            source = model.videoId.fileId == null ? null : "vod:" + model.appId + "/" + model.videoId.fileId;
        }
        state = source == null || source.isEmpty() ? SuperPlayerDef.PlayerState.END : SuperPlayerDef.PlayerState.PLAYING;
        show();
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() { return mode; }

    public SuperPlayerDef.PlayerState getPlayerState() { return state; }

    public String getSource() { return source; }

    public void onResume() {
        if (state == SuperPlayerDef.PlayerState.PAUSE) state = SuperPlayerDef.PlayerState.PLAYING;
        show();
    }

    public void onPause() {
        if (state == SuperPlayerDef.PlayerState.PLAYING) state = SuperPlayerDef.PlayerState.PAUSE;
        show();
    }

    public void switchPlayMode(SuperPlayerDef.PlayerMode newMode) {
        if (newMode == mode) return;
        SuperPlayerDef.PlayerMode old = mode;
        mode = newMode;
        if (callback == null) return;
        if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) callback.onStopFullScreenPlay();
        if (newMode == SuperPlayerDef.PlayerMode.FULLSCREEN) callback.onStartFullScreenPlay();
        else if (newMode == SuperPlayerDef.PlayerMode.FLOAT) callback.onStartFloatWindowPlay();
    }

    public void resetPlayer() {
        source = null;
        state = SuperPlayerDef.PlayerState.END;
        mode = SuperPlayerDef.PlayerMode.WINDOW;
        show();
    }

    public void release() {
        if (state != SuperPlayerDef.PlayerState.END) state = SuperPlayerDef.PlayerState.PAUSE;
        show();
    }

    private void show() {
        info.setText(source == null ? "" : source + "\n" + state);
        playButton.setText(state == SuperPlayerDef.PlayerState.PLAYING ? "暂停" : "播放");
        playButton.setEnabled(state != SuperPlayerDef.PlayerState.END);
    }
}
