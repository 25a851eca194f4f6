/*
 * Two-button AlertDialog: OK finishes the host activity, and cancel has a null listener, so it
 * only closes the dialog. This is the framework DialogFragment, unlike the prize dialogs, so it
 * needs the framework FragmentManager.
 */
package com.lordavia.thermometerhygrometer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lordavia.thermometerhygrometer.pro.R;

/**
 * Asks before leaving: OK finishes the activity that shows it, cancel keeps it.
 */
public class ExitDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.exit_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
