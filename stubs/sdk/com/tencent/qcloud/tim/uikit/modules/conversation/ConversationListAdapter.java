// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): binds a ConversationProvider to its list.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationListAdapter {
    private final ConversationListLayout layout;
    private ConversationProvider provider;

    ConversationListAdapter(ConversationListLayout layout) { this.layout = layout; }

    public void setDataProvider(ConversationProvider provider) {
        this.provider = provider;
        provider.attachAdapter(this);
        notifyDataSetChanged();
    }

    public int getItemCount() { return provider == null ? 0 : provider.getDataSource().size(); }

    public ConversationInfo getItem(int position) { return provider.getDataSource().get(position); }

    /**
     * Rebuilds every row at once through the layout, whereas TUIKit's adapter is a RecyclerView
     * adapter that binds rows as they come into view.
     */
    public void notifyDataSetChanged() { layout.showRows(); }
}
