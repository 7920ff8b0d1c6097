package com.dorritor.pharmacy.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner overlay laid over the camera preview: the preview is dimmed outside a centred
 * square frame, which has a border and a scan line across its middle. Only the part of a frame
 * inside the square is decoded.
 */
public class FinderView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint linePaint = new Paint();

    public FinderView(Context context) {
        this(context, null);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(density);
    }

    /** The scan frame on screen: a square of 3/5 of the view's shorter side, centred. */
    private Rect frame() {
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The scan frame in the coordinates of a camera picture of w x h that this view shows whole
     * (the callers pass the preview size turned upright: its height as w, its width as h).
     */
    public Rect getScanImageRect(int w, int h) {
        if (getWidth() == 0 || getHeight() == 0) {
            return new Rect(0, 0, w, h);
        }
        Rect frame = frame();
        float sx = (float) w / getWidth();
        float sy = (float) h / getHeight();
        return new Rect((int) (frame.left * sx), (int) (frame.top * sy),
                (int) (frame.right * sx), (int) (frame.bottom * sy));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = frame();
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
        float middle = frame.exactCenterY();
        canvas.drawLine(frame.left, middle, frame.right, middle, linePaint);
    }
}
