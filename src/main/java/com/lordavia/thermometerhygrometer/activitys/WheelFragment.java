/*
 * Builds a prize wheel. bindViews asks PrizeManager for the prize list and places one icon, one
 * label and one divider per slice around the centre of the wheel layout, while a Timer toggles a
 * light view every 500 ms through a Handler. Tapping the pointer asks PrizeManager for a number of
 * full turns and a winning index, then rotates the wheel so that slice ends at the top. When the
 * animation ends, the fragment fetches that prize and opens the dialog that matches its type.
 * selectedIndex carries the index from the tap to the animation listener, and currentAngle carries
 * the resting angle from one spin to the next.
 */
package com.lordavia.thermometerhygrometer.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.core.service.entiy.CouponItem;
import com.lordavia.core.service.entiy.DurationItem;
import com.lordavia.core.service.entiy.PrizeCash;
import com.lordavia.core.service.entiy.PrizePoint;
import com.lordavia.core.service.entiy.RewardItem;
import com.lordavia.core.service.prize.PrizeManager;
import com.lordavia.thermometerhygrometer.c.AnalyticsTracker;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.pro.R;
import com.lordavia.thermometerhygrometer.view.AdFreePrizeDialog;
import com.lordavia.thermometerhygrometer.view.CashPrizeDialog;
import com.lordavia.thermometerhygrometer.view.CouponPrizeDialog;
import com.lordavia.thermometerhygrometer.view.PointPrizeDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WheelFragment extends Fragment {

	private ImageView lightView;
	private ImageView pointerView;
	private FrameLayout wheelLayout;
	private FrameLayout rollerLayout;

	/**
	 * Resting angle after the last spin, always 0..359 because it is stored modulo 360. The next
	 * spin starts here so the wheel does not jump back to 0.
	 */
	private int currentAngle = 0;
	private List<RewardItem> prizes;
	/**
	 * Winning index saved on tap and read again when the spin animation ends.
	 */
	private int selectedIndex;
	/**
	 * Whether the light is currently shown, so each blink message can flip it.
	 */
	private boolean lightOn = true;
	/**
	 * Screen density, used to turn the dp distances below into pixels.
	 */
	private float density;
	private SharedPreferences prefs;
	private Timer blinkTimer;

	public WheelFragment() {
	}

	public static WheelFragment newInstance() {
		return new WheelFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The prize handler later writes the ad-free expiry into these preferences, and both calls
		// need a context, so they run in onCreate.
		prefs = getContext().getSharedPreferences(PrefKeys.defaultPrefsName, Context.MODE_PRIVATE);
		density = getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fgt_lucky_roller, container, false);

		bindViews(rootView);
		// Each created view starts a new timer and onDestroyView cancels it, so the two calls stay
		// paired.
		startBlinking();

		pointerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.getInstance().sendEvent("点击", "转动抽奖盘", "");
				int fullCircles = PrizeManager.getInstance().getRounds();
				int index = PrizeManager.getInstance().getWinIndex();
				selectedIndex = index;
				// One slice is 360/size degrees and prize i sits i slices clockwise, so turning by
				// 360 minus i slices brings it back to the top. With 8 prizes and index 2: 360 -
				// 720/8 = 270. The division is on ints, so it truncates when 360*index is not a
				// multiple of size.
				int angle = 360 - (360 * index / prizes.size());
				// With 5 rounds from the manager: toAngle = 5*360 + 270 = 2070.
				int toAngle = fullCircles * 360 + angle;
				// Pivots on the centre of the wheel layout and starts from the previous resting
				// angle, so consecutive spins are continuous.
				RotateAnimation rotateAnimation = new RotateAnimation(currentAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				// 2070 % 360 = 270 becomes the start angle of the next spin.
				currentAngle = toAngle % 360;
				// angle/360 is integer division: it is 1 only for index 0 (angle 360) and 0
				// otherwise. So 5 rounds give 2500 ms, or 3000 ms for index 0.
				rotateAnimation.setDuration((angle / 360 + fullCircles) * 500L);
				// Keeps the wheel at its final angle; without it the wheel would snap back to the
				// animation's start.
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator);
				rotateAnimation.setAnimationListener(spinListener);
				wheelLayout.startAnimation(rotateAnimation);
			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		blinkTimer.cancel();
	}

	private void bindViews(View rootView) {
		lightView = (ImageView) rootView.findViewById(R.id.light);
		pointerView = (ImageView) rootView.findViewById(R.id.point);
		wheelLayout = (FrameLayout) rootView.findViewById(R.id.main_wheel);
		rollerLayout = (FrameLayout) rootView.findViewById(R.id.fgt_lucky_roller);
		// Prizes are read once here. Their count fixes the slice width and is used again in every
		// spin.
		prizes = PrizeManager.getInstance().getPrizes();
		// Each prize sits at i*angle and each divider half a slice later, so dividers fall between
		// neighbouring prizes. With 8 prizes they are at 22.5, 67.5, and so on.
		float angle = 360f / prizes.size();
		for (int i = 0; i < prizes.size(); i++) {
			addPrizeView(prizes.get(i), i * angle);
			addDivider(i * angle + angle / 2);
		}
	}

	/**
	 * Icon and label are both centred in the wheel layout, rotated to the slice angle and pushed
	 * outwards along it, the icon 105 dp and the label 87 dp from the centre. A prize with no icon
	 * gets only a label.
	 */
	private void addPrizeView(RewardItem prize, float angle) {
		Drawable prizeDrawable = prize.getIcon(getContext());
		String prizeName = prize.getLabel(getContext());
		double radians = Math.toRadians(angle);
		if (prizeDrawable != null) {
			ImageView prizeView = new ImageView(getContext());
			prizeView.setImageDrawable(prizeDrawable);
			FrameLayout.LayoutParams prizeLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			prizeLayoutParams.gravity = Gravity.CENTER;
			prizeView.setRotation(angle);

			// Translation goes clockwise from the top: x = sin(a)*r and y = -cos(a)*r. At 90
			// degrees the icon moves 105 dp right and 0 dp up. For angle 0 the else branch gives
			// the same x 0, y -r.
			if (angle > 0) {
				prizeView.setTranslationX((float) (Math.sin(radians) * (36 + 69)) * density);
				prizeView.setTranslationY(-(float) (Math.cos(radians) * (36 + 69)) * density);
			} else {
				prizeView.setTranslationY(-(36 + 69) * density);
			}
			wheelLayout.addView(prizeView, prizeLayoutParams);
		}

		TextView prizeTextView = new TextView(getContext());
		prizeTextView.setText(prizeName);
		// A fixed 70 dp width and at most two lines keep long names inside one slice.
		FrameLayout.LayoutParams prizeTextLayoutParams = new FrameLayout.LayoutParams((int) (70 * density),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		prizeTextLayoutParams.gravity = Gravity.CENTER;
		prizeTextView.setGravity(Gravity.CENTER);
		prizeTextView.setMaxLines(2);
		wheelLayout.addView(prizeTextView, prizeTextLayoutParams);
		prizeTextView.setRotation(angle);
		prizeTextView.setTextSize(11);
		prizeTextView.setTextColor(Color.WHITE);
		if (angle > 0) {
			prizeTextView.setTranslationX((float) (Math.sin(radians) * (18 + 69)) * density);
			prizeTextView.setTranslationY(-(float) (Math.cos(radians) * (18 + 69)) * density);
		} else {
			prizeTextView.setTranslationY(-(18 + 69) * density);
		}
	}

	/**
	 * Dividers use the same placement rule at 94 dp from the centre.
	 */
	private void addDivider(float angle) {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.wheel_divider);

		FrameLayout.LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		dividerLayoutParams.gravity = Gravity.CENTER;
		imageView.setRotation(angle);
		wheelLayout.addView(imageView, dividerLayoutParams);

		double radians = Math.toRadians(angle);
		if (angle > 0) {
			imageView.setTranslationX((float) (Math.sin(radians) * (30 + 64)) * density);
			imageView.setTranslationY(-(float) (Math.cos(radians) * (30 + 64)) * density);
		} else {
			imageView.setTranslationY(-(30 + 64) * density);
		}
	}

	/**
	 * Created on the thread that builds the fragment, so the light view is changed there. The
	 * Timer thread only sends messages, until onDestroyView cancels it. Each message what=0 flips
	 * the light's visibility.
	 */
	private Handler blinkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (lightOn) {
						lightView.setVisibility(View.INVISIBLE);
						lightOn = false;
					} else {
						lightView.setVisibility(View.VISIBLE);
						lightOn = true;
					}
					break;
			}
		}
	};

	/**
	 * The first message is sent at once and then every 500 ms, so the light changes state twice a
	 * second. The task runs on the timer's own thread, so it only posts to blinkHandler.
	 */
	private void startBlinking() {
		blinkTimer = new Timer();
		blinkTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				blinkHandler.sendEmptyMessage(0);
			}
		}, 0, 500);
	}

	private Animation.AnimationListener spinListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Looks up the prize from PrizeManager by the index saved when the spin began.
			RewardItem prize = PrizeManager.getInstance().getPrize(selectedIndex);
			onPrizeWon(prize);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Dispatches on the prize's runtime type. A prize of none of the four types shows nothing.
	 */
	private void onPrizeWon(RewardItem prize) {
		if (prize instanceof CouponItem) {
			showCouponDialog((CouponItem) prize);
		} else if (prize instanceof PrizePoint) {
			showPointDialog((PrizePoint) prize);
		} else if (prize instanceof DurationItem) {
			// Expiry is an absolute time in milliseconds: now plus the won duration. It is stored
			// before the dialog opens.
			long removeTime = ((DurationItem) prize).getDuration() + System.currentTimeMillis();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("KEY_NO_AD_EXPIRE", removeTime);
			editor.apply();

			showAdFreeDialog(getContext(), (DurationItem) prize);
		} else if (prize instanceof PrizeCash) {
			showCashDialog((PrizeCash) prize);
		}
	}

	private void showCashDialog(PrizeCash prizeCash) {
		CashPrizeDialog.show(getFragmentManager(), prizeCash);
	}

	/**
	 * 去除广告
	 */
	private void showAdFreeDialog(Context context, DurationItem prizeAdFree) {
		AdFreePrizeDialog.show(context, getFragmentManager(), prizeAdFree);
	}

	/**
	 * 积分类型
	 */
	private void showPointDialog(PrizePoint prizePoint) {
		PointPrizeDialog.show(getFragmentManager(), prizePoint);
	}

	/**
	 * 原值抵钱类型
	 */
	private void showCouponDialog(CouponItem prizeCoupon) {
		CouponPrizeDialog.show(getContext(), getFragmentManager(), prizeCoupon);
	}
}
