// Stand-in for GifView (com.cunoraz.gifview.library), which no registry here serves: shows a
// drawable resource, centred and scaled to fit, and runs it when it is animated.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** play() and pause() start and stop the drawable when it is Animatable; otherwise it stays still. */
public class GifView extends View {
    private int gifResource;
    private Drawable drawable;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        gifResource = resId;
        if (drawable != null) {
            drawable.setCallback(null);
        }
        // The library decodes a GIF resource with android.graphics.Movie and draws its frames
        // itself; this stub loads it with getDrawable, so it moves only if that drawable is
        // Animatable.
        drawable = getContext().getDrawable(resId);
        drawable.setCallback(this);
        requestLayout();
        invalidate();
    }

    public int getGifResource() {
        return gifResource;
    }

    public void play() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void pause() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = drawable == null ? 0 : Math.max(0, drawable.getIntrinsicWidth());
        int h = drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        float scale = Math.min((float) w / Math.max(1, dw), (float) h / Math.max(1, dh));
        int sw = (int) (dw * scale);
        int sh = (int) (dh * scale);
        drawable.setBounds((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2);
        drawable.draw(canvas);
    }
}
