// Stand-in for the IM SDK (com.tencent.imsdk): offline push text attached to a message (no offline
// push service here reads it; the getters let the app's Kotlin set it as properties).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDesc() { return desc; }

    public void setDesc(String desc) { this.desc = desc; }
}
