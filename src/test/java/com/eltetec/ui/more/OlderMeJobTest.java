/*
 * Holds the older app's "me" tab tests together with public static helpers that OlderMsgJobTest
 * imports as well: seeding users, counting and searching list rows, tapping inside rows, editing a
 * field, and bringing a screen back to the front. The list helpers inflate rows through the
 * adapter, offset by the list's header views, and check text by substring through the whole view
 * tree. Every test logs in through ActivityRegLogin and follows the screens with Steps. freshStart
 * clears the app's static state before and after each test.
 */
package com.eltetec.ui.more;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.eltetec.R;
import com.eltetec.server.FindArea;
import com.eltetec.server.OlderMeArea;
import com.eltetec.server.SquareArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.ShowImage;
import com.eltetec.ui.my.ActivityMyHuoban;
import com.eltetec.ui.register.ActivityRegLogin;
import com.eltetec.utils.SPUtil;
import com.umeng.socialize.controller.UMSocialService;

/** The older app's "me" tab: my profile, edits, other people, settings. */
@RunWith(HttpcoreFirstTestRunner.class)
public class OlderMeJobTest {

	public static OlderMeArea area() {
		return StandInServer.area(OlderMeArea.class);
	}

	public static User newUser(String phone, String nickName) {
		// Every user made here has the password "secret1", which aNewPasswordReplacesTheOldOne
		// types as the correct old password.
		User user = StandInServer.store().addUser(phone, "secret1", nickName);
		user.finishStep = 1;
		return user;
	}

	/** The "me" tab once my profile has arrived. */
	public static Activity meTab(User user) {
		Activity me = showTab(logInOlder(user.phone, user.password), "tab3");
		// The name field only equals the nickname once the profile reply has been handled, so the
		// counters read after this are the server's.
		waitFor("my profile", () -> user.nickName.equals(text(me, R.id.name)));
		return me;
	}

	/** The rows a list shows (without its pull header and footer). */
	public static int rows(Activity activity, int listId) {
		ListView list = (ListView) view(activity, listId);
		// With header or footer views, ListView wraps the adapter and counts them as well. For
		// example, 17 positions with one pull header and one footer give 15 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Whether a row of a list shows the text. */
	public static boolean rowShows(Activity activity, int listId, int row, String text) {
		return contains(row(activity, listId, row), text);
	}

	/** Taps a view inside a row of a list, as the row shows it. */
	public static void tapInRow(Activity activity, int listId, int row, int viewId) {
		// The row is a freshly inflated copy from the adapter, not the on-screen view. Its click
		// listener still acts on the screen's data, and a missing viewId throws a
		// NullPointerException.
		row(activity, listId, row).findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(Activity activity, int listId, int row) {
		ListView list = (ListView) view(activity, listId);
		// Row numbers count data rows only; the header count is added to get the adapter position.
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	/** The screen comes to the front again (after the one started from it closed). */
	public static void backTo(Activity activity) {
		// Only onResume is called, directly; the screen that covered this one goes through no
		// pause or stop. The idle then runs the reload that onResume posts.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a list that shows the text (in one of its views). */
	public static void tapRow(Activity activity, int listId, String text) {
		ListView list = (ListView) view(activity, listId);
		// Adapter positions include the headers here, so i is the same position a real tap would
		// hand to the item-click listener. The first matching row wins, and a list with no match
		// fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && contains(row, text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Matches by substring, so a row holding a longer text also counts. EditText and Button are
	 * TextViews and are checked the same way, while image-only views never match.
	 */
	public static boolean contains(View view, String text) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().contains(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The value shown in a row of an edit screen. */
	public static String value(Activity activity, int rowId) {
		// Expects each edit-screen row to hold a child with the id value.
		return ((TextView) view(activity, rowId).findViewById(R.id.value)).getText().toString();
	}

	/** Edits a row's field in ActivityBigEditText and saves it. */
	public static void edit(Activity screen, int rowId, int boxId, String text) {
		tap(screen, rowId);
		Activity editor = next(screen);
		type(editor, boxId, text);
		tap(editor, R.id.title_right_text);
		// Returns once the editor finishes. The caller must call backTo on the screen before
		// reading the new value from it.
		waitFor("the field saved", editor::isFinishing);
	}

	/**
	 * Screens of earlier tests stay registered with the app's singletons (the request dispatcher,
	 * the in-app messages) and would answer this test's replies too: a test starts as a fresh app,
	 * and leaves none of its screens behind.
	 */
	@Before
	@After
	public void freshStart() throws Exception {
		forgetEarlierScreens();
	}

	@Test
	public void myProfileShowsMyCountersAndOpensMyPages() {
		User me = newUser("13913000001", "老王");
		User fan = newUser("13913000002", "小粉");
		area().follow(fan.userID, me.userID);
		Activity profile = meTab(me);
		assertEquals("1", text(profile, R.id.fan_num));
		assertEquals("0", text(profile, R.id.concern_num));

		tap(profile, R.id.avatar);
		Activity image = next(profile);
		assertTrue(image instanceof ShowImage);
		// The avatar opens ShowImage with a path ending in "/", then the user's id and
		// "_320x320.jpg".
		assertTrue(image.getIntent().getStringExtra("IMAGEPATH").endsWith("/" + me.userID + "_320x320.jpg"));

		tap(profile, R.id.my_huoban);
		Activity huoban = next(profile);
		assertTrue(huoban instanceof ActivityMyHuoban);
		waitFor("my fan", () -> rows(huoban, R.id.listview_fans) == 1);

		tap(profile, R.id.layout_my_erweima);
		Activity card = next(profile);
		assertEquals("老王", text(card, R.id.name));
	}

	@Test
	public void editedFieldsAreStoredAndShownAgain() {
		User me = newUser("13913000011", "老张");
		Activity profile = meTab(me);
		tap(profile, R.id.profile_top);
		Activity edit = next(profile);
		edit(edit, R.id.layout_university, R.id.et_big_editbox_editarea, "浙江大学");
		tap(edit, R.id.layout_sex);
		Activity sex = next(edit);
		tap(sex, R.id.layout_famale);
		tap(sex, R.id.title_right_text);
		waitFor("the sex saved", sex::isFinishing);
		tap(edit, R.id.layout_location);
		Activity place = next(edit);
		tapRow(place, R.id.listview_provice, "浙江省");
		// Province and city are chosen in the same list: the tap on the province replaces its rows
		// with that province's cities, and the tap on a city saves and finishes.
		tapRow(place, R.id.listview_provice, "杭州市");
		waitFor("the place saved", place::isFinishing);
		backTo(edit);
		assertEquals("浙江大学", value(edit, R.id.layout_university));
		assertEquals("女", text(edit, R.id.sex));

		// what the server keeps comes back when the profile is opened again
		edit.finish();
		backTo(profile);
		waitFor("the new place", () -> "杭州市".equals(text(profile, R.id.region)));
		tap(profile, R.id.profile_top);
		Activity again = next(profile);
		assertEquals("浙江大学", value(again, R.id.layout_university));
		assertEquals("杭州市", value(again, R.id.layout_location));
		assertEquals("女", text(again, R.id.sex));
	}

	@Test
	public void theSexKeptIsTheOneSentNotOneTappedWhileSaving() {
		User me = newUser("13913000014", "老周");
		Activity profile = meTab(me);
		tap(profile, R.id.profile_top);
		Activity edit = next(profile);
		tap(edit, R.id.layout_sex);
		Activity sex = next(edit);
		tap(sex, R.id.layout_famale);
		tap(sex, R.id.title_right_text);
		// The male row is tapped after save but before the screen finishes; the female choice that
		// was sent must be the one kept.
		tap(sex, R.id.layout_male);
		waitFor("the sex saved", sex::isFinishing);
		backTo(edit);
		assertEquals("女", text(edit, R.id.sex));
	}

	@Test
	public void aNewPasswordReplacesTheOldOne() {
		User me = newUser("13913000012", "老刘");
		Activity profile = meTab(me);
		tap(profile, R.id.profile_top);
		Activity edit = next(profile);
		tap(edit, R.id.layout_password);
		Activity pwd = next(edit);
		type(pwd, R.id.old_pwd, "wrong1");
		type(pwd, R.id.new_pwd, "secret2");
		type(pwd, R.id.re_pwd, "secret2");
		tap(pwd, R.id.title_right_text);
		// The wrong old password is refused by a toast, and the screen stays open for the retry
		// with the right one.
		waitFor("the refusal", () -> "原密码错误".equals(olderToast()));
		type(pwd, R.id.old_pwd, "secret1");
		tap(pwd, R.id.title_right_text);
		waitFor("the change", pwd::isFinishing);

		// A new login screen checks that the server now refuses the old password and accepts the
		// new one.
		Activity login = start(ActivityRegLogin.class);
		type(login, R.id.account, me.phone);
		type(login, R.id.pwd, "secret1");
		tap(login, R.id.btn_login);
		waitFor("the old password refused", () -> "密码错误".equals(olderToast()));
		type(login, R.id.pwd, "secret2");
		tap(login, R.id.btn_login);
		assertTrue(next(login) instanceof ActivityMain);
	}

	@Test
	public void theExpertCertificationKeepsWhatWasEnteredAndWantsEveryField() {
		User me = newUser("13913000013", "老赵");
		Activity profile = meTab(me);
		tap(profile, R.id.layout_self_renzheng);
		Activity expert = next(profile);
		edit(expert, R.id.layout_nickname, R.id.et_small_editbox_editarea, "赵一平");
		edit(expert, R.id.layout_work_units, R.id.et_big_editbox_editarea, "杭州第一医院");
		backTo(expert);
		waitFor("the stored fields", () -> "赵一平".equals(value(expert, R.id.layout_nickname)));
		assertEquals("杭州第一医院", value(expert, R.id.layout_work_units));
		// The save tap fails at once, with no wait, on the empty phone field, and the screen stays
		// open.
		tap(expert, R.id.title_right_text);
		assertEquals("请填写联系电话", olderToast());
		assertTrue(!expert.isFinishing());
	}

	@Test
	public void anotherPersonCanBeFollowedAndBlacklisted() {
		User me = newUser("13913000021", "老陈");
		User other = newUser("13913000022", "小李");
		area().profileOf(other.userID).wonPrizes = "见义勇为奖";
		// The other user follows me on the server, which gives the single notice whose row opens
		// their profile.
		area().follow(other.userID, me.userID);
		StandInServer.area(FindArea.class).addGroup(other, "晨跑团", "每天早上一起跑步", "330100", "", false);
		Activity notices = showTab(logInOlder(me.phone, me.password), "tab4");
		waitFor("the notice of the follow", () -> rows(notices, R.id.listview) == 1);
		tapRow(notices, R.id.listview, "小李");
		Activity profile = next(notices);
		waitFor("Ta's profile", () -> "小李".equals(text(profile, R.id.name)));
		assertEquals("1", text(profile, R.id.concern_num));
		assertEquals("Ta已经创建了1个,加入了0个", text(profile, R.id.his_or_her_group_count));

		tap(profile, R.id.btn_follow);
		waitFor("following Ta", () -> "取消".equals(text(profile, R.id.tv_follow)));
		assertEquals("关注成功", latestToast());
		// Runs the clock on by three seconds before the follow button is tapped again.
		later(3000);
		tap(profile, R.id.btn_follow);
		// Unfollowing asks for confirmation in a dialog first; its OK button is clicked directly.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitFor("not following Ta", () -> "关注".equals(text(profile, R.id.tv_follow)));
		tap(profile, R.id.layout_his_or_her_hounr);
		assertEquals("见义勇为奖", text(next(profile), R.id.other_honor_prizes));
		tap(profile, R.id.btn_chat);
		Activity chat = next(profile);
		assertEquals(other.userID, chat.getIntent().getLongExtra("USERID", -1));
		assertEquals("小李", text(chat, R.id.title));

		// The title button is expected to reveal the blacklist button, which is tapped next.
		tap(profile, R.id.title_right_text);
		tap(profile, R.id.activity_more_other_profile_btn_pull_black);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitFor("Ta blacklisted", () -> "已加入黑名单".equals(olderToast()));
		tap(profile, R.id.btn_chat);
		// After blacklisting, the chat button is refused at once with a toast, with no wait for a
		// reply.
		assertEquals("你已经将对方加入黑名单，不能进行私聊", latestToast());
		// blacklisting ends the follows both ways
		backTo(profile);
		waitFor("no more follows", () -> "0".equals(text(profile, R.id.concern_num)));
		assertEquals("0", text(profile, R.id.fan_num));
	}

	@Test
	public void settingsKeepTheNotifySwitchesAndBindAnAccount() {
		User me = newUser("13913000041", "老孙");
		Activity profile = meTab(me);
		tap(profile, R.id.title_right_text);
		Activity settings = next(profile);
		tap(settings, R.id.layout_notify_setting);
		Activity notify = next(settings);
		view(notify, R.id.btn_follow).performClick();
		// The switch's state is written to the "stSpFile" preferences at once on the click, with
		// no wait.
		assertTrue(!new SPUtil(notify, "stSpFile").getNotifyFollow());
		tap(settings, R.id.layout_notify_setting);
		// The new notify screen shows the switch off, read back from what was stored.
		assertTrue(!((CompoundButton) view(next(settings), R.id.btn_follow)).isChecked());

		// The binding that follows runs with these two properties set.
		System.setProperty(UMSocialService.PROPERTY_UID, "sina-13913000041");
		System.setProperty(UMSocialService.PROPERTY_NAME, "孙的微博");
		tap(settings, R.id.layout_oauth);
		Activity oauth = next(settings);
		// The account buttons get click listeners only once the bound accounts have arrived, so
		// the tap waits for that.
		waitFor("my bound accounts", () -> view(oauth, R.id.btn_sina).hasOnClickListeners());
		tap(oauth, R.id.btn_sina);
		waitFor("the bound account", () -> "取消".equals(text(oauth, R.id.btn_sina)));
		tap(oauth, R.id.btn_sina);
		// Unbinding asks for confirmation in an alert; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the account unbound", () -> "绑定".equals(text(oauth, R.id.btn_sina)));
		assertEquals("解除绑定成功", latestToast());
	}

	@Test
	public void settingsTakeSomeoneOffTheBlacklistCheckTheVersionAndClearTheCache() {
		User me = newUser("13913000051", "老钱");
		User pest = newUser("13913000052", "小闹");
		// The user is blacklisted on the server before login, so the blacklist screen shows one
		// row; the check after recovering reads the server again.
		area().blacklist(me.userID, pest.userID);
		Activity profile = meTab(me);
		tap(profile, R.id.title_right_text);
		Activity settings = next(profile);
		tap(settings, R.id.layout_blacklist);
		Activity blacklist = next(settings);
		waitFor("my blacklist", () -> rows(blacklist, R.id.listview) == 1);
		tapInRow(blacklist, R.id.listview, 0, R.id.btn_recover);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitFor("the row gone", () -> rows(blacklist, R.id.listview) == 0);
		assertTrue(!area().isBlacklisted(me.userID, pest.userID));

		tap(settings, R.id.layout_about);
		Activity about = next(settings);
		assertEquals("3.0.0", text(about, R.id.version));
		tap(about, R.id.layout_version);
		assertEquals("当前已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		tap(settings, R.id.layout_cache);
		// The cache is cleared with a toast at once, with no wait.
		assertEquals("缓存已清除", olderToast());
	}

	@Test
	public void myPostsAndTheThingsICareAboutComeFromTheSquare() {
		User me = newUser("13913000061", "老何");
		User other = newUser("13913000062", "小马");
		SquareArea square = StandInServer.area(SquareArea.class);
		String label = square.firstLabelIDs().get(0);
		StandInServer.area(FindArea.class).setLabels(me, false, label);
		square.addPost(me.userID, SquareArea.CKSS, "今天跑了十公里", 0, 0, 0, label);
		square.addPost(other.userID, SquareArea.QZ, "谁能帮我搬家", 0, 0, 0, label);
		Activity profile = meTab(me);
		waitFor("a new thing I care about", () -> view(profile, R.id.my_focus_count).getVisibility() == View.VISIBLE);

		tap(profile, R.id.my_dongtai);
		Activity mine = next(profile);
		waitFor("my post", () -> rows(mine, R.id.listview) == 1);
		assertTrue(rowShows(mine, R.id.listview, 0, "今天跑了十公里"));
		tap(profile, R.id.my_focus);
		Activity cared = next(profile);
		waitFor("the other's post", () -> rows(cared, R.id.listview) == 1);
		assertTrue(rowShows(cared, R.id.listview, 0, "谁能帮我搬家"));
	}

	@Test
	public void anExpertTakesUpAnEnterprisesInvitationAndAsksToEndIt() {
		User me = newUser("13913000071", "老郑");
		me.userTypeArr = "30";
		area().inviteExpert(me.userID, "康健科技");
		ActivityMain main = logInOlder(me.phone, me.password);
		Activity notices = showTab(main, "tab4");
		waitFor("the invitation's notice", () -> rows(notices, R.id.listview) == 1);
		tapRow(notices, R.id.listview, "康健科技");
		Activity invitation = next(notices);
		waitFor("the invitation", () -> "康健科技".equals(text(invitation, R.id.qiye_name)));
		tap(invitation, R.id.btn_cooper_sure);
		waitFor("the cooperation", () -> "您已经成为康健科技的合作专家".equals(text(invitation, R.id.content)));

		// The profile is the tab3 activity of the same main screen, which lets it show the
		// cooperation row after the acceptance.
		Activity profile = showTab(main, "tab3");
		waitFor("my profile", () -> view(profile, R.id.layout_my_cooperation_qiye).getVisibility() == View.VISIBLE);
		tap(profile, R.id.layout_my_cooperation_qiye);
		Activity enterprises = next(profile);
		waitFor("my enterprise", () -> rows(enterprises, R.id.listview) == 1 && rowShows(enterprises, R.id.listview, 0, "解绑"));
		tapInRow(enterprises, R.id.listview, 0, R.id.discooper);
		type(enterprises, R.id.reason, "工作太忙");
		tap(enterprises, R.id.btn_cooper_sure);
		// Asking to end the cooperation with a reason changes that row's state text; the wait ends
		// once the row shows it.
		waitFor("the unbinding asked", () -> rowShows(enterprises, R.id.listview, 0, "解绑中"));
	}
}
