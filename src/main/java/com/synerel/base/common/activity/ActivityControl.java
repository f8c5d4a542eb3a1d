/*
 * Singleton list of live activities in the order they were added, the last one being the top;
 * every method is synchronized on the instance.
 */
package com.synerel.base.common.activity;

import java.util.ArrayList;

import android.app.Activity;

/**
 * 存活的 Activity 栈，创建时加入，销毁时移除
 */
public class ActivityControl {

	private static ActivityControl instance;

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	private ActivityControl() {
	}

	public static synchronized ActivityControl getInstance() {
		if (instance == null)
			instance = new ActivityControl();
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 栈顶（最后加入）的 Activity，没有时为 null
	 */
	public synchronized Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * 栈中该类名的 Activity（从栈顶找起），没有时为 null
	 */
	public synchronized Activity getActivityByClass(String className) {
		// Walks from the end so the newest match wins when one class has several live instances.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().getName().equals(className))
				return activities.get(i);
		}
		return null;
	}

	/**
	 * activity 下面一个 Activity 是否为该类名
	 */
	public synchronized boolean isActivityFrom(Activity activity, String className) {
		int index = activities.indexOf(activity);
		// An index of 0 (bottom) or -1 (not in the list) gives false; with list [A, B],
		// isActivityFrom(B, A's class name) is true.
		return index > 0 && activities.get(index - 1).getClass().getName().equals(className);
	}

}
