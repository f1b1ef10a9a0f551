/*
 * Covers the app's start: the splash screen DefaultLoginActivity, the guide pager on first launch,
 * login into MainActivity and its four tabs, and login from saved credentials. Tests that start
 * the splash wait 600 ms so its delayed move can happen, then take the screen it started. Saved
 * values are set and read through accInfo.
 */
package com.eltetec.loginregister;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.eltetec.MainActivity;
import com.eltetec.R;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.tab.activity.TabCareActivity;
import com.eltetec.tab.activity.TabMsgActivity;
import com.eltetec.tab.discover.SquareActivity;
import com.eltetec.tab.me.MyActivity;
import com.eltetec.testing.HttpcoreFirstTestRunner;

/** The start of the newer app: splash, guide, login, main screen, auto-login. */
@RunWith(HttpcoreFirstTestRunner.class)
public class StartJobTest {

	/** Each test is a new run of the app, and leaves nothing running behind it. */
	@Before
	@After
	public void newRun() throws Exception {
		forgetEarlierScreens();
	}

	@Test
	public void firstLaunchShowsTheGuideThenLogin() {
		Activity splash = start(DefaultLoginActivity.class);
		// The splash moves on only after a delay; waiting 600 ms lets it start its next screen,
		// which on this launch must be the guide.
		later(600);
		Activity guide = next(splash);
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) view(guide, R.id.guide_viewpager);
		// Jumps to the last page, counted from the adapter, because that is the page carrying the
		// start button.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		later(100);
		// only the last page shows its start button
		View lastPage = pager.getChildAt(pager.getChildCount() - 1);
		assertTrue(lastPage.findViewById(R.id.guide_btn_start).performClick());
		assertTrue(next(guide) instanceof LoginActivity);
		// Leaving the guide saves appFirst as "1", which is what later starts read to skip the
		// guide.
		assertEquals("1", accInfo().getString("appFirst", ""));
	}

	@Test
	public void leavingTheSplashBeforeItMovesOnStartsNoOtherScreen() {
		// The splash is built by hand instead of with start, so the test can press back and then
		// pause, stop and destroy it before the splash's delay runs out.
		ActivityController<DefaultLoginActivity> splash = Robolectric.buildActivity(DefaultLoginActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Waiting past the delay shows that the pending move was dropped, because no intent was
		// sent.
		later(600);
		assertNull(nextIntent(splash.get()));
	}

	@Test
	public void loginReachesTheMainScreenWithItsFourTabs() {
		MainActivity main = logInAsNew("13900000001", "secret1", "小明");
		// After logInAsNew, the saved NAME holds the phone that was passed to it.
		assertEquals("13900000001", accInfo().getString("NAME", ""));

		// Each tab constant has to show its own activity class.
		assertTrue(showTab(main, MainActivity.TAB_CARE) instanceof TabCareActivity);
		assertTrue(showTab(main, MainActivity.TAB_DISCOVER) instanceof SquareActivity);
		assertTrue(showTab(main, MainActivity.TAB_MSG) instanceof TabMsgActivity);
		assertTrue(showTab(main, MainActivity.TAB_ME) instanceof MyActivity);
	}

	@Test
	public void savedCredentialsLogInOnTheNextStartUntilTheyNoLongerDo() {
		User user = StandInServer.store().addUser("13900000002", "secret2", "小红");
		// A saved phone and password together with appFirst make the splash log in by itself, with
		// no login screen in between.
		accInfo().edit().putString("appFirst", "1").putString("NAME", "13900000002")
				.putString("PSW", "secret2").commit();
		Activity splash = start(DefaultLoginActivity.class);
		later(600);
		assertTrue(next(splash) instanceof MainActivity);

		// the password was changed elsewhere: the next start falls back to the login screen
		user.password = "after2";
		// A second start repeats the saved login; the server now refuses it, its message shows as
		// a toast, and the splash falls back to LoginActivity.
		Activity again = start(DefaultLoginActivity.class);
		later(600);
		assertTrue(next(again) instanceof LoginActivity);
		assertEquals("密码错误", latestToast());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() {
		StandInServer.store().addUser("13900000003", "secret3", "小刚");
		Activity login = start(LoginActivity.class);
		type(login, R.id.account, "13900000003");
		type(login, R.id.pwd, "nope");
		tap(login, R.id.btn_login);
		// Waits for the server's answer toast, then checks its text and that login started no
		// screen.
		waitFor("the server's answer", () -> latestToast() != null);
		assertEquals("密码错误", latestToast());
		assertNull(nextIntent(login));
	}
}
