/*
 * Routes share requests to installed apps. share handles text shares: Twitter uses the native app,
 * else a WebView page, else the browser; Facebook gets a direct text intent; Google+ is handed to
 * GooglePlusShareActivity. shareVideo sends a file stream through shareWithType. shareWithType
 * launches the platform's app directly when one of its packages resolves the intent, and otherwise
 * shows a toast and the system chooser. buildShareText builds the message from the app name,
 * shareSuffix and the app link.
 */
package com.lordavia.thermometerhygrometer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.lordavia.common.app.AppLinkUtils;
import com.lordavia.core.service.Logger;
import com.lordavia.thermometerhygrometer.c.AnalyticsTracker;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.share.GooglePlusShareActivity;
import com.lordavia.thermometerhygrometer.share.TwitterShareActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing tool class
 * Support Twitter, Facebook, Google+ sharing
 */
public class ShareUtils {
    /**
     * SMS and EMAIL are declared but neither share nor shareVideo accepts them; both throw for
     * those values.
     */
    public enum SharePlatform {
        SMS, EMAIL, FACEBOOK, TWITTER, GOOGLE_PLUS, YOUTUBE, SharePlatform, INSTAGRAM, OTHER
    }

    public enum ShareType {
        APP, IMAGE, VIDEO, CONTENT
    }

    private static String youtubePackage = "com.google.android.youtube";
    private static String googlePlusPackage = "com.google.android.apps.plus";
    private static String facebookPackage = "com.facebook.katana";
    private static String instagramAltPackage = "com.instagram.androidfrewsvb";
    private static String instagramPackage = "com.instagram.android";

    /**
     * Public and mutable; while it is null, buildShareText leaves out the leading app-name line.
     */
    public static String shareSuffix;

    public static void shareVideo(Context context,
                                  SharePlatform platform,
                                  String filePath) {
        // All five accepted platforms take the same path. OTHER has no package list in
        // getPackageNames, so it always ends in the chooser.
        switch (platform) {
            case FACEBOOK:
                shareWithType(context, platform, ShareType.VIDEO, filePath);
                break;
            case GOOGLE_PLUS:
                shareWithType(context, platform, ShareType.VIDEO, filePath);
                break;
            case YOUTUBE:
                shareWithType(context, platform, ShareType.VIDEO, filePath);
                break;
            case INSTAGRAM:
                shareWithType(context, platform, ShareType.VIDEO, filePath);
                break;
            case OTHER:
                shareWithType(context, platform, ShareType.VIDEO, filePath);
                break;
            default:
                throw new RuntimeException("not supprot type:" + platform);
        }
    }
    
    public static void share(Context context,
                             SharePlatform platform) {
        // Any platform other than these three, such as YOUTUBE or INSTAGRAM, throws a
        // RuntimeException.
        switch (platform) {
            case TWITTER:
                shareToTwitter(context);
                break;
            case FACEBOOK:
                shareWithType(context, SharePlatform.FACEBOOK, ShareType.CONTENT,
                        buildShareText(context, true));
                break;
            case GOOGLE_PLUS:
                shareToGooglePlus(context);
                break;
            default:
                throw new RuntimeException("not supprot platform:" + platform);
        }
    }

    public static String buildShareText(Context context, boolean content) {
    
    	StringBuffer sb = new StringBuffer();
    	// With a suffix and content = true the result is "<app
    	// name><suffix>\n\n<share_content>\n<app link>". With no suffix and content = false it is
    	// "".
    	if (shareSuffix != null) {
    		sb.append(context.getString(R.string.app_name)).append(shareSuffix).append("\n");
    	}
    	if (content) {
    		sb.append("\n").append(context.getString(R.string.share_content, context.getString(R.string.app_name)))
			.append("\n").append(AppLinkUtils.getAppLink(context));
    	}
        return sb.toString();
    }

    private static void shareToGooglePlus(final Context ctx) {
        Intent googleIntent = new Intent(ctx, GooglePlusShareActivity.class);
        // NEW_TASK lets this start from a non-Activity context.
        googleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(googleIntent);

        // Track Event
        trackShare("Google+分享", ctx);
    }

    private static void shareToTwitter(Context ctx) {
        String shareText = buildShareText(ctx, true);

        try {
            
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Handlers are queried before EXTRA_TEXT is added; only the type and action take part
            // in matching.
            List<ResolveInfo> resInfos = ctx.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean shareSuccess = false;
            if (!resInfos.isEmpty()) {
            /*
             * If the Twitter is not installed, the "twitter.com/intent" web page is used instead.
             */
            	
                // judging whether the Twitter is installed or not
                for (ResolveInfo resInfo : resInfos) {
                    String packageName = resInfo.activityInfo.packageName;
                    // The Twitter package is matched case-insensitively, and the first matching
                    // activity is targeted explicitly.
                    if (packageName.toLowerCase().equals("com.twitter.android")) {
                    	// if the Twitter is installed, then share to Twitter
                        intent.setClassName(packageName, resInfo.activityInfo.name);
                        shareSuccess = true;
                        break;
                    }
                }
            }
            // shareSuccess means the Twitter app was found; it says nothing about whether the post
            // was made.
            if (shareSuccess) {
            	// if the Twitter is installed, then share to Twitter
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                ctx.startActivity(intent);
            } else {
            	// if the Twitter is not installed, then share web url to Twitter
            	
                shareText = buildShareText(ctx, false);
                shareText += ctx.getString(R.string.app_desc_music_pad);
                String twitterSharedUrl = String.format("https://twitter.com/intent/tweet?url=%s&text=%s",
                        AppLinkUtils.getAppLink(ctx), shareText);
                Intent webShareIntent = new Intent(ctx, TwitterShareActivity.class);
                webShareIntent.putExtra("SHARE_URL", twitterSharedUrl);
                ctx.startActivity(webShareIntent);
            }
        } catch (ActivityNotFoundException e) {
        	
            e.printStackTrace();
            // Reached when either startActivity finds no activity. shareText holds its last
            // assigned value, so a failure in the web branch sends the shorter web text. It is
            // URL-encoded and opened in a browser.
            String twitterSharedUrl = String.format("https://twitter.com/intent/tweet?text=%s",
                    ShareUtils.urlEncode(shareText));
            Uri uri = Uri.parse(twitterSharedUrl);
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Track Event
        trackShare("Twitter分享", ctx);
    }


	/**
	 * 分享类型
	 * 
	 * @param context
	 *            Activity
	 * @param platform
	 *            分享平台
	 * @param type
	 *            分享类型
	 * @param extra
	 *            分享的文本或文件路径
	 */
	private static void shareWithType(Context context, SharePlatform platform,
			ShareType type, String extra) {
		// IMAGE and VIDEO treat extra as a file path and attach it as a file Uri stream; APP and
		// CONTENT send extra as plain text.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		switch (type) {
		case IMAGE:
			sendIntent.setType("image/*");
			sendIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(extra)));
			break;
		case VIDEO:
			sendIntent.setType("video/*");
			sendIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(extra)));
			break;
		case APP:
		case CONTENT:
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, extra);
			break;
		}

		// A null list covers platforms without known packages, such as OTHER; those go straight to
		// the toast and chooser.
		List<String> packageNames = getPackageNames(platform);
		if(packageNames != null &&  packageNames.size() > 0){
			try {
				List<ResolveInfo> resInfos = context.getPackageManager()
						.queryIntentActivities(sendIntent, 0);
				String resolvedName = "";
				for (ResolveInfo resInfo : resInfos) {
					resolvedName = resInfo.activityInfo.packageName;
					Logger.log("resolvedName:" + resolvedName);
					// The first resolved activity whose package is in the list wins; for Instagram
					// either package qualifies.
					if (packageNames.contains(resolvedName)) {
						// Google+ is only handled by its GatewayActivity; otherwise fall back to the chooser
						if(packageNames.contains(googlePlusPackage) 
								&& !resInfo.activityInfo.name.contains("GatewayActivity")){
							// For Google+, the first matching activity that is not the gateway
							// ends the loop, so a gateway later in the list is never reached and
							// the chooser opens.
							break;
						}
						sendIntent.setClassName(resInfo.activityInfo.packageName,
								resInfo.activityInfo.name);
						context.startActivity(sendIntent);
						// Returning skips the toast and chooser after a direct launch.
						return;
					}
				}
			} catch (Exception e) {
				// Any failure while querying or launching falls through to the toast and chooser.
				Logger.logError("ShareUtils", "shareToByPackageName", e);
			}
		}
		// Reached when there is no package list, no match, the Google+ break, or an exception, so
		// OTHER also shows this toast before its chooser.
		Toast.makeText(context, R.string.not_support_share_mode, Toast.LENGTH_LONG).show();
		context.startActivity(Intent.createChooser(sendIntent, "Share to"));
	}

	/**
	 * Only FACEBOOK, GOOGLE_PLUS, YOUTUBE and INSTAGRAM get a list; every other platform gets
	 * null.
	 */
	private static List<String> getPackageNames(SharePlatform platform) {
		List<String> packageNames = null;
		switch (platform) {
		case FACEBOOK:
			packageNames = new ArrayList<String>();
			packageNames.add(facebookPackage);
			break;
		case GOOGLE_PLUS:
			packageNames = new ArrayList<String>();
			packageNames.add(googlePlusPackage);
			break;
		case YOUTUBE:
			packageNames = new ArrayList<String>();
			packageNames.add(youtubePackage);
			break;
		case INSTAGRAM:
			packageNames = new ArrayList<String>();
			packageNames.add(instagramAltPackage);
			packageNames.add(instagramPackage);
			break;
		}
		return packageNames;
	}

    public static String urlEncode(String string) {
        try {
            // UTF-8 is always supported on the Java platform, so the catch is not expected to run;
            // spaces become "+".
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("URLEncoder.encode() failed for " + string);
        }
    }
    
    /**
     * Reached only after the launch code returns without throwing, so an uncaught launch failure
     * sends no event.
     */
    private static void trackShare(String platform, Context ctx) {
    	AnalyticsTracker.getInstance().sendEvent("分享", platform, "");
    }


	
}
