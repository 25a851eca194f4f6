/*
 * Shows the ad-free prize with the moment its period ends, read from the default prefs file and
 * written in the device's own date and time formats.
 */
package com.lordavia.thermometerhygrometer.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;

import com.lordavia.core.service.entiy.DurationItem;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.pro.R;

import java.util.Date;

/**
 * An ad-free period: shows until when ads stay hidden (KEY_NO_AD_EXPIRE, stored by the wheel).
 */
public class AdFreePrizeDialog extends PrizeDialog {
    public static void show(Context context, FragmentManager fm, DurationItem prize) {
        show(fm, new AdFreePrizeDialog(), prize);
    }

    @Override
    protected String getDetail() {
        // Without a stored end, the default -1 becomes a Date one millisecond before the epoch,
        // and that date is what gets shown.
        Date end = new Date(getActivity().getSharedPreferences(PrefKeys.defaultPrefsName, Context.MODE_PRIVATE)
                .getLong("KEY_NO_AD_EXPIRE", -1));
        // Date and time, each in the device's locale format, are joined by one space and fill the
        // resource's single argument.
        return getString(R.string.prize_no_ad_until,
                DateFormat.getDateFormat(getActivity()).format(end) + " " + DateFormat.getTimeFormat(getActivity()).format(end));
    }
}
