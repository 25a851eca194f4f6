package com.lordavia.thermometerhygrometer.view;

import android.support.v4.app.FragmentManager;

import com.lordavia.core.service.entiy.PrizePoint;
import com.lordavia.thermometerhygrometer.pro.R;

/**
 * A points prize: shows how many points it gives.
 */
public class PointPrizeDialog extends PrizeDialog {
    public static void show(FragmentManager fm, PrizePoint prize) {
        show(fm, new PointPrizeDialog(), prize);
    }

    @Override
    protected String getDetail() {
        return getString(R.string.prize_value, prize.getValue());
    }
}
