package com.lordavia.thermometerhygrometer.view;

/**
 * One coloured arc of DashboardView, in degrees clockwise from three o'clock.
 */
public class DashboardStripe {
    final float startAngle;
    final float sweepAngle;
    final int color;

    public DashboardStripe(float startAngle, float sweepAngle, int color) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = color;
    }
}
