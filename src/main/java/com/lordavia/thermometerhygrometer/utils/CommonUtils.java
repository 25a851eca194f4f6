/*
 * Static helpers: one toast reused across calls, string lookup through the application context,
 * conversion of Kelvin values to formatted Celsius and Fahrenheit strings, a random pick among
 * four API key strings, and a connectivity check.
 */
package com.lordavia.thermometerhygrometer.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lordavia.thermometerhygrometer.MyApplication;

import java.text.DecimalFormat;

public class CommonUtils {
    /**
     * Created from the first context passed in and reused afterwards, so a new message replaces
     * the visible text instead of queuing another toast.
     */
    static private Toast toast = null;

    public static void showToast(Context ctx, String text) {
        if (toast == null) {
            toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(text);
            toast.show();
        }
    }

    public static String getStringById(int resId) {
        return MyApplication.getAppContext().getResources().getString(resId);
    }

    public static String toFahrenheit(double tem) {
        DecimalFormat ft = new DecimalFormat("0.00");
        // Input is Kelvin: 300 K gives 1.8 × 26.85 + 32 = 80.33, formatted as "80.33".
        double fT = 1.8 * (tem - 273.15) + 32;
        return ft.format(fT);
    }

    public static String toCelsius(double tem) {
        DecimalFormat ct = new DecimalFormat("0.0");
        // Input is Kelvin: 293.15 K gives 20, formatted with one decimal as "20.0".
        return ct.format(tem - 273.15);
    }

    public static String randomApiKey() {
        // Math.random() × 4 truncates to 0–3, so r is 1–4; cases 1–3 and the default (r = 4) each
        // get about a quarter of calls.
        int r = 1 + (int) (Math.random() * (5 - 1));
        String apiKey = "";
        switch (r) {
            case 1:
                apiKey = "YOUR_API_KEY_1";
                break;
            case 2:
                apiKey = "YOUR_API_KEY_2";
                break;
            case 3:
                apiKey = "YOUR_API_KEY_3";
                break;
            default:
                apiKey = "YOUR_API_KEY_4";
                break;
        }
        return apiKey;
    }
    public static boolean isNetworkConnected(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Scans every network entry and returns true at the first one in CONNECTED state,
            // logging each entry's state and type on the way.
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos == null || networkInfos.length <= 0) {
                return false;
            } else {
                for (int i = 0; i < networkInfos.length; i++) {
                    System.out.println(i + "===状态===" + networkInfos[i].getState());
                    System.out.println(i + "===类型===" + networkInfos[i].getTypeName());
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
