/*
 * Draws the switch entirely in onDraw from isChecked(), with no drawable. onMeasure asks for 50 x
 * 28 dp by default. The setChecked override invalidates, so a tap or a code change repaints the
 * colour and the knob side.
 */
package com.dorritor.pharmacy.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn like iOS's: a rounded track, green when checked and grey when not, with a
 * white knob at the right or left end. A tap toggles it (CompoundButton).
 */
public class IosLikeToggleButton extends CompoundButton {
    private static final int ON_COLOR = Color.parseColor("#4CD964");
    private static final int OFF_COLOR = Color.parseColor("#D5D5D5");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public IosLikeToggleButton(Context context) {
        this(context, null);
    }

    public IosLikeToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so taps reach CompoundButton's toggle; the background and button drawable are
        // cleared so only onDraw's track and knob show.
        setClickable(true);
        setBackground(null);
        setButtonDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 50 x 28 dp unless the parent's spec forces or caps it; at density 2
        // this asks for 100 x 56 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Repaints so onDraw picks the new colour and knob side.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        // A 1/14-height rim stays around the knob: at h = 56 the radius is 28, the inset 4 and the
        // knob radius 24.
        float inset = h / 14f;
        float knobRadius = radius - inset;
        // The knob centre sits one radius in from an end: at w = 100, h = 56 it is 72 when checked
        // and 28 when not.
        float cx = isChecked() ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, paint);
    }
}
