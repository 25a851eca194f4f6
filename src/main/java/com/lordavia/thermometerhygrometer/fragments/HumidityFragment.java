/*
 * Shows the current humidity from MyApplication's shared Temp as text and as a wave level. The
 * root view is inflated once and reused. Updates come from onCreateView, onResume and the
 * adapter's refresh callback, but are applied only while the view exists and data is present.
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
import com.lordavia.thermometerhygrometer.view.WaveProgressView;

public class HumidityFragment extends Fragment implements Refreshable{

	private View rootView;
	private TextView humidityText;
	private WaveProgressView waveView;
	/**
	 * True between onCreateView and onDestroyView. Updates outside that window are ignored, so
	 * stale view fields are never touched.
	 */
	boolean visible = false;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_hum, container, false);
		}
		// A reused root view may still be attached to its previous parent, and a view can have
		// only one parent, so it is detached before being returned.
		ViewGroup rootViewParent = (ViewGroup) rootView.getParent();
		if (rootViewParent != null) {
			rootViewParent.removeView(rootView);
		}

		humidityText = (TextView) rootView.findViewById(R.id.tv_hum);
		waveView = (WaveProgressView) rootView.findViewById(R.id.wPview);
		waveView.setWaveColor(Color.parseColor("#bbedf9"));

		visible = true;
		updateHumidity();

        return rootView;
    }

	@Override
	public void onResume() {
		updateHumidity();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		visible = false;
	}

	private void updateHumidity() {
		if (!visible) {
			return;
		}

		if (MyApplication.getTemp() == null) {
			return;
		}

		Temp temp = MyApplication.getTemp();

		humidityText.setText(String.valueOf(temp.getMain().getHumidity()) + " \uff05");
		updateWave(temp);
	}

	private void updateWave(Temp temp) {
		// Maps humidity 0..100 to a wave level of 40..94. For 50: 0.5*54 + 40 = 67.
		float per = temp.getMain().getHumidity() / 100.f;
			float nowSize = per * 54.f + 40.f;
		waveView.setCurrent((int)nowSize);
	}

	@Override
	public void refresh() {
		updateHumidity();
	}
}
