package com.lordavia.common.app;

import android.content.Context;

/**
 * Links to this app in the store.
 */
public class AppLinkUtils {
    public static String getAppLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
