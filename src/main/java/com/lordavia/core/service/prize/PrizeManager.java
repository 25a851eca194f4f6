package com.lordavia.core.service.prize;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lordavia.core.service.Logger;
import com.lordavia.core.service.entiy.RewardItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * The prize wheel's items and draws. init keeps the items in wheel order; getWinIndex picks one at
 * random. A coupon code is drawn once from the coupon address plus this user's id and kept in the
 * prefs file under the coupon key.
 */
public class PrizeManager {
    /** Full turns the wheel makes before it stops on the won item. */
    private static final int ROUNDS = 5;
    private static final String USER_ID_KEY = "KEY_PRIZE_USER_ID";
    private static PrizeManager instance;

    private final Random random = new Random();
    private Context context;
    private String prefsName;
    private String couponKey;
    private String couponUrl;
    private List<RewardItem> prizes = new ArrayList<>();

    public interface CouponListener {
        /** code is null when the draw failed. */
        void onCouponCode(String code);
    }

    public static synchronized PrizeManager getInstance() {
        if (instance == null) {
            instance = new PrizeManager();
        }
        return instance;
    }

    public void init(Context context, String prefsName, String couponKey, String couponUrl, List<RewardItem> prizes) {
        this.context = context;
        this.prefsName = prefsName;
        this.couponKey = couponKey;
        this.couponUrl = couponUrl;
        this.prizes = prizes;
    }

    public List<RewardItem> getPrizes() {
        return prizes;
    }

    public RewardItem getPrize(int index) {
        return prizes.get(index);
    }

    public int getWinIndex() {
        return random.nextInt(prizes.size());
    }

    public int getRounds() {
        return ROUNDS;
    }

    /**
     * Hands the kept coupon code to the listener at once; without one, draws it on a worker thread,
     * keeps it when the draw succeeds and answers on the main thread.
     */
    public void drawCoupon(final CouponListener listener) {
        final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String kept = prefs.getString(couponKey, null);
        if (kept != null) {
            listener.onCouponCode(kept);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String code = requestCoupon(userId(prefs));
                if (code != null) {
                    prefs.edit().putString(couponKey, code).apply();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCouponCode(code);
                    }
                });
            }
        }).start();
    }

    private String userId(SharedPreferences prefs) {
        String userId = prefs.getString(USER_ID_KEY, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString(USER_ID_KEY, userId).apply();
        }
        return userId;
    }

    private String requestCoupon(String userId) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(couponUrl + URLEncoder.encode(userId, "UTF-8")).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            String code = out.toString("UTF-8").trim();
            return code.isEmpty() ? null : code;
        } catch (Exception e) {
            Logger.logError("PrizeManager", "coupon draw failed", e);
            return null;
        }
    }
}
