/*
 * Stand-in for Umeng's MobclickAgent (an analytics service, not served by any registry and not
 * rebuilt): session start and pause are accepted and nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
