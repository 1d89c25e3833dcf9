/*
 * Builds a fixed-height title bar in code: a back arrow pinned left, a single-line centred title,
 * and a right-hand slot for a text, an image or both. The constructor creates every child once and
 * keeps it in a final field, so the setters only change text, colour, image and visibility. The
 * right slot stays gone until setRightText, setYellowRightText or setRightImageResource shows it.
 * Taps are handled on the left and right containers, whose listeners the caller passes in through
 * the two listener setters.
 */
package com.caltevel.ouba.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevel.ouba.R;

/**
 * The title bar of activity_base: a back button on the left, the title (id "title") in the
 * middle and an optional text or image on the right. Its child views are built here.
 */
public class TitleBar extends RelativeLayout {
    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final MediumBoldTextView title;
    private final TextView rightText;
    private final ImageView rightImage;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(44));
        // A background given by the layout attributes is kept; only a bar without one is painted
        // white.
        if (getBackground() == null) setBackgroundColor(Color.WHITE);

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(dp(12), 0, dp(12), 0);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(Color.parseColor("#333333"));
        // The left slot is 12 + 24 + 12 = 48 dp wide, which stays inside the title's 56 dp side
        // padding set below.
        leftLayout.addView(back, dp(24), dp(24));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(44));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftLayout, leftParams);

        title = new MediumBoldTextView(context);
        // The fixed id lets other code find the title view by id.
        title.setId(R.id.title);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        // Equal padding on both sides keeps the text centred across the whole bar while keeping it
        // off the back arrow.
        title.setPadding(dp(56), 0, dp(56), 0);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(title, titleParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(dp(12), 0, dp(12), 0);
        rightLayout.setVisibility(GONE);
        rightText = new TextView(context);
        rightText.setTextColor(Color.parseColor("#333333"));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightText.setVisibility(GONE);
        rightLayout.addView(rightText);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        rightLayout.addView(rightImage, dp(24), dp(24));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(44));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: dp(44) at density 1.5 gives 66, and dp(12) at density 1.75
        // gives 21.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        // The colour is reset on every call, so a bar that showed yellow text returns to the
        // default colour.
        rightText.setTextColor(Color.parseColor("#333333"));
        rightText.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
    }

    public void setYellowRightText(String text) {
        // Order matters: setRightText resets the colour, so the yellow has to be applied after it.
        setRightText(text);
        rightText.setTextColor(Color.parseColor("#FFA200"));
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
    }

    public void setRightLayoutVisibility(int visibility) {
        // Only the container is toggled; the text and image keep their own visibility, so showing
        // the container again brings back what was set before.
        rightLayout.setVisibility(visibility);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }
}
