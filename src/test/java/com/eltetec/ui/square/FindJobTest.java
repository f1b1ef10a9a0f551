/*
 * Drives the older version's find tab under Robolectric against StandInServer's FindArea. Each
 * test seeds users, labels, groups and activities, places the device with a system property, and
 * logs in through findTab. It then walks the screens, checking both what lists and labels show and
 * what the server holds. findTab keeps the main screen's ActivityController in mMain, so a test
 * can pause and resume it and stopListening can destroy it around each test. The list helpers
 * rows, row, rowWith and clickRow all offset by the header count, so their indexes mean data rows
 * of a pull-to-refresh list; server work is asynchronous, so checks poll with waitFor.
 */
package com.eltetec.ui.square;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.eltetec.R;
import com.eltetec.server.FindArea;
import com.eltetec.server.OlderMeArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.testing.Pictures;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.active.ActivityActiveContentDetail;
import com.eltetec.ui.active.ActivityUpLoadPic;
import com.eltetec.ui.active.ActivityUpLoadPicDesc;
import com.eltetec.ui.find.ActivityCityList;
import com.eltetec.ui.find.ActivityFindIndex;
import com.eltetec.ui.find.ActivitySearchUsers;
import com.eltetec.ui.global.ActivityGlobalUserLabel;
import com.eltetec.ui.group.ActivityGroupApplyList;
import com.eltetec.ui.group.ActivityNearByElteTecQuan;
import com.eltetec.ui.group.ActivityTopicContentDetail;
import com.eltetec.ui.group.TopicPublishActivity;
import com.eltetec.ui.huoban.ActivityHuobanIndex;
import com.eltetec.ui.huoban.ActivityHuobanScreen;
import com.eltetec.ui.message.OlderMsgJobTest;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.view.PullToRefreshListView;

/** The older version's find tab: the hub, partners, labels, groups, activities. */
@RunWith(HttpcoreFirstTestRunner.class)
public class FindJobTest {

	/** The main screen of the last login, to pause and resume it as leaving and coming back does. */
	private ActivityController<ActivityMain> mMain;

	@Before
	@After
	public void stopListening() throws Exception {
		// the screens of the last test stop listening, as they do when the app closes them
		if (mMain != null) {
			// Destroying the main screen runs its onDestroy, which is where it leaves the static
			// dispatchers; clearing mMain keeps the second run of this method from destroying it
			// again.
			mMain.pause().stop().destroy();
			mMain = null;
		}
		// Other screens a test left behind are dropped here, since Robolectric never destroys
		// them.
		forgetEarlierScreens();
		// Clearing the location means a test that does not call placeAt sees no place left over
		// from an earlier one.
		System.clearProperty("eltetec.location");
	}

	/** Where the device is during the test (the setting the location stand-in reads); cleared after it. */
	private static void placeAt(String place) {
		// The text is latitude, longitude, address and city name, comma-separated; every test that
		// uses it sets it before findTab logs in.
		System.setProperty("eltetec.location", place);
	}

	/** Registers a user and logs in through the older login screen as the host starts it; returns tab 1. */
	private TabFindActivity findTab(String phone, String nickName) {
		// Every account here gets password secret12, and findTab(User) always logs in with it, so
		// any user handed to it must be created with that password, as all users in this class
		// are.
		return findTab(StandInServer.store().addUser(phone, "secret12", nickName));
	}

	private TabFindActivity findTab(User user) {
		// finishStep 1 marks registration as finished, as OlderAccountJobTest's registered does.
		user.finishStep = 1;
		Activity login = olderLogin(user.phone, "secret12");
		// Login is done once the login screen has asked to start its next screen; that intent is
		// not followed.
		waitFor("the main screen", () -> nextIntent(login) != null);
		// A new main screen is built and taken through setup (create, start, resume), and its
		// controller is kept so the test can pause and resume it and teardown can destroy it.
		mMain = Robolectric.buildActivity(ActivityMain.class).setup();
		// tab2 hosts the find tab.
		return (TabFindActivity) showTab(mMain.get(), "tab2");
	}

	/** The text of a view inside one of the find page's rows. */
	private static String rowText(Activity activity, int row, int id) {
		// The row id names a container on the page, and the text view is looked up inside it.
		return shown(view(activity, row), id);
	}

	/** The text a view inside a row shows. */
	static String shown(View row, int id) {
		// The view must be a TextView: a missing id fails with a NullPointerException, and a view
		// of another kind fails with a ClassCastException.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The number of data rows of a pull-to-refresh list (without its header and footer). */
	static int rows(ListView list) {
		// The adapter count includes headers and footers, so 17 items with one header and one
		// footer give 15 data rows; no adapter yet counts as no rows.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of a data row, as the list shows it. */
	static View row(ListView list, int i) {
		// Asks the adapter for a fresh view of that position, so a row can be read even when it is
		// not laid out on screen; with one header, index 0 is adapter position 1.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The first data row that shows the text, or -1. */
	static int rowWith(ListView list, String text) {
		// Each check builds the row's view anew, so the result follows the adapter's current data,
		// not what is drawn.
		for (int i = 0; i < rows(list); i++) {
			if (shows(row(list, i), text)) {
				return i;
			}
		}
		return -1;
	}

	static void clickRow(ListView list, int i) {
		// performItemClick wants the adapter position with headers included, and the item id the
		// adapter gives for that position.
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
	}

	@Test
	public void theHubCountsTheCitySearchesUsersAndChangesTheCity() {
		// The device is placed in 宁波市; the counts must cover only the groups and activities filed
		// under that city's code.
		placeAt("29.87,121.55,宁波市海曙区,宁波市");
		User owner = StandInServer.store().addUser("13912000101", "secret12", "宁波圈主");
		FindArea area = StandInServer.area(FindArea.class);
		area.addGroup(owner, "宁波跑步圈", "一起跑步", "330200", "301", false);
		area.addActive(owner, "宁波读书会", "一起读书", "330200", "天一阁", 20, "201");
		// This group is filed under another city code, and the count of one must leave it out.
		area.addGroup(owner, "北京跑步圈", "一起跑步", "110100", "301", false);
		TabFindActivity find = findTab("13912000001", "寻一");
		waitFor("the counts of the city", () -> rowText(find, R.id.layout_nearby_care, R.id.value)
				.equals("附近有1个关心圈"));
		assertEquals("附近有1个关心活动", rowText(find, R.id.layout_nearby_activity, R.id.value));
		assertEquals("当前位置:宁波市", text(find, R.id.location_city));
		// the older copy of the page, as the host starts it, counts the same
		Activity index = start(ActivityFindIndex.class);
		waitFor("the counts of the older page", () -> rowText(index, R.id.layout_nearby_care, R.id.value)
				.equals("附近有1个关心圈"));

		tap(find, R.id.input);
		Activity search = next(find);
		assertTrue(search instanceof ActivitySearchUsers);
		// The search matches part of a nickname: only 宁波圈主 contains 宁波圈, not the searcher.
		type(search, R.id.input, "宁波圈");
		tap(search, R.id.btn_search);
		ListView people = (ListView) view(search, R.id.listview);
		waitFor("the user found", () -> rows(people) == 1);
		assertEquals("宁波圈主", shown(row(people, 0), R.id.name));
		clickRow(people, 0);
		Intent profile = nextIntent(search);
		assertEquals(ActivityMoreOtherProfile.class.getName(), profile.getComponent().getClassName());
		// The profile screen gets the user id as a long extra; the default of -1 makes a missing
		// extra fail.
		assertEquals(owner.userID, profile.getLongExtra("userId", -1));

		tap(find, R.id.change_city);
		Activity cities = next(find);
		assertTrue(cities instanceof ActivityCityList);
		// the letter bar jumps to the cities of a letter: H (located city, hot cities, B C D F G H)
		ListView cityList = (ListView) view(cities, R.id.city_list);
		View letters = view(cities, R.id.cityLetterListView);
		// The letter bar is split into 28 equal slots, so 9.5/28 of its height is the middle of
		// the tenth slot, which the test expects to be H.
		float h = letters.getHeight() * 9.5f / 28;
		// A down and an up at the same point act as a tap, which makes the bar jump the list.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, h, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, h, 0));
		// The short delay lets the list scroll before its first child is read.
		later(100);
		assertEquals("杭州市", shown(cityList.getChildAt(0), R.id.name));
		// Typing hang and tapping the button narrows the list to the one matching city.
		type(cities, R.id.et, "hang");
		tap(cities, R.id.btn);
		assertEquals(1, cityList.getAdapter().getCount());
		// The click passes no view, only position 0; picking a city finishes the screen.
		cityList.performItemClick(null, 0, 0);
		assertTrue(cities.isFinishing());
		// Pausing and resuming, as leaving and coming back do, makes the find tab show the newly
		// chosen city.
		mMain.pause().resume();
		assertEquals("当前位置:杭州市", text(find, R.id.location_city));
	}

	@Test
	public void partnersWhoCanCareForMeAreFoundByMyLabelsAndFiltered() {
		placeAt("30.27,120.15,杭州市西湖区,杭州市");
		FindArea area = StandInServer.area(FindArea.class);
		User near = StandInServer.store().addUser("13912000201", "secret12", "近处的租房达人");
		// near is about 1.5 km from the placed point (0.01 degree each way) and far about 11 km
		// (0.1 degree north), so the 5 km filter later keeps only near.
		near.latitude = 30.28;
		near.longitude = 120.16;
		// near and far carry label 101 on their true list, matching the 101 on the searcher's
		// false list; other carries 202 and must not appear.
		area.setLabels(near, true, "101");
		User far = StandInServer.store().addUser("13912000202", "secret12", "远处的租房达人");
		far.latitude = 30.37;
		far.longitude = 120.15;
		area.setLabels(far, true, "101");
		User other = StandInServer.store().addUser("13912000203", "secret12", "会编程的人");
		area.setLabels(other, true, "202");
		User me = StandInServer.store().addUser("13912000002", "secret12", "寻二");
		area.setLabels(me, false, "101");
		// near follows other, and the test expects that one follow to show on near's row as 帮助过1人,
		// with far at 0.
		StandInServer.area(OlderMeArea.class).follow(near.userID, other.userID);
		TabFindActivity find = findTab(me);

		tap(find, R.id.layout_care_me);
		Activity partners = next(find);
		assertTrue(partners instanceof ActivityHuobanIndex);
		ListView list = (ListView) view(partners, R.id.listview);
		// the nearest first; not the one whose labels do not meet mine
		waitFor("the partners", () -> rowWith(list, "远处的租房达人") >= 0);
		assertEquals("近处的租房达人", shown(row(list, 0), R.id.name));
		assertEquals("远处的租房达人", shown(row(list, 1), R.id.name));
		assertEquals("帮助过1人", shown(row(list, 0), R.id.eltetec_count));
		assertEquals("帮助过0人", shown(row(list, 1), R.id.eltetec_count));
		assertEquals(-1, rowWith(list, "会编程的人"));

		// the filter screen, started for a result that goes back to the partners page
		tap(partners, R.id.title_right_text);
		// Robolectric only records the started screen, so the test starts the filter with the same
		// intent and later hands its result back to the partners page with receiveResult.
		ShadowActivity.IntentForResult filter = shadowOf(partners).getNextStartedActivityForResult();
		Activity screen = start(ActivityHuobanScreen.class, filter.intent);
		((RadioButton) view(screen, R.id.location_5km)).setChecked(true);
		tap(screen, R.id.title_right_text);
		// Confirming the filter finishes the screen; its result code and intent are what the
		// partners page receives.
		assertTrue(screen.isFinishing());
		shadowOf(partners).receiveResult(filter.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		// Once near is row 0 of the filtered list, far must be gone.
		waitFor("the partners within 5 km", () -> rowWith(list, "近处的租房达人") == 0);
		assertEquals(-1, rowWith(list, "远处的租房达人"));
		clickRow(list, 0);
		Intent profile = nextIntent(partners);
		assertEquals(ActivityMoreOtherProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals(near.userID, profile.getLongExtra("userId", -1));
	}

	/** Whether a view or one of its descendants shows the text. */
	static boolean shows(View view, String text) {
		// Searches the tree depth-first; a TextView matches only on its whole text, so a partial
		// match is not enough.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the label with the name in the label library of ActivityGlobalUserLabel. */
	private static void pickLabel(Activity labels, String name) {
		ListView groups = (ListView) view(labels, R.id.listview);
		// The library is filled asynchronously, and the short delay after it lets the rows and
		// their grids lay out.
		waitFor("the label library", () -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
		later(100);
		// Only laid-out children are searched, so a label in a group that is not on screen is not
		// found and ends in the AssertionError below.
		for (int i = 0; i < groups.getChildCount(); i++) {
			GridView grid = (GridView) groups.getChildAt(i).findViewById(R.id.gv_label_layout);
			for (int j = 0; j < grid.getChildCount(); j++) {
				if (shows(grid.getChildAt(j), name)) {
					// The grid's item click gets the child's index as both position and id.
					grid.performItemClick(grid.getChildAt(j), j, j);
					return;
				}
			}
		}
		throw new AssertionError("no label " + name);
	}

	@Test
	public void myLabelsAreChosenFromThePartnersPageAndTheySearchForPartners() {
		User needy = StandInServer.store().addUser("13912000301", "secret12", "想学做菜的人");
		StandInServer.area(FindArea.class).setLabels(needy, false, "102");
		TabFindActivity find = findTab("13912000003", "寻三");
		tap(find, R.id.layout_my_care);
		Activity partners = next(find);
		// The tabs are built once the page has loaded, with 全部 among them; with no labels chosen,
		// the list is empty.
		waitFor("the label tabs", () -> shows(view(partners, R.id.nav), "全部"));
		assertEquals(0, rows((ListView) view(partners, R.id.listview)));

		tap(partners, R.id.btn_channal_label);
		Activity labels = next(partners);
		assertTrue(labels instanceof ActivityGlobalUserLabel);
		// Opening the label screen finishes the partners page, so a new one comes back after
		// saving.
		assertTrue(partners.isFinishing());
		pickLabel(labels, "美食");
		assertEquals("美食", text(labels, R.id.label_selected_01));
		tap(labels, R.id.title_right_text);

		// the saved label brings the partners page back with a tab for it and the people it finds
		Activity again = next(labels);
		assertTrue(again instanceof ActivityHuobanIndex);
		// Labels chosen from here are saved on the true list, while needy's 102 is on the false
		// list; that pairing is what the page finds.
		assertEquals(List.of("102"), StandInServer.area(FindArea.class)
				.labelsOf(StandInServer.store().userByPhone("13912000003"), true));
		assertTrue(shows(view(again, R.id.nav), "美食"));
		ListView list = (ListView) view(again, R.id.listview);
		waitFor("the people my label helps", () -> rowWith(list, "想学做菜的人") >= 0);
		View row = row(list, rowWith(list, "想学做菜的人"));
		assertEquals("想学做菜的人", shown(row, R.id.name));
		// The avatar opens needy's profile with the user id as extra.
		assertTrue(row.findViewById(R.id.btn_avatar).performClick());
		assertEquals(needy.userID, nextIntent(again).getLongExtra("userId", -1));
	}

	@Test
	public void aLabelTakenOffTheChosenOnesIsChosenAgainByTappingIt() {
		TabFindActivity find = findTab("13912000012", "寻十二");
		tap(find, R.id.layout_my_care);
		Activity partners = next(find);
		waitFor("the label tabs", () -> shows(view(partners, R.id.nav), "全部"));
		tap(partners, R.id.btn_channal_label);
		Activity labels = next(partners);
		pickLabel(labels, "美食");
		// Tapping the chosen chip takes the label off and hides it; picking it again in the
		// library brings it back into the first slot.
		tap(labels, R.id.label_selected_01);
		assertEquals(View.GONE, view(labels, R.id.label_selected_01).getVisibility());
		pickLabel(labels, "美食");
		assertEquals(View.VISIBLE, view(labels, R.id.label_selected_01).getVisibility());
		assertEquals("美食", text(labels, R.id.label_selected_01));
	}

	@Test
	public void myWantLabelsAreAddedToFromTheProfileSettings() {
		User me = StandInServer.store().addUser("13912000010", "secret12", "寻十");
		StandInServer.area(FindArea.class).setLabels(me, false, "101");
		findTab(me);
		Activity profile = showTab(mMain.get(), "tab3");
		tap(profile, R.id.title_right_text);
		Activity settings = next(profile);
		tap(settings, R.id.layout_label_want);
		Activity labels = next(settings);
		// The want labels already saved are loaded first, with 101 showing as 租房 in the first
		// slot, so a new pick goes to the second.
		waitFor("my labels", () -> text(labels, R.id.label_selected_01).equals("租房"));
		pickLabel(labels, "美食");
		assertEquals("美食", text(labels, R.id.label_selected_02));
		tap(labels, R.id.title_right_text);
		waitFor("the labels saved", labels::isFinishing);
		assertEquals("标签已保存", olderToast());
		// The saved false list keeps the earlier label first and the new one after it.
		assertEquals(List.of("101", "102"), StandInServer.area(FindArea.class).labelsOf(me, false));
	}

	/** Taps OK in the dialog the screen shows last. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must be showing, and performClick returns true only when a click listener is
		// set, so the assertion also proves that OK is wired.
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.btn_dialog_ok).performClick());
		later(0);
	}

	@Test
	public void aNearbyGroupIsFilteredJoinedAndGetsATopicWithReplies() {
		placeAt("32.06,118.79,南京市玄武区,南京市");
		User owner = StandInServer.store().addUser("13912000401", "secret12", "南京圈主");
		FindArea area = StandInServer.area(FindArea.class);
		// The id of the group the filter should keep is held so its membership can be checked
		// later.
		int running = area.addGroup(owner, "南京跑步圈", "每周末一起跑步", "320102", "301", false);
		area.addGroup(owner, "南京英语角", "一起练口语", "320102", "201", false);
		// The third group is in the same city but under another district code, so all three show
		// before filtering.
		area.addGroup(owner, "鼓楼夜跑团", "下班一起跑步", "320106", "301", false);
		TabFindActivity find = findTab("13912000004", "寻四");
		tap(find, R.id.layout_nearby_care);
		Activity groups = next(find);
		assertTrue(groups instanceof ActivityNearByElteTecQuan);
		ListView nearby = (ListView) view(groups, R.id.listview);
		waitFor("the groups of the city", () -> rows(nearby) == 3);

		// the filter: the districts of the located city; only the groups in 玄武区 with a label under 健康
		tap(groups, R.id.title_right_text);
		assertEquals(View.VISIBLE, view(groups, R.id.choice_guanxinquan).getVisibility());
		ListView districts = (ListView) view(groups, R.id.listview_area);
		// The district list holds 11 districts of the located city, the last being 高淳区.
		assertEquals(11, rows(districts));
		assertEquals("高淳区", shown(row(districts, 10), R.id.item_name));
		// District and label are picked by their shown names, then applied together with btn_sure.
		clickRow(districts, rowWith(districts, "玄武区"));
		ListView labels = (ListView) view(groups, R.id.listview_label);
		clickRow(labels, rowWith(labels, "健康"));
		tap(groups, R.id.btn_sure);
		// Only the group in 玄武区 with a label under 健康 remains.
		waitFor("the filtered groups", () -> rows(nearby) == 1);
		assertEquals("南京跑步圈", shown(row(nearby, 0), R.id.title));

		clickRow(nearby, 0);
		Activity group = next(groups);
		waitFor("the group", () -> text(group, R.id.title_group).equals("南京跑步圈"));
		tap(group, R.id.title_right_text);
		// Joining asks for confirmation first.
		confirm();
		waitFor("the join", () -> area.isMember(running, StandInServer.store().userByPhone("13912000004")));
		// For a member, the right title button's background turns into btn_post, and the same
		// button then opens the topic page.
		waitFor("the post button", () -> shadowOf(view(group, R.id.title_right_text).getBackground())
				.getCreatedFromResId() == R.drawable.btn_post);

		// a member publishes a topic; the group page lists it
		tap(group, R.id.title_right_text);
		Activity publish = next(group);
		assertTrue(publish instanceof TopicPublishActivity);
		type(publish, R.id.et_topic_title, "周六早上玄武湖");
		type(publish, R.id.et_topic_content, "七点湖边集合");
		tap(publish, R.id.title_right_text);
		// The publish screen finishes once the server has taken the topic.
		waitFor("the topic published", publish::isFinishing);
		ListView topics = (ListView) view(group, R.id.listview);
		waitFor("the topic listed", () -> rows(topics) == 1);
		assertEquals("周六早上玄武湖", shown(row(topics, 0), R.id.title));
		// it is among the topics of my groups too
		((ViewGroup) view(groups, R.id.nav)).getChildAt(0).performClick();
		ListView ringTopics = (ListView) view(groups, R.id.listview_ring_topic);
		waitFor("the topics of my groups", () -> rows(ringTopics) == 1);
		assertTrue(shows(row(ringTopics, 0), "周六早上玄武湖"));

		// the topic: a reply, then deleting it
		clickRow(topics, 0);
		Activity topic = next(group);
		assertTrue(topic instanceof ActivityTopicContentDetail);
		waitFor("the topic", () -> text(topic, R.id.tv_title).equals("周六早上玄武湖"));
		assertEquals("七点湖边集合", text(topic, R.id.content));
		type(topic, R.id.et_post, "我也去");
		tap(topic, R.id.btn_post_send);
		ListView posts = (ListView) view(topic, R.id.listview);
		waitFor("the reply", () -> rows(posts) == 1);
		View post = row(posts, 0);
		assertEquals("我也去", shown(post, R.id.content));
		// Deleting one's own reply also asks for confirmation, after which the reply list is empty
		// again.
		assertTrue(post.findViewById(R.id.tv_delete).performClick());
		confirm();
		waitFor("the reply deleted", () -> rows(posts) == 0);
	}

	@Test
	public void anUnknownNicknameFindsNobodyAndAnAuditedGroupOnlyTakesAnApplication() {
		User owner = StandInServer.store().addUser("13912000901", "secret12", "严格的圈主");
		FindArea area = StandInServer.area(FindArea.class);
		// The last argument makes the group take applications instead of members; its city code is
		// empty.
		int strict = area.addGroup(owner, "严格的圈", "要审核", "", "101", true);
		TabFindActivity find = findTab("13912000009", "寻九");
		tap(find, R.id.input);
		Activity search = next(find);
		type(search, R.id.input, "没有这个人");
		tap(search, R.id.btn_search);
		// An unknown nickname gives a toast and no rows.
		waitFor("the answer", () -> "没有找到这个昵称".equals(olderToast()));
		assertEquals(0, rows((ListView) view(search, R.id.listview)));

		tap(find, R.id.layout_nearby_care);
		Activity groups = next(find);
		ListView nearby = (ListView) view(groups, R.id.listview);
		waitFor("the group", () -> rowWith(nearby, "严格的圈") >= 0);
		clickRow(nearby, rowWith(nearby, "严格的圈"));
		Activity group = next(groups);
		// The background may not be set until the group has loaded, hence the null check before
		// shadowOf.
		waitFor("the join button", () -> view(group, R.id.title_right_text).getBackground() != null
				&& shadowOf(view(group, R.id.title_right_text).getBackground()).getCreatedFromResId() == R.drawable.btn_join);
		tap(group, R.id.title_right_text);
		confirm();
		waitFor("the application", () -> "申请已提交，等待组长审核".equals(olderToast()));
		// After applying, the user must still not be a member and the button must still be join;
		// the delay gives any late change a chance to show.
		later(100);
		assertFalse(area.isMember(strict, StandInServer.store().userByPhone("13912000009")));
		assertEquals(R.drawable.btn_join,
				shadowOf(view(group, R.id.title_right_text).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aSearchWhoseMatchesFillOnePageEndsLoadingWhenTheNextPageIsEmpty() {
		// Fifteen users named 跑友10 to 跑友24, exactly one full page of 15 results for the search.
		for (int i = 10; i < 25; i++) {
			StandInServer.store().addUser("139120011" + i, "secret12", "跑友" + i);
		}
		TabFindActivity find = findTab("13912000011", "寻十一");
		tap(find, R.id.input);
		Activity search = next(find);
		type(search, R.id.input, "跑友");
		tap(search, R.id.btn_search);
		PullToRefreshListView people = (PullToRefreshListView) view(search, R.id.listview);
		waitFor("a full page", () -> rows(people) == 15);
		// Tapping the footer asks for the next page, which the server answers empty.
		people.mFooterView.performClick();
		waitForTheAppsWork();
		// The rows stay at 15 and the footer's content is hidden, which ends loading.
		assertEquals(15, rows(people));
		assertEquals(View.GONE, people.mFooterView.findViewById(R.id.pull_to_refresh_footer_content).getVisibility());
	}

	/** The page of the one group I have, opened from my groups in the find tab. */
	private Activity myOnlyGroup(User me) {
		TabFindActivity find = findTab(me);
		tap(find, R.id.layout_nearby_care);
		Activity groups = next(find);
		((ViewGroup) view(groups, R.id.nav)).getChildAt(2).performClick();
		// The third tab of the groups screen lists my groups.
		ListView mine = (ListView) view(groups, R.id.listview_my_group);
		waitFor("my groups", () -> rows(mine) == 1);
		// The row's background view is what opens the group.
		assertTrue(row(mine, 0).findViewById(R.id.my_group_bg).performClick());
		return next(groups);
	}

	@Test
	public void theOwnerLetsOneApplicantInAndTurnsOneDownThenSeesTheMembers() {
		User me = StandInServer.store().addUser("13912000005", "secret12", "寻五");
		User yes = StandInServer.store().addUser("13912000501", "secret12", "想入圈的甲");
		User no = StandInServer.store().addUser("13912000502", "secret12", "想入圈的乙");
		FindArea area = StandInServer.area(FindArea.class);
		int group = area.addGroup(me, "苏州摄影圈", "一起拍园林", "320500", "102", true);
		area.askToJoin(group, yes);
		area.askToJoin(group, no);
		Activity page = myOnlyGroup(me);
		// The applications count appears on the group page once it has loaded.
		waitFor("the applications", () -> text(page, R.id.group_apply).contains("2"));

		tap(page, R.id.group_apply_layout);
		Activity applications = next(page);
		ListView applicants = (ListView) view(applications, R.id.listview);
		waitFor("the applicants", () -> rows(applicants) == 2);
		// Agreeing to the first applicant removes that row and leaves the second one; refusing
		// that one then empties the list.
		assertTrue(row(applicants, 0).findViewById(R.id.agree).performClick());
		waitFor("one left", () -> rows(applicants) == 1);
		assertEquals("想入圈的乙", shown(row(applicants, 0), R.id.user_name));
		assertTrue(row(applicants, 0).findViewById(R.id.disagree).performClick());
		waitFor("none left", () -> rows(applicants) == 0);
		assertTrue(area.isMember(group, yes));
		assertFalse(area.isMember(group, no));

		tap(page, R.id.group_proinfo);
		Activity intro = next(page);
		waitFor("the introduction", () -> text(intro, R.id.group_name).equals("苏州摄影圈"));
		assertEquals("寻五", text(intro, R.id.group_owner));
		// The introduction text sits inside img_txt_content, so it is searched for in that tree.
		assertTrue(shows(view(intro, R.id.img_txt_content), "一起拍园林"));
		tap(intro, R.id.group_members);
		Activity members = next(intro);
		ListView sections = (ListView) view(members, R.id.listview);
		waitFor("the members", () -> shows(sections, "想入圈的甲"));
		// The owner is listed among the members too.
		assertTrue(shows(sections, "寻五"));
	}

	@Test
	public void theApplicationsScreenDecidesTheRowTappedOnAnyPageAndEndsFailedRequests() throws Exception {
		User me = StandInServer.store().addUser("13912010001", "secret12", "书法圈主");
		FindArea area = StandInServer.area(FindArea.class);
		int group = area.addGroup(me, "杭州书法圈", "一起练字", "330100", "102", true);
		// Sixteen applicants, one more than the page of 15, so the second page holds a single row.
		User[] applicants = new User[16];
		for (int i = 0; i < applicants.length; i++) {
			applicants[i] = StandInServer.store().addUser("139120101" + (10 + i), "secret12", "想练字的" + i);
			area.askToJoin(group, applicants[i]);
		}
		Activity page = myOnlyGroup(me);
		waitFor("the applications", () -> text(page, R.id.group_apply).contains("16"));
		tap(page, R.id.group_apply_layout);
		Activity applications = next(page);
		PullToRefreshListView list = (PullToRefreshListView) view(applications, R.id.listview);
		waitFor("a full page", () -> rows(list) == 15);
		list.mFooterView.performClick();
		// The footer tap loads the second page, which adds the sixteenth applicant.
		waitFor("the second page", () -> rows(list) == 16);

		assertTrue(row(list, 0).findViewById(R.id.agree).performClick());
		waitFor("the first applicant's row gone", () -> rows(list) == 15);
		// After the first applicant is let in, 想练字的1 moves up to row 0.
		assertEquals("想练字的1", shown(row(list, 0), R.id.user_name));
		assertTrue(area.isMember(group, applicants[0]));

		// the next one was let in from another phone meanwhile: the decision here fails
		OlderMsgJobTest.as(me, "pri/group/passJoinGroup", "groupID", group, "userID", applicants[1].userID);
		assertTrue(row(list, 0).findViewById(R.id.agree).performClick());
		Dialog working = ShadowDialog.getLatestDialog();
		assertTrue(working.isShowing());
		// The working dialog the tap shows must close even though the request fails.
		waitFor("the dialog closed", () -> !working.isShowing());

		// the applications of a group I don't manage are refused, and the screen says so
		int theirs = area.addGroup(applicants[2], "别人的书法圈", "一起练字", "330100", "102", true);
		Activity refused = start(ActivityGroupApplyList.class,
				new Intent(applications, ActivityGroupApplyList.class).putExtra("groupId", theirs));
		// Comparing the toast's context with the new screen tells this toast apart from ones left
		// by earlier screens.
		waitFor("the refusal", () -> ShadowToast.getLatestToast().getView().getContext() == refused
				&& "只有组长和管理员可以审核".equals(olderToast()));
	}

	@Test
	public void theMembersOfAnActivityEndLoadingWhenTheNextPageIsEmpty() {
		placeAt("30.27,120.15,杭州市西湖区,杭州市");
		User owner = StandInServer.store().addUser("13912011001", "secret12", "骑行发起人");
		FindArea area = StandInServer.area(FindArea.class);
		int ride = area.addActive(owner, "钱塘江骑行", "沿江骑三十公里", "330100", "之江路", 20, "301");
		for (int i = 10; i < 25; i++) {
			// Fifteen members make one full page, and the next page is empty.
			area.join(ride, StandInServer.store().addUser("139120111" + i, "secret12", "骑友" + i));
		}
		TabFindActivity find = findTab("13912011002", "寻骑行");
		tap(find, R.id.layout_nearby_activity);
		Activity actives = next(find);
		ListView list = (ListView) view(actives, R.id.listview);
		waitFor("the activity", () -> rowWith(list, "钱塘江骑行") >= 0);
		clickRow(list, rowWith(list, "钱塘江骑行"));
		Activity detail = next(actives);
		// The detail counts 15 sign-ups.
		waitFor("its details", () -> text(detail, R.id.member_count).equals("已报名15人"));
		tap(detail, R.id.layout_members);
		Activity members = next(detail);
		PullToRefreshListView people = (PullToRefreshListView) view(members, R.id.listview);
		waitFor("a full page", () -> rows(people) == 15);
		people.mFooterView.performClick();
		waitForTheAppsWork();
		assertEquals(15, rows(people));
		assertEquals(View.GONE, people.mFooterView.findViewById(R.id.pull_to_refresh_footer_content).getVisibility());
	}

	@Test
	public void anOnlineActivityIsFoundByTheFilterAndJoinedThenLeft() {
		placeAt("30.27,120.15,杭州市西湖区,杭州市");
		User owner = StandInServer.store().addUser("13912000601", "secret12", "杭州活动发起人");
		FindArea area = StandInServer.area(FindArea.class);
		area.addActive(owner, "西湖边捡垃圾", "一起去西湖边捡垃圾", "330100", "断桥", 20, "301");
		// The online activity has no place; the city's list leaves it out until the filter asks
		// for online ones.
		int online = area.addActive(owner, "线上读书会", "每晚在线读一章", "330100", "", 10, "201");
		TabFindActivity find = findTab("13912000006", "寻六");
		tap(find, R.id.layout_nearby_activity);
		Activity actives = next(find);
		ListView list = (ListView) view(actives, R.id.listview);
		waitFor("the activities in the city", () -> rowWith(list, "西湖边捡垃圾") >= 0);
		assertEquals(-1, rowWith(list, "线上读书会"));

		tap(actives, R.id.title_right_text);
		// line_active chooses online activities, and btn_sure applies the choice.
		tap(actives, R.id.line_active);
		tap(actives, R.id.btn_sure);
		waitFor("the online activities", () -> rows(list) == 1
				&& shown(row(list, 0), R.id.active_title).equals("线上读书会"));

		clickRow(list, 0);
		Activity detail = next(actives);
		assertTrue(detail instanceof ActivityActiveContentDetail);
		waitFor("the activity", () -> text(detail, R.id.tv_title).equals("线上读书会"));
		tap(detail, R.id.btn_interest);
		waitFor("interested", () -> text(detail, R.id.interest_count).equals("1人感兴趣"));
		// row rebuilds the list row from the adapter, so this shows the list's data changed along
		// with the detail.
		assertEquals("1个人感兴趣", shown(row(list, 0), R.id.active_interests));
		tap(detail, R.id.btn_join);
		waitFor("joined", () -> text(detail, R.id.btn_join).equals("退出活动"));
		assertEquals("已报名1人", text(detail, R.id.member_count));
		assertEquals("1个人报名", shown(row(list, 0), R.id.active_members));

		tap(detail, R.id.layout_members);
		Activity members = next(detail);
		ListView people = (ListView) view(members, R.id.listview);
		waitFor("the members", () -> rows(people) == 1);
		assertEquals("寻六", shown(row(people, 0), R.id.name));

		tap(detail, R.id.btn_join);
		// Leaving asks for confirmation; afterwards the counts on both screens are 0 and the
		// server no longer has me joined.
		confirm();
		waitFor("left", () -> text(detail, R.id.btn_join).equals("报名参加"));
		assertEquals("已报名0人", text(detail, R.id.member_count));
		assertEquals("0个人报名", shown(row(list, 0), R.id.active_members));
		assertFalse(area.joined(online, StandInServer.store().userByPhone("13912000006")));
	}

	@Test
	public void aMemberPicksAPhotoFromTheGalleryDescribesItAndUploadsIt() throws Exception {
		placeAt("30.27,120.15,杭州市西湖区,杭州市");
		User owner = StandInServer.store().addUser("13912000701", "secret12", "拍照活动发起人");
		User me = StandInServer.store().addUser("13912000007", "secret12", "寻七");
		FindArea area = StandInServer.area(FindArea.class);
		int walk = area.addActive(owner, "西湖夜跑", "环湖十公里", "330100", "北山街", 20, "301");
		// me is a member of the activity before logging in.
		area.join(walk, me);
		// Pictures.inAlbum puts lake.jpg in an album named Camera on the device, which the picker
		// lists.
		Pictures.inAlbum("lake.jpg", "7", "Camera");

		TabFindActivity find = findTab(me);
		tap(find, R.id.layout_nearby_activity);
		Activity actives = next(find);
		ListView list = (ListView) view(actives, R.id.listview);
		waitFor("the activity in the city", () -> rowWith(list, "西湖夜跑") >= 0);
		clickRow(list, rowWith(list, "西湖夜跑"));
		Activity detail = next(actives);
		waitFor("the activity", () -> text(detail, R.id.tv_title).equals("西湖夜跑"));
		GridView photos = (GridView) view(detail, R.id.gv_photos);
		// The first cell of the photo grid opens the picture picker.
		photos.performItemClick(photos.getChildAt(0), 0, 0);

		Activity pick = next(detail);
		assertTrue(pick instanceof ActivityUpLoadPic);
		ListView albums = (ListView) view(pick, R.id.listview_bucket);
		assertTrue(shows(albums.getAdapter().getView(0, null, albums), "Camera"));
		// The first album, Camera, and then its first picture are chosen by position.
		albums.performItemClick(null, 0, 0);
		GridView pictures = (GridView) view(pick, R.id.gridview_image);
		pictures.performItemClick(null, 0, 0);
		tap(pick, R.id.title_right_text);

		Activity describe = next(pick);
		assertTrue(describe instanceof ActivityUpLoadPicDesc);
		// The delay lets the description list lay out so that its first row exists.
		later(100);
		ListView described = (ListView) view(describe, R.id.listview_pic_desc);
		((TextView) described.getChildAt(0).findViewById(R.id.et_pic_desc)).setText("湖边合影");
		tap(describe, R.id.title_right_text);
		waitFor("the photo uploaded", describe::isFinishing);
		// The server keeps the description typed for the uploaded picture.
		assertEquals(List.of("湖边合影"), area.photoDescriptions(walk));
	}

	@Test
	public void someonesProfileListsTheGroupsAndActivitiesTheyMadeAndJoined() {
		User other = StandInServer.store().addUser("13912000801", "secret12", "爱组织的老八");
		User friend = StandInServer.store().addUser("13912000802", "secret12", "老八的朋友");
		FindArea area = StandInServer.area(FindArea.class);
		area.addGroup(other, "老八的书法圈", "练字", "510100", "201", false);
		// other asks to join the friend's group, which takes no applications, and the test expects
		// it among the groups other joined.
		area.askToJoin(area.addGroup(friend, "朋友的棋社", "下棋", "510100", "201", false), other);
		area.addActive(other, "老八的书法课", "教写字", "510100", "草堂", 20, "201");
		// other joins the friend's activity.
		area.join(area.addActive(friend, "朋友的棋赛", "下棋", "510100", "茶馆", 20, "201"), other);
		TabFindActivity find = findTab("13912000008", "寻八");
		tap(find, R.id.input);
		Activity search = next(find);
		type(search, R.id.input, "老八");
		tap(search, R.id.btn_search);
		ListView people = (ListView) view(search, R.id.listview);
		// 老八 matches both other and the friend, whose nickname contains it.
		waitFor("the user found", () -> rows(people) == 2);
		clickRow(people, rowWith(people, "爱组织的老八"));
		Activity profile = next(search);

		tap(profile, R.id.layout_his_or_her_group);
		Activity groups = next(profile);
		ListView made = (ListView) view(groups, R.id.listview);
		waitFor("the groups made", () -> rows(made) == 1);
		assertTrue(shows(row(made, 0), "老八的书法圈"));
		((ViewGroup) view(groups, R.id.nav)).getChildAt(1).performClick();
		// The second tab of the groups screen lists the groups joined.
		ListView joined = (ListView) view(groups, R.id.listview_other_joined_group);
		waitFor("the groups joined", () -> rows(joined) == 1);
		assertTrue(shows(row(joined, 0), "朋友的棋社"));

		tap(profile, R.id.layout_his_or_her_active);
		Activity actives = next(profile);
		ListView madeActives = (ListView) view(actives, R.id.listview);
		waitFor("the activities made", () -> rows(madeActives) == 1);
		assertTrue(shows(row(madeActives, 0), "老八的书法课"));
		((ViewGroup) view(actives, R.id.nav)).getChildAt(1).performClick();
		ListView joinedActives = (ListView) view(actives, R.id.listview_other_joined_group);
		waitFor("the activities joined", () -> rows(joinedActives) == 1);
		assertTrue(shows(row(joinedActives, 0), "朋友的棋赛"));
		clickRow(joinedActives, 0);
		// A joined activity's row opens its detail screen.
		assertEquals(ActivityActiveContentDetail.class.getName(), nextIntent(actives).getComponent().getClassName());
	}
}
