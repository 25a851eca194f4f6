/*
 * Base for the app's activities that ties shared interstitial ads, a periodic rate-this-app prompt
 * and in-app purchase results to the activity lifecycle. onCreate loads ads and registers the ad
 * listener that onDestroy removes. onResume may show the rate prompt and an interstitial, then
 * turns ads off through MyApplication; onStop turns them back on only once the app appears to have
 * left the foreground. Purchase results from IabHelper arrive in purchaseListener, which records
 * the product in the shared preferences and clears pendingProduct on every path. onDestroy
 * disposes the billing helper, so later callbacks find it null and stop early.
 */
package com.lordavia.thermometerhygrometer.activitys;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lordavia.common.utils.MarketUtils;
import com.lordavia.core.service.AdStateService;
import com.lordavia.core.service.Logger;
import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.c.AdController;
import com.lordavia.thermometerhygrometer.c.AnalyticsTracker;
import com.lordavia.thermometerhygrometer.billing.IabHelper;
import com.lordavia.thermometerhygrometer.billing.IabResult;
import com.lordavia.thermometerhygrometer.billing.Purchase;
import com.lordavia.thermometerhygrometer.constant.Constant;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.utils.AppBroadcasts;
import com.lordavia.thermometerhygrometer.view.ConfirmDialog;

import java.util.List;

/**
 * 启动时弹出评论窗口
 *
 */
public class BaseActivity extends AppCompatActivity
{
	public static int rateThreshold = 3;// 启动几次后提示评论
	public boolean rateDialogShowing;
	protected boolean hasAd;
	private final int requestCode = 1000;
	private SharedPreferences prefs;
	private ProgressDialog progressDialog;
	private boolean busy = false;
	private IabHelper billingHelper;
	/**
	 * Product whose purchase is in flight; purchaseListener reads it to decide what to record and
	 * resets it to null on each of its exit paths.
	 */
	private Constant.Product pendingProduct;
	int otherRequestCode = 1002;
	/**
	 * Set in onDestroy before the superclass call so delayed work, such as the rate dialog posted
	 * one second later or SplashHandler messages, can tell the activity is gone.
	 */
	public boolean destroyed = false;
	/**
	 * True until the first onResume after onCreate, so no interstitial is shown on the resume that
	 * directly follows creation, only on later ones.
	 */
	private boolean firstResume = true;

	IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Logger.d("Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (billingHelper == null)
			{
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				pendingProduct = null;
				return;
			}

			if (result.isFailure())
			{
				// Response code 7 is handled like a success: the pending product is recorded and
				// the already-bought message replaces the failure toast.
				if (result.getResponse() == 7)
				{
					recordPurchase(pendingProduct);
					Toast.makeText(BaseActivity.this, R.string.app_buyed_product, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(BaseActivity.this, R.string.app_buy_faild, Toast.LENGTH_SHORT).show();
				}
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				pendingProduct = null;
				return;
			}

			if (!verifyPurchase(purchase))
			{
				// bad purchase
				Toast.makeText(BaseActivity.this, R.string.app_buy_authenticity_faild, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				pendingProduct = null;
				return;
			}


			Logger.d(pendingProduct + " Purchase successful.");
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			// The product is recorded only when the returned SKU equals the pending product's
			// function id or is the android.test.purchased test SKU; any other SKU records
			// nothing.
			if (purchase.getSku().equals(pendingProduct.getFunctionId()) || purchase.getSku().equals("android.test.purchased"))
			{
				recordPurchase(pendingProduct);
				Logger.d(pendingProduct + " Starting  consumption.");
				Toast.makeText(BaseActivity.this, getResources().getString(R.string.coupon_success, pendingProduct.getTitle()), Toast.LENGTH_SHORT).show();
			}

			pendingProduct = null;
		}
	};
	private AdStateService.AdStateListener adListener = new AdStateService.AdStateListener() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		firstResume = true;
		// Mode 0 is Context.MODE_PRIVATE; every activity opens the same named file, so the rate
		// counter and purchase flags are shared across screens.
		prefs = this.getSharedPreferences(PrefKeys.defaultPrefsName, 0);
		if (!(this instanceof SplashActivity)) {
			AdController.getInstance().loadInterstitial(this, null);
		}
		// 注册监听
		AdController.getInstance().addListener(this, adListener);
		if (!(this instanceof MainActivity) && !(this instanceof SplashActivity)) {
			AdController.getInstance().onPageSwitch(this);
		}
	}

	protected SharedPreferences getPrefs()
	{
		return prefs;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.default_menu, menu);
		final MenuItem ad = menu.findItem(R.id.action_ad);
		// The expiry is an epoch-millisecond timestamp compared with the current time; -1 means no
		// ad-free period was ever stored.
		long expire = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
		if ("com.lordavia.thermometerhygrometer.pro".equals("com.lordavia.thermometerhygrometer.pro") || prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false) ||
				(expire != -1 && System.currentTimeMillis() < expire)
				|| this instanceof LuckyRollerAct || MyApplication.isNeitherFreeNorPro()) {
			ad.setVisible(false);
		}
		menu.findItem(R.id.action_help);
		if (MyApplication.isNeitherFreeNorPro() && !MyApplication.isHuawei()) {
			ad.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return super.onOptionsItemSelected(item);
			case R.id.action_ad:
				AdController.getInstance().showInterstitial(this);
				return true;
			case R.id.action_help:
				openYoutubeVideo(this, "warzIsGTBTQ");
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public static void openYoutubeVideo(Activity activity, String videoId)
	{
		// The vnd.youtube scheme targets an installed YouTube app; if no activity handles it, the
		// same video id is opened as a web URL instead.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
		Intent webIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.youtube.com/watch?v=" + videoId));
		try
		{
			activity.startActivity(intent);
		}
		catch (ActivityNotFoundException ex)
		{
			activity.startActivity(webIntent);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Ads are re-enabled only when the app seems to have left the foreground, so moving
		// between this app's own screens does not re-arm them.
		if (isInBackground())
		{
			((MyApplication) getApplication()).enableAds();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//启动页不显示广告
		if (!(this instanceof SplashActivity) && ((MyApplication) getApplication()).getAdEnabled()) {
			maybeShowRateDialog();
			// This block runs only while ads are enabled, and it disables them at the end, so
			// after each return from the background at most one resume shows the rate check and
			// interstitial until onStop re-enables ads.
			if (!firstResume && !"google_pro".equals("version_xiaomi_free")) {
				AdController.getInstance().showInterstitial(this);
			} else {
				firstResume = false;
			}
			((MyApplication) getApplication()).disableAds();
		}
	}

	@Override
	protected void onDestroy()
	{
		destroyed = true;
		super.onDestroy();
		
		// 注销监听
		AdController.getInstance().removeListener(this, adListener);
		if (billingHelper != null)
		{
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (billingHelper == null)
		{
			return;
		}
		// handleActivityResult returns true when the result belongs to the billing flow; only then
		// is the purchase progress dialog closed.
		if (billingHelper.handleActivityResult(requestCode, resultCode, data))
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns true when another app's activity is on top of the task stack. If reading tasks
	 * throws SecurityException it counts instead: MyApplication.itemIndex grows by one per call
	 * and, once it has reached maxItems, the call returns true and resets it; with maxItems 3 and
	 * the counter at 0, the fourth call reports background.
	 */
	private boolean isInBackground()
	{
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> runningTaskInfo = null;
		try {
			runningTaskInfo = activityManager.getRunningTasks(1);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// 无法获取任务列表时，按计数判断
		boolean needShowAd = false;
		if (runningTaskInfo == null) {
			if (MyApplication.itemIndex >= MyApplication.maxItems) {
				needShowAd = true;
				MyApplication.itemIndex = 0;
			} else {
				MyApplication.itemIndex++;
			}
		} else {
			// An empty task list is treated as still in the foreground.
			if (!runningTaskInfo.isEmpty()) {
				ComponentName topActivity = runningTaskInfo.get(0).topActivity;
				if (!topActivity.getPackageName().equals(getPackageName())) {
					needShowAd = true;
				}
			}
		}
		return needShowAd;
	}

	/**
	 * Skipped while a dialog is up, for builds that are neither free nor pro, once the user has
	 * rated, or while hasAd is set. The stored counter defaults to rateThreshold - 1: with
	 * threshold 3 the first call stores 3, the second sees 3, resets it to 1 and shows the dialog,
	 * and after that every third call shows it again.
	 */
	private void maybeShowRateDialog() {
		// 没显示、未评论过、
		if (rateDialogShowing || MyApplication.isNeitherFreeNorPro() || prefs.getBoolean(PrefKeys.isCommentedKey, false) || isAdReady()) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		int remainNoCommentCount = prefs.getInt(PrefKeys.remainNoCommentCountKey, rateThreshold - 1);

		if (remainNoCommentCount >= rateThreshold) {
			editor.putInt(PrefKeys.remainNoCommentCountKey, 1).apply();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					showRateDialog(BaseActivity.this);
				}
			};
			// Posted to the main looper one second later; showRateDialog rechecks destroyed and
			// the rated flag because either may change during the delay.
			new Handler(Looper.getMainLooper()).postDelayed(r, 1000L);
		} else {
			remainNoCommentCount++;
			editor.putInt(PrefKeys.remainNoCommentCountKey, remainNoCommentCount).apply();
		}
	}

	/**
	 * 评论对话框
	 */
	private void showRateDialog(final Activity activity)
	{
		if (!(this instanceof SplashActivity) && !destroyed && !prefs.getBoolean(PrefKeys.isCommentedKey, false))
		{
			ConfirmDialog dlg = new ConfirmDialog(activity);
			dlg.setCancelable(false);
			dlg.setCanceledOnTouchOutside(false);
			dlg.initViews();
			dlg.setTitle(R.string.dlg_rate_notification);
			dlg.setPositiveButton(R.string.goto_now, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MarketUtils.rateApp(activity);
					AnalyticsTracker.getInstance().sendEvent("点击", "去评论-弹窗", "");

				}
			});
			dlg.setNegativeButton(R.string.no_thanks, null);
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Cleared on dismiss so maybeShowRateDialog may schedule the next prompt; it
					// is set to true right after show below.
					rateDialogShowing = false;
				}
			});
			dlg.show();

			rateDialogShowing = true;
		}
	}

	/**
	 * Marks the product as owned under its own preference key and stamps the last inventory query
	 * time; the remove-ad product also sends the remove-ad broadcast through AppBroadcasts.
	 */
	protected void recordPurchase(Constant.Product product)
	{

		// 支付结束后要记录的参数
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(product.getPrefKey(), true);
		edit.putLong(PrefKeys.lastQueryInventoryKey, System.currentTimeMillis());
		edit.apply();

		if (product == Constant.Product.REMOVE_AD)
		{
			AppBroadcasts.sendRemoveAdBroadcast();
		}
	}

	/**
	 * A purchase passes only when its package name equals this fixed string exactly, compared with
	 * equals.
	 */
	boolean verifyPurchase(Purchase purchase)
	{
		String basePackageName = "com.lordavia";
		boolean verifyResult = purchase.getPackageName().equals(basePackageName);
		return verifyResult;
	}

	private boolean isAdReady() {
		return hasAd;
	}
}
