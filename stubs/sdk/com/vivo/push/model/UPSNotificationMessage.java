// Stand-in for vivo push's UPSNotificationMessage: a notification message (title, content, params).
package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage implements Serializable {
    private String title;
    private String content;
    private Map<String, String> params = new HashMap<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{title=" + title + ", content=" + content + ", params=" + params + "}";
    }
}
