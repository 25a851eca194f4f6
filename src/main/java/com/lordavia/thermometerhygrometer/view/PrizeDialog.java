package com.lordavia.thermometerhygrometer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.lordavia.core.service.entiy.RewardItem;
import com.lordavia.core.service.prize.PrizeManager;
import com.lordavia.thermometerhygrometer.pro.R;

/**
 * The dialog of a won prize: its label and, below it, what it gives. The prize is kept as its
 * index in PrizeManager, so a recreated dialog finds it again.
 */
public class PrizeDialog extends DialogFragment {
    private static final String ARG_PRIZE_INDEX = "ARG_PRIZE_INDEX";
    protected RewardItem prize;

    static void show(FragmentManager fm, PrizeDialog dialog, RewardItem prize) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PRIZE_INDEX, PrizeManager.getInstance().getPrizes().indexOf(prize));
        dialog.setArguments(arguments);
        dialog.show(fm, dialog.getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prize = PrizeManager.getInstance().getPrize(getArguments().getInt(ARG_PRIZE_INDEX));
    }

    /** What the prize gives, as shown under its label: by default its value. */
    protected String getDetail() {
        return getString(R.string.prize_value, prize.getValue());
    }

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
