/*
 * Splash screen that shows an ad while the app initializes, then opens MainActivity at most once.
 * Depending on the build flavor, onCreate loads a splash ad container, first asks for runtime
 * permissions, or places a native ad view, while an executor task runs the init hook, sets
 * splashLoaded and calls checkJumpToMain. checkJumpToMain and the ad callbacks post delayed
 * messages to SplashHandler, which turns timeouts into adFailed, updates the skip countdown and
 * finally calls skipToMain. The skipping flag and BaseActivity's destroyed flag keep late messages
 * and a repeated skip tap from starting MainActivity twice.
 */
package com.lordavia.thermometerhygrometer.activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.common.init.InitManager;
import com.lordavia.core.service.InitService;
import com.lordavia.core.service.Logger;
import com.lordavia.core.service.LordaviaMediaView;
import com.lordavia.core.service.IAdViewService;
import com.lordavia.core.service.ISplashAdService;
import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.c.AdViewService;
import com.lordavia.thermometerhygrometer.c.SplashAdService;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.pro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    private static final int ACTION_LOADED = 1;//开屏广告还没加载好
    private static final int ACTION_LOADED_AND_AD = 2;//跳转主页面
    private static final int ACTION_COUNT_TIME = 3;//倒计时
    private static final int PERMISSIONS_REQUEST_CODE = 1024;
    /**
     * Seconds an ad stays up; used both as the ad timeout (SKIP_TIME * 1000 ms) and as the
     * starting value of the countdown text.
     */
    private static final long SKIP_TIME = 6;//倒计时

    /**
     * 广告容数器
     */
    private ViewGroup adContainer;
    private long startTime = 0;
    private TextView countTimeText;
    private View loadingLayout, skipView;
    private boolean skipping = false;
    /**
     * Set when the ad fails or its display time runs out; together with splashLoaded it allows the
     * jump to the main screen.
     */
    private boolean adFailed = false;
    /**
     * 后台初始化是否已完成
     */
    private boolean splashLoaded = false;

    /**
     * 权限申请是否已处理
     */
    private boolean permissionsGranted = false;


    /**
     * Created on the main thread in onCreate, so its messages are handled there even when
     * checkJumpToMain posts them from the executor thread.
     */
    private SplashHandler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //该版本不提示评论，直接标记为已评论
        if (!getPrefs().getBoolean(PrefKeys.isCommentedKey, false) && MyApplication.isNeitherFreeNorPro()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(PrefKeys.isCommentedKey, true);
            editor.apply();
        }

        messageHandler = new SplashHandler(this);
        loadingLayout = findViewById(R.id.loading_ll);
        skipView = findViewById(R.id.tv_skip);
        countTimeText = (TextView) findViewById(R.id.tv_count_time);

        skipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                skipToMain();
            }
        });

        // For this flavor only InitManager is initialized here and loadSplashAd is not called.
        if (MyApplication.isOppo()) {
            InitManager.getInstance().init(new InitService.InitListener() {
            });
        } else {
            loadSplashAd();
        }
        //在后台线程执行初始化
        MyApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!MyApplication.isNeitherFreeNorPro()) {
                    runBackgroundInit();
                }
                splashLoaded = true;
                checkJumpToMain();
            }
        });
    }

    protected void runBackgroundInit() {
        //留给子类在后台线程执行初始化
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed so the user cannot leave the splash screen; repeated
        // key events still reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses the ad path by flavor: the splash ad container directly, the same container after a
     * permission check on Android 6.0 and later, or a native ad view.
     */
    private void loadSplashAd() {
        if (MyApplication.isXiaomi()) {
            loadBannerAd();
        } else if (MyApplication.isGdtUnion() || MyApplication.isOppo()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermissions();
            } else {
                loadBannerAd();
            }
        } else {
            showNativeAd();
        }
    }

    /**
     * 根据应用和广告的加载状态决定何时跳转主页面，需要申请权限的版本在处理权限后才继续
     */
    private void checkJumpToMain() {
        // Flavors that request permissions stop here until checkAndRequestPermissions or
        // onRequestPermissionsResult has set permissionsGranted.
        if (MyApplication.isGdtUnion() || MyApplication.isOppo()) {
            if (!permissionsGranted) {
                return;
            }
        }

        //广告已结束或加载失败，应用加载好后跳转
        if (adFailed && splashLoaded) {
            messageHandler.sendEmptyMessageDelayed(ACTION_LOADED_AND_AD, 500);
        }

        //应用已加载好，广告还没结束，延时后再判断
        if (splashLoaded && !adFailed) {
            Logger.d("app已加载好，广告还没加载完成");
            long maxDelay;
            // Pro builds wait 500 ms for the ad, others 3000 ms; when ACTION_LOADED fires, the
            // handler marks the ad failed and calls back here, which posts ACTION_LOADED_AND_AD
            // 500 ms later, so with no ad event a free build reaches skipToMain about 3.5 s after
            // init finishes.
            if (MyApplication.isGooglePro() || MyApplication.isThirdMarketPro()) {
                maxDelay = 500;
            } else {
                maxDelay = 3000;
            }
            messageHandler.sendEmptyMessageDelayed(ACTION_LOADED, maxDelay);
        }
    }

    /**
     * 跳转到主页面，需要保证只执行一次
     */
    private void skipToMain() {
        // Guarded by skipping so the skip button and handler messages cannot start MainActivity
        // twice; finish() is requested before startActivity so the splash does not stay in the
        // back stack.
        if (!skipping && !destroyed) {
            skipping = true;
            finish();
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            Logger.d("skip start MainActivity");
            startActivity(intent);
        }
    }

    private void showNativeAd() {
        View nativeAd = AdViewService.getInstance().createAdView(AdViewService.bannerParam, new IAdViewService.AdViewListener() {
        });
        // A null view means no native ad is shown; leaving then depends only on the timeout path
        // in checkJumpToMain.
        if (nativeAd != null) {
            showAdView(nativeAd);
            setAdListener(nativeAd);
        }

    }

    private void setAdListener(View nativeAd) {
        if (nativeAd instanceof LordaviaMediaView) {
            ((LordaviaMediaView) nativeAd).setLordaviaMediaViewListener(new LordaviaMediaView.LordaviaMediaViewListener() {
            });
        }
    }

    private void showAdView(View nativeAd) {
        findViewById(R.id.ll_ad).setVisibility(View.VISIBLE);
        RelativeLayout adRelativeLayout = (RelativeLayout) findViewById(R.id.fl_adplaceholder);
        adRelativeLayout.removeAllViews();
        adRelativeLayout.addView(nativeAd);

        //广告展示6秒后结束
        messageHandler.removeMessages(ACTION_LOADED);
        messageHandler.sendEmptyMessageDelayed(ACTION_LOADED, (SKIP_TIME) * 1000);
        // 开启倒计时
        startTime = System.currentTimeMillis();
        // The first countdown tick comes one second after the ad appears; the handler reposts each
        // later tick itself.
        messageHandler.sendEmptyMessageDelayed(ACTION_COUNT_TIME, 1000L);
        countTimeText.setVisibility(View.VISIBLE);
        countTimeText.setText(getString(R.string.skip_time, SKIP_TIME));
        //隐藏加载进度
        loadingLayout.setVisibility(View.GONE);
    }

    private void loadBannerAd() {
        adContainer = (ViewGroup) findViewById(R.id.ll_ad);
        SplashAdService.getInstance().showSplashAd(adContainer, new ISplashAdService.SplashAdListener() {
            @Override
            public void onAdFailed(String errMsg) {
                Logger.e("onAdFailed :" + errMsg);
                // A failed splash ad counts as finished, so the jump follows as soon as init is
                // also done.
                adFailed = true;
                checkJumpToMain();
            }
        });
    }

    /**
     * 检查READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE、ACCESS_FINE_LOCATION权限，申请缺少的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermissions() {
        List<String> lackedPermission = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，可以加载广告并渲染
        if (lackedPermission.size() == 0) {
            permissionsGranted = true;
            loadBannerAd();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * An empty grantResults array yields true, since the loop finds no denial.
     */
    private boolean allGranted(int[] grantResults) {
        boolean isAllGranted = true;

        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false;
                break;
            }
        }

        return isAllGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both branches set permissionsGranted and load the banner; a denial only adds the warning
        // toast. checkJumpToMain is called afterwards because the background init may already have
        // finished while the permission gate held it back.
        if (requestCode == PERMISSIONS_REQUEST_CODE && allGranted(grantResults)) {
            permissionsGranted = true;
            loadBannerAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！将会导致运行异常，请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();

            // 无论权限是否全部授予，都加载广告
            permissionsGranted = true;
            loadBannerAd();
        }
        checkJumpToMain();

    }

    private static class SplashHandler extends Handler {
        /**
         * A weak reference keeps a queued delayed message from holding a finished activity in
         * memory; such messages are then ignored.
         */
        private WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            if (activity != null && !activity.destroyed) {
                if (msg.what == ACTION_LOADED) {
                    activity.adFailed = true;
                    activity.checkJumpToMain();
                } else if (msg.what == ACTION_LOADED_AND_AD) {
                    activity.skipToMain();
                } else if (msg.what == ACTION_COUNT_TIME) {
                    // Remaining seconds use whole elapsed seconds: after 2.5 s this gives 6 - 2 =
                    // 4, and from 6 s on it drops below 1, so the countdown text is hidden and the
                    // skip button shown.
                    long totalTime = SKIP_TIME - (System.currentTimeMillis() - activity.startTime) / 1000;
                    if (totalTime < 1) {
                        activity.countTimeText.setVisibility(View.GONE);
                        activity.skipView.setVisibility(View.VISIBLE);
                    } else {
                        activity.countTimeText.setText(activity.getString(R.string.skip_time, totalTime));
                    }
                    // The tick reposts itself every second; once the activity is destroyed or
                    // collected, the check above ignores the message and the loop ends.
                    activity.messageHandler.sendEmptyMessageDelayed(ACTION_COUNT_TIME, 1000L);
                }
            }
        }
    }

}
