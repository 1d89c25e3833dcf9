// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): one popup menu entry.
package com.tencent.qcloud.tim.uikit.component.action;

public class PopMenuAction {
    private String actionName;

    public String getActionName() { return actionName; }

    public void setActionName(String actionName) { this.actionName = actionName; }
}
