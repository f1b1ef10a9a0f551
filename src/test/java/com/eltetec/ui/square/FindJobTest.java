package com.eltetec.ui.square;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.eltetec.R;
import com.eltetec.server.FindArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.active.ActivityActiveContentDetail;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.find.ActivityCityList;
import com.eltetec.ui.global.ActivityGlobalUserLabel;
import com.eltetec.ui.group.ActivityNearByElteTecQuan;
import com.eltetec.ui.group.ActivityTopicContentDetail;
import com.eltetec.ui.group.TopicPublishActivity;
import com.eltetec.ui.find.ActivityFindIndex;
import com.eltetec.ui.find.ActivitySearchUsers;
import com.eltetec.ui.huoban.ActivityHuobanIndex;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.ui.register.ActivityRegLogin;

/** The older version's find tab (issue 12): the hub, partners, labels, groups, activities. */
@RunWith(HttpcoreFirstTestRunner.class)
public class FindJobTest {

	/** The main screen of the last login, to pause and resume it as leaving and coming back does. */
	private ActivityController<ActivityMain> mMain;

	/** Registers a user and logs in through the older login screen as the host starts it; returns tab 1. */
	private TabFindActivity findTab(String phone, String nickName) {
		return findTab(StandInServer.store().addUser(phone, "secret12", nickName));
	}

	private TabFindActivity findTab(User user) {
		user.finishStep = 1;
		Activity login = start(ActivityRegLogin.class);
		type(login, R.id.account, user.phone);
		type(login, R.id.pwd, "secret12");
		tap(login, R.id.btn_login);
		waitFor("the main screen", () -> nextIntent(login) != null);
		mMain = Robolectric.buildActivity(ActivityMain.class).setup();
		return (TabFindActivity) showTab(mMain.get(), "tab2");
	}

	/** The text of a view inside one of the find page's rows. */
	private static String rowText(Activity activity, int row, int id) {
		return ((TextView) view(activity, row).findViewById(id)).getText().toString();
	}

	/** The number of data rows of a pull-to-refresh list (without its header and footer). */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of a data row, as the list shows it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static void clickRow(ListView list, int i) {
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
	}

	@Test
	public void theHubCountsTheCitySearchesUsersAndChangesTheCity() {
		System.setProperty("eltetec.location", "29.87,121.55,宁波市海曙区,宁波市");
		try {
			User owner = StandInServer.store().addUser("13912000101", "secret12", "宁波圈主");
			FindArea area = StandInServer.area(FindArea.class);
			area.addGroup(owner, "宁波跑步圈", "一起跑步", "330200", "301", false);
			area.addActive(owner, "宁波读书会", "一起读书", "330200", "天一阁", 20, "201");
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
			type(search, R.id.input, "宁波圈");
			tap(search, R.id.btn_search);
			ListView people = (ListView) view(search, R.id.listview);
			waitFor("the user found", () -> rows(people) == 1);
			assertEquals("宁波圈主", ((TextView) row(people, 0).findViewById(R.id.name)).getText().toString());
			clickRow(people, 0);
			Intent profile = nextIntent(search);
			assertEquals(ActivityMoreOtherProfile.class.getName(), profile.getComponent().getClassName());
			assertEquals(owner.userID, profile.getLongExtra("userId", -1));

			tap(find, R.id.change_city);
			Activity cities = next(find);
			assertTrue(cities instanceof ActivityCityList);
			type(cities, R.id.et, "hang");
			tap(cities, R.id.btn);
			ListView cityList = (ListView) view(cities, R.id.city_list);
			assertEquals(1, cityList.getAdapter().getCount());
			cityList.performItemClick(null, 0, 0);
			assertTrue(cities.isFinishing());
			mMain.pause().resume();
			assertEquals("当前位置:杭州市", text(find, R.id.location_city));
		} finally {
			System.clearProperty("eltetec.location");
		}
	}

	/** Starts the screen the activity started for a result, lets it act, and hands its result back. */
	static Activity forResult(Activity from, java.util.function.Consumer<Activity> act) {
		waitFor("a screen started for a result", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Activity screen = start(activityClass(started.intent), started.intent);
		act.accept(screen);
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void partnersWhoCanCareForMeAreFoundByMyLabelsAndFiltered() {
		System.setProperty("eltetec.location", "30.27,120.15,杭州市西湖区,杭州市");
		try {
			FindArea area = StandInServer.area(FindArea.class);
			User near = StandInServer.store().addUser("13912000201", "secret12", "近处的租房达人");
			near.latitude = 30.28;
			near.longitude = 120.16;
			area.setLabels(near, true, "101");
			User far = StandInServer.store().addUser("13912000202", "secret12", "远处的租房达人");
			far.latitude = 30.37;
			far.longitude = 120.15;
			area.setLabels(far, true, "101");
			User other = StandInServer.store().addUser("13912000203", "secret12", "会编程的人");
			area.setLabels(other, true, "202");
			TabFindActivity find = findTab("13912000002", "寻二");
			area.setLabels(StandInServer.store().userByPhone("13912000002"), false, "101");

			tap(find, R.id.layout_care_me);
			Activity partners = next(find);
			assertTrue(partners instanceof ActivityHuobanIndex);
			ListView list = (ListView) view(partners, R.id.listview);
			waitFor("the partners", () -> rows(list) == 2);
			assertEquals("近处的租房达人", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
			assertEquals("远处的租房达人", ((TextView) row(list, 1).findViewById(R.id.name)).getText().toString());

			tap(partners, R.id.title_right_text);
			forResult(partners, screen -> {
				((RadioButton) view(screen, R.id.location_5km)).setChecked(true);
				tap(screen, R.id.title_right_text);
			});
			waitFor("the partners within 5 km", () -> rows(list) == 1);
			assertEquals("近处的租房达人", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
			clickRow(list, 0);
			Intent profile = nextIntent(partners);
			assertEquals(ActivityMoreOtherProfile.class.getName(), profile.getComponent().getClassName());
			assertEquals(near.userID, profile.getLongExtra("userId", -1));
		} finally {
			System.clearProperty("eltetec.location");
		}
	}

	/** Whether a view or one of its descendants shows the text. */
	static boolean shows(View view, String text) {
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
		waitFor("the label library", () -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
		later(100);
		for (int i = 0; i < groups.getChildCount(); i++) {
			GridView grid = (GridView) groups.getChildAt(i).findViewById(R.id.gv_label_layout);
			for (int j = 0; j < grid.getChildCount(); j++) {
				if (shows(grid.getChildAt(j), name)) {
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
		waitFor("the label tabs", () -> shows(view(partners, R.id.nav), "全部"));
		assertTrue(rows((ListView) view(partners, R.id.listview)) == 0);

		tap(partners, R.id.btn_channal_label);
		Activity labels = next(partners);
		assertTrue(labels instanceof ActivityGlobalUserLabel);
		assertTrue(partners.isFinishing());
		pickLabel(labels, "美食");
		assertEquals("美食", text(labels, R.id.label_selected_01));
		tap(labels, R.id.title_right_text);

		// the saved label brings the partners page back with a tab for it and the people it finds
		Activity again = next(labels);
		assertTrue(again instanceof ActivityHuobanIndex);
		assertEquals(List.of("102"), StandInServer.area(FindArea.class)
				.labelsOf(StandInServer.store().userByPhone("13912000003"), true));
		assertTrue(shows(view(again, R.id.nav), "美食"));
		ListView list = (ListView) view(again, R.id.listview);
		waitFor("the people my label helps", () -> rows(list) == 1);
		View row = row(list, 0);
		assertEquals("想学做菜的人", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertTrue(row.findViewById(R.id.btn_avatar).performClick());
		assertEquals(needy.userID, nextIntent(again).getLongExtra("userId", -1));
	}

	/** Taps OK in the dialog the screen shows last. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.btn_dialog_ok).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNearbyGroupIsFilteredJoinedAndGetsATopicWithReplies() {
		System.setProperty("eltetec.location", "32.06,118.79,南京市玄武区,南京市");
		try {
			User owner = StandInServer.store().addUser("13912000401", "secret12", "南京圈主");
			FindArea area = StandInServer.area(FindArea.class);
			int running = area.addGroup(owner, "南京跑步圈", "每周末一起跑步", "320100", "301", false);
			area.addGroup(owner, "南京英语角", "一起练口语", "320100", "201", false);
			TabFindActivity find = findTab("13912000004", "寻四");
			tap(find, R.id.layout_nearby_care);
			Activity groups = next(find);
			assertTrue(groups instanceof ActivityNearByElteTecQuan);
			ListView nearby = (ListView) view(groups, R.id.listview);
			waitFor("the groups of the city", () -> rows(nearby) == 2);

			// the filter: only the groups with a label under 健康
			tap(groups, R.id.title_right_text);
			assertEquals(View.VISIBLE, view(groups, R.id.choice_guanxinquan).getVisibility());
			ListView labels = (ListView) view(groups, R.id.listview_label);
			clickRow(labels, MyApp.getInstance().getFirstLabel().size() - 1);
			tap(groups, R.id.btn_sure);
			waitFor("the filtered groups", () -> rows(nearby) == 1);
			assertEquals("南京跑步圈", ((TextView) row(nearby, 0).findViewById(R.id.title)).getText().toString());

			clickRow(nearby, 0);
			Activity group = next(groups);
			waitFor("the group", () -> text(group, R.id.title_group).equals("南京跑步圈"));
			tap(group, R.id.title_right_text);
			confirm();
			waitFor("the join", () -> area.isMember(running, StandInServer.store().userByPhone("13912000004")));
			waitFor("the post button", () -> shadowOf(view(group, R.id.title_right_text).getBackground())
					.getCreatedFromResId() == R.drawable.btn_post);

			// a member publishes a topic; the group page lists it
			tap(group, R.id.title_right_text);
			Activity publish = next(group);
			assertTrue(publish instanceof TopicPublishActivity);
			type(publish, R.id.et_topic_title, "周六早上玄武湖");
			type(publish, R.id.et_topic_content, "七点湖边集合");
			tap(publish, R.id.title_right_text);
			waitFor("the topic published", publish::isFinishing);
			ListView topics = (ListView) view(group, R.id.listview);
			waitFor("the topic listed", () -> rows(topics) == 1);
			assertEquals("周六早上玄武湖", ((TextView) row(topics, 0).findViewById(R.id.title)).getText().toString());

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
			assertEquals("我也去", ((TextView) post.findViewById(R.id.content)).getText().toString());
			assertTrue(post.findViewById(R.id.tv_delete).performClick());
			confirm();
			waitFor("the reply deleted", () -> rows(posts) == 0);
		} finally {
			System.clearProperty("eltetec.location");
		}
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
		TabFindActivity find = findTab(me);
		tap(find, R.id.layout_nearby_care);
		Activity groups = next(find);
		((ViewGroup) view(groups, R.id.nav)).getChildAt(2).performClick();
		ListView mine = (ListView) view(groups, R.id.listview_my_group);
		waitFor("my groups", () -> rows(mine) == 1);
		assertTrue(row(mine, 0).findViewById(R.id.my_group_bg).performClick());
		Activity page = next(groups);
		waitFor("the applications", () -> text(page, R.id.group_apply).contains("2"));

		tap(page, R.id.group_apply_layout);
		Activity applications = next(page);
		ListView applicants = (ListView) view(applications, R.id.listview);
		waitFor("the applicants", () -> rows(applicants) == 2);
		assertTrue(row(applicants, 0).findViewById(R.id.agree).performClick());
		waitFor("one left", () -> rows(applicants) == 1);
		assertEquals("想入圈的乙", ((TextView) row(applicants, 0).findViewById(R.id.user_name)).getText().toString());
		assertTrue(row(applicants, 0).findViewById(R.id.disagree).performClick());
		waitFor("none left", () -> rows(applicants) == 0);
		assertTrue(area.isMember(group, yes));
		assertTrue(!area.isMember(group, no));

		tap(page, R.id.group_proinfo);
		Activity intro = next(page);
		waitFor("the introduction", () -> text(intro, R.id.group_name).equals("苏州摄影圈"));
		assertEquals("寻五", text(intro, R.id.group_owner));
		assertTrue(shows(view(intro, R.id.img_txt_content), "一起拍园林"));
		tap(intro, R.id.group_members);
		Activity members = next(intro);
		ListView sections = (ListView) view(members, R.id.listview);
		waitFor("the members", () -> shows(sections, "想入圈的甲"));
		assertTrue(shows(sections, "寻五"));
	}

	@Test
	public void anOnlineActivityIsFoundByTheFilterAndJoinedThenLeft() {
		System.setProperty("eltetec.location", "30.27,120.15,杭州市西湖区,杭州市");
		try {
			User owner = StandInServer.store().addUser("13912000601", "secret12", "杭州活动发起人");
			FindArea area = StandInServer.area(FindArea.class);
			area.addActive(owner, "西湖边捡垃圾", "一起去西湖边捡垃圾", "330100", "断桥", 20, "301");
			int online = area.addActive(owner, "线上读书会", "每晚在线读一章", "330100", "", 10, "201");
			TabFindActivity find = findTab("13912000006", "寻六");
			tap(find, R.id.layout_nearby_activity);
			Activity actives = next(find);
			ListView list = (ListView) view(actives, R.id.listview);
			waitFor("the activities in the city", () -> rows(list) == 1);
			assertEquals("西湖边捡垃圾", ((TextView) row(list, 0).findViewById(R.id.active_title)).getText().toString());

			tap(actives, R.id.title_right_text);
			tap(actives, R.id.line_active);
			tap(actives, R.id.btn_sure);
			waitFor("the online activities", () -> rows(list) == 1
					&& ((TextView) row(list, 0).findViewById(R.id.active_title)).getText().toString().equals("线上读书会"));

			clickRow(list, 0);
			Activity detail = next(actives);
			assertTrue(detail instanceof ActivityActiveContentDetail);
			waitFor("the activity", () -> text(detail, R.id.tv_title).equals("线上读书会"));
			tap(detail, R.id.btn_interest);
			waitFor("interested", () -> text(detail, R.id.interest_count).equals("1人感兴趣"));
			assertEquals("1个人感兴趣", ((TextView) row(list, 0).findViewById(R.id.active_interests)).getText().toString());
			tap(detail, R.id.btn_join);
			waitFor("joined", () -> text(detail, R.id.btn_join).equals("退出活动"));
			assertEquals("已报名1人", text(detail, R.id.member_count));
			assertEquals("1个人报名", ((TextView) row(list, 0).findViewById(R.id.active_members)).getText().toString());

			tap(detail, R.id.layout_members);
			Activity members = next(detail);
			ListView people = (ListView) view(members, R.id.listview);
			waitFor("the members", () -> rows(people) == 1);
			assertEquals("寻六", ((TextView) row(people, 0).findViewById(R.id.name)).getText().toString());

			tap(detail, R.id.btn_join);
			confirm();
			waitFor("left", () -> text(detail, R.id.btn_join).equals("报名参加"));
			assertEquals("已报名0人", text(detail, R.id.member_count));
			assertFalse(area.joined(online, StandInServer.store().userByPhone("13912000006")));
		} finally {
			System.clearProperty("eltetec.location");
		}
	}
}
