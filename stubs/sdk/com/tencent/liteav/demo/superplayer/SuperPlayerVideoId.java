// Stand-in for the super player (com.tencent.liteav.demo.superplayer): a VOD file id with its signature.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerVideoId {
    public String fileId;
    public String pSign;
}
