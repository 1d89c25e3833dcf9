// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the messages tab body, a scrolling
// conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class ConversationLayout extends FrameLayout {
    private final ConversationListLayout conversationList;

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scroll = new ScrollView(context);
        conversationList = new ConversationListLayout(context);
        scroll.addView(conversationList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The list is built in the constructor; nothing more to set up. */
    public void initDefault() {}

    public ConversationListLayout getConversationList() { return conversationList; }
}
