package com.lordavia.thermometerhygrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.activitys.MainActivity;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.share.GooglePlusShareActivity;
import com.lordavia.thermometerhygrometer.share.ShareDialogFragment;
import com.lordavia.thermometerhygrometer.share.TwitterShareActivity;
import com.lordavia.thermometerhygrometer.view.ConfirmDialog;
import com.lordavia.thermometerhygrometer.view.ExitDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** More page, share dialog, rate prompt, exit dialog, options menu. */
@RunWith(RobolectricTestRunner.class)
public class MorePageAndDialogsTest {
    /**
     * The package id serves two roles: it appears in the expected store URLs, and resumeFrom uses
     * it as the top package to mean the user returned from inside this app itself.
     */
    private static final String APP = "com.lordavia.thermometerhygrometer.pro";
    /**
     * The web store link is expected in three places: the share text, the tweet URL and the
     * fallback used when no store app exists.
     */
    private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=" + APP;
    /**
     * resumeFrom uses this as the top package to stand for another app, here the launcher.
     */
    private static final String HOME = "com.android.launcher";

    @BeforeClass
    public static void standIn() throws Exception {
        Device.startStandIn();
    }

    private static MainActivity main() {
        // setup() runs the activity through create, start and resume, so the pager, rows and
        // toolbar menu exist when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the More page and taps one of its rows. */
    private static View tapRow(MainActivity main, int row) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Index 3 is the More page, and its rows are looked up inside the pager, so the page must
        // be selected and laid out before the click.
        pager.setCurrentItem(3);
        Device.idle(0);
        // performClick returns true only when a click listener ran, so a row without a listener
        // fails here.
        assertTrue(pager.findViewById(row).performClick());
        Device.idle(0);
        // The helper returns the pager rather than the row, so callers can look up other rows of
        // the same page.
        return pager;
    }

    private static Menu menu(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    private static String started(MainActivity main) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call reads
        // the next launch in order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static GridView openShare(MainActivity main) {
        tapRow(main, R.id.ll_share);
        DialogFragment share = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        // This checks two things: the tag must belong to a ShareDialogFragment, and its dialog
        // must be on screen, not merely added.
        assertTrue(share instanceof ShareDialogFragment && share.getDialog().isShowing());
        return share.getDialog().findViewById(R.id.grid_view);
    }

    /** Taps a share icon; the dialog closes; returns the intent started. */
    private static Intent tap(MainActivity main, GridView grid, int position) {
        // getView builds a fresh cell for the position, and performItemClick hands that cell, the
        // position and id 0 to the grid's item click listener.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        Device.idle(0);
        // Once the looper has idled, no fragment remains under that tag, which shows the dialog
        // was dismissed before the launch is read.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment"));
        return shadowOf(main).getNextStartedActivity();
    }

    private static void install(String pkg, String activity) {
        // Each call registers one activity for an ACTION_SEND text/plain intent, so when the share
        // code queries for senders it finds pkg/activity.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        // addResolveInfoForIntent adds to the list kept for that intent, so the two install calls
        // in the share test leave both apps resolvable.
        shadowOf(Device.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void moreRowsOpenStorePagesAndShareDialog() {
        MainActivity main = main();
        // The pager is kept as more so that the visibility check further down looks at the same
        // page.
        View more = tapRow(main, R.id.ll_comment);
        // The rate row opens the market scheme page for this package.
        assertEquals("market://details?id=" + APP, started(main));
        tapRow(main, R.id.ll_protips);
        assertEquals("https://play.google.com/redeem", started(main));
        tapRow(main, R.id.ll_moreapp);
        assertEquals("market://search?q=pub:Lordavia", started(main));
        // On this build the rate row is shown and the get-pro row is hidden.
        assertTrue(more.findViewById(R.id.ll_comment).isShown() && !more.findViewById(R.id.ll_getpro).isShown());
        // The test ends by showing the share dialog, and openShare asserts that it is visible.
        openShare(main);
    }

    @Test
    public void shareOffersFacebookAndTwitter_twitterWithoutAppOpensTweetPage() {
        MainActivity main = main();
        GridView grid = openShare(main);
        // The adapter items are drawable ids: position 0 is Facebook and position 1 is Twitter,
        // the order tap relies on below.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(R.drawable.icon_facebook, grid.getAdapter().getItem(0));
        assertEquals(R.drawable.icon_twitter, grid.getAdapter().getItem(1));
        // No Twitter app is registered here, so the tap starts TwitterShareActivity with a
        // SHARE_URL extra instead.
        Intent tweet = tap(main, grid, 1);
        assertEquals(TwitterShareActivity.class.getName(), tweet.getComponent().getClassName());
        String url = tweet.getStringExtra("SHARE_URL");
        assertTrue(url, url.startsWith("https://twitter.com/intent/tweet?url=" + WEB_PAGE + "&text="));
        // The activity is built from that same intent, so it reads the same extra, and its WebView
        // must have loaded exactly that URL.
        TwitterShareActivity page = Robolectric.buildActivity(TwitterShareActivity.class, tweet).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void shareGoesToInstalledAppsElseFacebookFallsBackToChooser() {
        MainActivity main = main();
        // With no sender installed, the Facebook position falls back to a chooser that wraps the
        // send intent.
        Intent chooser = tap(main, openShare(main), 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text sits inside the chooser's EXTRA_INTENT, and it must end with a newline
        // followed by the web store link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("\n" + WEB_PAGE));

        // After both apps are installed, each icon targets its app's component directly and
        // carries the same text as the chooser did.
        install("com.facebook.katana", "com.facebook.Share");
        install("com.twitter.android", "com.twitter.Compose");
        Intent facebook = tap(main, openShare(main), 0);
        assertEquals(new ComponentName("com.facebook.katana", "com.facebook.Share"), facebook.getComponent());
        assertEquals(text, facebook.getStringExtra(Intent.EXTRA_TEXT));
        Intent twitter = tap(main, openShare(main), 1);
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.Compose"), twitter.getComponent());
        assertEquals(text, twitter.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void googlePlusWithoutPlayServicesShowsErrorAndCancelCloses() {
        // The activity is built without an intent. After setup a dialog must be showing while the
        // activity stays open.
        GooglePlusShareActivity plus = Robolectric.buildActivity(GooglePlusShareActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && !plus.isFinishing());
        // cancel() is used rather than dismiss() so that the dialog's cancel path runs, and after
        // idling the activity must be finishing.
        ShadowDialog.getLatestDialog().cancel();
        Device.idle(0);
        assertTrue(plus.isFinishing());
    }

    /** Leaves MainActivity with topPackage on top, then comes back. */
    private static void resumeFrom(ActivityController<MainActivity> controller, String topPackage) {
        // The shadow task list holds a single task whose top activity belongs to topPackage, and
        // it stays set for the rest of the test.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(topPackage, "Top");
        shadowOf(Device.app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        // The controller runs a full leave-and-return cycle, and the 1000 ms idle afterwards gives
        // delayed work time to run.
        controller.pause().stop().restart().start().resume();
        Device.idle(1000);
    }

    private static ConfirmDialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This returns null unless the latest dialog is a showing ConfirmDialog, so assertNull
        // covers both the case of no dialog and the case of a different one.
        return dialog instanceof ConfirmDialog && dialog.isShowing() ? (ConfirmDialog) dialog : null;
    }

    @Test
    public void ratePromptOnSecondCountedResumeGoNowOpensStore() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first resume, from setup itself, produces no prompt.
        Device.idle(1000);
        assertNull(rateDialog());
        // A single return from the launcher is enough for the prompt, titled with
        // dlg_rate_notification.
        resumeFrom(controller, HOME);
        ConfirmDialog rate = rateDialog();
        assertEquals(controller.get().getString(R.string.dlg_rate_notification),
                ((TextView) rate.findViewById(R.id.dialog_title)).getText().toString());
        // Confirming the prompt opens the store page of this app.
        rate.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("market://details?id=" + APP, started(controller.get()));
    }

    @Test
    public void ratePromptCountsOnlyReturnsFromOtherAppsAndRepeatsEveryThird() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        resumeFrom(controller, HOME);
        // Cancelling closes the prompt, and after idling no prompt remains.
        rateDialog().findViewById(R.id.dialog_cancel).performClick();
        Device.idle(0);
        assertNull(rateDialog());
        // Returning from APP itself is not counted, so the two launcher returns that follow give
        // no prompt, and the third launcher return after the cancel shows it again.
        resumeFrom(controller, APP);
        resumeFrom(controller, HOME);
        resumeFrom(controller, HOME);
        assertNull(rateDialog());
        resumeFrom(controller, HOME);
        assertTrue(rateDialog() != null);
    }

    @Test
    public void backOpensExitDialogCancelStaysOkFinishes() {
        MainActivity main = main();
        // The loop runs twice, first with the negative button, which must leave the activity open
        // as the next pass checks, then with the positive button.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Device.idle(0);
            // The exit dialog is found in the platform fragment manager, not in the support
            // manager that holds the share dialog.
            assertTrue(main.getFragmentManager().findFragmentByTag("BottomExitDialogFragment") instanceof ExitDialogFragment);
            AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(exit.isShowing() && !main.isFinishing());
            exit.getButton(button).performClick();
            Device.idle(0);
        }
        // After the positive button the activity is finishing.
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuHelpOpensYoutubeVideoAndAdItemIsHidden() {
        MainActivity main = main();
        Menu menu = menu(main);
        // The help item is visible and the ad item is hidden.
        assertTrue(menu.findItem(R.id.action_help).isVisible() && !menu.findItem(R.id.action_ad).isVisible());
        menu.performIdentifierAction(R.id.action_help, 0);
        // Help opens the YouTube app scheme with the video id.
        assertEquals("vnd.youtube:warzIsGTBTQ", started(main));
    }

    @Test
    public void withoutStoreOrYoutubeAppLinksOpenTheWebPages() {
        // The browser is registered only for http and https VIEW intents, so no activity handles
        // the market or vnd.youtube schemes.
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(Device.app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(browser, web);
        MainActivity main = main();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which forces the app onto its web-link fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(main, R.id.ll_comment);
        // The rate row falls back to WEB_PAGE, and the help item falls back to the YouTube watch
        // URL.
        assertEquals(WEB_PAGE, started(main));
        menu(main).performIdentifierAction(R.id.action_help, 0);
        assertEquals("http://www.youtube.com/watch?v=warzIsGTBTQ", started(main));
    }
}
