/*
 * Cash prize dialog. It overrides nothing, so it shows PrizeDialog's default detail, the prize's
 * value.
 */
package com.lordavia.thermometerhygrometer.view;

import android.support.v4.app.FragmentManager;

import com.lordavia.core.service.entiy.PrizeCash;

/**
 * A cash prize: shows its value.
 */
public class CashPrizeDialog extends PrizeDialog {
    public static void show(FragmentManager fm, PrizeCash prize) {
        show(fm, new CashPrizeDialog(), prize);
    }
}
