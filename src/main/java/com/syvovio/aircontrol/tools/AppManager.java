/*
 * Keeps one process-wide stack of activities; every method is synchronized, so any thread may use
 * it.
 */
package com.syvovio.aircontrol.tools;

import java.util.Stack;

import android.app.Activity;

/**
 * 应用的界面栈：每个 ACActivity 创建时入栈、销毁时出栈，栈顶即当前界面。
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 出栈，尚未结束的界面同时结束。
	 */
	public synchronized void finishActivity(Activity activity) {
		activityStack.remove(activity);
		// finish is skipped for an activity that is already finishing, so calling this from
		// onDestroy after finish does not finish it twice.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 栈顶仍在运行的界面，没有时为 null。
	 */
	public synchronized Activity currentActivity() {
		// Searching from the top skips activities that are finishing but have not yet been
		// removed.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity a = activityStack.get(i);
			if (!a.isFinishing()) {
				return a;
			}
		}
		return null;
	}
}
