/*
 * Application entry point that sets up process-wide services in onCreate and exposes shared
 * statics to the rest of the app. onCreate runs in a fixed order: debug off, main-thread Handler,
 * static context, SDK manager, analytics, and then the reward catalogue, which is built into a
 * list and handed to PrizeManager. The static context, handler and Temp stay null until onCreate
 * or setTemp assigns them. The four-thread executor is created when the class loads. The flavor
 * checks compare fixed strings, so their results never change at run time.
 */
package com.lordavia.thermometerhygrometer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.lordavia.common.sdk.SdkManager;
import com.lordavia.core.service.ServiceConfig;
import com.lordavia.core.service.entiy.AppItem;
import com.lordavia.core.service.entiy.CouponItem;
import com.lordavia.core.service.entiy.DurationItem;
import com.lordavia.core.service.entiy.RewardGroup;
import com.lordavia.core.service.entiy.RewardItem;
import com.lordavia.core.service.entiy.ThankYouItem;
import com.lordavia.core.service.prize.PrizeManager;
import com.lordavia.thermometerhygrometer.c.AnalyticsTracker;
import com.lordavia.thermometerhygrometer.bean.Temp;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

    public static int itemIndex = 0;
    public static int maxItems = 10;

    /**
     * Fixed pool of four worker threads shared through getExecutor, created once per process when
     * the class loads, before onCreate runs.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);


    public static int counter = 0;


    public void onCreate() {
        super.onCreate();
        ServiceConfig.setDebug(false);

        // new Handler() binds to the looper of the calling thread, and onCreate runs on the main
        // thread, so this handler posts to the UI thread.
        mainHandler = new Handler();

        // Must come before buildRewardItems, which reads the context back through getAppContext to
        // hand it to PrizeManager.
        appContext = this;

        SdkManager.getInstance().init(this);


        //初始化 GA
        String appName = getAppName();
        // The app name passed here comes from the app_name string resource via getAppName.
        AnalyticsTracker.getInstance().init(this, "UA-00000000-0", "google_pro", appName);
        //初始化付费项
        buildRewardItems();
    }

    /**
     * Builds the ordered reward list and passes it to PrizeManager. The first comparison is
     * between two different literals, so it is false and the else branch runs. The list is then a
     * thank-you group holding ten app items, a coupon with value 300, a thank-you item with value
     * 5, and the three ad-free durations shared by both branches: six top-level entries in all.
     */
    private void buildRewardItems(){
        List<RewardItem> itemList = new ArrayList<>();

        if("version_xiaomi_free".equals("google_pro")){
            ThankYouItem thankYouItem = new ThankYouItem(0, R.string.label_thank_you_in, 0);
            //只有thank you 项
            itemList.add(thankYouItem);

        }else {
            // The group has no icon (0) and value 0. Its children are attached below through
            // addChild, which drops a second add of the same instance.
            RewardGroup thankYouGroup = new RewardGroup(0, R.string.label_thank_you_in, 0);
            itemList.add(thankYouGroup);
            // Each app item repeats the same steps: its label resource is reused as the title, and
            // it gets a description resource, a count and a package name before being attached to
            // the group. To add an app, copy one block.
            AppItem musicPad = new AppItem(R.drawable.ic_action_achievement, R.string.app_name_music_pad, 0);
            musicPad.setTitleRes(R.string.app_name_music_pad);
            musicPad.setDescriptionRes(R.string.app_desc_music_pad);
            musicPad.setCount(R.drawable.app_electro_drum_pad);
            musicPad.setPackageName("com.lordavia.electrodrumpad");
            thankYouGroup.addChild(musicPad);

            AppItem ringtoneCutter = new AppItem(R.drawable.ic_action_achievement, R.string.app_name_ringtone_cutter, 0);
            ringtoneCutter.setTitleRes(R.string.app_name_ringtone_cutter);
            ringtoneCutter.setDescriptionRes(R.string.app_desc_ringtone_cutter);
            ringtoneCutter.setCount(R.drawable.app_ringtone_cutter);
            ringtoneCutter.setPackageName("com.lordavia.ringtonemaker");
            thankYouGroup.addChild(ringtoneCutter);

            AppItem screenCatcher = new AppItem(R.drawable.ic_action_achievement, R.string.app_name_screen_catcher, 0);
            screenCatcher.setTitleRes(R.string.app_name_screen_catcher);
            screenCatcher.setDescriptionRes(R.string.app_desc_screen_catcher);
            screenCatcher.setCount(R.drawable.app_screen_catcher);
            screenCatcher.setPackageName("com.lordavia.screencatcher");
            thankYouGroup.addChild(screenCatcher);

            AppItem reverseVideoMaker = new AppItem(R.drawable.ic_action_achievement, R.string.app_name_reverse_video_maker, 0);
            reverseVideoMaker.setTitleRes(R.string.app_name_reverse_video_maker);
            reverseVideoMaker.setDescriptionRes(R.string.app_desc_reverse_video_maker);
            reverseVideoMaker.setCount(R.drawable.app_reverse_video_maker);
            reverseVideoMaker.setPackageName("com.lordavia.reversevideomaker");
            thankYouGroup.addChild(reverseVideoMaker);


            AppItem quickToucher = new AppItem(R.drawable.ic_action_achievement, R.string.app_name_quick_toucher, 0);
            quickToucher.setTitleRes(R.string.app_name_quick_toucher);
            quickToucher.setDescriptionRes(R.string.app_desc_quick_toucher);
            quickToucher.setCount(R.drawable.app_quick_toucher);
            quickToucher.setPackageName("lordavia.com.quicktoucher");
            thankYouGroup.addChild(quickToucher);

            AppItem faceWarp = new AppItem(R.drawable.ic_action_achievement, R.string.app_name_face_warp, 0);
            faceWarp.setTitleRes(R.string.app_name_face_warp);
            faceWarp.setDescriptionRes(R.string.app_desc_face_warp);
            faceWarp.setCount(R.drawable.app_face_warp);
            faceWarp.setPackageName("com.lordavia.facewarp");
            thankYouGroup.addChild(faceWarp);


            AppItem videoToMp3 = new AppItem(R.drawable.ic_action_achievement, R.string.app_name_video_to_mp3, 0);
            videoToMp3.setTitleRes(R.string.app_name_video_to_mp3);
            videoToMp3.setDescriptionRes(R.string.app_desc_video_to_mp3);
            videoToMp3.setCount(R.drawable.app_video_to_mp3);
            videoToMp3.setPackageName("com.lordavia.videotomp3converter");
            thankYouGroup.addChild(videoToMp3);


            AppItem djMixPlayer = new AppItem(R.drawable.ic_action_achievement, R.string.app_name_dj_mixer_player, 0);
            djMixPlayer.setTitleRes(R.string.app_name_dj_mixer_player);
            djMixPlayer.setDescriptionRes(R.string.app_desc_dj_mixer_player);
            djMixPlayer.setCount(R.drawable.app_dj_mixer_player);
            djMixPlayer.setPackageName("com.lordavia.djmixerplayer");
            thankYouGroup.addChild(djMixPlayer);

            AppItem mapsRuler = new AppItem(R.drawable.ic_action_achievement, R.string.app_name_maps_ruler, 0);
            mapsRuler.setTitleRes(R.string.app_name_maps_ruler);
            mapsRuler.setDescriptionRes(R.string.app_desc_maps_ruler);
            mapsRuler.setCount(R.drawable.app_maps_ruler);
            mapsRuler.setPackageName("com.lordavia.MapRuler");
            thankYouGroup.addChild(mapsRuler);

            AppItem airQuality = new AppItem(R.drawable.ic_action_achievement, R.string.app_name_air_quality_world, 0);
            airQuality.setTitleRes(R.string.app_name_air_quality_world);
            airQuality.setDescriptionRes(R.string.app_desc_air_quality_world);
            airQuality.setCount(R.drawable.app_air_quality_world);
            airQuality.setPackageName("com.lordavia.airquality");
            thankYouGroup.addChild(airQuality);

            // Added to the top-level list, not to the group, so it sits beside the group rather
            // than inside it.
            CouponItem couponItem = new CouponItem(R.drawable.ic_action_achievement, R.string.label_free_coupon, 300);
            itemList.add(couponItem);

            ThankYouItem thankYouItem = new ThankYouItem(0, R.string.label_thank_you_in, 5);
            itemList.add(thankYouItem);
        }



        // Durations are in milliseconds: 24*3600*1000L = 86,400,000 for one day. The L on the last
        // factor makes the final multiplication long.
        DurationItem durationItem = new DurationItem(R.drawable.ic_action_achievement, R.string.label_no_ad_one_day, 20);
        durationItem.setDuration(24*3600*1000L);
        itemList.add(durationItem);

        DurationItem durationItem1 = new DurationItem(R.drawable.ic_action_achievement, R.string.label_no_ad_one_week, 300);
        // 7*24*3600 = 604,800 fits in an int before *1000L widens the product to 604,800,000.
        durationItem1.setDuration(7*24*3600*1000L);
        itemList.add(durationItem1);

        DurationItem durationItem2 = new DurationItem(R.drawable.ic_action_achievement, R.string.label_no_ad_one_month, 1000);
        durationItem2.setDuration(964130816L);
        itemList.add(durationItem2);



        // Hands over the list together with the default preferences file and the coupon-code key.
        // The coupon endpoint comes from the coupon.url system property and falls back to the
        // built-in address when that property is unset.
        PrizeManager.getInstance().init(getAppContext(), PrefKeys.defaultPrefsName, "KEY_COUPON_CODE",
                System.getProperty("coupon.url", "http://coupon-service.example/coupon/draw?userId="), itemList);
    }

    private static Context appContext;

    private static Handler mainHandler;

    /**
     * Returns the application set in onCreate, or null if read before then.
     */
    public static Context getAppContext(){
        return appContext;
    }

    /**
     * Null until onCreate creates the handler.
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Process-wide Temp shared between components. It is null until setTemp is called and is
     * replaced by each later call.
     */
    private static Temp temp;

    public static Temp getTemp() {
        return temp;
    }

    public static void setTemp(Temp temp) {
        MyApplication.temp = temp;
    }

    private String getAppName(){
        return getString(R.string.app_name);
    }

    /**
     * Each flavor check compares two fixed strings, so isGooglePro returns true and every other
     * named check returns false.
     */
    public static boolean isGoogleFree(){
        return "google_free".equals("google_pro");
    }

    public static boolean isGooglePro(){
        return "google_pro".equals("google_pro");
    }

    public static boolean isOppo(){
        return "google_pro".equals("oppo");
    }

    public static boolean isHuawei() {
        return "google_pro".equals("huawei_intl");
    }

    public static boolean isGdtUnion() {
        return "google_pro".equals("gdtunion");
    }

    public static boolean isXiaomi() {
        return "google_pro".equals("xiaomi");
    }

    public static boolean isThirdMarketPro() {
        return "google_pro".equals("thirdMarketPro") ;
    }

    /**
     * Given those fixed results, this returns false.
     */
    public static boolean isNeitherFreeNorPro(){
        return !isGoogleFree() && !isGooglePro();
    }

    /**
     * Per-instance flag that starts true each time the process starts. enableAds and disableAds
     * only flip it in memory.
     */
    private boolean adEnabled = true;

    public void enableAds(){
        adEnabled = true;
    }

    public boolean getAdEnabled(){
        return adEnabled;
    }

    public void disableAds(){
        adEnabled = false;
    }

    /**
     * Every caller gets the same pool; tasks beyond four running ones wait in its queue.
     */
    public static ExecutorService getExecutor(){
        return executor;
    }

}
