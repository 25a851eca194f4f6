/*
 * Sends intents only within this app's process through LocalBroadcastManager, using action strings
 * prefixed with the package name. The constants are computed when the class loads, from
 * MyApplication.getAppContext(), so that context must already exist at first use.
 */
package com.lordavia.thermometerhygrometer.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lordavia.thermometerhygrometer.MyApplication;

/**
 * App内部发送的广播
 *
 */
public class AppBroadcasts {

    public static final String packageName = MyApplication.getAppContext().getPackageName();
    /**
     * With package "a.b" this becomes "a.b.COMMENTED"; receivers must register for the same full
     * string.
     */
    public static final String commentedAction = packageName + ".COMMENTED";
    public static final String deleteVideoAction = packageName + ".DELETE_VIDEO";
    public static final String removeAdAction = packageName + ".ACTION_REMOVE_AD";

    /**
     * 发送广播
     * @param intent
     */
    public static void sendBroadcast(Intent intent){
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * 发送评论广播
     */
    public static void sendCommentedBroadcast(){
        Intent intent = new Intent();
        intent.setAction(commentedAction);
        sendBroadcast(intent);
    }
    
    public static void sendRemoveAdBroadcast() {
    	Intent intent = new Intent();
        intent.setAction(removeAdAction);
    	sendBroadcast(intent);
	}
}
