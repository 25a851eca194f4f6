/*
 * Shows a menu of rows that open the store rating page, the pro app's store page, promo codes,
 * more apps and a share dialog, each logged with AnalyticsTracker. The public loadAd places a
 * native ad view into a container. It does nothing on Xiaomi builds, allows at most one shown ad
 * per minute, and refuses to start while another load is in progress. lastAdTime and adLoading
 * hold this throttling state and are reset in onDetach.
 */
package com.lordavia.thermometerhygrometer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.common.utils.MarketUtils;
import com.lordavia.core.service.IAdViewService;
import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.c.AdViewService;
import com.lordavia.thermometerhygrometer.c.AnalyticsTracker;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.share.ShareDialogFragment;

public class MoreFragment extends Fragment implements View.OnClickListener {
	private View rootView;

	private LinearLayout commentLayout, getProLayout, proTipsLayout, moreAppLayout, shareLayout,
			hideProLayout, hideXiaomiLayout, adsXiaomiLayout;
	private TextView rateText, noAdsText, componentText, developerText, shareText;
	/**
	 * Time in milliseconds of the last ad actually shown. 0 means none yet, which turns the
	 * one-minute limit off.
	 */
	private long lastAdTime = 0L;
	private View adLine;
	private boolean adLoading = false;

	public MoreFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across view recreations and detached from any previous parent
		// before being returned, because a view may have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_more, container, false);
		}

		ViewGroup rootViewParent = (ViewGroup) rootView.getParent();
		if (rootViewParent != null) {
			rootViewParent.removeView(rootView);
		}

		bindViews();

		return rootView;
	}

	/**
	 * Texts and listeners are set here, after bindViews has run in onCreateView, so every field
	 * they use is assigned.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTexts();

		commentLayout.setOnClickListener(this);
		getProLayout.setOnClickListener(this);
		proTipsLayout.setOnClickListener(this);
		moreAppLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);

		if (MyApplication.isNeitherFreeNorPro()) {
			hideXiaomiLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing both fields lets the next attach load an ad at once, without waiting out the
		// minute.
		lastAdTime = 0;
		adLoading = false;
	}

	public void loadAd() {
		if (MyApplication.isXiaomi()) {
			return;
		}

		// Prevents overlapping loads. The flag is cleared by the throttle branch and once the load
		// below is done, whether or not an ad was shown.
		if (adLoading) {
			return;
		}

		adLoading = true;

		// at most one ad load per minute
		if (lastAdTime != 0 && System.currentTimeMillis() - lastAdTime < 60 * 1000) {
			adLoading = false;
			return;
		}

		// The listener overrides nothing. A null view means no ad was produced, and nothing
		// changes, including lastAdTime.
		final View view = AdViewService.getInstance().createAdView(AdViewService.nativeParam, new IAdViewService.AdViewListener() {});
		if (view != null) {
			showAd(view);
		}
		adLoading = false;

	}

	/**
	 * Works only once bindViews has assigned adLine and the container; otherwise it returns false
	 * and records no time. Any earlier ad view is removed, so the container holds one ad.
	 */
	private boolean showAd(View view) {
		boolean shown = false;
		if (adLine != null && adsXiaomiLayout != null) {
			adLine.setVisibility(View.VISIBLE);
			lastAdTime = System.currentTimeMillis();
			adsXiaomiLayout.setVisibility(View.VISIBLE);
			adsXiaomiLayout.removeAllViews();
			adsXiaomiLayout.addView(view);
			adLoading = false;
			shown = true;
		}
		return shown;
	}

	private void setTexts() {
		rateText.setText(R.string.go_to_rate);
		noAdsText.setText(R.string.menu_goto_no_ads);
		componentText.setText(R.string.menu_goto_compon);
		developerText.setText(R.string.menu_goto_developer);
		shareText.setText(R.string.share);
	}

	private void bindViews() {
		adLine = rootView.findViewById(R.id.line_ad);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment);
		getProLayout = (LinearLayout) rootView.findViewById(R.id.ll_getpro);
		proTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_protips);
		moreAppLayout = (LinearLayout) rootView.findViewById(R.id.ll_moreapp);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);
		hideProLayout = (LinearLayout) rootView.findViewById(R.id.hide_pro);
		hideXiaomiLayout = (LinearLayout) rootView.findViewById(R.id.ll_hide_xiaomi);
		adsXiaomiLayout = (LinearLayout) rootView.findViewById(R.id.ll_ads_xiaomi);
		rateText = (TextView) rootView.findViewById(R.id.tv_comment);
		noAdsText = (TextView) rootView.findViewById(R.id.tv_getpro);
		componentText = (TextView) rootView.findViewById(R.id.tv_protips);
		developerText = (TextView) rootView.findViewById(R.id.tv_moreapp);
		shareText = (TextView) rootView.findViewById(R.id.tv_share);

		if ("com.lordavia.thermometerhygrometer.pro".equals("com.lordavia.thermometerhygrometer.pro")) {
			hideProLayout.setVisibility(View.GONE);
			adsXiaomiLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Routes by the clicked view's id. Only the five rows given this fragment as listener
		// reach here.
		switch (v.getId()) {
			case R.id.ll_comment:
				MarketUtils.rateApp(getContext());
				AnalyticsTracker.getInstance().sendScreenView("更多-app评论");
				break;
			case R.id.ll_getpro:
				MarketUtils.openAppPage(getActivity(), "com.lordavia.thermometerhygrometer.pro");
				AnalyticsTracker.getInstance().sendScreenView("更多-获取pro版本");
				break;
			case R.id.ll_protips:
				MarketUtils.showPromoCodes(getContext());
				AnalyticsTracker.getInstance().sendScreenView("更多-获取优惠码");
				break;
			case R.id.ll_moreapp:
				MarketUtils.showMoreApps(getContext());
				AnalyticsTracker.getInstance().sendScreenView("更多-更多应用");
				break;
			case R.id.ll_share:
				// The tag identifies the share dialog in the fragment manager.
				ShareDialogFragment.newInstance().show(getFragmentManager(), "ShareDialogFragment");
				break;
			default:
				break;
		}
	}
}
