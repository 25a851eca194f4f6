/*
 * Stand-in for the in-app billing helper: billing services are not rebuilt here. No purchase flow
 * is ever started, so nothing is paid: handleActivityResult claims no result.
 */
package com.lordavia.thermometerhygrometer.billing;

import android.content.Intent;

public class IabHelper {
    private static final String[] RESPONSE_DESCRIPTIONS = {
            "OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable",
            "Developer error", "Error", "Item already owned", "Item not owned"
    };

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length) {
            return code + ":" + RESPONSE_DESCRIPTIONS[code];
        }
        return code + ":Unknown";
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
