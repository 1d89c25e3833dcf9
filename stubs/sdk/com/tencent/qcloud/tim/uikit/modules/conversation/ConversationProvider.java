// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the conversation rows a list shows.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider {
    private List<ConversationInfo> dataSource = new ArrayList<>();
    private ConversationListAdapter adapter;

    public List<ConversationInfo> getDataSource() { return dataSource; }

    public void setDataSource(List<ConversationInfo> dataSource) {
        this.dataSource = dataSource;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    void attachAdapter(ConversationListAdapter adapter) { this.adapter = adapter; }
}
