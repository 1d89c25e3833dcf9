// Stand-in for the super player (com.tencent.liteav.demo.superplayer): its modes and states.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {
    public enum PlayerMode { WINDOW, FULLSCREEN, FLOAT }

    public enum PlayerState { PLAYING, PAUSE, END }
}
