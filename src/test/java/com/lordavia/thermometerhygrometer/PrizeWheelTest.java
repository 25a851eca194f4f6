package com.lordavia.thermometerhygrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.lordavia.core.service.entiy.CouponItem;
import com.lordavia.core.service.entiy.DurationItem;
import com.lordavia.core.service.entiy.RewardItem;
import com.lordavia.core.service.prize.PrizeManager;
import com.lordavia.thermometerhygrometer.activitys.LuckyRollerAct;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.view.AdFreePrizeDialog;
import com.lordavia.thermometerhygrometer.view.CouponPrizeDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import standin.StandInServer;

/** The prize wheel, and the rules of its prizes. */
@RunWith(RobolectricTestRunner.class)
public class PrizeWheelTest {
    /**
     * The server is started once for the class and shared by all tests.
     */
    private static StandInServer server;
    /**
     * This is set by start, and by the recreation test to the rebuilt activity.
     */
    private LuckyRollerAct act;

    @BeforeClass
    public static void standIn() throws Exception {
        server = Device.startStandIn();
    }

    @After
    public void dropPrizeManager() {
        // Tests replace the manager's prize list or the instance itself, so the static field is
        // cleared after each test.
        ReflectionHelpers.setStaticField(PrizeManager.class, "instance", null);
    }

    @Test
    public void pointerSpinsWheelToThePickAndOpensItsDialog() {
        // This is the default prize list, read before any reinit.
        List<RewardItem> items = PrizeManager.getInstance().getPrizes();
        start();
        ViewGroup wheel = act.findViewById(R.id.main_wheel);
        List<TextView> labels = new ArrayList<>();
        // Only TextView children are labels, and they must match the prizes one for one and in
        // order.
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof TextView) {
                labels.add((TextView) wheel.getChildAt(i));
            }
        }
        assertEquals(items.size(), labels.size());
        for (int i = 0; i < items.size(); i++) {
            assertEquals(items.get(i).getLabel(act), labels.get(i).getText().toString());
        }

        float to = toDegrees(spin());
        TextView top = null;
        for (TextView label : labels) {
            // This gives the label's offset from the top in the range -180 to 180. For example, a
            // rotation of 60 with a target of 1020 gives (1080 % 360 + 540) % 360 - 180 = 0, so
            // that label sits at the top.
            float off = ((label.getRotation() + to) % 360 + 540) % 360 - 180;
            if (Math.abs(off) < 180f / items.size()) {
                top = label;
            }
        }
        // Labels are in prize order, so the index of the top label picks the prize that was won.
        RewardItem won = items.get(labels.indexOf(top));
        DialogFragment shown = dialog();
        // A duration prize opens AdFreePrizeDialog and a coupon opens CouponPrizeDialog, each with
        // a message that starts with the label and a newline. Any other prize shows no dialog.
        if (won instanceof DurationItem || won instanceof CouponItem) {
            assertEquals(won instanceof DurationItem ? AdFreePrizeDialog.class : CouponPrizeDialog.class, shown.getClass());
            assertTrue(message(shown).startsWith(top.getText() + "\n"));
        } else {
            assertNull(shown);
        }
    }

    @Test
    public void adFreePrizeStoresExpiryNowPlusDuration() {
        // The cast checks that prize 3 is a DurationItem, and a wheel holding only that prize wins
        // it on every spin.
        DurationItem day = (DurationItem) PrizeManager.getInstance().getPrize(3);
        reinit(server.couponUrl(), day);
        start();
        // The two clock readings bracket the spin, so the stored expiry must lie between them plus
        // the duration.
        long before = System.currentTimeMillis();
        spin();
        long after = System.currentTimeMillis();
        long expire = prefs().getLong("KEY_NO_AD_EXPIRE", -1);
        assertTrue(expire >= before + day.getDuration() && expire <= after + day.getDuration());
        assertEquals(AdFreePrizeDialog.class, dialog().getClass());
    }

    @Test
    public void prizeDialogShowsItsPrizeAgainAfterRecreation() {
        DurationItem day = (DurationItem) PrizeManager.getInstance().getPrize(3);
        reinit(server.couponUrl(), day);
        // The controller is kept so that the same activity can be recreated below.
        ActivityController<LuckyRollerAct> controller = Robolectric.buildActivity(LuckyRollerAct.class).setup();
        act = controller.get();
        spin();
        String shown = message(dialog());
        // act must point at the rebuilt instance, because dialog() reads its fragment manager.
        act = controller.recreate().get();
        Device.idle(0);
        assertEquals(shown, message(dialog()));
    }

    @Test
    public void couponIsDrawnOnceFromTheServiceThenKept() throws Exception {
        RewardItem coupon = PrizeManager.getInstance().getPrize(1);
        reinit(server.couponUrl(), coupon);
        start();
        spin();
        // This waits for the coupon request to finish and takes the line under the label.
        String detail = awaitDetail();
        String code = prefs().getString("KEY_COUPON_CODE", null);
        // The detail must be prize_coupon_code filled in with the code saved in preferences.
        assertEquals(act.getString(R.string.prize_coupon_code, code), detail);
        String userId = prefs().getString("KEY_PRIZE_USER_ID", null);
        // Asking the server for the saved user id returns the same code as its first token.
        try (InputStream in = new URL(server.couponUrl() + userId).openStream()) {
            assertEquals(new Scanner(in).next(), code);
        }

        dialog().dismiss();
        // The address now refuses connections, yet a second spin shows the same message, so the
        // kept code is used without a request.
        reinit(closedPortUrl(), coupon);
        spin();
        assertEquals(coupon.getLabel(act) + "\n" + detail, message(dialog()));
    }

    @Test
    public void failedCouponDrawKeepsNothingAndShowsNetworkError() throws Exception {
        RewardItem coupon = PrizeManager.getInstance().getPrize(1);
        reinit(server.weatherUrl(), coupon);
        start();
        // An error status (the weather path answers 401 without a key), then a closed port.
        for (String url : Arrays.asList(server.weatherUrl(), closedPortUrl())) {
            reinit(url, coupon);
            spin();
            assertEquals(act.getString(R.string.toast_net_try_again), awaitDetail());
            assertNull(prefs().getString("KEY_COUPON_CODE", null));
            dialog().dismiss();
        }
    }

    @Test
    public void thankYouPrizesShowNoDialog() {
        List<RewardItem> items = PrizeManager.getInstance().getPrizes();
        // A wheel holding only prizes 0 and 2 opens no dialog.
        reinit(server.couponUrl(), items.get(0), items.get(2));
        start();
        spin();
        assertNull(dialog());
    }

    @Test
    public void spinEndsAt360MinusSliceTimesIndexPlusFullRoundsFromWhereItRests() {
        PrizeManager app = PrizeManager.getInstance();
        // getWinIndex returns these in order, so the first spin picks 4 and the second picks 0.
        final int[] picks = {4, 0};
        PrizeManager fixed = new PrizeManager() {
            int next;

            @Override
            public int getWinIndex() {
                return picks[next++];
            }
        };
        fixed.init(Device.app(), "PRE_DEFAULT", "KEY_COUPON_CODE", server.couponUrl(), app.getPrizes());
        ReflectionHelpers.setStaticField(PrizeManager.class, "instance", fixed);
        start();
        RotateAnimation first = spin();
        // The first spin runs from 0 to rounds * 360 + 360 - 240, which is rounds * 360 + 120.
        assertEquals(0f, ReflectionHelpers.<Float>getField(first, "mFromDegrees"), 0f);
        int rounds = fixed.getRounds() * 360;
        assertEquals(rounds + 360 - 360 * 4 / 6, toDegrees(first), 0f);
        dialog().dismiss();
        RotateAnimation second = spin();
        // The second spin starts at 120, where the first one rested without its full rounds, and
        // for index 0 it ends at rounds * 360 + 360.
        assertEquals(360 - 360 * 4 / 6, ReflectionHelpers.<Float>getField(second, "mFromDegrees"), 0f);
        assertEquals(rounds + 360, toDegrees(second), 0f);
    }

    @Test
    public void leavingTheWheelEndsItsBlinkTimer() throws Exception {
        // Only threads that appear during setup and are named Timer- are counted, and there must
        // be exactly one.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<LuckyRollerAct> controller = Robolectric.buildActivity(LuckyRollerAct.class).setup();
        List<Thread> started = new ArrayList<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        started.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, started.size());

        controller.pause().stop().destroy();
        // The thread gets up to 2 s after destroy to end, and it must no longer be alive.
        started.get(0).join(2000);
        assertFalse(started.get(0).isAlive());
    }

    private void start() {
        act = Robolectric.buildActivity(LuckyRollerAct.class).setup().get();
    }

    private static void reinit(String couponUrl, RewardItem... items) {
        // The preferences name and code key match prefs() below, and the items are copied into a
        // new ArrayList.
        PrizeManager.getInstance().init(Device.app(), "PRE_DEFAULT", "KEY_COUPON_CODE", couponUrl,
                new ArrayList<>(Arrays.asList(items)));
    }

    /** Taps the pointer and runs the spin to its end. */
    private RotateAnimation spin() {
        act.findViewById(R.id.point).performClick();
        // The animation is read right after the click, before idling.
        RotateAnimation animation = (RotateAnimation) act.findViewById(R.id.main_wheel).getAnimation();
        Device.idle(4000);
        assertTrue(animation.hasEnded());
        return animation;
    }

    private static float toDegrees(RotateAnimation animation) {
        // mToDegrees is private, so it is read by reflection.
        return ReflectionHelpers.<Float>getField(animation, "mToDegrees");
    }

    private DialogFragment dialog() {
        // A dialog being removed is skipped, so one that was dismissed but is still listed is not
        // returned.
        for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && !fragment.isRemoving()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static String message(DialogFragment dialog) {
        // The message is read from the dialog's android.R.id.message view.
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until the coupon dialog no longer says "Loading…"; returns the line under the label. */
    private String awaitDetail() {
        String loading = act.getString(R.string.loading);
        // The wait ends when the message no longer ends with the loading text, and the result is
        // the text after the first newline, which is what follows the label.
        Device.waitFor(() -> !message(dialog()).endsWith(loading));
        String message = message(dialog());
        return message.substring(message.indexOf('\n') + 1);
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return Device.app().getSharedPreferences("PRE_DEFAULT", 0);
    }

    private static String closedPortUrl() throws Exception {
        // Port 0 asks the system for a free port, and the socket closes when the try block exits,
        // leaving nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/coupon/draw?userId=";
        }
    }
}
