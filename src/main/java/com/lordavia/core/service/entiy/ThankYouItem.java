/*
 * Thank-you reward, a subtype of RewardItem with no extra state.
 */
package com.lordavia.core.service.entiy;

/**
 * 感谢信项
 */

public class ThankYouItem extends RewardItem {
    public ThankYouItem(int iconRes, int labelRes, int value) {
        super(iconRes, labelRes, value);
    }
}
