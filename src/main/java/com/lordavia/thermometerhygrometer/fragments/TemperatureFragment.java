/*
 * Shows the current temperature from MyApplication's shared Temp as text in one of two units, and
 * fills a vertical bar up to a level derived from that temperature. A background thread steps the
 * bar up from 0 every 20 ms, rereading the target level on each step. A loading flag stops a
 * second fill from starting while one runs. Tapping the text switches units and stores the choice
 * in the app settings preferences, which showTemp reads.
 */
package com.lordavia.thermometerhygrometer.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.activitys.BaseActivity;
import com.lordavia.thermometerhygrometer.adapter.FragmentAdapter.Refreshable;
import com.lordavia.thermometerhygrometer.bean.Temp;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.utils.CommonUtils;
import com.lordavia.thermometerhygrometer.view.VerticalProgressView;

public class TemperatureFragment extends Fragment implements Refreshable{

	private TextView tempText;
	private View rootView;
	private VerticalProgressView verticalView;
	/**
	 * Bar level shared with the fill thread, reset to 0 before each fill.
	 */
	private int progress = 0;
	private boolean loading = false;
	boolean visible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_temp, container, false);
		}
		ViewGroup rootViewParent = (ViewGroup) rootView.getParent();
		if (rootViewParent != null) {
			rootViewParent.removeView(rootView);
		}

		bindViews();

		visible = true;
		refreshTemp();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		visible = false;
	}

	/**
	 * The loop makes as many steps as the latest target, one level per 20 ms, so a target of 60
	 * takes about 1.2 s. loading is cleared when the loop completes.
	 */
	private void startLoading() {
		if (!loading) {
			loading = true;
			progress = 0;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int max = computeTarget();
						int current = 0;
						while (current < max) {
							progress++;
							if (verticalView == null) {
								return;
							}
							verticalView.setCurrent(progress);
							Thread.sleep(20);
							// The target is recomputed each step, so data arriving mid-fill
							// changes where the bar stops.
							max = computeTarget();
							current++;
						}

						loading = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private int computeTarget() {
		Temp temp = MyApplication.getTemp();
		if (temp != null) {
			// A reading of 293.5 gives (293.5 - 273.5)/2 + 50 = 60. A reading of 253.5 gives 40,
			// which is raised to 43. Results are clamped to 43..80, and with no data the target is
			// 0, which ends the fill loop at once.
			int res = (int) ((temp.getMain().getTemp() - 273.5) / 2 + 50);
			if (res < 43) {
				res = 43;
			} else if (res > 80) {
				res = 80;
			}
			return res;
		} else {
			return 0;
		}
	}

	@Override
	public void onResume() {
		refreshTemp();
		super.onResume();
	}

	private void refreshTemp() {
		if (!visible) {
			return;
		}

		if (MyApplication.getTemp() == null) {
			return;
		}

		startLoading();
		showTemp();
	}

	private void bindViews() {
		tempText = (TextView) rootView.findViewById(R.id.temp);
		verticalView = (VerticalProgressView) rootView.findViewById(R.id.verticalPb);
		verticalView.setWaveColor(Color.parseColor("#ff8660"));
		tempText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleUnit();
			}
		});
	}
	private void toggleUnit() {
		SharedPreferences settingsPrefs = getActivity()
				.getSharedPreferences(PrefKeys.appSettingName, Context.MODE_PRIVATE);
		// Flips the stored flag and shows the other unit. A false flag shows Celsius and sets the
		// flag true; a true flag shows Fahrenheit and sets it false. This matches showTemp, where
		// true means Celsius.
		if (!settingsPrefs.getBoolean(PrefKeys.appSettingTempFKey, false)) {
			tempText.setText(CommonUtils.toCelsius(MyApplication.getTemp().getMain()
					.getTemp()) + " ℃");
			settingsPrefs.edit().putBoolean(PrefKeys.appSettingTempFKey, true).apply();
		} else {
			tempText.setText(CommonUtils.toFahrenheit(MyApplication.getTemp().getMain()
					.getTemp()) + " ℉");
			settingsPrefs.edit().putBoolean(PrefKeys.appSettingTempFKey, false).apply();
		}
	}

	private void showTemp() {
		// Skipped when the fragment is detached or its BaseActivity is flagged destroyed, since
		// the preferences are read through the activity.
		if (getActivity() == null) {
			return;
		}
		if (((BaseActivity) getActivity()).destroyed) {
			return;
		}
		SharedPreferences settingsPrefs = getActivity()
				.getSharedPreferences(PrefKeys.appSettingName, Context.MODE_PRIVATE);
		if (settingsPrefs.getBoolean(PrefKeys.appSettingTempFKey, false)) {
			tempText.setText(CommonUtils.toCelsius(MyApplication.getTemp().getMain()
					.getTemp()) + " ℃");
		} else {
			tempText.setText(CommonUtils.toFahrenheit(MyApplication.getTemp().getMain()
					.getTemp()) + " ℉");
		}
	}

	@Override
	public void refresh() {
		refreshTemp();
	}
}
