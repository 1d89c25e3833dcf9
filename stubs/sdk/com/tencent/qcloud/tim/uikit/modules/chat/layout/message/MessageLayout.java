// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the chat's message list, plain views in a
// scroll view; custom messages are drawn by the app's hook.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.List;

public class MessageLayout extends ScrollView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final LinearLayout list;
    private OnItemClickListener onItemClickListener;
    private IOnCustomMessageDrawListener onCustomMessageDrawListener;
    private int avatarRadius;
    private List<V2TIMMessage> shown;

    public MessageLayout(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) { onItemClickListener = listener; }

    /** Also redraws the messages already shown, so their custom content is drawn by the hook. */
    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        onCustomMessageDrawListener = listener;
        if (shown != null) setMessages(shown);
    }

    /** Kept for the app's Kotlin, which sets it as a property; the rows show names, not avatars. */
    public int getAvatarRadius() { return avatarRadius; }

    public void setAvatarRadius(int radius) { avatarRadius = radius; }

    /** Shows msgs, oldest first, and scrolls to the newest. */
    public void setMessages(List<V2TIMMessage> msgs) {
        // Each call drops and rebuilds every row in a plain LinearLayout, while the library's
        // MessageLayout is a RecyclerView fed by an adapter.
        shown = msgs;
        list.removeAllViews();
        for (int i = 0; i < msgs.size(); i++) list.addView(new Row(getContext(), i, MessageInfoUtil.createMessageInfo(msgs.get(i))));
        post(() -> fullScroll(View.FOCUS_DOWN));
    }

    private class Row extends LinearLayout implements ICustomMessageViewGroup {
        private final FrameLayout content;
        private boolean replaced;

        Row(Context context, final int position, final MessageInfo info) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(info.isSelf() ? Gravity.END : Gravity.START);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad / 2, pad, pad / 2);
            TextView name = new TextView(context);
            String nick = info.getTimMessage().getNickName();
            name.setText(nick == null || nick.isEmpty() ? info.getFromUser() : nick);
            name.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onUserIconClick(v, position, info);
            });
            addView(name);
            content = new FrameLayout(context);
            content.setOnLongClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onMessageLongClick(v, position, info);
                return onItemClickListener != null;
            });
            addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (info.getTimMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && onCustomMessageDrawListener != null) {
                onCustomMessageDrawListener.onDraw(this, info);
            }
            if (!replaced && content.getChildCount() == 0) {
                TextView text = new TextView(context);
                text.setText(String.valueOf(info.getExtra()));
                content.addView(text);
            }
        }

        @Override
        public void addMessageContentView(View view) {
            if (view != null && !replaced) content.addView(view);
        }

        @Override
        public void addMessageItemView(View view) {
            replaced = true;
            removeAllViews();
            if (view == null) setVisibility(GONE);
            else addView(view);
        }
    }
}
