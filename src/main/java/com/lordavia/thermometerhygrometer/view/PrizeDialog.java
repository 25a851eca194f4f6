package com.lordavia.thermometerhygrometer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.lordavia.core.service.entiy.RewardItem;
import com.lordavia.thermometerhygrometer.pro.R;

/**
 * The dialog of a won prize: its label and, below it, what it gives.
 */
public abstract class PrizeDialog extends DialogFragment {
    protected RewardItem prize;

    static void show(FragmentManager fm, PrizeDialog dialog, RewardItem prize) {
        dialog.prize = prize;
        dialog.show(fm, dialog.getClass().getSimpleName());
    }

    /** What the prize gives, as shown under its label. */
    protected abstract String getDetail();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prize_won)
                .setMessage(buildMessage(getDetail()))
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    protected String buildMessage(String detail) {
        return prize.getLabel(getActivity()) + "\n" + detail;
    }
}
