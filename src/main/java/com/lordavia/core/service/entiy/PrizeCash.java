/*
 * Marks a RewardItem as a cash prize, passing icon, label and value through unchanged.
 */
package com.lordavia.core.service.entiy;

/**
 * 现金奖品
 */

public class PrizeCash extends RewardItem {
    public PrizeCash(int iconRes, int labelRes, int value) {
        super(iconRes, labelRes, value);
    }
}
