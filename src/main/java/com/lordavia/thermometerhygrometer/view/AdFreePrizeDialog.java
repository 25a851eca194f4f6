package com.lordavia.thermometerhygrometer.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;

import com.lordavia.core.service.entiy.DurationItem;
import com.lordavia.thermometerhygrometer.pro.R;

import java.util.Date;

/**
 * An ad-free period: shows until when ads stay hidden.
 */
public class AdFreePrizeDialog extends PrizeDialog {
    private String until;

    public static void show(Context context, FragmentManager fm, DurationItem prize) {
        AdFreePrizeDialog dialog = new AdFreePrizeDialog();
        Date end = new Date(System.currentTimeMillis() + prize.getDuration());
        dialog.until = DateFormat.getDateFormat(context).format(end) + " " + DateFormat.getTimeFormat(context).format(end);
        show(fm, dialog, prize);
    }

    @Override
    protected String getDetail() {
        return getString(R.string.prize_no_ad_until, until);
    }
}
