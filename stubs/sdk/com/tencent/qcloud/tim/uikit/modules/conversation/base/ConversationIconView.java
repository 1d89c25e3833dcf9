// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a grid of up to nine avatars (resource ids
// or image URLs) with rounded corners.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ConversationIconView extends GridLayout {
    private int radius;

    public ConversationIconView(Context context) { this(context, null); }

    public ConversationIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Math.min(radius, Math.min(view.getWidth(), view.getHeight()) / 2f));
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidateOutline();
    }

    /** Each entry is a drawable resource id (Integer) or an image URL (String). */
    public void setIconUrls(List<Object> iconUrls) {
        removeAllViews();
        // Puts up to nine ImageViews in a grid of one, two or three columns (for example five
        // icons give three columns), where TUIKit's view draws the avatars into one composed
        // image.
        int n = iconUrls == null ? 0 : Math.min(iconUrls.size(), 9);
        setColumnCount(n <= 1 ? 1 : n <= 4 ? 2 : 3);
        for (int i = 0; i < n; i++) {
            Object icon = iconUrls.get(i);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (icon instanceof Integer) image.setImageResource((Integer) icon);
            else if (icon != null) Glide.with(getContext()).load(icon.toString()).into(image);
            LayoutParams lp = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            lp.width = 0;
            lp.height = 0;
            addView(image, lp);
        }
    }
}
