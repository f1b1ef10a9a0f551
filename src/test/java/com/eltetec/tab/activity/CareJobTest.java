/*
 * Drives the 身边 tab and the screens reached from it against StandInServer, with the device placed
 * at a fixed point through the eltetec.location system property for the whole class. Most tests
 * log in a fresh user through careTab, seed posts into the server's CareArea, and read the list
 * back by rendering each adapter row and taking its summary text. Some steps hold the store's lock
 * while a screen starts or receives a result, so the test sees the cached page or a post's local
 * copy before the server's list replaces it. The helpers at the end tap views, pull the list down,
 * ask for more rows and detect list answers.
 */
package com.eltetec.tab.activity;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.eltetec.ChatActivity;
import com.eltetec.DialogPublishActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.MainActivity;
import com.eltetec.R;
import com.eltetec.UnLoginWebviewActivity;
import com.eltetec.WebviewActivity;
import com.eltetec.application.GXApplication;
import com.eltetec.loginregister.LoginActivity;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.server.AccountArea;
import com.eltetec.server.CareArea;
import com.eltetec.server.DiscoverArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.testing.Pictures;

/** The "身边" tab: nearby help, publishing, a post's detail, row actions, sharing, a user's list, the map, updates. */
@RunWith(HttpcoreFirstTestRunner.class)
public class CareJobTest {
	/** where the device is (the location stand-in's setting) */
	private static final double LAT = 30.6598, LNG = 104.0633;
	/**
	 * Holds the value eltetec.location had before this class set it, so it can be restored after
	 * the class; it is null when the property was unset.
	 */
	private static String sPlace;
	/**
	 * A shared counter for phone numbers and picture file names; every use increments it first, so
	 * each user and file in the run gets a new number.
	 */
	private static int sPhone;
	/**
	 * Holds the phone of the user careTab logged in most recently; tests use it to look that user
	 * up in the store.
	 */
	private static String sMyPhone;
	/**
	 * Holds the MainActivity that careTab opened most recently, which tests use to switch to other
	 * tabs.
	 */
	private static MainActivity sMain;

	@BeforeClass
	public static void setPlace() {
		sPlace = System.getProperty("eltetec.location");
		// The value is LAT and LNG followed by two place names, all comma-separated.
		System.setProperty("eltetec.location", LAT + "," + LNG + ",锦江区春熙路,成都市");
	}

	@AfterClass
	public static void restorePlace() {
		// Resets the app's position, which one test moves far away, so later test classes do not
		// start from there.
		GXApplication.mLat = 0;
		GXApplication.mLng = 0;
		// Clears the property when it was unset before, because System.setProperty rejects a null
		// value.
		if (sPlace == null) {
			System.clearProperty("eltetec.location");
		} else {
			System.setProperty("eltetec.location", sPlace);
		}
	}

	/** Each test is a new run of the app, and leaves nothing running behind it. */
	@Before
	@After
	public void newRun() throws Exception {
		forgetEarlierScreens();
	}

	@Test
	public void theNearbyListPagesRefreshesAndShowsItsCacheFirst() {
		User other = user("邻居");
		// Sixteen posts are one more than a page of 15, so the first page ends at post 2 and post
		// 1 arrives only after loading more.
		for (int i = 1; i <= 16; i++) {
			post(other, "求助第" + i + "条");
		}
		TabCareActivity care = careTab();
		waitFor("the first page", () -> rows(care).size() == 15);
		// The list is newest first, so post 16 tops the page and post 2 is its fifteenth row.
		assertEquals("求助第16条", rows(care).get(0));
		assertEquals("求助第2条", rows(care).get(14));
		loadMore(list(care));
		waitFor("the next page", () -> rows(care).size() > 15);
		assertEquals("求助第1条", rows(care).get(15));
		// A post added after the list has loaded shows only after a pull-down refresh.
		post(other, "刚发的求助");
		pullDown(list(care));
		waitFor("the refreshed list", () -> rows(care).get(0).equals("刚发的求助"));

		// the next start shows the cached first page while the server has not answered
		post(other, "更新的求助");
		MainActivity main;
		// Holding the store's lock while the new MainActivity starts keeps the server's answer
		// back, so the tab shows the page cached by the last refresh, topped by 刚发的求助 even though
		// 更新的求助 is newer.
		synchronized (StandInServer.store()) {
			main = start(MainActivity.class);
			assertEquals("刚发的求助", rows(showTab(main, MainActivity.TAB_CARE)).get(0));
		}
		// Once the lock is released, the server's list arrives and replaces the cached one.
		Activity again = showTab(main, MainActivity.TAB_CARE);
		waitFor("the server's list", () -> rows(again).get(0).equals("更新的求助"));
	}

	@Test
	public void whereNothingIsNearLoadingMoreAndTheFirstPostWork() {
		post(user("邻居"), "附近的求助");
		// This first load near the posts fills the cache that the far start shows first.
		TabCareActivity near = careTab();
		waitFor("the first page", () -> rows(near).contains("附近的求助"));
		// far from every post: the list shows the cached page, the server sends none
		GXApplication.mLat = 45.2;
		GXApplication.mLng = 82.1;
		TabCareActivity care = (TabCareActivity) showTab(start(MainActivity.class), MainActivity.TAB_CARE);
		// answered turns true once the list's refresh time is set, even for an empty answer, so it
		// is used here instead of a row count.
		waitFor("the empty first page", () -> answered(care));
		loadMore(list(care));
		waitFor("the empty next page", () -> answered(care));
		publish(care, "这里第一条求助", null);
		// This post is added directly on the server, 0.01 degrees north of the new position and
		// after the published one, so after the refresh it must show above it.
		care().addPost(user("远方"), CareArea.TYPE_SEEK_HELP, "远方的求助", "", 45.21, 82.1, "");
		pullDown(list(care));
		waitFor("both posts", () -> rows(care).equals(Arrays.asList("远方的求助", "这里第一条求助")));
	}

	@Test
	public void publishingShowsTheNewPostFirstAlsoTheSecondTime() throws Exception {
		post(user("邻居"), "楼下的求助");
		TabCareActivity care = careTab();
		waitFor("the list", () -> answered(care));
		// Published posts are looked up on the server by this user's ID rather than through the
		// list.
		int me = StandInServer.store().userByPhone(sMyPhone).userID;
		// With a picture, the server's post must carry the device's latitude, and the upload must
		// be in the store's files under the path of imageListStr's URL.
		publish(care, "帮忙搬家，周六上午", picture());
		// This user has only one post at this point, so get(0) is that post.
		CareArea.Post first = care().postsOf(me, CareArea.TYPE_SEEK_HELP).get(0);
		assertEquals(LAT, first.latitude, 1e-6);
		assertNotNull(StandInServer.store().files().get(new java.net.URL(first.imageListStr).getPath()));
		// The second publish runs the local-copy and server-list checks again; both posts then
		// show newest first and the server holds two.
		publish(care, "借一个梯子", null);
		assertEquals(Arrays.asList("借一个梯子", "帮忙搬家，周六上午"), rows(care).subList(0, 2));
		assertEquals(2, care().postsOf(me, CareArea.TYPE_SEEK_HELP).size());
	}

	@Test
	public void aPostsDetailShowsCommentsHugsAndCollects() {
		careTab();
		User me = StandInServer.store().userByPhone(sMyPhone);
		// Fifty hugs from fifty new users fill exactly one page of huggers on my own post.
		CareArea.Post mine = care().addPost(me, CareArea.TYPE_WIN_SIGN, "今天的动态", "", LAT, LNG, "");
		for (int i = 0; i < 50; i++) {
			care().hug(user("抱抱" + i), mine);
		}
		// someone hugged my post: messages, "拥抱", the post
		Activity msg = showTab(sMain, MainActivity.TAB_MSG);
		// The post is reached through the messages tab's hug list, whose row at position 1 opens
		// it.
		tap(msg, R.id.include_msg_top_bar_linear_hug);
		Activity hugs = next(msg);
		ListView hugList = (ListView) view(hugs, R.id.activity_concern_xListView);
		// The adapter counts two extra rows besides the hug rows, so a count above 2 means at
		// least one hug row has arrived.
		waitFor("the hugs", () -> hugList.getAdapter() != null && hugList.getAdapter().getCount() > 2);
		hugList.performItemClick(null, 1, 0);
		Activity detail = next(hugs);
		ListView list = (ListView) view(detail, R.id.activity_dynamic_single_detail_xListView);
		// Position 1 is the post's head row after the list's own header at 0; this same view is
		// read again below as the counts change.
		View head = list.getAdapter().getView(1, null, list);
		waitFor("the post", () -> "今天的动态".equals(textIn(head, R.id.include_single_dynamic_detail_head_content)));
		assertEquals("50", textIn(head, R.id.include_single_dynamic_detail_head_hug_count));

		type(detail, R.id.activity_dynamic_detail_bottom_et, "加油，会好的");
		tap(detail, R.id.activity_dynamic_detail_bottom_send);
		// Four rows are the list header, the post head, the new comment and the footer, which puts
		// the comment at position 2.
		waitFor("the comment", () -> list.getAdapter().getCount() == 4);
		assertEquals("加油，会好的", textIn(list.getAdapter().getView(2, null, list), R.id.item_dynamic_discuss_content));
		assertEquals("1", textIn(head, R.id.include_single_dynamic_detail_head_discuss_count));
		tapIn(head, R.id.include_single_dynamic_detail_head_hug_ll);
		// My hug raises the count from 50 to 51.
		waitFor("my hug", () -> "51".equals(textIn(head, R.id.include_single_dynamic_detail_head_hug_count)));
		// The title's right button opens a dialog, and tapping its 收藏 text collects the post,
		// which the server then lists first among my collections.
		tap(detail, R.id.include_title_three_image_right);
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏");
		waitFor("收藏成功", () -> "收藏成功".equals(latestToast()));
		assertEquals(mine.objID, care().collectionsOf(me.userID).get(0).objID);

		// the hug row lists who hugged, 50 a page
		tapIn(head, R.id.include_single_dynamic_detail_head_hug_avatar_ll);
		Activity members = next(detail);
		ListView memberList = (ListView) view(members, R.id.activity_chat_group_member_xListView);
		// 52 is 50 huggers, the page size, plus the header and footer; loading more brings the
		// fifty-first hugger, me, for 53.
		waitFor("the first page", () -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == 52);
		loadMore(memberList);
		waitFor("the next page", () -> memberList.getAdapter().getCount() == 53);
	}

	@Test
	public void aRowOpensChatsAndTheAuthorAndReportsOrDeletes() {
		User other = user("求助者");
		CareArea.Post theirs = post(other, "别人的求助");
		TabCareActivity care = careTab();
		User me = StandInServer.store().userByPhone(sMyPhone);
		CareArea.Post mine = post(me, "我的求助");
		pullDown(list(care));
		waitFor("both posts", () -> rows(care).contains("我的求助") && rows(care).contains("别人的求助"));

		// performItemClick counts the list header, hence index + 1; a tap on someone else's row
		// opens a one-to-one chat carrying the author and the post.
		list(care).performItemClick(row(care, "别人的求助"), rows(care).indexOf("别人的求助") + 1, 0);
		Intent chat = nextIntent(care);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other.userID, chat.getIntExtra("otherUid", 0));
		assertEquals(theirs.objID, chat.getIntExtra("objID", 0));
		// "关心" on my own post joins its group chat
		tapIn(row(care, "我的求助"), R.id.item_tab_care_btn_gx);
		// A one-element array lets the lambda hand the intent out, because a local captured by a
		// lambda must be effectively final.
		Intent[] group = new Intent[1];
		// This intent is not checked right after the tap; it is polled until it appears.
		waitFor("the group chat", () -> (group[0] = nextIntent(care)) != null);
		assertEquals(GroupChatActivity.class.getName(), group[0].getComponent().getClassName());
		assertEquals(mine.objID, group[0].getIntExtra("objID", 0));
		// Tapping the avatar opens the author's profile, which is given the author's ID as
		// loginUserID.
		tapIn(row(care, "别人的求助"), R.id.item_tab_care_avatar);
		assertEquals(other.userID, nextIntent(care).getIntExtra("loginUserID", 0));

		// The more menu shows 举报 on someone else's row and 删除 on my own, both in the txt_report
		// view, and btn_pos confirms.
		tapIn(row(care, "别人的求助"), R.id.item_tab_care_more);
		assertEquals("举报", tapInDialog(R.id.txt_report));
		tapInDialog(R.id.btn_pos);
		// The report must name the post, me and category 8.
		waitFor("the report", () -> care().reports().stream().anyMatch(r -> r.objID == theirs.objID
				&& r.userID == me.userID && r.categoryID == 8));
		tapIn(row(care, "我的求助"), R.id.item_tab_care_more);
		assertEquals("删除", tapInDialog(R.id.txt_report));
		tapInDialog(R.id.btn_pos);
		waitFor("删除成功", () -> "删除成功".equals(latestToast()));
		assertFalse(rows(care).contains("我的求助"));
		// Deleting removes the row from the list and the post from the server.
		assertNull(care().post(mine.objID));
	}

	@Test
	public void postsAndWebPagesAreShared() {
		CareArea.Post post = post(user("分享者"), "请帮我转发：寻找走失的小狗");
		TabCareActivity care = careTab();
		waitFor("the post", () -> rows(care).contains("请帮我转发：寻找走失的小狗"));
		tapIn(row(care, "请帮我转发：寻找走失的小狗"), R.id.item_tab_care_more);
		// Sharing to WeChat friends from the row's menu must end in the 分享成功 toast.
		tapInDialog(R.id.share_weixin_friends);
		waitFor("分享成功", () -> "分享成功".equals(latestToast()));

		// a page as the discover banner about the post opens it (isShare 0), with the banner's title as the share text
		ShadowToast.reset();
		String url = StandInServer.baseUrl() + "/h5/dog.html";
		StandInServer.area(DiscoverArea.class).addBanner("", url, post.objID, post.objType, "寻狗启事");
		Activity page = start(WebviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WebviewActivity.class).putExtra("url", url).putExtra("title", "关心").putExtra("objID", post.objID)
				.putExtra("objType", post.objType).putExtra("isShare", 0));
		assertEquals(url, shadowOf((WebView) view(page, R.id.activity_webview_web)).getLastLoadedUrl());
		// shareTitle is a private field read by reflection, and it is filled only after the page
		// has heard from the server, so the test waits for it.
		waitFor("the share title", () -> "寻狗启事".equals(ReflectionHelpers.getField(page, "shareTitle")));
		// Removes the banner once it has been read, so later steps see none.
		StandInServer.area(DiscoverArea.class).clearBanners();
		assertEquals("寻狗启事", ReflectionHelpers.<String>getField(page, "shareContent"));
		tap(page, R.id.include_title_three_image_right);
		tapInDialog(R.id.share_qq);
		waitFor("分享成功", () -> "分享成功".equals(latestToast()));

		// the user agreement before logging in: a page without sharing
		Activity login = start(LoginActivity.class);
		// The user agreement link on the register screen opens UnLoginWebviewActivity, which loads
		// some URL and hides the share button.
		tap(login, R.id.btn_register);
		Activity register = next(login);
		tap(register, R.id.activity_register_text_user_permission_deal);
		Activity agreement = next(register);
		assertTrue(agreement instanceof UnLoginWebviewActivity);
		assertEquals("用户许可协议", text(agreement, R.id.include_title_three_btn_middle_text));
		assertNotNull(shadowOf((WebView) view(agreement, R.id.activity_webview_web)).getLastLoadedUrl());
		assertEquals(View.GONE, view(agreement, R.id.include_title_three_image_right).getVisibility());
	}

	@Test
	public void aUsersHelpListAndMyNearbyList() {
		User other = user("别人");
		post(other, "Ta发的求助");
		TabCareActivity care = careTab();
		// This is posted after careTab, so the new user's own list holds only this post.
		post(StandInServer.store().userByPhone(sMyPhone), "在我的关心里发的求助");
		// my profile's "我的关心"
		Activity meTab = showTab(sMain, MainActivity.TAB_ME);
		tap(meTab, R.id.userinfo_layout);
		// The profile screen opens the list only after its data has come, so tapUntilNext repeats
		// the tap until a screen starts.
		Activity mine = tapUntilNext(next(meTab), R.id.seekhelp_rl);
		assertEquals("我的关心", text(mine, R.id.include_title_three_btn_middle_text));
		waitFor("my list", () -> Arrays.asList("在我的关心里发的求助").equals(rows(mine)));
		// someone else's, from their profile, without the publish and map buttons
		waitFor("their post", () -> rows(care).contains("Ta发的求助"));
		tapIn(row(care, "Ta发的求助"), R.id.item_tab_care_avatar);
		Activity theirs = tapUntilNext(next(care), R.id.activity_my_detail_other_care_rl);
		assertEquals("Ta的关心", text(theirs, R.id.include_title_three_btn_middle_text));
		waitFor("their list", () -> Arrays.asList("Ta发的求助").equals(rows(theirs)));
		assertEquals(View.GONE, view(theirs, R.id.include_title_three_image_right).getVisibility());
		assertEquals(View.GONE, view(theirs, R.id.activity_tab_care_map_change).getVisibility());

		// 我的附近 from the me tab lists help around the device, which must include both users' posts.
		tap(meTab, R.id.activity_my_ll_care);
		Activity nearby = next(meTab);
		assertEquals("我的附近", text(nearby, R.id.include_title_three_btn_middle_text));
		waitFor("the help around", () -> rows(nearby).containsAll(Arrays.asList("在我的关心里发的求助", "Ta发的求助")));
	}

	@Test
	public void aCachedRowOfMyNearbyListOpensItsChat() {
		User other = user("街坊");
		CareArea.Post theirs = post(other, "缓存里的求助");
		TabCareActivity care = careTab();
		waitFor("the first page", () -> rows(care).contains("缓存里的求助"));
		Activity meTab = showTab(sMain, MainActivity.TAB_ME);
		// the server has not answered yet: the list shows the cached page
		synchronized (StandInServer.store()) {
			tap(meTab, R.id.activity_my_ll_care);
			Activity nearby = next(meTab);
			assertTrue(rows(nearby).contains("缓存里的求助"));
			// The cached row is the first one after the header, and tapping it opens that post's
			// chat while the lock still holds the server back.
			list(nearby).performItemClick(row(nearby, "缓存里的求助"), 1, 0);
			Intent chat = nextIntent(nearby);
			assertNotNull(chat);
			assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
			assertEquals(theirs.objID, chat.getIntExtra("objID", 0));
		}
	}

	@Test
	public void theMapShowsTheNearestHelpAndItsChat() {
		User other = user("地图上的人");
		// This post sits exactly at the device's own position, and its text and author name must
		// show on the map's card.
		CareArea.Post near = care().addPost(other, CareArea.TYPE_SEEK_HELP, "最近的求助", "", LAT, LNG, "");
		TabCareActivity care = careTab();
		tap(care, R.id.activity_tab_care_map_change);
		Activity map = next(care);
		waitFor("the card", () -> view(map, R.id.activity_location_card).getVisibility() == View.VISIBLE);
		assertEquals("最近的求助", text(map, R.id.item_gridview_content));
		assertEquals("地图上的人", text(map, R.id.item_gridview_tv_name));
		// The card's button opens a chat with the author about this post.
		tap(map, R.id.item_gridview_btn);
		Intent chat = nextIntent(map);
		assertEquals(other.userID, chat.getIntExtra("otherUid", 0));
		assertEquals(near.objID, chat.getIntExtra("objID", 0));
	}

	@Test
	public void theVersionCheckRunsEveryThreeDays() {
		AccountArea account = StandInServer.area(AccountArea.class);
		// A release on the server makes the first check offer an update; the finally block clears
		// it so other tests get no dialog.
		account.setRelease("9.0.0", 2, "新版本：修复了一些问题", "apk".getBytes());
		try {
			careTab();
			waitFor("the update dialog", CareJobTest::updateDialogShown);
			assertEquals("新版本：修复了一些问题", textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_msg));

			// no check within three days, one after them
			ShadowDialog.reset();
			// The check has just run, so a new start within three days shows no dialog;
			// waitForTheAppsWork gives that start time to show one before the null check.
			showTab(start(MainActivity.class), MainActivity.TAB_CARE);
			waitForTheAppsWork();
			assertNull(ShadowDialog.getLatestDialog());
			// Moves update_time back four days (4 × 24 × 3600 × 1000 = 345,600,000 ms), which
			// makes the next start check again.
			accInfo().edit().putLong("update_time", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
			showTab(start(MainActivity.class), MainActivity.TAB_CARE);
			waitFor("the update dialog again", CareJobTest::updateDialogShown);
		} finally {
			account.setRelease(null, 0, null, null);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static CareArea care() {
		return StandInServer.area(CareArea.class);
	}

	private static User user(String name) {
		// Phones are 13905 followed by the counter padded to six digits, for example 13905000007
		// for counter 7, so every user in the run is new; each has the password pw.
		return StandInServer.store().addUser(String.format("13905%06d", ++sPhone), "pw", name);
	}

	private static CareArea.Post post(User author, String text) {
		// Every seeded post is help-seeking, 0.001 degrees north of the device and tagged 春熙路.
		return care().addPost(author, CareArea.TYPE_SEEK_HELP, text, "", LAT + 0.001, LNG, "春熙路");
	}

	/** Logs in a new user and shows the care tab. */
	private static TabCareActivity careTab() {
		// Takes its number from the same counter as user(), so the logged-in user never clashes
		// with seeded ones.
		sMyPhone = String.format("13905%06d", ++sPhone);
		sMain = logInAsNew(sMyPhone, "pw", "我");
		return (TabCareActivity) showTab(sMain, MainActivity.TAB_CARE);
	}

	/** Taps the view until the screen (once its data came) starts the next one; returns that. */
	private static Activity tapUntilNext(Activity activity, int id) {
		Intent[] next = new Intent[1];
		// performClick returns true when a click listener ran; until the screen's data has come,
		// the tap starts nothing and is repeated. The intent found is then started with its own
		// class.
		waitFor("the next screen", () -> view(activity, id).performClick() && (next[0] = nextIntent(activity)) != null);
		return start(activityClass(next[0]), next[0]);
	}

	/**
	 * "+", a picture as the album picker hands it on (if any), the text, "发布": the post shows at the top at
	 * once (the local copy, before the server has it), and again in the list the server sends then.
	 */
	private static void publish(Activity from, String text, String picture) {
		// The title's right button asks to start DialogPublishActivity, and the test builds that
		// screen by hand from the intent so it can pass its result back.
		tap(from, R.id.include_title_three_image_right);
		Intent intent = nextIntent(from);
		ActivityController<DialogPublishActivity> controller = Robolectric.buildActivity(DialogPublishActivity.class,
				intent).setup();
		DialogPublishActivity dialog = controller.get();
		tap(dialog, R.id.view_publish_layout_tv_publish);
		// Publishing with nothing typed must stop at the content check.
		assertEquals("请输入1-255字内容或上传1-6张照片", latestToast());
		if (picture != null) {
			// The picture goes into Bimp.drr, as the album picker would put it, and restarting the
			// dialog makes the grid show two cells for one picture.
			Bimp.drr.add(picture);
			controller.pause().stop().restart().start().resume();
			assertEquals(2, ((GridView) view(dialog, R.id.view_publish_layout_gridview)).getAdapter().getCount());
		}
		type(dialog, R.id.view_publish_layout_et_content, text);
		// The lock holds the server back while the result reaches the list screen, so the top row
		// seen here is the local copy.
		synchronized (StandInServer.store()) {
			tap(dialog, R.id.view_publish_layout_tv_publish);
			assertTrue(dialog.isFinishing());
			// Because the dialog was built by hand, its result code and intent are handed to the
			// starting screen with receiveResult.
			shadowOf(from).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
			later(1);
			assertEquals(text, rows(from).get(0));
		}
		waitFor("发布成功", () -> "发布成功".equals(latestToast()));
		// Once the lock is released, the toast and the server's list follow, and the post must
		// still be first.
		waitFor("the list from the server", () -> answered(from));
		assertEquals(text, rows(from).get(0));
	}

	private static String picture() throws Exception {
		// Writes a JPEG to the app's files directory under a counter-based name such as
		// photo12.jpg and returns its path.
		return Pictures.jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + ++sPhone + ".jpg"))
				.getAbsolutePath();
	}

	private static ListView list(Activity activity) {
		return (ListView) view(activity, R.id.activity_tab_care_xListView);
	}

	/** The texts of the rows the list shows. */
	private static List<String> rows(Activity activity) {
		ListView list = list(activity);
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// The adapter also counts the header and footer, so leaving them out gives the post rows,
		// and a missing adapter gives none; rows are rendered starting after the headers.
		int rows = adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		for (int i = 0; i < rows; i++) {
			View row = adapter.getView(i + list.getHeaderViewsCount(), null, list);
			texts.add(textIn(row, R.id.item_tab_care_summary));
		}
		return texts;
	}

	/** The row that shows the text, as the list draws it. */
	private static View row(Activity activity, String text) {
		ListView list = list(activity);
		int index = rows(activity).indexOf(text);
		assertTrue(text + " not in the list", index >= 0);
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	/** True once a list answer came (the list shows its refresh time); clears that time. */
	private static boolean answered(Activity activity) {
		ListView list = list(activity);
		if (list.getAdapter() == null) {
			return false;
		}
		// Row 0 is the list header, whose time text is set when an answer has come; clearing it
		// makes the next call wait for a new answer instead of seeing the old one.
		TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_time);
		boolean done = time.getText().length() > 0;
		time.setText("");
		return done;
	}

	/** Taps "查看更多" at the end of the list. */
	private static void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last row, and its content view asks for the next page.
		tapIn(adapter.getView(adapter.getCount() - 1, null, list), R.id.xlistview_footer_content);
	}

	/** Drags the list down from its top and lets go. */
	private static void pullDown(ListView list) {
		// All events share the down time t; the finger moves from y 100 to 600 in 50-pixel steps
		// at event times t+150 to t+600, then lifts at t+700.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 600; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Whether the latest dialog is the update dialog (the login's progress dialog shows before it). */
	private static boolean updateDialogShown() {
		// Only the update dialog's layout has txt_msg, so finding it tells that dialog apart from
		// the progress dialog.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null;
	}

	private static String textIn(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private static void tapIn(View in, int id) {
		assertTrue(in.findViewById(id).performClick());
		// later(1) lets the work posted by the click run before the caller checks anything.
		later(1);
	}

	/** Taps a view of the dialog on top; returns its text. */
	private static String tapInDialog(int id) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		tapIn(root, id);
		// The text is read after the tap, from the same view that was tapped.
		return textIn(root, id);
	}

	/** Taps the view showing the text somewhere under root. */
	private static void tapText(View root, String text) {
		// Walks the tree depth-first and clicks every TextView whose text matches exactly, not
		// only the first one.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			assertTrue(root.performClick());
			later(1);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				tapText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}
}
