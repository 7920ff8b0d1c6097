/*
 * Clips an image view's drawing to a circle centred in the area inside its padding, with a radius
 * of half the shorter side.
 */
package com.dorritor.pharmacy.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView (head pictures) that draws its image clipped to the largest circle that fits
 * inside its padding.
 */
public class CircleImageView extends AppCompatImageView {
    private final Path circle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        // The one path is reset and rebuilt on each draw, so a change of size or padding takes
        // effect without creating new objects.
        circle.reset();
        // A 100 by 60 content area with padding 10 on every side gives centre (60, 40) and radius
        // 30.
        circle.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving and restoring to that count confines the clip to the image's own drawing.
        int saved = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
