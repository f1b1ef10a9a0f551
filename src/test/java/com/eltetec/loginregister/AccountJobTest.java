/*
 * Drives the account screens end to end against StandInServer: registering with the SMS code the
 * server issues, the refusals for a taken phone, a wrong code and an empty password, the
 * empty-field checks on login, and resetting a forgotten password. Before each test the saved
 * account is emptied except for appFirst, and forgetEarlierScreens runs before and after it. Steps
 * types into fields, taps views and waits for conditions that the screens meet once their server
 * calls return. Each test then checks both the screens and the server's store, and some also check
 * the saved account.
 */
package com.eltetec.loginregister;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.eltetec.MainActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;

/** Account jobs from the login screen: register, forgot password, the empty-field checks, auto-login fall-back. */
@RunWith(HttpcoreFirstTestRunner.class)
public class AccountJobTest {

	@Before
	public void noSavedAccount() {
		// Removes every saved key, including NAME, PSW and APPKEY, and writes appFirst as "1", the
		// value the guide leaves after the first launch; commit writes it at once so the screens
		// started next read it.
		accInfo().edit().clear().putString("appFirst", "1").commit();
	}

	/** Each test is a new run of the app, and leaves nothing running behind it. */
	@Before
	@After
	public void newRun() throws Exception {
		forgetEarlierScreens();
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() {
		Activity login = start(LoginActivity.class);
		tap(login, R.id.btn_register);
		Activity register = next(login);
		type(register, R.id.activity_register_Linear_account, "13904000001");
		// The get-code button stays unclickable until the phone check answers, as the refusal test
		// shows, so the tap has to wait for it.
		waitFor("the phone check", () -> view(register, R.id.activity_register_Linear_btn_get_auth).isClickable());
		tap(register, R.id.activity_register_Linear_btn_get_auth);
		// The server keeps the code it sent for each phone, and reading it from there takes the
		// place of the user reading the SMS.
		waitFor("the SMS code", () -> StandInServer.codeFor("13904000001") != null);
		type(register, R.id.activity_register_Linear_edittext_auth_code, StandInServer.codeFor("13904000001"));
		// The register button becomes clickable only after the typed code has been checked, so the
		// password is typed and the button tapped after that.
		waitFor("the code check", () -> view(register, R.id.activity_register_btn).isClickable());
		type(register, R.id.activity_register_edittext_pass, "reg4pass");
		tap(register, R.id.activity_register_btn);

		// The new user has to exist in the store with the typed password and be the app's current
		// user, with phone, password and the server's key saved as NAME, PSW and APPKEY;
		// StartJobTest shows the splash logging in from NAME and PSW.
		assertTrue(next(register) instanceof MainActivity);
		User user = StandInServer.store().userByPhone("13904000001");
		assertEquals("reg4pass", user.password);
		assertEquals(user.userID, GXApplication.mAppUserId);
		assertEquals("13904000001", accInfo().getString("NAME", ""));
		assertEquals("reg4pass", accInfo().getString("PSW", ""));
		assertEquals(user.key, accInfo().getString("APPKEY", ""));
	}

	@Test
	public void registerRefusesATakenPhoneAWrongCodeAndAnEmptyPassword() {
		// The phone is taken before the screen opens, so typing it is enough to bring up the
		// refusal toast and keep the code button unclickable.
		StandInServer.store().addUser("13904000002", "taken4", "占用");
		Activity register = start(RegisterActivity.class);
		type(register, R.id.activity_register_Linear_account, "13904000002");
		waitFor("the phone check", () -> latestToast() != null);
		assertEquals("该手机号已注册", latestToast());
		assertFalse(view(register, R.id.activity_register_Linear_btn_get_auth).isClickable());

		// Typing a free phone into the same field makes the code button clickable again, so the
		// rest of the flow continues on the same screen.
		type(register, R.id.activity_register_Linear_account, "13904000003");
		waitFor("the phone check", () -> view(register, R.id.activity_register_Linear_btn_get_auth).isClickable());
		tap(register, R.id.activity_register_Linear_btn_get_auth);
		waitFor("the SMS code", () -> StandInServer.codeFor("13904000003") != null);
		String code = StandInServer.codeFor("13904000003");
		// Picks a code that is sure to differ from the real one: 222222 when the real code is
		// 111111, and 111111 otherwise.
		type(register, R.id.activity_register_Linear_edittext_auth_code, code.equals("111111") ? "222222" : "111111");
		waitFor("the code check", () -> "验证码错误".equals(latestToast()));
		assertFalse(view(register, R.id.activity_register_btn).isClickable());

		// With the right code the register button becomes clickable, but the password is still
		// empty, so the tap has to stop at the length toast, start no screen and create no user.
		type(register, R.id.activity_register_Linear_edittext_auth_code, code);
		waitFor("the code check", () -> view(register, R.id.activity_register_btn).isClickable());
		tap(register, R.id.activity_register_btn);
		assertEquals("请输入6-16位密码", latestToast());
		// Lets time pass before checking that no screen was started, so a start that came late
		// would still be caught.
		later(100);
		assertNull(nextIntent(register));
		assertNull(StandInServer.store().userByPhone("13904000003"));
	}

	@Test
	public void aPhoneTakenBeforeItsCodeIsSentShowsWhyAndTheCodeCanBeAskedAgain() {
		Activity register = start(RegisterActivity.class);
		type(register, R.id.activity_register_Linear_account, "13904000008");
		waitFor("the phone check", () -> view(register, R.id.activity_register_Linear_btn_get_auth).isClickable());
		// The phone is taken after the phone check passed but before the code is asked for, so
		// only the send-code answer can refuse it; the button then reads 重新验证 and stays clickable.
		StandInServer.store().addUser("13904000008", "first8", "抢先");
		tap(register, R.id.activity_register_Linear_btn_get_auth);
		waitFor("the refused code", () -> "该手机号已注册".equals(latestToast()));
		assertEquals("重新验证", text(register, R.id.activity_register_Linear_btn_get_auth));
		assertTrue(view(register, R.id.activity_register_Linear_btn_get_auth).isClickable());
	}

	@Test
	public void loginRefusesAnEmptyPhoneOrPassword() {
		Activity login = start(LoginActivity.class);
		// With nothing typed, the phone is checked first; once the phone is typed, the password
		// check comes next. Neither tap may start a screen.
		tap(login, R.id.btn_login);
		assertEquals("请输入手机号", latestToast());
		type(login, R.id.account, "13904000004");
		tap(login, R.id.btn_login);
		assertEquals("请输入密码", latestToast());
		later(100);
		assertNull(nextIntent(login));
	}

	@Test
	public void forgotPasswordSetsANewOneWithTheSmsCodeAndLogsIn() {
		// The test reads user.password afterwards to see the password the server now holds for
		// this user.
		User user = StandInServer.store().addUser("13904000006", "forgot4", "忘记");
		Activity login = start(LoginActivity.class);
		tap(login, R.id.btn_forget_pwd);
		Activity reset = next(login);
		type(reset, R.id.activity_setting_pass_Linear_account, "13904000006");
		// Follows the same steps as registering, except the phone must already be registered for
		// the code button to become clickable.
		waitFor("the phone check", () -> view(reset, R.id.activity_setting_pass_Linear_btn_get_auth).isClickable());
		tap(reset, R.id.activity_setting_pass_Linear_btn_get_auth);
		waitFor("the SMS code", () -> StandInServer.codeFor("13904000006") != null);
		type(reset, R.id.activity_setting_pass_Linear_edittext_auth_code, StandInServer.codeFor("13904000006"));
		waitFor("the code check", () -> view(reset, R.id.activity_setting_pass_btn).isClickable());
		type(reset, R.id.activity_setting_pass_edittext_pass, "renew4pass");
		tap(reset, R.id.activity_setting_pass_btn);

		assertTrue(next(reset) instanceof MainActivity);
		assertEquals("renew4pass", user.password);
		assertEquals("renew4pass", accInfo().getString("PSW", ""));
	}

	@Test
	public void forgotPasswordRefusesAnUnknownPhone() {
		// Here an unregistered phone is refused as soon as it is typed, which is the reverse of
		// the register screen's check.
		Activity reset = start(SettingPassActivity.class);
		type(reset, R.id.activity_setting_pass_Linear_account, "13904000007");
		waitFor("the phone check", () -> latestToast() != null);
		assertEquals("该手机号未注册", latestToast());
		assertFalse(view(reset, R.id.activity_setting_pass_Linear_btn_get_auth).isClickable());
	}
}
