/*
 * Marks a RewardItem as a points prize, passing icon, label and value through unchanged.
 */
package com.lordavia.core.service.entiy;

/**
 * 积分奖品
 */

public class PrizePoint extends RewardItem {
    public PrizePoint(int iconRes, int labelRes, int value) {
        super(iconRes, labelRes, value);
    }
}
