/*
 * Tracks open activities in one static stack so they can be finished selectively or all together.
 * A base activity pushes itself on create and removes itself through finishActivity on destroy.
 * The bulk methods iterate over a copy, because finishActivity removes from the stack while they
 * loop. Until the first addActivity the stack is null, and every reader returns early.
 */
package com.eltetec.utils.comm;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 类描述: Activity 栈管理。基类在 onCreate 里 addActivity, 在 onDestroy 里 finishActivity。
 */
public class ElteTecActivityManager {

	private static final String TAG = "ElteTecActivityManager";

	/** 第一次 addActivity 之前为 null */
	private static Stack<Activity> mActivityStack;

	private static ElteTecActivityManager mInstance;

	private ElteTecActivityManager() {
	}

	public static ElteTecActivityManager getAppManager() {
		if (mInstance == null) {
			mInstance = new ElteTecActivityManager();
		}
		return mInstance;
	}

	/**
	 * 添加 Activity 到栈
	 */
	public void addActivity(Activity activity) {
		// The stack is created lazily, and the same activity added twice appears twice.
		if (mActivityStack == null) {
			mActivityStack = new Stack<Activity>();
		}
		mActivityStack.add(activity);
	}

	public static Stack<Activity> getActivityStack() {
		return mActivityStack;
	}

	/**
	 * 结束指定的 Activity 并移出栈
	 */
	public static void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		if (mActivityStack != null) {
			mActivityStack.remove(activity);
		}
		// This skips finish() for an activity already finishing, such as one calling this from its
		// own onDestroy.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 结束除 cls 之外的所有 Activity
	 */
	public static void finishOtherActivity(Class<?> cls) {
		if (mActivityStack == null) {
			return;
		}
		// This loop works on a copy because finishActivity removes entries from mActivityStack,
		// which would otherwise invalidate the iteration.
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			if (!activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束栈中已有的 cls 界面, 再打开新的同类界面前调用, 使同类界面只有一个
	 */
	public static void hasActivity(Class<?> cls) {
		if (mActivityStack == null) {
			return;
		}
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			if (activity.getClass().equals(cls)) {
				Log.v(TAG, "finish----" + cls.getSimpleName());
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束所有 Activity
	 */
	private void finishAllActivity() {
		if (mActivityStack == null) {
			return;
		}
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			finishActivity(activity);
		}
		// finishActivity has already removed each entry, and clear drops anything left over.
		mActivityStack.clear();
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		// The process is killed right after finishing activities, so code after AppExit does not
		// run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
