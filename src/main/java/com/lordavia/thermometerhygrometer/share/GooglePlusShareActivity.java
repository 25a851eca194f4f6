/*
 * Checks Google Play Services when created and either launches a text share aimed straight at the
 * Google+ app's gateway activity or shows dialog 1 instead. Dialog id 1 links onCreate to
 * onCreateDialog. The activity finishes when the launched activity returns any result, when the
 * launch throws (after a toast), or when the generic error dialog is cancelled.
 */
package com.lordavia.thermometerhygrometer.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.utils.ShareUtils;

/**
 * Hosts the Google+ share flow and closes itself once the share returns or cannot start, or the
 * error dialog is cancelled.
 */
public class GooglePlusShareActivity extends FragmentActivity implements DialogInterface.OnCancelListener {

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {

            // showDialog(1) routes to onCreateDialog with id 1, which builds the error dialog.
            showDialog(1);
        } else {
            startGooglePlusShare();
        }
    }
    
    //------------------------------------------------------
    //
    // Create Alert Dialog when the Google Play Services is not available
    //
    //------------------------------------------------------
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != 1) {
            return super.onCreateDialog(id);
        }

        // The status is read again because it may have changed since onCreate; if it is now
        // SUCCESS, no dialog is built.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }

        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            // Recoverable errors get the Play Services dialog with request code 3; its result
            // lands in onActivityResult, which finishes this activity like a share result does.
            return GooglePlayServicesUtil.getErrorDialog(errorCode, this, 3, this);
        }

        // Unrecoverable errors get a plain cancelable message; cancelling it calls onCancel, which
        // finishes the activity.
        return new AlertDialog.Builder(this)
                .setMessage(R.string.plus_generic_error)
                .setCancelable(true)
                .setOnCancelListener(this)
                .create();
    }
    

   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes for every request and result code, covering both the share (code 0) and the
        // Play Services recovery (code 3).
        finish();
    }

    //------------------------------------------------------
    //
    // Start Google+ sharing to Google's official Google+ App
    //
    //------------------------------------------------------
    private void startGooglePlusShare() {
        try {
            
            String shareText = ShareUtils.buildShareText(this, true);
            
            // Setting the class name skips the system chooser and targets the Google+ gateway
            // activity directly; request code 0 brings the return to onActivityResult.
            startActivityForResult(ShareCompat.IntentBuilder.from(this).setText(shareText).getIntent().setClassName("com.google.android.apps.plus",
                    "com.google.android.libraries.social.gateway.GatewayActivity"), 0);
        } catch (ActivityNotFoundException e) {
            // Thrown when the Google+ app or that activity is not installed; the user gets a toast
            // and the empty activity closes.
            Toast.makeText(getApplicationContext(), R.string.plus_generic_error, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            finish();
        } catch (SecurityException e) {
            // Thrown when the target activity cannot be launched by this app; handled the same way
            // as a missing app.
            Toast.makeText(getApplicationContext(), R.string.plus_generic_error, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            finish();
        }
        
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

}
