package com.lordavia.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages: the store app's market: link first, the web store page where no store app
 * answers it. Promo codes are redeemed on the store's web page, which the store app also handles.
 */
public class MarketUtils {
    private static final String DEVELOPER = "Lordavia";

    public static void rateApp(Context context) {
        openAppPage(context, context.getPackageName());
    }

    public static void openAppPage(Context context, String packageName) {
        open(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void showPromoCodes(Context context) {
        context.startActivity(viewIntent(context, "https://play.google.com/redeem"));
    }

    public static void showMoreApps(Context context) {
        open(context, "market://search?q=pub:" + DEVELOPER,
                "https://play.google.com/store/apps/developer?id=" + DEVELOPER);
    }

    private static void open(Context context, String marketUrl, String webUrl) {
        try {
            context.startActivity(viewIntent(context, marketUrl));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent(context, webUrl));
        }
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
