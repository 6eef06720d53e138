/*
 * Button that runs an SMS-code countdown. start disables it, builds a fresh CountDownTimer and
 * shows the remaining seconds on each tick. When the timer finishes or stop is called, reset
 * re-enables the button and restores the auth_code label. The background color follows the enabled
 * state through the overridden setEnabled.
 */
package com.calbefen.app.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.calbefen.app.R;

public class AuthCodeButton extends Button {

	private CountDownTimer mDownTimer;
	private boolean misRuning;

	private int mEnableColor;

	private int mDisableColor;

	/**
	 * A new color takes effect at the next setEnabled call; the current background is not
	 * repainted.
	 */
	public void setEnableColor(int enableColor) {
		mEnableColor = enableColor;
	}

	public void setDisableColor(int disableColor) {
		mDisableColor = disableColor;
	}

	public AuthCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mEnableColor = getResources().getColor(R.color.theme_bg);
		mDisableColor = getResources().getColor(R.color.disable_color);
		misRuning = false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			setBackgroundColor(mEnableColor);
		} else {
			setBackgroundColor(mDisableColor);
		}
	}

	public void start(long totalTime, final long countDownInterval) {
		setEnabled(false);
		initCountTimer(totalTime, countDownInterval);
		mDownTimer.start();
		misRuning = true;
	}

	public void stop() {
		onStop();
		reset();
	}

	private void onStop() {
		if (null != mDownTimer) {
			mDownTimer.cancel();
		}
		misRuning = false;
	}

	public boolean isRuning() {
		return null != mDownTimer && misRuning;
	}

	/**
	 * Cancels any previous timer first, so two countdowns never write to the text at the same
	 * time.
	 */
	private CountDownTimer initCountTimer(long totalTime, final long countDownInterval) {
		if (null != mDownTimer) {
			mDownTimer.cancel();
			mDownTimer = null;
		}
		mDownTimer = new CountDownTimer(totalTime, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				misRuning = true;
				// Uses integer division: with 45300 ms left and a 1000 ms interval, the button
				// shows 45.
				setText(String.valueOf(millisUntilFinished / countDownInterval) + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				reset();
			}
		};
		return mDownTimer;
	}

	/**
	 * Unlike stop, this only cancels and drops the timer and leaves the text and enabled state as
	 * they are; isRuning then reports false.
	 */
	public void release() {
		if (mDownTimer != null) {
			mDownTimer.cancel();
			mDownTimer = null;
		}
	}

	public void reset() {
		setEnabled(true);
		setText(R.string.auth_code);
		onStop();
	}

}
