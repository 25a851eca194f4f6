/*
 * setCurrent clamps to 0 to 100 and invalidates. onDraw paints the circle, builds a path whose top
 * edge is one wave across the width at the water level, and fills that path clipped to the circle,
 * so the water takes the circle's shape.
 */
package com.lordavia.thermometerhygrometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled with water up to current percent of its height; the water's surface is a wave.
 */
public class WaveProgressView extends View {
    private static final int MAX = 100;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    /**
     * A plain int, unlike VerticalProgressView, and updated with invalidate, so setCurrent belongs
     * on the UI thread.
     */
    private int current;

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xffe3f2fd);
        wavePaint.setColor(0xffbbedf9);
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = Math.max(0, Math.min(MAX, current));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint);

        // One wave length across the view, its crest and trough a twentieth of the height apart.
        float level = height - height * current / MAX;
        // For 60 on a 300 px view the level is 300 - 180 = 120 px from the top, and the amplitude
        // is 7.5 px.
        float amplitude = height / 40f;
        wave.reset();
        wave.moveTo(0, level);
        // Control points lie two amplitudes off the level, and a quadratic curve reaches half that
        // at its middle, so the crest rises one amplitude above the level and the trough falls one
        // amplitude below it.
        wave.quadTo(width / 4f, level - 2 * amplitude, width / 2f, level);
        wave.quadTo(width * 3 / 4f, level + 2 * amplitude, width, level);
        // Going down the right edge and back along the bottom closes the shape, so everything
        // under the wave fills.
        wave.lineTo(width, height);
        wave.lineTo(0, height);
        wave.close();

        // At 0 the whole path lies at or below the bottom, and at 100 the crest rises above the
        // top; the clip to the circle trims both.
        clip.reset();
        clip.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        // save and restore keep the circular clip limited to the water path.
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawPath(wave, wavePaint);
        canvas.restore();
    }
}
