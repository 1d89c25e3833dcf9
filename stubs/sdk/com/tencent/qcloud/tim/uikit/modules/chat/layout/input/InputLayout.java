// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the chat's text input with a send button.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputLayout extends LinearLayout {
    private final EditText inputText;
    private final Button sendButton;

    public InputLayout(Context context) {
        super(context);
        inputText = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sendButton);
    }

    /** This stand-in sends text only, so there is no file action to show either way. */
    public void disableSendFileAction(boolean disable) {}

    public EditText getInputText() { return inputText; }

    public Button getSendButton() { return sendButton; }
}
