// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the conversation rows as plain views
// (avatars, title, last message, unread count).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * Lays the rows out in a plain vertical LinearLayout that does not scroll by itself, unlike
 * TUIKit's ConversationListLayout, which is a RecyclerView.
 */
public class ConversationListLayout extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    private final ConversationListAdapter adapter = new ConversationListAdapter(this);
    private OnItemClickListener onItemClickListener;

    public ConversationListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ConversationListAdapter getAdapter() { return adapter; }

    public void setOnItemClickListener(OnItemClickListener listener) { onItemClickListener = listener; }

    /**
     * Removes and recreates every row view on each data change, with no recycling; a row's click
     * hands back the position and info captured when it was built.
     */
    void showRows() {
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int position = i;
            final ConversationInfo info = adapter.getItem(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));
            ConversationIconView icon = new ConversationIconView(getContext());
            icon.setIconUrls(info.getIconUrlList());
            row.addView(icon, new LayoutParams((int) (48 * dp), (int) (48 * dp)));
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(VERTICAL);
            texts.setPadding((int) (12 * dp), 0, 0, 0);
            TextView title = new TextView(getContext());
            title.setText(info.getTitle());
            TextView last = new TextView(getContext());
            last.setSingleLine(true);
            last.setText(info.getLastMessage() == null ? "" : String.valueOf(info.getLastMessage().getExtra()));
            texts.addView(title);
            texts.addView(last);
            row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (info.getUnRead() > 0) {
                TextView unread = new TextView(getContext());
                unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
                row.addView(unread);
            }
            row.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, position, info);
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
