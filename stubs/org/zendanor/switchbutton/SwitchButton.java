// Stand-in for the SwitchButton library (org.zendanor.switchbutton), which no registry here serves:
// an on/off switch drawn as a track and a round thumb. Its R.java is the first commit's.
package org.zendanor.switchbutton;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * A tap toggles the switch and tells the listener; setChecked changes it without telling. XML
 * attributes: switchButton_selectedColor / _unSelectedColor (track when on / off),
 * switchButton_color (thumb), switchButton_padding (thumb inset), switchButton_duration (ms the
 * thumb takes), switchButton_move (false: the thumb jumps), switchButton_gradient (the track
 * blends its colours as the thumb moves), switchButton_springback (the thumb overshoots a little).
 */
public class SwitchButton extends View {
    public interface OnSwitchChangeListener {
        void onChange(boolean checked);
    }

    private final int selectedColor;
    private final int unSelectedColor;
    private final int thumbColor;
    private final float padding;
    private final int duration;
    private final boolean move;
    private final boolean gradient;
    private final boolean springback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    /** Where the thumb is: 0 off, 1 on. */
    private float position;
    private ValueAnimator animator;
    private OnSwitchChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        selectedColor = a.getColor(R.styleable.SwitchButton_switchButton_selectedColor, 0xFF4CD964);
        unSelectedColor = a.getColor(R.styleable.SwitchButton_switchButton_unSelectedColor, 0xFFD0D0D0);
        thumbColor = a.getColor(R.styleable.SwitchButton_switchButton_color, 0xFFFFFFFF);
        padding = a.getDimension(R.styleable.SwitchButton_switchButton_padding, 2 * density);
        duration = a.getInt(R.styleable.SwitchButton_switchButton_duration, 200);
        move = a.getBoolean(R.styleable.SwitchButton_switchButton_move, true);
        gradient = a.getBoolean(R.styleable.SwitchButton_switchButton_gradient, false);
        springback = a.getBoolean(R.styleable.SwitchButton_switchButton_springback, false);
        a.recycle();
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        moveThumb(false);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        moveThumb(move);
        if (listener != null) {
            listener.onChange(checked);
        }
        return super.performClick();
    }

    private void moveThumb(boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1 : 0;
        if (!animate) {
            position = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(position, target).setDuration(duration);
        if (springback) {
            animator.setInterpolator(new OvershootInterpolator());
        }
        animator.addUpdateListener(va -> {
            position = (float) va.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float on = Math.max(0, Math.min(1, position));
        int track = gradient ? (int) new ArgbEvaluator().evaluate(on, unSelectedColor, selectedColor)
                : (checked ? selectedColor : unSelectedColor);
        paint.setColor(track);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        float radius = h / 2 - padding;
        float cx = h / 2 + (w - h) * position;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, h / 2, radius, paint);
    }
}
