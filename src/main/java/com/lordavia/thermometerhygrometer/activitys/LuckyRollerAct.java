/*
 * Shows the wheel screen: a layout with its own back control that finishes the activity, a wheel
 * fragment placed into the content container, and a screen view sent to analytics on each start.
 */
package com.lordavia.thermometerhygrometer.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lordavia.thermometerhygrometer.c.AnalyticsTracker;
import com.lordavia.thermometerhygrometer.pro.R;

public class LuckyRollerAct extends BaseActivity {
    private WheelFragment wheelFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_lucky_roller);

        getSupportActionBar().hide();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only on a fresh start, since after recreation the fragment manager restores the existing
        // fragment and adding it again would stack a duplicate; the field stays null then.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            wheelFragment = WheelFragment.newInstance();
            transaction.add(R.id.content, wheelFragment, "LucyRollerFgt");
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the background.
        AnalyticsTracker.getInstance().sendScreenView("抽奖界面");
    }
}
