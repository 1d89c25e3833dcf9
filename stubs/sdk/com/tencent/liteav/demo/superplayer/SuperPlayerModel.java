// Stand-in for the super player (com.tencent.liteav.demo.superplayer): what to play, a URL or a VOD id.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    public int appId;
    public String url;
    public SuperPlayerVideoId videoId;
}
