/*
 * End-to-end Robolectric tests for account actions reached from the Me tab: logging out, binding a
 * phone to an account signed in through the QQ button, checking for and downloading an update from
 * the about screen, sending feedback, and registering the device after login. Each test drives the
 * screens through the shared steps, then checks both what the screens show and what
 * StandInServer's store and AccountArea recorded. Shared state is undone after each test: the
 * release on offer and the two system properties the tests set. Background work is awaited with
 * waitFor polls rather than fixed delays, except the splash check, which advances by later(600).
 */
package com.eltetec;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.eltetec.application.GXApplication;
import com.eltetec.loginregister.DefaultLoginActivity;
import com.eltetec.loginregister.LoginActivity;
import com.eltetec.server.AccountArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.service.UpdateService;
import com.eltetec.testing.HttpcoreFirstTestRunner;

/** Account jobs from the Me tab: settings (log out, bind a phone, about and the update), feedback; device registration. */
@RunWith(HttpcoreFirstTestRunner.class)
public class AccountMeJobTest {

	/**
	 * Offered as the release in the "already latest" case, and expected in the about screen's
	 * version line.
	 */
	private static final String CURRENT_VERSION = "3.0.0";

	/**
	 * Withdraws any offered release and clears both properties, so a later test's check or login
	 * cannot pick up this test's values.
	 */
	@After
	public void noReleaseOnOffer() {
		StandInServer.area(AccountArea.class).setRelease(null, 0, null, null);
		System.clearProperty("eltetec.oauth.uid");
		System.clearProperty("eltetec.push.cid");
	}

	/** Each test is a new run of the app, and leaves nothing running behind it. */
	@Before
	@After
	public void newRun() throws Exception {
		forgetEarlierScreens();
	}

	@Test
	public void logOutReturnsToLoginAndTheNextStartStaysThere() {
		// Presets the appFirst flag in the account preferences before logging in, as
		// ProfileJobTest's logIn also does.
		accInfo().edit().putString("appFirst", "1").commit();
		MainActivity main = logInAsNew("13904000101", "out4pass", "退出");
		User user = StandInServer.store().userByPhone("13904000101");
		Activity settings = settings(main);
		tap(settings, R.id.logout);
		// Logging out must do three things: go to the login screen, drop the server-side token,
		// and remove the stored name and password.
		assertTrue(next(settings) instanceof LoginActivity);
		assertNull(user.token);
		assertFalse(accInfo().contains("NAME"));
		assertFalse(accInfo().contains("PSW"));

		// A fresh splash run, after later(600), must land on login again because no stored
		// credentials are left.
		Activity splash = start(DefaultLoginActivity.class);
		later(600);
		assertTrue(next(splash) instanceof LoginActivity);
	}

	@Test
	public void aPhonelessAccountBindsAPhoneThatSettingsThenShows() {
		// Gives the QQ button a uid; the account it creates has no phone, so settings shows an
		// empty phone and a clickable bind row.
		System.setProperty("eltetec.oauth.uid", "qq-uid-4-201");
		Activity login = start(LoginActivity.class);
		tap(login, R.id.btn_qq);
		MainActivity main = (MainActivity) next(login);
		Activity settings = settings(main);
		assertEquals("", text(settings, R.id.phone));
		assertTrue(view(settings, R.id.settings_bound_phone).isClickable());
		tap(settings, R.id.settings_bound_phone);
		// Peeked rather than taken, so next() can still open the bind screen; the intent is kept
		// so the bind result can be routed back.
		Intent bindIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
		Activity bind = next(settings);

		type(bind, R.id.activity_register_Linear_account, "13904000201");
		tap(bind, R.id.activity_register_Linear_btn_get_auth);
		waitFor("the SMS code", () -> StandInServer.codeFor("13904000201") != null);
		// Submitting with no code typed must be refused with a toast and must not finish the
		// screen.
		tap(bind, R.id.activity_register_btn);
		assertEquals("请输入验证码", latestToast());
		type(bind, R.id.activity_register_Linear_edittext_auth_code, StandInServer.codeFor("13904000201"));
		tap(bind, R.id.activity_register_btn);
		waitFor("the binding", bind::isFinishing);

		assertEquals("13904000201", StandInServer.store().user(GXApplication.mAppUserId).phone);
		// Robolectric does not pass a child's result back on its own; this hands the bind screen's
		// result to settings, which must then show the new phone.
		shadowOf(settings).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals("13904000201", text(settings, R.id.phone));
	}

	@Test
	public void aboutChecksTheVersionDownloadsANewerOneAndOpensTheAgreement() throws Exception {
		// A release equal to the current version, with empty notes and no bytes, must make the
		// check report that the app is already up to date.
		StandInServer.area(AccountArea.class).setRelease(CURRENT_VERSION, 2, "", new byte[0]);
		Activity about = about(logInAsNew("13904000301", "ver4pass", "版本"));
		assertEquals("关心" + CURRENT_VERSION, text(about, R.id.activity_about_version));
		tap(about, R.id.activity_about_check_version);
		waitFor("the version check", () -> "已经是最新版本了！".equals(latestToast()));

		byte[] apk = "关心 3.1.0 的安装包".getBytes(StandardCharsets.UTF_8);
		// A newer release with notes and package bytes; its notes must appear in the update
		// dialog.
		StandInServer.area(AccountArea.class).setRelease("3.1.0", 2, "新版本修复了一些问题", apk);
		tap(about, R.id.activity_about_check_version);
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本修复了一些问题", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		assertTrue(dialog.findViewById(R.id.btn_pos).performClick());

		// the device has its storage mounted; the service runs as the system starts it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The dialog's positive button only records a service start; the test builds and starts
		// UpdateService from that intent by hand.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		File apkFile = new File(new File(Environment.getExternalStorageDirectory(), "downloads"), "3.0.0.apk");
		// Polls until the file is as long as the offered package, then compares the bytes in full.
		waitFor("the download", () -> apkFile.length() == apk.length);
		assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));

		tap(about, R.id.user_agree);
		Activity agreement = next(about);
		assertTrue(agreement instanceof WebviewActivity);
		assertEquals("用户许可协议", agreement.getIntent().getStringExtra("title"));
	}

	@Test
	public void feedbackReachesTheServerAndAnEmptyOneIsRefused() {
		MainActivity main = logInAsNew("13904000401", "say4pass", "反馈");
		Activity me = showTab(main, MainActivity.TAB_ME);
		tap(me, R.id.activity_my_ll_feedback);
		Activity feedback = next(me);
		// A whitespace-only entry counts as empty and is refused.
		type(feedback, R.id.et_big_editbox_editarea, "   ");
		tap(feedback, R.id.tv_save);
		assertEquals("意见不能为空", latestToast());

		type(feedback, R.id.et_big_editbox_editarea, "希望能按距离筛选求助");
		tap(feedback, R.id.tv_save);
		waitFor("the feedback", feedback::isFinishing);
		assertEquals("谢谢你的反馈，我们会认真考虑", latestToast());
		// The server must hold exactly one suggestion for this user, the one sent.
		assertEquals(Collections.singletonList("希望能按距离筛选求助"),
				StandInServer.area(AccountArea.class).suggestions(GXApplication.mAppUserId));
	}

	@Test
	public void theDeviceAndItsPushClientIdReachTheServerAfterLogin() {
		// The push client id and device id are set before login so the registration sent after
		// login carries them.
		System.setProperty("eltetec.push.cid", "getui-cid-4-501");
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000004501");
		logInAsNew("13904000501", "dev4pass", "设备");
		// Copied into an effectively final local for the lambda, fixing the id as it is right
		// after login.
		int userID = GXApplication.mAppUserId;
		waitFor("the device registration", () -> StandInServer.area(AccountArea.class).device(userID) != null);
		Map<String, String> device = StandInServer.area(AccountArea.class).device(userID);
		assertEquals("860000000004501", device.get("deviceToken"));
		assertEquals("getui-cid-4-501", device.get("cID"));
		assertEquals("2", device.get("deviceType"));
	}

	/**
	 * Me tab → settings row; returns the settings screen.
	 */
	private static Activity settings(MainActivity main) {
		Activity me = showTab(main, MainActivity.TAB_ME);
		tap(me, R.id.activity_my_ll_setting);
		return next(me);
	}

	/**
	 * Settings → about row; returns the about screen.
	 */
	private static Activity about(MainActivity main) {
		Activity settings = settings(main);
		tap(settings, R.id.settings_about_ll);
		return next(settings);
	}
}
