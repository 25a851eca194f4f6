/*
 * Reward for an ad-free period, whose length is set through setDuration after construction.
 */
package com.lordavia.core.service.entiy;

/**
 * 无广告持续时间
 */

public class DurationItem extends RewardItem {
    public DurationItem(int iconRes, int labelRes, int value) {
        super(iconRes, labelRes, value);
    }

    /**
     * Milliseconds in MyApplication's use, e.g. 24*3600*1000L for one day.
     */
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
