/*
 * Keeps a static list of registered activities so that all of them, or all of one exact class, can
 * be finished together. Callers register through addActivity and unregister through
 * removeActivity.
 */
package com.android.offering.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录 BaseFragmentActivity 界面，以便一起或按类关闭
 */
public class FragmentActivityCollector {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Loops over a copy so a removeActivity call made while activities finish cannot disturb
		// the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 关闭与 activity 同一类的所有界面 */
	public static void finishActivity(Activity activity) {
		for (Activity tracked : new ArrayList<Activity>(activities)) {
			// The classes must match exactly, so subclasses of the given activity's class are left
			// running.
			if (tracked.getClass() == activity.getClass() && !tracked.isFinishing()) {
				tracked.finish();
			}
		}
	}
}
