package com.eltetec.ui.register;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.eltetec.R;
import com.eltetec.bean.DynamicContent;
import com.eltetec.protocol.PtlConstDef;
import com.eltetec.server.FindArea;
import com.eltetec.server.OlderAccountArea;
import com.eltetec.server.OlderMeArea;
import com.eltetec.server.SquareArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.testing.Pictures;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.global.ActivityGlobalUserLabel;
import com.eltetec.ui.message.ActivityMsgIndex;
import com.eltetec.ui.more.ActivityMoreProfile;
import com.eltetec.ui.square.ActivitySquareLookAround;
import com.eltetec.ui.square.TabCareActivity;
import com.eltetec.ui.square.TabFindActivity;

/**
 * The older app's account jobs, started as the host starts them: ActivityRegLogin when logged out,
 * ActivityMain when logged in.
 */
@RunWith(HttpcoreFirstTestRunner.class)
public class OlderAccountJobTest {

	/**
	 * Each test is a new run of the app: no session cookie yet, and none of the screens of an earlier test
	 * still listening (the older screens register with static dispatchers and leave them only in onDestroy,
	 * which Robolectric does not run for the screens a test leaves behind).
	 */
	@Before
	@After
	public void newRun() throws Exception {
		// Annotated with both @Before and @After, so even a test that fails halfway leaves no
		// screen registered with the static dispatchers for the next one.
		forgetEarlierScreens();
	}

	/** An account on the server that has finished registering (its labels chosen). */
	static User registered(String phone, String password, String nickName) {
		User user = StandInServer.store().addUser(phone, password, nickName);
		// The registration test expects finishStep 1 once the labels are chosen, so setting it
		// here makes a seeded account look like one that went through that whole flow.
		user.finishStep = 1;
		return user;
	}

	static void waitForToast(String text) {
		// Toasts come from asynchronous server replies, so this polls; calling equals on the
		// expected text means a null toast just counts as not yet shown instead of throwing.
		waitFor("toast " + text, () -> text.equals(olderToast()));
	}

	@Test
	public void loginKeepsTheSessionAndOpensTheMainScreenWithItsFourTabs() {
		User user = registered("13910000001", "secret1", "老李");
		// logInOlder goes through the login screen and hands back the main screen it opened,
		// already logged in.
		ActivityMain main = logInOlder("13910000001", "secret1");

		// The saved account holds the phone and the plain password; the logout and expired-session
		// tests rely on both being overwritten with empty strings.
		assertEquals("13910000001", accInfo().getString("NAME", ""));
		assertEquals("secret1", accInfo().getString("PSW", ""));
		// getUserID is boxed, hence intValue before comparing it with the server's int id.
		assertEquals(user.userID, MyApp.getInstance().getThisUser().getUserID().intValue());
		// the session cookie of the login reply is kept, and the server knows it as this user's
		assertEquals(user.userID, StandInServer.store().sessionUser(PtlConstDef.cookie.getValue()).userID);

		// Each of the tags tab1 to tab4 hosts its own activity, which showTab switches to and
		// returns.
		assertTrue(showTab(main, "tab1") instanceof TabCareActivity);
		assertTrue(showTab(main, "tab2") instanceof TabFindActivity);
		assertTrue(showTab(main, "tab3") instanceof ActivityMoreProfile);
		assertTrue(showTab(main, "tab4") instanceof ActivityMsgIndex);
	}

	@Test
	public void loginChecksTheInputAndShowsTheServersRefusal() {
		registered("13910000002", "secret2", "老张");
		Activity login = start(ActivityRegLogin.class);
		type(login, R.id.account, "1391000");
		type(login, R.id.pwd, "secret2");
		tap(login, R.id.btn_login);
		// A seven-digit account is refused by the screen itself before any request, so the toast
		// can be read at once without waiting.
		assertEquals("帐号格式不正确", olderToast());
		type(login, R.id.account, "13910000002");
		type(login, R.id.pwd, "");
		tap(login, R.id.btn_login);
		// An empty password is also refused locally, with its own message and again without a
		// wait.
		assertEquals("帐号或密码错误", olderToast());

		type(login, R.id.pwd, "wrong22");
		tap(login, R.id.btn_login);
		// Only a well-formed phone with a non-empty password reaches the server; its refusal
		// arrives later, so it is waited for, and no next screen may have been started.
		waitForToast("密码错误");
		assertNull(nextIntent(login));
	}

	@Test
	public void registrationChecksThePhoneAndCodeThenChoosesLabelsAndOpensTheMainScreen() {
		String phone = "13910000003";
		Activity login = start(ActivityRegLogin.class);
		tap(login, R.id.btn_register);
		Activity code = next(login);
		type(code, R.id.tel_account, phone);
		// Typing the phone makes the screen ask the server about it; the send button is enabled
		// only after that answer, and the next test shows it stays disabled for a taken number.
		waitFor("the phone checked", () -> view(code, R.id.btn_to_have_verification).isEnabled());
		tap(code, R.id.btn_to_have_verification);
		waitFor("the code sent", () -> view(code, R.id.et_verification_code).getVisibility() == View.VISIBLE);
		type(code, R.id.et_verification_code, StandInServer.codeFor(phone));
		waitFor("the code checked", () -> view(code, R.id.verification_code_success).getVisibility() == View.VISIBLE);
		tap(code, R.id.title_right_text);

		Activity register = next(code);
		type(register, R.id.nickname, "小周");
		type(register, R.id.pwd, "secret3");
		type(register, R.id.re_pwd, "secret3");
		tap(register, R.id.title_right_text);

		Activity labels = next(register);
		assertTrue(labels instanceof ActivityGlobalUserLabel);
		ListView groups = (ListView) view(labels, R.id.listview);
		waitFor("the label library", () -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
		// A filled adapter does not mean its rows are laid out; the short delay lets the ListView
		// create children so getChildAt(0) is not null.
		later(100);
		GridView firstGroup = (GridView) groups.getChildAt(0).findViewById(R.id.gv_label_layout);
		// a tap is taken once the user's saved choice (none yet) has come after the library
		waitFor("a label chosen", () -> {
			// The tap is repeated only while no chosen label shows, so a tap undone by the saved
			// choice arriving late is made again, and a tap that held is left alone.
			if (view(labels, R.id.label_selected_01).getVisibility() != View.VISIBLE) {
				firstGroup.performItemClick(firstGroup.getChildAt(0), 0, 0);
			}
			return view(labels, R.id.label_selected_01).getVisibility() == View.VISIBLE;
		});
		tap(labels, R.id.title_right_text);

		assertTrue(next(labels) instanceof ActivityMain);
		User user = StandInServer.store().userByPhone(phone);
		assertEquals("小周", user.nickName);
		assertEquals(1, user.finishStep.intValue());
		// The chosen label must be the first child of the first library group, the grid cell
		// tapped at position 0, and it must land on the list that labelsOf reads with false.
		assertEquals(Arrays.asList(MyApp.getInstance().getLibList().get(0).getChildLabelLibList().get(0).getLabelID()),
				StandInServer.area(FindArea.class).labelsOf(user, false));
		assertEquals("13910000003", accInfo().getString("NAME", ""));
	}

	@Test
	public void registrationRefusesARegisteredPhoneAndAWrongCode() {
		registered("13910000004", "secret4", "老赵");
		Activity login = start(ActivityRegLogin.class);
		tap(login, R.id.btn_register);
		Activity code = next(login);
		type(code, R.id.tel_account, "13910000004");
		waitForToast("该手机号已注册");
		// For a number already registered, the screen shows the refusal and keeps the send button
		// disabled.
		assertFalse(view(code, R.id.btn_to_have_verification).isEnabled());

		type(code, R.id.tel_account, "13910000005");
		waitFor("the phone checked", () -> view(code, R.id.btn_to_have_verification).isEnabled());
		tap(code, R.id.btn_to_have_verification);
		waitFor("the code sent", () -> view(code, R.id.et_verification_code).getVisibility() == View.VISIBLE);
		// Picks a code that surely differs from the issued one: if the issued code is 123456 the
		// test types 654321, otherwise it types 123456.
		String wrong = StandInServer.codeFor("13910000005").equals("123456") ? "654321" : "123456";
		type(code, R.id.et_verification_code, wrong);
		waitForToast("验证码错误");
		assertTrue(view(code, R.id.verification_code_success).getVisibility() != View.VISIBLE);
	}

	@Test
	public void aForgottenPasswordIsResetBySmsCodeAndTheNewOneLogsIn() {
		registered("13910000006", "secret6", "老钱");
		Activity login = start(ActivityRegLogin.class);
		tap(login, R.id.btn_forget_pwd);
		Activity getBack = next(login);
		type(getBack, R.id.account, "13910000006");
		tap(getBack, R.id.title_right_text);
		Activity setPwd = next(getBack);
		assertTrue(setPwd instanceof ActivityRegSetPwdByPhone);
		// On this screen the field with id account takes the SMS code, not a phone number.
		type(setPwd, R.id.account, StandInServer.codeFor("13910000006"));
		type(setPwd, R.id.pwd, "newpass6");
		type(setPwd, R.id.re_pwd, "newpass6");
		tap(setPwd, R.id.title_right_text);
		Activity login2 = next(setPwd);
		assertTrue(login2 instanceof ActivityRegLogin);
		type(login2, R.id.account, "13910000006");
		type(login2, R.id.pwd, "newpass6");
		tap(login2, R.id.btn_login);
		// Logging in with the new password proves the server stored it.
		assertTrue(next(login2) instanceof ActivityMain);

		// the e-mail page is not reached from the phone-only screen above: the host starts it
		Activity byEmail = start(ActivityRegSetPwdByEmail.class, new Intent(RuntimeEnvironment.getApplication(),
				ActivityRegSetPwdByEmail.class).putExtra("email", "laoqian@example.com"));
		// The e-mail address arrives as the intent extra and is echoed into the info text; the
		// right title button only closes the screen.
		assertEquals("重置密码的邮件已发送到 laoqian@example.com，请查收", text(byEmail, R.id.info));
		tap(byEmail, R.id.title_right_text);
		assertTrue(byEmail.isFinishing());
	}

	@Test
	public void aGuestLooksAroundWithoutASession() {
		User author = registered("13910000007", "secret7", "老孙");
		// The post belongs to a registered author, while the guest who must see it never logs in.
		StandInServer.area(SquareArea.class).addPost(author.userID, SquareArea.CKSS, "游客也能看到的动态10", 0, 0, 0);
		Activity login = start(ActivityRegLogin.class);
		// On the login screen, the right title button is the way in as a guest.
		tap(login, R.id.title_right_text);
		Activity guest = next(login);
		assertTrue(guest instanceof ActivitySquareLookAround);
		ListView list = (ListView) view(guest, R.id.listview);
		waitFor("the feed", () -> {
			// Every adapter item is scanned, not only laid-out rows, and items that are not
			// DynamicContent are skipped, so the check holds wherever in the feed the post lands.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof DynamicContent && "游客也能看到的动态10".equals(((DynamicContent) item).getObjTitle())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void aQqAccountSignsInAndIsBoundOnTheServer() {
		System.setProperty("eltetec.oauth.uid", "qq-uid-1010");
		System.setProperty("eltetec.oauth.name", "QQ小吴");
		try {
			Activity login = start(ActivityRegLogin.class);
			tap(login, R.id.btn_qq);
			assertTrue(next(login) instanceof ActivityMain);
			// The server must have created an account bound to the uid and named with the nickname
			// the sign-in returned.
			User user = StandInServer.store().userByBind(10, "qq-uid-1010");
			assertEquals("QQ小吴", user.nickName);
			assertEquals(user.userID, MyApp.getInstance().getThisUser().getUserID().intValue());
			assertTrue(MyApp.getInstance().isThirdLogin());
		} finally {
			System.clearProperty("eltetec.oauth.uid");
			System.clearProperty("eltetec.oauth.name");
		}
	}

	@Test
	public void aFailedQqSignInTakesAwayItsWaitingDialog() {
		Activity login = start(ActivityRegLogin.class);
		tap(login, R.id.btn_qq);
		// The latest dialog is the waiting dialog the tap put up; it must be dismissed even though
		// the sign-in fails.
		waitFor("the waiting dialog gone", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theMainScreenRegistersTheDeviceShowsUnreadMessagesAndReportsWhereItIs() {
		User user = registered("13910000008", "secret8", "老周");
		User fan = registered("13910000009", "secret9", "老吴");
		// The fan's follow is what the test expects to show as unread on the messages tab.
		StandInServer.area(OlderMeArea.class).follow(fan.userID, user.userID);
		// The value is latitude, longitude, address and city name, comma-separated, the same form
		// that FindJobTest's placeAt uses.
		System.setProperty("eltetec.location", "30.274085,120.155070,西湖区文三路1号,杭州市");
		try {
			ActivityMain main = logInOlder("13910000008", "secret8");
			OlderAccountArea area = StandInServer.area(OlderAccountArea.class);
			waitFor("the push device registered", () -> area.device(user.userID) != null);
			// The device is registered asynchronously after login, with the push token the app
			// holds.
			assertEquals(MyApp.getInstance().pushToken, area.device(user.userID).token);

			// The fourth tab (index 3) is the messages tab, whose indicator carries the unread
			// badge.
			View messagesTab = ((TabHost) view(main, android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3);
			waitFor("the unread badge", () -> messagesTab.findViewById(R.id.push_count).getVisibility() == View.VISIBLE);

			// The city name from the location is resolved to a code, and the test expects 330100
			// for 杭州市.
			waitFor("the city", () -> "330100".equals(MyApp.getInstance().getLocalCode()));
			assertEquals("杭州市", MyApp.getInstance().getLocalName());
			// what the main screen's timer does every 5 minutes
			HanderMessage.instance().sendMessage(50, null);
			// The server-side user's latitude changes once the report arrives, so this wait ends
			// on the report itself.
			waitFor("the position reported", () -> StandInServer.store().user(user.userID).latitude == 30.274085);
			assertEquals(120.155070, StandInServer.store().user(user.userID).longitude, 1e-9);
		} finally {
			System.clearProperty("eltetec.location");
		}
	}

	@Test
	public void anExpiredSessionAsksToLogInAgainAndClearsTheSavedAccount() {
		User user = registered("13910000010", "secret10", "老郑");
		ActivityMain main = logInOlder("13910000010", "secret10");
		// Logging the user out on the server invalidates the session the app still holds, so the
		// app's next request, here the position report, fails on its token.
		StandInServer.store().logOut(user);
		HanderMessage.instance().sendMessage(50, null);
		waitFor("the token failure dialog", () -> MyApp.mCustomAlertDialog != null && MyApp.mCustomAlertDialog.isShowing());
		// OK on that dialog opens the login screen, finishes the main screen and blanks the saved
		// account.
		MyApp.mCustomAlertDialog.okBtn.performClick();
		assertTrue(next(main) instanceof ActivityRegLogin);
		// Reading with a null default proves the keys were written as empty strings rather than
		// removed.
		assertEquals("", accInfo().getString("NAME", null));
		assertEquals("", accInfo().getString("PSW", null));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPushedMessageShowsANotificationThatOpensTheMessagesTab() {
		registered("13910000011", "secret11", "老冯");
		logInOlder("13910000011", "secret11");
		// The push bind must finish first; the app sets pushToken when it does.
		waitFor("the push bind", () -> MyApp.getInstance().pushToken != null);
		// the device plays the alert sound (half a second)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// setPackage makes the broadcast explicit so it reaches this app's push receiver; the
		// message_string extra carries the title and type as JSON.
		Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra("message_string", "{\"title\":\"老王给你发来私信\",\"type\":1041}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		NotificationManager notifications = MyApp.getInstance().getNotificationManager();
		// The app posts the notification under id 0, which is read back from the shadow of its
		// NotificationManager.
		waitFor("the notification", () -> shadowOf(notifications).getNotification(0) != null);
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals("老王给你发来私信", notification.tickerText.toString());

		// the user taps it
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		ActivityMain main = start(ActivityMain.class, open);
		TabHost tabs = (TabHost) view(main, android.R.id.tabhost);
		waitFor("the messages tab", () -> tabs.getCurrentTab() == 3);
		// on its private messages page
		Activity messages = main.getLocalActivityManager().getActivity("tab4");
		assertEquals(View.VISIBLE, view(messages, R.id.panel_primessage).getVisibility());
	}

	@Test
	public void logoutFromTheSettingsReturnsToTheLoginScreen() {
		registered("13910000012", "secret12", "老陈");
		ActivityMain main = logInOlder("13910000012", "secret12");
		Activity me = showTab(main, "tab3");
		// From the profile tab, the right title button opens the settings, where logout asks for
		// confirmation.
		tap(me, R.id.title_right_text);
		Activity settings = next(me);
		tap(settings, R.id.logout);
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_dialog_ok).performClick();
		assertTrue(next(settings) instanceof ActivityRegLogin);
		// After the confirmed logout, the app holds no current user and the saved phone is
		// blanked.
		assertNull(MyApp.getInstance().getThisUser());
		assertEquals("", accInfo().getString("NAME", null));
		assertTrue(main.isFinishing());
	}

	@Test
	public void avatarAndSexAreSavedThenLabelsAreChosen() throws Exception {
		User user = registered("13910000013", "secret13", "老褚");
		logInOlder("13910000013", "secret13");
		// the host opens it for the logged-in user
		Activity avatar = start(ActivityRegAvatar.class);
		// Tapping the avatar offers a choice; the album button starts a GET_CONTENT intent, which
		// is checked below.
		tap(avatar, R.id.avatar);
		tap(avatar, R.id.btn_album);
		// the album returns a picture, the crop writes it back in place
		File picture = Pictures.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album10.jpg"));
		// Robolectric only records the album and crop intents, so each result is fed back by hand
		// with receiveResult, in the order the screen started them.
		Intent album = shadowOf(avatar).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(avatar).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(avatar).getNextStartedActivity();
		// The crop result carries no data because the picture was written back in place, so the
		// album file is what gets uploaded.
		shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Choosing male sets sex to 2 on the server once the right title button saves.
		view(avatar, R.id.sex_male).performClick();
		tap(avatar, R.id.title_right_text);

		assertTrue(next(avatar) instanceof ActivityGlobalUserLabel);
		assertEquals(2, user.sex.intValue());
		// The upload is stored under /img/user/icon/ by user id, and its bytes must equal those of
		// the album file.
		assertArrayEquals(Files.readAllBytes(picture.toPath()),
				StandInServer.store().files().get("/img/user/icon/" + user.userID + ".jpg"));
	}
}
