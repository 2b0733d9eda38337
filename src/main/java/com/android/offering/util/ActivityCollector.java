/*
 * Keeps a static list of the live activities built on BaseActivity, so finishAll can close them
 * all at once.
 */
package com.android.offering.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录 BaseActivity 界面，以便一起关闭
 */
public class ActivityCollector {
	/**
	 * Shared by every caller; it holds activities from add until remove, and a duplicate add
	 * stores the activity twice.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Iterates over a copy, so removeActivity calls during the loop cannot disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Activities already finishing are skipped, so finish is not called on them again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
