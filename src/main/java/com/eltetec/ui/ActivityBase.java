/*
 * Base activity group that hides the window title, builds toasts from shared layouts, and closes
 * itself when a "Logout" broadcast arrives. Each instance registers its receiver in onCreate and
 * unregisters it in onDestroy, so the two calls must stay paired. Every getToast and
 * getToastSquare overload inflates a fresh view but configures and returns the one static Toast,
 * so the last call's view, gravity and duration win. appLogout resets account state on the
 * application object and sends the same broadcast, which finishes every live instance.
 */
package com.eltetec.ui;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;

public class ActivityBase extends ActivityGroup {
	/**
	 * Icon codes passed as resIcon to the getToast overloads; toast_other matches no branch there,
	 * so the icon defined by the layout stays as inflated.
	 */
	public static final int toast_null = 0;
	public static final int toast_success = 1;
	public static final int toast_error = 2;
	public static final int toast_info = 3;
	public static final int toast_other = 4;

	protected String TAG = this.getClass().getSimpleName();
	protected Context mContext = this;

	protected boolean mNeedLogin = false;

	protected static int message_call = 0;
	protected static int message_err = 1;
	protected static int message_notify = 2;

	/**
	 * 统一toast
	 */
	private static Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so subclasses get a title-less
		// window only if they call setContentView after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("Logout");
		// Registered for every instance; a subclass overriding onCreate or onDestroy must call
		// super so registration and unregistration stay matched.
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * ===================================获得统一格式的toast===============================
	 */
	public Toast getToast(int resId, int resIcon) {
		LayoutInflater inflater = getLayoutInflater();
		View vToast = inflater.inflate(R.layout.toast,
				(ViewGroup) findViewById(R.id.toast_layout));
		TextView tvText = (TextView) vToast.findViewById(R.id.toast_text);
		tvText.setText(getResources().getString(resId));

		ImageView img_toast = (ImageView) vToast.findViewById(R.id.toast_icon);
		// toast_null hides the icon with INVISIBLE, so it still takes up its space; toast_other or
		// any unknown code leaves the layout's default icon.
		if (resIcon == toast_success)
			img_toast.setImageResource(R.drawable.icon_toast_success);
		else if (resIcon == toast_error)
			img_toast.setImageResource(R.drawable.icon_toast_error);
		else if (resIcon == toast_info)
			img_toast.setImageResource(R.drawable.icon_toast_info);
		else if (resIcon == toast_null)
			img_toast.setVisibility(View.INVISIBLE);

		// Created lazily from the application context and kept in a static field shared by all
		// instances, so a new toast reuses and replaces the previous one's view instead of
		// stacking.
		if (mToast == null)
			mToast = new Toast(ActivityBase.this.getApplicationContext());

		// Anchored bottom-center, 200 pixels above the bottom edge.
		mToast.setGravity(Gravity.BOTTOM, 0, 200);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(vToast);
		return mToast;
	}

	/**
	 * ===================================获得统一格式的toast 返回状态码===============================
	 * 
	 * @param resIcon
	 *            0--无图标 1--绿色 2--红色 3--感叹
	 */
	public Toast getToast(String resStr, int statusCode, int resIcon) {
		LayoutInflater inflater = getLayoutInflater();
		View vToast = inflater.inflate(R.layout.toast_other,
				(ViewGroup) findViewById(R.id.toast_layout));
		TextView tvText = (TextView) vToast.findViewById(R.id.toast_text);
		tvText.setText(resStr);
		ImageView img_toast = (ImageView) vToast.findViewById(R.id.toast_icon);
		// A status code of 500 overrides resIcon: getToast("x", 500, toast_success) shows the
		// server-interrupt icon, while getToast("x", 200, toast_success) shows the success icon.
		if (statusCode == 500)
			img_toast.setImageResource(R.drawable.icon_toast_server_interrupt);
		else if (resIcon == toast_success)
			img_toast.setImageResource(R.drawable.icon_toast_success);
		else if (resIcon == toast_error)
			img_toast.setImageResource(R.drawable.icon_toast_error);
		else if (resIcon == toast_info)
			img_toast.setImageResource(R.drawable.icon_toast_info);
		else if (resIcon == toast_null)
			img_toast.setVisibility(View.INVISIBLE);

		if (mToast == null)
			mToast = new Toast(ActivityBase.this.getApplicationContext());

		mToast.setGravity(Gravity.BOTTOM, 0, 200);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(vToast);
		return mToast;
	}

	/**
	 * Same as the resource-id variant, except the text is used as given instead of being looked up
	 * in resources.
	 */
	public Toast getToast(String textStr, int resIcon) {
		LayoutInflater inflater = getLayoutInflater();
		View vToast = inflater.inflate(R.layout.toast,
				(ViewGroup) findViewById(R.id.toast_layout));
		TextView tvText = (TextView) vToast.findViewById(R.id.toast_text);
		tvText.setText(textStr);
		ImageView img_toast = (ImageView) vToast.findViewById(R.id.toast_icon);
		if (resIcon == toast_success)
			img_toast.setImageResource(R.drawable.icon_toast_success);
		else if (resIcon == toast_error)
			img_toast.setImageResource(R.drawable.icon_toast_error);
		else if (resIcon == toast_info)
			img_toast.setImageResource(R.drawable.icon_toast_info);
		else if (resIcon == toast_null)
			img_toast.setVisibility(View.INVISIBLE);

		if (mToast == null)
			mToast = new Toast(ActivityBase.this.getApplicationContext());

		mToast.setGravity(Gravity.BOTTOM, 0, 200);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(vToast);
		return mToast;
	}

	/**
	 * ===================================获得统一格式的加载进度中心的toast===============================
	 */
	public Toast getToastSquare(int resId, int resIcon) {
		// The icon shown is whatever the toast_squre layout defines.
		LayoutInflater inflater = getLayoutInflater();
		View vToast = inflater.inflate(R.layout.toast_squre,
				(ViewGroup) findViewById(R.id.toast_layout));

		ImageView imageview = (ImageView) vToast.findViewById(R.id.toast_icon);

		TextView tvText = (TextView) vToast.findViewById(R.id.toast_text);
		tvText.setText(getResources().getString(resId));

		if (mToast == null)
			mToast = new Toast(ActivityBase.this.getApplicationContext());

		// Centered with no offset, unlike the bottom placement used by getToast.
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(vToast);
		return mToast;
	}

	public Toast getToastSquare(String textStr, int resIcon) {
		LayoutInflater inflater = getLayoutInflater();
		View vToast = inflater.inflate(R.layout.toast_squre,
				(ViewGroup) findViewById(R.id.toast_layout));

		ImageView imageview = (ImageView) vToast.findViewById(R.id.toast_icon);

		TextView tvText = (TextView) vToast.findViewById(R.id.toast_text);
		tvText.setText(textStr);

		if (mToast == null)
			mToast = new Toast(ActivityBase.this.getApplicationContext());

		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(vToast);
		return mToast;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Any "Logout" broadcast, whether sent by this instance or another, finishes this activity.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Sets both open-account statuses on MyApp to -1 and its user to null before notifying the
	 * other screens.
	 */
	public void appLogout() {
		((MyApp) this.getApplication()).setOpenAccountStatusTencent(-1);
		((MyApp) this.getApplication()).setOpenAccountStatusSina(-1);
		((MyApp) this.getApplication()).setThisUser(null);
		Intent intent = new Intent();
		intent.setAction("Logout");
		// sendBroadcast delivers asynchronously, so other instances finish after this returns,
		// while finish() below closes the sender directly.
		this.sendBroadcast(intent);
		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
