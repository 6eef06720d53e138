package com.calbefen.app.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.calbefen.app.R;

/**
 * The button is disabled while counting down. Its text shows the remaining count and reverts to
 * auth_code when the timer finishes or stop() is called.
 */
public class AuthCodeButton extends Button {

	private CountDownTimer mDownTimer;
	private boolean misRuning;

	private int mDisableColor;

	private int mEnableColor;

	public void setDisableColor(int disableColor) {
		mDisableColor = disableColor;
	}

	public void setEnableColor(int enableColor) {
		mEnableColor = enableColor;
	}

	public AuthCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mDisableColor = getResources().getColor(R.color.theme_bg);
		mEnableColor = getResources().getColor(R.color.disable_color);
		misRuning = false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The enabled state paints mDisableColor (theme_bg by default), and the disabled state
		// paints mEnableColor.
		if (enabled) {
			setBackgroundColor(mDisableColor);
		} else {
			setBackgroundColor(mEnableColor);
		}
	}

	public void start(long totalTime, final long countDownInterval) {
		setEnabled(false);
		// Any earlier timer is cancelled here, so repeated start calls do not run two countdowns.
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

	private CountDownTimer initCountTimer(long totalTime, final long countDownInterval) {
		if (null != mDownTimer) {
			mDownTimer.cancel();
			mDownTimer = null;
		}
		mDownTimer = new CountDownTimer(totalTime, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				misRuning = true;
				// Uses integer division: with an interval of 1000, 59400 ms left shows "59秒后重新获取".
				setText(String.valueOf(millisUntilFinished / countDownInterval) + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				reset();
			}
		};
		return mDownTimer;
	}

	public void release() {
		// After this, isRuning returns false even if misRuning is still set.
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
