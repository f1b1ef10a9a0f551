/*
 * Starts the launcher activity under Robolectric against the StandInServer and prints its view
 * tree. It then lets 600 ms of main-looper time pass, builds the activity the launcher asked for
 * from that intent, and prints that tree too. It asserts nothing.
 */
package com.eltetec.tools;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.eltetec.loginregister.DefaultLoginActivity;
import com.eltetec.server.StandInServer;
import com.eltetec.testing.HttpcoreFirstTestRunner;

/**
 * The start: launches the app's launcher (DefaultLoginActivity) against the stand-in server and prints the
 * splash and the screen it moves on to. Not named *Test, so `mvn test` skips it; ShowLauncher runs it.
 */
@RunWith(HttpcoreFirstTestRunner.class)
public class LaunchScreen {

	@Test
	public void showLauncher() {
		System.out.println("stand-in server: " + StandInServer.baseUrl());
		Activity splash = Robolectric.buildActivity(DefaultLoginActivity.class).setup().get();
		print(splash);
		// the splash moves on after 500 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Read only after the clock advance, because the launcher's start is a delayed message;
		// read earlier, this is null and the method stops at "no next screen".
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null) {
			System.out.println("=== no next screen");
			return;
		}
		// Robolectric only records a started intent and never creates the activity, so it is built
		// here from that same intent so its extras arrive.
		Activity second = Robolectric.buildActivity(activityClass(next), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		print(second);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Needs an explicit component; an implicit intent has none, and this line then throws
			// a NullPointerException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity activity) {
		System.out.println("=== " + activity.getClass().getName());
		dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	/**
	 * Prints depth-first, adding two spaces per level. A GONE view is skipped with its whole
	 * subtree, while an INVISIBLE one is printed and marked hidden.
	 */
	public static void dump(View v, String indent) {
		if (v.getVisibility() == View.GONE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				// Ids that the resources do not know fall back to hex digits with no prefix.
				line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Resources.NotFoundException e) {
				line.append(" #").append(Integer.toHexString(v.getId()));
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v.getVisibility() != View.VISIBLE) {
			line.append(" (hidden)");
		}
		System.out.println(line);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
