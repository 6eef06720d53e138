/*
 * Button that counts down whole seconds with a Handler. startTimer saves a fixed label, disables
 * the button and posts the runnable. The runnable decrements num, shows it and reposts itself
 * every INTERVAL milliseconds until num reaches 0. stopTimer then cancels the pending post,
 * restores the label, resets num to TIME and re-enables the button.
 */
package com.calbefen.app.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

public class LastTimeButton extends Button {
	private static final long INTERVAL = 1000;
	private final int TIME = 60;
	private Handler handler = new Handler();
	boolean isTimeing = false;
	private int num = TIME;
	private CharSequence text;

	public LastTimeButton(Context context) {
		super(context);
	}

	public LastTimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LastTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Changes only the start value of the next countdown, because stopTimer resets num to TIME
	 * afterwards.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	public void startTimer() {
		if (!isTimeing) {
			handler.post(runnable);
			isTimeing = true;
			setEnabled(false);
			setBtnText("获取验证码");
		}
	}

	/** 开始倒计时 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			num--;
			setText(num + "秒");
			handler.postDelayed(runnable, INTERVAL);
			if (num == 0) {
				stopTimer();
			}
		}
	};

	private void stopTimer() {
		handler.removeCallbacks(runnable);
		setText(text);
		num = TIME;
		isTimeing = false;
		setEnabled(true);
	}

	/** 界面关闭时停止倒计时, 不再持有界面 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopTimer();
	}

	public void setBtnText(CharSequence text) {
		this.text = text;
		setText(text);
	}
}
