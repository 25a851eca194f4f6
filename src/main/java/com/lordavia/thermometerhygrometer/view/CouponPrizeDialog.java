/*
 * Opens with a loading line, then swaps in the coupon line when PrizeManager answers. The answer
 * may come at once, inside onCreateDialog, or later on the main thread. The isAdded check drops a
 * late answer after the fragment has left its activity, where getString would throw.
 */
package com.lordavia.thermometerhygrometer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lordavia.core.service.entiy.CouponItem;
import com.lordavia.core.service.prize.PrizeManager;
import com.lordavia.thermometerhygrometer.pro.R;

/**
 * A coupon: shows the coupon code that PrizeManager draws once and keeps; a failed draw shows the
 * network error.
 */
public class CouponPrizeDialog extends PrizeDialog {
    public static void show(Context context, FragmentManager fm, CouponItem prize) {
        show(fm, new CouponPrizeDialog(), prize);
    }

    @Override
    protected String getDetail() {
        // The placeholder shown until drawCoupon answers.
        return getString(R.string.loading);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base class builds an AlertDialog, so the cast holds. Keeping the reference lets the
        // listener change the message later.
        final AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        PrizeManager.getInstance().drawCoupon(new PrizeManager.CouponListener() {
            @Override
            public void onCouponCode(String code) {
                if (isAdded()) {
                    // buildMessage keeps the prize label on the first line and puts the code or
                    // the retry text under it.
                    dialog.setMessage(buildMessage(code != null
                            ? getString(R.string.prize_coupon_code, code) : getString(R.string.toast_net_try_again)));
                }
            }
        });
        return dialog;
    }
}
