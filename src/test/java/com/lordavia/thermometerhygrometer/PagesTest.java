package com.lordavia.thermometerhygrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.lordavia.thermometerhygrometer.activitys.MainActivity;
import com.lordavia.thermometerhygrometer.adapter.FragmentAdapter;
import com.lordavia.thermometerhygrometer.bean.Temp;
import com.lordavia.thermometerhygrometer.pro.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The temperature, humidity and pressure pages, and tabs and pages in step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PagesTest {
    @BeforeClass
    public static void standIn() throws Exception {
        Device.startStandIn();
    }

    /** Starts the app and gives it a fix near London: 283.45 K, 81 %, 1009 hPa. */
    private static MainActivity startInLondon() {
        // Permission and GPS are set before launch, and the fix is delivered after launch, once
        // the activity exists to receive it.
        Device.grantLocation();
        Device.setGps(true);
        MainActivity main = Device.launch();
        Device.fix(51.5, -0.1);
        return main;
    }

    private static View pageView(int page, int id) {
        // The page index counts from 0 for temperature, 1 for humidity and 2 for pressure.
        return FragmentAdapter.fragments.get(page).getView().findViewById(id);
    }

    private static ShadowCanvas draw(View view) {
        // The bitmap takes the view's laid-out size, so the view must be measured and laid out
        // before this is called.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** The share of its height that the temperature bar fills, in percent. */
    private static int barLevel() {
        View bar = pageView(0, R.id.verticalPb);
        float top = draw(bar).getLastDrawnRoundRect().top;
        // top is the y of the last round rect drawn, the filled part, and the fill measured from
        // the bottom is taken as a share of the height. For example, a height of 200 and a top of
        // 92 give round(100 * 108 / 200) = 54.
        return Math.round(100 * (bar.getHeight() - top) / bar.getHeight());
    }

    @Test
    public void temperatureShowsFahrenheitAndATapSwitchesToCelsiusForGood() {
        startInLondon();
        // The value 283.45 K is shown as 50.54 ℉ to two decimals, since (283.45 - 273.15) * 9 / 5
        // + 32 = 50.54.
        assertEquals("50.54 ℉", Device.pageText(0, R.id.temp));
        // (283.45 - 273.5) / 2 + 50, truncated
        Device.waitFor(() -> barLevel() == 54);

        // A tap switches the page to 10.3 ℃. A freshly built MainActivity still shows Celsius, so
        // the choice outlives the activity, and a second tap switches back.
        pageView(0, R.id.temp).performClick();
        assertEquals("10.3 ℃", Device.pageText(0, R.id.temp));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("10.3 ℃", Device.pageText(0, R.id.temp));
        pageView(0, R.id.temp).performClick();
        assertEquals("50.54 ℉", Device.pageText(0, R.id.temp));
    }

    @Test
    public void temperatureBarStaysBetween43And80() {
        MainActivity main = startInLondon();
        // The adapter is taken from the pager so that refreshAll redraws the pages from the shared
        // Temp that MyApplication returns.
        FragmentAdapter adapter = (FragmentAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        Temp temp = MyApplication.getTemp();

        // setTemp changes the shared object in place, and refreshAll is what makes the pages read
        // it again. By the same formula, 200 K gives (200 - 273.5) / 2 + 50 = 13.25, which is held
        // at 43, and 400 K gives 113.25, which is held at 80.
        temp.getMain().setTemp(200);
        adapter.refreshAll();
        Device.waitFor(() -> barLevel() == 43);
        temp.getMain().setTemp(400);
        adapter.refreshAll();
        Device.waitFor(() -> barLevel() == 80);
    }

    @Test
    public void humidityShowsPercentAndTheWaveAtItsLevel() {
        startInLondon();
        // The percent sign is the full-width character, not an ASCII %.
        assertEquals("81 ％", Device.pageText(1, R.id.tv_hum));

        View wave = pageView(1, R.id.wPview);
        ShadowCanvas canvas = draw(wave);
        // The first path the wave draws is the water, painted in #bbedf9.
        assertEquals(Color.parseColor("#bbedf9"), canvas.getDrawnPathPaint(0).getColor());
        // 81 % of 54 plus 40, truncated: the water stands at 83 % of the height
        float surface = shadowOf(canvas.getDrawnPath(0)).getPoints().get(0).getY();
        // The y of the path's first point is the water surface. Because y runs down from the top,
        // a level of 83 % puts it at 0.17 of the height.
        assertEquals(wave.getHeight() * (1 - 0.83f), surface, 0.01f);
    }

    @Test
    public void pressureGaugeTurnsToTheValueAndLightsTheStripesUpToIt() {
        startInLondon();
        assertEquals("1009 hPa", Device.pageText(2, R.id.tv_airp));

        // The 2000 ms idle lets the gauge finish turning before it is drawn.
        Device.idle(2000);
        View gauge = pageView(2, R.id.dv_pressure);
        List<int[]> stripes = new ArrayList<>();
        // The recorder stores the start angle and colour of each drawArc call instead of drawing
        // it. drawLine is not overridden, so the pointer line still reaches the shadow record.
        Canvas recorder = new Canvas(Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                stripes.add(new int[]{(int) startAngle, paint.getColor()});
            }
        };
        gauge.draw(recorder);
        // 950 to 1050 hPa over 150 to 390 degrees: 1009 hPa is at 291.6 degrees
        ShadowCanvas.LinePaintHistoryEvent pointer = shadowOf(recorder).getDrawnLine(0);
        // atan2 gives the pointer's direction in the range -180 to 180 degrees. Since (1009 - 950)
        // / 100 * 240 + 150 = 291.6 lies outside that range, the expected value is 291.6 - 360 =
        // -68.4.
        double angle = Math.toDegrees(Math.atan2(pointer.stopY - pointer.startY, pointer.stopX - pointer.startX));
        assertEquals(291.6 - 360, angle, 0.1);
        // The gauge draws eight 30-degree stripes starting at 150 degrees. Because 291.6 falls in
        // stripe 4 (270 to 300), stripes 0 to 4 are lit and the rest stay grey 0xffe0e0e0.
        assertEquals(8, stripes.size());
        for (int i = 0; i < 8; i++) {
            assertEquals(150 + 30 * i, stripes.get(i)[0]);
            assertEquals("stripe " + i, i < 5, stripes.get(i)[1] != 0xffe0e0e0);
        }
    }

    @Test
    public void tabsAndPagesStayInStep() {
        MainActivity main = startInLondon();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        ViewPager pager = main.findViewById(R.id.view_pager);
        View locationBar = main.findViewById(R.id.fl_location);
        View refresh = main.findViewById(R.id.srfl_refresh);

        // A tab click moves the pager, and a pager move selects the matching tab.
        tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabHost.getCurrentTab());
        // Selecting page 1 logs a screen view whose cd parameter carries the humidity screen's
        // name.
        assertTrue(lastScreenView().contains("&cd=\u6e7f\u5ea6\u754c\u9762"));

        // On page 3 the location bar is gone and pull-to-refresh is disabled, and switching back
        // to tab 0 restores both.
        pager.setCurrentItem(3);
        assertEquals(3, tabHost.getCurrentTab());
        assertEquals(View.GONE, locationBar.getVisibility());
        assertFalse(refresh.isEnabled());
        tabHost.getTabWidget().getChildTabViewAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, locationBar.getVisibility());
        assertTrue(refresh.isEnabled());
    }

    private static String lastScreenView() {
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
        // This reads the newest entry under the tag and throws if nothing was logged.
        return hits.get(hits.size() - 1).msg;
    }
}
