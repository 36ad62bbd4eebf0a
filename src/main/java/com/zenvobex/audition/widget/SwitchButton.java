/*
 * Draws an on/off switch itself rather than wrapping a platform widget. onDraw paints a
 * pill-shaped track and a circle from the single checked flag, and onMeasure asks for a fixed size
 * in dp. performClick and setChecked both lead into setChecked, the one place where the state
 * changes, the view is redrawn and the listener is told.
 */
package com.zenvobex.audition.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenvobex.audition.R;

/**
 * An on/off switch: a rounded track with a round thumb, on the right and in the app colour when
 * checked. A click toggles it; every change of state, by click or by setChecked, is reported to
 * the OnCheckedChangeListener.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private final int checkedColor;
    private final int uncheckedColor;
    private final int thumbColor;
    private boolean checked = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkedColor = ContextCompat.getColor(context, R.color.color_select);
        uncheckedColor = ContextCompat.getColor(context, R.color.divider_line);
        thumbColor = ContextCompat.getColor(context, R.color.color_white);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so any plain OnClickListener already sees the
        // new value.
        setChecked(!checked);
        return super.performClick();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so the listener hears only real changes
        // and is never told the same state twice in a row.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * 51 x 31 dp unless the layout says otherwise.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize returns this wanted size under UNSPECIFIED, at most the parent's size under
        // AT_MOST, and exactly the parent's size under EXACTLY. At density 2 the wanted size is
        // 102 by 62 px plus padding.
        int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // A view squeezed to no space inside its padding draws nothing.
        if (right <= left || bottom <= top) {
            return;
        }
        // Half the height makes the track ends fully round; a 62 px tall track gives a radius of
        // 31.
        float radius = (bottom - top) / 2f;
        trackRect.set(left, top, right, bottom);
        paint.setColor(checked ? checkedColor : uncheckedColor);
        canvas.drawRoundRect(trackRect, radius, radius, paint);
        // The thumb is 12% smaller than the track's half height, which leaves a ring of track
        // colour around it. Radius 31 gives an inset of 3.72 and a thumb radius of 27.28.
        float inset = radius * 0.12f;
        float cx = checked ? right - radius : left + radius;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }
}
