package com.lordavia.thermometerhygrometer.view;

import android.support.v4.app.FragmentManager;

import com.lordavia.core.service.entiy.PrizePoint;

/**
 * A points prize: shows how many points it gives.
 */
public class PointPrizeDialog extends PrizeDialog {
    public static void show(FragmentManager fm, PrizePoint prize) {
        show(fm, new PointPrizeDialog(), prize);
    }
}
