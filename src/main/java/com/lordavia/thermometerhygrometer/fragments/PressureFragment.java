/*
 * Shows the current air pressure from MyApplication's shared Temp as whole-number hPa text and on
 * a dashboard gauge set up with eight coloured stripes. Updates run from onCreateView, onResume
 * and the adapter's refresh callback while the view exists. The gauge value is set 800 ms later
 * through the application's main handler, and onPause clears that handler's pending work.
 */
package com.lordavia.thermometerhygrometer.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.adapter.FragmentAdapter.Refreshable;
import com.lordavia.thermometerhygrometer.bean.Temp;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.view.DashboardStripe;
import com.lordavia.thermometerhygrometer.view.DashboardView;

import java.util.ArrayList;
import java.util.List;

public class PressureFragment extends Fragment implements Refreshable{

	private TextView pressureText;
	private View rootView;
	boolean visible = false;
	private DashboardView dashboard;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_airp, container, false);
		}
		ViewGroup rootViewParent = (ViewGroup) rootView.getParent();
		if (rootViewParent != null) {
			rootViewParent.removeView(rootView);
		}

		// Must precede updatePressure, which uses the pressureText and dashboard fields assigned
		// here.
		initViews();

		visible = true;
		updatePressure();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		visible = false;
	}

	private void updatePressure() {
		if (!visible) {
			return;
		}

		if (MyApplication.getTemp() == null) {
			return;
		}

		final Temp temp = MyApplication.getTemp();

		// The cast drops the fraction, so 1013.8 shows as 1013 hPa.
		pressureText.setText(String.valueOf((int) temp.getMain().getPressure()) + " hPa");
		// temp is final, so the delayed Runnable uses the same reading that produced the text,
		// even if newer data arrives within the 800 ms.
		MyApplication.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dashboard.setValue(temp.getMain().getPressure(), true, 500);
			}
		}, 800);
	}

	@Override
	public void onResume() {
		updatePressure();
		super.onResume();
	}

	private void initViews() {
		dashboard = (DashboardView)rootView.findViewById(R.id.dv_pressure);
		List<DashboardStripe> dashboardStripes = new ArrayList<>();
		// Eight stripes are given to the gauge before any value is set. Their first arguments run
		// from 150 to 360 in steps of 30.
		dashboardStripes.add(new DashboardStripe(150, 31, Color.parseColor("#ffd862")));
		dashboardStripes.add(new DashboardStripe(180, 31, Color.parseColor("#ffca62")));
		dashboardStripes.add(new DashboardStripe(210, 31, Color.parseColor("#ffc450")));
		dashboardStripes.add(new DashboardStripe(240, 31, Color.parseColor("#ffb754")));
		dashboardStripes.add(new DashboardStripe(270, 31, Color.parseColor("#ffad57")));
		dashboardStripes.add(new DashboardStripe(300, 31, Color.parseColor("#ff9d5a")));
		dashboardStripes.add(new DashboardStripe(330, 31, Color.parseColor("#ff915d")));
		dashboardStripes.add(new DashboardStripe(360, 31, Color.parseColor("#ff8560")));
		dashboard.setStripeHighlightColorAndRange(dashboardStripes);
		pressureText = (TextView) rootView.findViewById(R.id.tv_airp);
	}

	@Override
	public void onPause() {
		// A null token removes every pending callback and message on the shared main handler, not
		// just the delayed gauge update, so no update reaches the gauge while paused.
		MyApplication.getMainHandler().removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void refresh() {
		updatePressure();
	}
}
