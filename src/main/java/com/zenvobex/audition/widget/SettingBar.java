/*
 * Builds a horizontal settings row in code: a single-line title that takes the spare width, and a
 * smaller grey note at the right edge. Both texts are read from the layout attributes during
 * construction. The shorter constructors chain to the three-argument one, so every route builds
 * the same children. After construction, only the note can change, through setRightText.
 */
package com.zenvobex.audition.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvobex.audition.R;

/**
 * A settings row: a title on the left and a note on the right, read from the attributes
 * bar_leftText and bar_rightText. The whole row is the click target.
 */
public class SettingBar extends LinearLayout {

    private TextView leftView;
    private TextView rightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.page_padding);
        setPadding(padding, 0, padding, 0);
        setClickable(true);

        leftView = new TextView(context);
        leftView.setTextColor(ContextCompat.getColor(context, R.color.app_text_default_333));
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_normal));
        leftView.setSingleLine(true);
        // Width 0 with weight 1 lets the title fill whatever space the note leaves, so a long
        // title is clipped rather than pushing the note away.
        addView(leftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightView = new TextView(context);
        rightView.setTextColor(ContextCompat.getColor(context, R.color.app_text_default_999));
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
        rightView.setSingleLine(true);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // attrs is null when the one-argument constructor is used, and an unset attribute reads as
        // null, which shows as empty text. recycle hands the TypedArray back, so it must come
        // after both reads.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        leftView.setText(array.getString(R.styleable.SettingBar_bar_leftText));
        rightView.setText(array.getString(R.styleable.SettingBar_bar_rightText));
        array.recycle();
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }
}
