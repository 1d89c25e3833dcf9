// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the message row a custom drawer fills.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    /** Puts view in the message bubble. */
    void addMessageContentView(View view);

    /** Replaces the whole row by view; null hides the row. */
    void addMessageItemView(View view);
}
