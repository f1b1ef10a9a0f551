package com.eltetec.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.eltetec.MainActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseChatActivity;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.loginregister.LoginActivity;
import com.eltetec.protocol.PtlConstDef;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.server.StandInServer;
import com.eltetec.ui.ActivityBase;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.register.ActivityRegLogin;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.PushMessageReceiver;

/**
 * What a user does, for the job tests: start screens as the app starts them, type, tap, and wait for the
 * AsyncTasks / transactions that talk to the stand-in server (they run on real background threads and
 * hand their results to the main looper).
 */
public final class Steps {
	private Steps() {}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's clock run on (posted and delayed messages). */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static <A extends Activity> A start(Class<A> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <A extends Activity> A start(Class<A> cls, Intent intent) {
		A activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Waits until the screen starts another one, and starts it as the system would. */
	public static Activity next(Activity from) {
		final Intent[] started = new Intent[1];
		waitFor("a screen started from " + from.getClass().getSimpleName(), () -> {
			started[0] = shadowOf(from).getNextStartedActivity();
			return started[0] != null;
		});
		return start(activityClass(started[0]), started[0]);
	}

	/** The intent of the next screen started from this one, or null. */
	public static Intent nextIntent(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	public static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	public static void tap(Activity activity, int id) {
		View v = view(activity, id);
		if (!v.performClick()) {
			throw new AssertionError("nothing listens to " + name(id));
		}
	}

	public static View view(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull("no view " + name(id) + " on " + activity.getClass().getSimpleName(), v);
		return v;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** Taps a tab of a main screen (a TabHost in an ActivityGroup) and returns the activity it shows. */
	@SuppressWarnings("deprecation")
	public static Activity showTab(ActivityGroup main, String tag) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getActivity(tag);
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the latest toast: the older screens show their own toast view (its toast_text), others a plain one. */
	public static String olderToast() {
		Toast toast = ShadowToast.getLatestToast();
		View text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
		return text != null ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The app's saved account ("accInfo"), as the screens read and write it. */
	public static android.content.SharedPreferences accInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("accInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Registers a user on the stand-in server and logs in through the login screen as the user would;
	 * returns the main screen it opens.
	 */
	public static MainActivity logInAsNew(String phone, String password, String nickName) {
		StandInServer.store().addUser(phone, password, nickName);
		Activity login = start(LoginActivity.class);
		type(login, R.id.account, phone);
		type(login, R.id.pwd, password);
		tap(login, R.id.btn_login);
		return (MainActivity) next(login);
	}

	/**
	 * Logs in through the older version's login screen as the host starts it (ActivityRegLogin); returns the
	 * login screen, which opens the main screen once the server accepts.
	 */
	public static Activity olderLogin(String phone, String password) {
		Activity login = start(ActivityRegLogin.class);
		type(login, R.id.account, phone);
		type(login, R.id.pwd, password);
		tap(login, R.id.btn_login);
		return login;
	}

	/** Logs in through the older version's login screen; returns the main screen it opens. */
	public static ActivityMain logInOlder(String phone, String password) {
		return (ActivityMain) next(olderLogin(phone, password));
	}

	/**
	 * Each test starts as a new run of the app, and leaves nothing running behind it: the work that the app's
	 * threads began (requests, pictures) is done and handled and its timers are stopped first, then what the
	 * app keeps in statics between screens is as a new process has it: no session cookie or token, no
	 * logged-in user, no chosen pictures, no dialog, and none of the screens of an earlier test still listening
	 * (the older screens register with static dispatchers: the requests, the in-app messages, the pushes; and
	 * leave them only in onDestroy, which Robolectric does not run for the screens a test leaves behind).
	 */
	public static void forgetEarlierScreens() throws Exception {
		do {
			waitForTheAppsWork();
		} while (stopTheAppsTimers());
		PtlConstDef.cookie = null;
		PtlConstDef.local = null;
		HttpDataEngine.getInstance().removeAllCallBack();
		Field listeners = HanderMessage.class.getDeclaredField("mListener");
		listeners.setAccessible(true);
		listeners.set(HanderMessage.instance(), null);
		Field handlers = PushMessageReceiver.class.getDeclaredField("ehList");
		handlers.setAccessible(true);
		((List<?>) handlers.get(null)).clear();
		PushMessageReceiver.mNewNum = 0;
		if (MyApp.mCustomAlertDialog != null) {
			MyApp.mCustomAlertDialog.dismiss();
			MyApp.mCustomAlertDialog = null;
		}
		CustomProgressDialog.stopProgressDialog();
		Field toast = ActivityBase.class.getDeclaredField("mToast");
		toast.setAccessible(true);
		toast.set(null, null);
		MyApp.mActivityMain = null;
		MyApp.mActivityMoreProfile = null;
		MyApp.mTabCareActivity = null;
		MyApp.mTabFindActivity = null;
		MyApp.mActivityMsgIndex = null;
		MyApp.mAppToken = "";
		MyApp.mBoolMoRenLogin = false;
		MyApp.mBoolThirdLogin = false;
		MyApp.mBoolRegLogin = false;
		MyApp.mBoolPublish = false;
		GXApplication.mUsersItem = null;
		GXApplication.mAppUserId = 0;
		GXApplication.mAppToken = "";
		GXApplication.mAppChatActivity = null;
		GXApplication.mAppGroupChatActivity = null;
		GXApplication.mAppGroupChatMemberActivity = null;
		GXApplication.mAppTabMsgActivity = null;
		BaseChatActivity.mOtherUId = 0;
		OtherPersonDetailActivity.mBlackStateChange = 0;
		Bimp.max = 0;
		Bimp.bmp.clear();
		Bimp.drr.clear();
	}

	/**
	 * Waits until nothing that the app began can still reach the main thread, and the main thread has run
	 * all that was posted to it, frames included: every worker of a thread pool (the requests, the AsyncTasks,
	 * the picture loaders, the app's own and Universal Image Loader's) waits for a task, and no other thread
	 * runs the app's code. Seen twice in a row, since a task handed from one pool to another may be on its way.
	 */
	public static void waitForTheAppsWork() {
		int[] quiet = {0};
		waitFor("the app's work", () -> {
			quiet[0] = busy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet[0] + 1;
			return quiet[0] == 2;
		});
	}

	/** Whether a worker of a pool runs a task, or another thread runs the app's code. */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			boolean worker = false, waiting = false, app = false;
			for (StackTraceElement frame : thread.getValue()) {
				boolean pool = frame.getClassName().equals(ThreadPoolExecutor.class.getName());
				worker |= pool && frame.getMethodName().equals("runWorker");
				waiting |= pool && frame.getMethodName().equals("getTask");
				app |= frame.getClassName().startsWith("com.eltetec.");
			}
			Thread.State state = thread.getKey().getState();
			// threads of the app that sleep (a playback's progress loop, the banner's counter) post nothing
			if (thread.getKey() != Thread.currentThread() && (worker ? !waiting
					: app && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops the app's timers as the end of its process does (what Timer.cancel() does, for the timers that the
	 * screens do not keep): the countdown of the verification code, the turning banners, the location report.
	 * Says whether one was still running: a task of it may have posted meanwhile.
	 */
	private static boolean stopTheAppsTimers() throws Exception {
		boolean stopped = false;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals("java.util.TimerThread") && thread.getName().startsWith("Timer-")) {
				Field queueField = thread.getClass().getDeclaredField("queue");
				queueField.setAccessible(true);
				Object queue = queueField.get(thread);
				Field more = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
				more.setAccessible(true);
				Method clear = queue.getClass().getDeclaredMethod("clear");
				clear.setAccessible(true);
				synchronized (queue) {
					stopped |= more.getBoolean(thread);
					more.setBoolean(thread, false);
					clear.invoke(queue);
					queue.notify();
				}
			}
		}
		return stopped;
	}

	private static String name(int id) {
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return Integer.toHexString(id);
		}
	}
}
