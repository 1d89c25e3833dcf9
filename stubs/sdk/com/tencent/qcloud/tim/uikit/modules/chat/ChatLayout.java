// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the chat screen body (title, message list,
// input) for one user or group, kept in step with the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.IMServer;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class ChatLayout extends LinearLayout {
    private final TextView titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;

    private final IMServer.Listener listener = new IMServer.Listener() {
        @Override
        public void onConversationChanged() { reload(); }
    };

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TextView(context);
        messageLayout = new MessageLayout(context);
        inputLayout = new InputLayout(context);
        addView(titleBar);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Wires the send button. */
    public void initDefault() {
        inputLayout.getSendButton().setOnClickListener(v -> {
            String text = inputLayout.getInputText().getText().toString().trim();
            if (!text.isEmpty()) sendMessage(text);
        });
    }

    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        titleBar.setText(info.getChatName());
        // As the SDK answers history asynchronously, messages are drawn once the view is on screen.
        if (isAttachedToWindow()) reload();
    }

    public TextView getTitleBar() { return titleBar; }

    public MessageLayout getMessageLayout() { return messageLayout; }

    public InputLayout getInputLayout() { return inputLayout; }

    private boolean isGroup() { return chatInfo.getType() == V2TIMConversation.V2TIM_GROUP; }

    /**
     * Only plain text is sent from this stub's input, with no offline push info, whereas TUIKit's
     * input also sends images, voice and files.
     */
    private void sendMessage(String text) {
        V2TIMMessageManager manager = V2TIMManager.getMessageManager();
        manager.sendMessage(manager.createTextMessage(text), isGroup() ? null : chatInfo.getId(), isGroup() ? chatInfo.getId() : null,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        inputLayout.getInputText().setText("");
                        reload();
                    }

                    @Override
                    public void onError(int code, String desc) { ToastUtil.toastLongMessage("发送失败 " + code + " " + desc); }
                });
    }

    /**
     * On every change this stub redraws the conversation's whole history and marks it read, with
     * no paging, unlike TUIKit, which loads history a page at a time.
     */
    private void reload() {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (chatInfo == null || me == null) return;
        String id = (isGroup() ? "group_" : "c2c_") + chatInfo.getId();
        messageLayout.setMessages(IMServer.history(me, id));
        IMServer.markRead(me, id);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IMServer.addListener(listener);
        reload();
    }

    @Override
    protected void onDetachedFromWindow() {
        IMServer.removeListener(listener);
        super.onDetachedFromWindow();
    }
}
