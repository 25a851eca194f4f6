/*
 * Coupon reward that adds nothing to RewardItem beyond its own type.
 */
package com.lordavia.core.service.entiy;

/**
 * 票券奖品
 */

public class CouponItem extends RewardItem {
    public CouponItem(int iconRes, int labelRes, int value) {
        super(iconRes, labelRes, value);
    }
}
