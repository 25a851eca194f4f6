/*
 * setCurrent clamps to 0 to 100 and requests a redraw through postInvalidate. onDraw paints the
 * whole track, then the same rounded shape again with its top moved down.
 */
package com.lordavia.thermometerhygrometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical bar filled from the bottom to current percent of its height, in the wave colour.
 * setCurrent may be called from any thread.
 */
public class VerticalProgressView extends View {
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Volatile, so a value set on another thread is seen by onDraw on the UI thread.
     */
    private volatile int current;

    public VerticalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xffeeeeee);
        fillPaint.setColor(0xffff8660);
    }

    public void setWaveColor(int color) {
        fillPaint.setColor(color);
        postInvalidate();
    }

    public void setCurrent(int current) {
        this.current = Math.max(0, Math.min(MAX, current));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the width makes both ends of the bar fully round.
        float radius = getWidth() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // For 25 on a 400 px bar: 400 - 400 * 25 / 100 = 300, so the lower 100 px are filled.
        rect.top = getHeight() - getHeight() * current / (float) MAX;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
