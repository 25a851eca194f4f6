/*
 * setValue turns a pressure into a pointer angle and either jumps there or animates from the
 * current angle; every change calls invalidate. onDraw sizes the ring from the view's smaller
 * side, paints each stripe lit or unlit by comparing its start with pointerAngle, then draws the
 * pointer over it. The caller supplies stripe positions, and they are drawn exactly as given.
 */
package com.lordavia.thermometerhygrometer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pressure gauge: an arc from 150 to 390 degrees (clockwise from three o'clock, open at the
 * bottom) made of stripes, and a pointer. MIN_VALUE to MAX_VALUE hPa map onto the arc; values
 * outside stay at its ends. Stripes that start before the pointer show their colour, the rest are
 * grey.
 */
public class DashboardView extends View {
    static final float START_ANGLE = 150;
    static final float SWEEP_ANGLE = 240;
    static final double MIN_VALUE = 950;
    static final double MAX_VALUE = 1050;
    private static final int UNLIT_COLOR = 0xffe0e0e0;

    private final Paint stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Drawn in list order, so a later stripe paints over an earlier one where they overlap.
     */
    private List<DashboardStripe> stripes = new ArrayList<>();
    /**
     * Starts at the arc's left end, the angle for MIN_VALUE, so a fresh gauge shows no lit
     * stripes.
     */
    private float pointerAngle = START_ANGLE;
    private ValueAnimator animator;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stripePaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setColor(0xff616161);
    }

    public void setStripeHighlightColorAndRange(List<DashboardStripe> stripes) {
        this.stripes = stripes;
        invalidate();
    }

    /**
     * Moves the pointer to value, turning over duration milliseconds when animate is set.
     */
    public void setValue(double value, boolean animate, long duration) {
        double clamped = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        // A linear map: 1000 hPa gives 150 + 240 * 50 / 100 = 270 degrees, straight up, and 1050
        // or more gives 390.
        float target = (float) (START_ANGLE + SWEEP_ANGLE * (clamped - MIN_VALUE) / (MAX_VALUE - MIN_VALUE));
        // Cancelling first stops a running animation from overwriting the new angle on its next
        // frame.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            pointerAngle = target;
            invalidate();
            return;
        }
        // Starts from pointerAngle, which may sit midway through a cancelled animation, so the
        // pointer never jumps back.
        animator = ValueAnimator.ofFloat(pointerAngle, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointerAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the smaller side, and the radius leaves one stroke free, so
        // the ring fits: a 240 px view gives stroke 20 and radius 100.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        stripePaint.setStrokeWidth(stroke);
        for (DashboardStripe stripe : stripes) {
            // A stripe lights as soon as the pointer passes its start: with the pointer at 270, a
            // stripe starting at 260 shows its full colour.
            stripePaint.setColor(stripe.startAngle < pointerAngle ? stripe.color : UNLIT_COLOR);
            canvas.drawArc(oval, stripe.startAngle, stripe.sweepAngle, false, stripePaint);
        }

        // Canvas y grows downwards, so cos and sin of a clockwise angle point the tip the same way
        // as the arc; the tip stops one stroke inside the ring.
        double angle = Math.toRadians(pointerAngle);
        float length = radius - stroke;
        pointerPaint.setStrokeWidth(stroke / 3);
        canvas.drawLine(cx, cy, cx + (float) (length * Math.cos(angle)), cy + (float) (length * Math.sin(angle)), pointerPaint);
        canvas.drawCircle(cx, cy, stroke / 2, pointerPaint);
    }
}
