/*
 * Runs the "发现" tab end to end under Robolectric against an in-process server whose areas
 * (discover, messages, care) the tests fill and inspect directly. A class-level setup moves the
 * device to LAT,LNG and seeds two banners and one recommended label; each test then creates its
 * own users and posts, logs in a new user, opens the tab, polls with waitFor until the
 * asynchronous loads show, and asserts both on views and on server state. The static sPhone
 * counter is shared by user() and logIn(), and test methods run in name order.
 */
package com.eltetec.tab.discover;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eltetec.GroupChatActivity;
import com.eltetec.HotGroupChatActivity;
import com.eltetec.IdentificationCheckActivity;
import com.eltetec.LabelSeachActivity;
import com.eltetec.MainActivity;
import com.eltetec.PeopleNearbyActivity;
import com.eltetec.R;
import com.eltetec.WebviewActivity;
import com.eltetec.application.GXApplication;
import com.eltetec.loginregister.LoginActivity;
import com.eltetec.server.CareArea;
import com.eltetec.server.DiscoverArea;
import com.eltetec.server.MessageArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.testing.Pictures;

/** The "发现" tab: its page, nearby people and the identity check, hot group chats, care recommendations. */
@RunWith(HttpcoreFirstTestRunner.class)
// the banner test first: the banner's counting task of a page opened before goes on for good and would turn it too
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DiscoverJobTest {
	/** where the device is: far from the other tests' users, so only this class's users are near */
	private static final double LAT = 45.7567, LNG = 126.6424;
	/** the label the operator recommends */
	private static final String LABEL = "冰雕师";
	/**
	 * Holds the property's value from before the class ran; null means it was unset, and
	 * restorePlace relies on that.
	 */
	private static String sPlace;
	/**
	 * Preincremented by both user() and logIn(), so every account made in this class gets its own
	 * phone number.
	 */
	private static int sPhone;

	@BeforeClass
	public static void setPlace() {
		sPlace = System.getProperty("eltetec.location");
		// Joins the coordinates with a district and a city, separated by commas, e.g.
		// "45.7567,126.6424,南岗区红军街,哈尔滨市".
		System.setProperty("eltetec.location", LAT + "," + LNG + ",南岗区红军街,哈尔滨市");
		// Exactly two banners are the baseline: the dot checks and the banner[12] pattern in the
		// page test depend on that count.
		discover().addBanner("", "http://127.0.0.1/banner1.html", null, null, "冰雪节");
		discover().addBanner("", "http://127.0.0.1/banner2.html", null, null, "义卖");
		discover().addRecommend(LABEL, "", "");
	}

	@AfterClass
	public static void restorePlace() {
		discover().clearBanners();
		// System.setProperty throws NullPointerException on a null value, so an unset property is
		// cleared instead.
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
		// Because this one method carries both @Before and @After, it runs on both sides of every
		// test.
		forgetEarlierScreens();
	}

	@Test
	public void withThreeBannersTheMarkedDotIsThePageShown() {
		// The third banner is added before the page loads, so the pager is built with three pages.
		discover().addBanner("", "http://127.0.0.1/banner3.html", null, null, "冬泳");
		try {
			SquareActivity square = (SquareActivity) showTab(logIn(), MainActivity.TAB_DISCOVER);
			ViewPager pager = (ViewPager) view(square, R.id.include_discover_top_viewpager_view);
			ViewGroup dots = (ViewGroup) view(square, R.id.include_discover_top_viewpager_ll_welcome_dot);
			waitFor("the banners", () -> pager.getAdapter() != null);
			// The marked dot is the disabled one; % 3 maps the pager position onto the three dots,
			// e.g. position 4 marks dot 1 and expects dot 2 unmarked, and position 2 wraps to
			// check dot 0.
			assertFalse(dots.getChildAt(pager.getCurrentItem() % 3).isEnabled());
			assertTrue(dots.getChildAt((pager.getCurrentItem() + 1) % 3).isEnabled());
		} finally {
			// Runs even when an assertion fails, bringing the banners back to the two that
			// setPlace added.
			discover().clearBanners();
			discover().addBanner("", "http://127.0.0.1/banner1.html", null, null, "冰雪节");
			discover().addBanner("", "http://127.0.0.1/banner2.html", null, null, "义卖");
		}
	}

	@Test
	public void aDiscoverPageShowsBannersPeopleGroupsAndLabelsAndTurnsTheBannerWhileShown() {
		// 0.02 degrees of latitude is about 2.2 km north of the device.
		User host = user("老张", 0.02, LABEL);
		CareArea.Post post = post(host, "松花江边捡垃圾");
		// Four joiners plus the author, who is already in the post's group, give the member count
		// of 5 asserted below.
		for (int i = 0; i < 4; i++) {
			messages().join(user("队员" + i, 0.03, "").userID, post.objID, post.objType);
		}
		MainActivity main = logIn();
		// The logged-in user's own nickname is expected in the nearby strip, since its location is
		// the device's.
		String me = GXApplication.mUsersItem.getNickName();
		SquareActivity square = (SquareActivity) showTab(main, MainActivity.TAB_DISCOVER);
		ViewPager pager = (ViewPager) view(square, R.id.include_discover_top_viewpager_view);
		ViewGroup dots = (ViewGroup) view(square, R.id.include_discover_top_viewpager_ll_welcome_dot);
		waitFor("the banners", () -> pager.getAdapter() != null);
		// No turn has happened yet, so the first page's dot is the marked one.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		waitFor("the people", () -> strip(square).contains(me));
		waitFor("the groups", () -> text(square, R.id.include_hot_group_chat_text_group_name_one).equals("松花江边捡垃圾"));
		assertEquals("5", text(square, R.id.include_hot_group_chat_text_member_count_one));
		waitFor("the labels", () -> text(square, R.id.include_care_recommend_text_name_one_left).equals(LABEL));

		// the banner turns while the tab is shown; another tab stops it, coming back turns it on
		turns(pager);
		showTab(main, MainActivity.TAB_CARE);
		// The page is read after leaving the tab; sleep keeps running queued tasks for 3.5 s of
		// real time, so a timer that was still running would have moved it.
		int stopped = pager.getCurrentItem();
		sleep(3500);
		assertEquals(stopped, pager.getCurrentItem());
		showTab(main, MainActivity.TAB_DISCOVER);
		turns(pager);
		// another screen over the main one stops it; back on it, the banner turns again
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		turns(pager);

		assertTrue(pager.getChildAt(0).performClick());
		Intent web = nextIntent(square);
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		// Either banner may be under child 0, depending on how far the pager has turned, so the
		// pattern accepts both urls.
		assertTrue(web.getStringExtra("url").matches("http://127.0.0.1/banner[12].html"));

		// the next time the page opens, it shows what it kept before the server answers
		synchronized (StandInServer.store()) {
			SquareActivity again = start(SquareActivity.class);
			assertNotNull(((ViewPager) view(again, R.id.include_discover_top_viewpager_view)).getAdapter());
			assertFalse(((ViewGroup) view(again, R.id.include_discover_top_viewpager_ll_welcome_dot)).getChildAt(0).isEnabled());
			assertTrue(strip(again).contains(me));
			assertEquals("松花江边捡垃圾", text(again, R.id.include_hot_group_chat_text_group_name_one));
			assertEquals(LABEL, text(again, R.id.include_care_recommend_text_name_one_left));
		}
	}

	@Test
	public void nearbyPeopleCanBeFollowedAndTheIdentityCheckIsSent() throws Exception {
		List<User> near = new ArrayList<User>();
		for (int i = 1; i <= 9; i++) {
			// Neighbour i is 0.0001·i degrees north, about 11 m per step, so 邻居1 is nearest; only
			// 邻居1 has a good-at label.
			near.add(user("邻居" + i, 0.0001 * i, i == 1 ? "修电脑" : ""));
		}
		MainActivity main = logIn();
		// The server's record of the logged-in user, used below to check the follow and the
		// certificate.
		User me = StandInServer.store().user(GXApplication.mAppUserId);
		SquareActivity square = (SquareActivity) showTab(main, MainActivity.TAB_DISCOVER);
		waitFor("the people", () -> strip(square).size() == 10);
		View more = ((ViewGroup) view(square, R.id.id_horizontalScrollView)).getChildAt(0);
		// The tenth child of the strip (index 9) must be the one carrying the visible "more" view.
		more = ((ViewGroup) more).getChildAt(9);
		assertEquals(View.VISIBLE, more.findViewById(R.id.item_nearby_people_gallery_more).getVisibility());
		assertTrue(more.performClick());
		Activity nearby = next(square);
		assertTrue(nearby instanceof PeopleNearbyActivity);

		ListView list = (ListView) view(nearby, R.id.activity_concern_xListView);
		waitFor("the list", () -> rows(list, R.id.name).contains("邻居2"));
		List<String> names = rows(list, R.id.name);
		// 邻居1 must be listed before 邻居2, the nearer one first.
		assertTrue(names.indexOf("邻居1") >= 0 && names.indexOf("邻居1") < names.indexOf("邻居2"));
		View row = row(list, R.id.name, "邻居1");
		assertEquals("(修电脑)", ((TextView) row.findViewById(R.id.goodlabcontent)).getText().toString());
		assertTrue(row.findViewById(R.id.activity_fan_user_care_tips_btn).performClick());
		// First the server records the follow, then the row's button text changes; the button is
		// polled on the same row view.
		waitFor("the follow", () -> messages().isFollowing(me.userID, near.get(0).userID));
		waitFor("the button", () -> "已关注".equals(((TextView) row.findViewById(R.id.activity_fan_user_text_gz)).getText()));

		// the identity check: three pictures from the camera, uploaded, then sent for judging
		tap(nearby, R.id.identification_check);
		Activity check = next(nearby);
		assertTrue(check instanceof IdentificationCheckActivity);
		tap(check, R.id.tv_submit);
		// Submitting with empty slots is refused at once with a toast, before any upload.
		assertEquals("请补齐图片", latestToast());
		// Mounted storage and a fresh media store let the camera intent's output uri resolve
		// through Pictures.Media.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Pictures.emptyMediaStore();
		shoot(check);
		tap(check, R.id.tv_submit);
		// The certificate exists only once all three pictures are uploaded and the form is sent.
		waitFor("the check", () -> discover().certificateOf(me.userID) != null);
		DiscoverArea.Certificate sent = discover().certificateOf(me.userID);
		assertEquals(DiscoverArea.CHECK_PENDING, sent.handleStatus);
		for (String url : new String[] { sent.bodyImg, sent.positiveCardImg, sent.otherCardImg }) {
			// Each url's path must name a file that the server received.
			assertNotNull(url, StandInServer.store().files().get(Uri.parse(url).getPath()));
		}
		waitFor("the tip", () -> dialogText().contains("保存成功,请等待审核"));

		// Approval is expected to add the value "15" to the user's type array.
		assertTrue(discover().judge(me.userID, true));
		assertTrue(me.userTypeArr.contains("15"));
	}

	@Test
	public void hotGroupChatsAreJoinedSearchedAndTheirOwnersFollowed() {
		User hiker = user("登山客", 0.01, ""), finder = user("猫主人", 0.01, "");
		CareArea.Post hike = post(hiker, "周末一起爬太阳岛");
		CareArea.Post cat = post(finder, "寻找丢失的小猫");
		// Gives the cat post's group one more member than the hike's; the list below is expected
		// to put the cat group first.
		messages().join(user("热心人", 0.01, "").userID, cat.objID, cat.objType);
		MainActivity main = logIn();
		int me = GXApplication.mAppUserId;
		SquareActivity square = (SquareActivity) showTab(main, MainActivity.TAB_DISCOVER);
		waitFor("the groups", () -> text(square, R.id.include_hot_group_chat_text_group_name_one).length() > 0);
		tap(square, R.id.include_hot_group_chat_first_rl);
		Activity first = next(square);
		assertTrue(first instanceof GroupChatActivity);
		// A missing extra reads as 0, which matches no group.
		int objID = first.getIntent().getIntExtra("objID", 0), objType = first.getIntent().getIntExtra("objType", 0);
		assertTrue(messages().group(objID, objType).members.containsKey(me));

		tap(square, R.id.include_hot_group_chat_more);
		Activity hot = next(square);
		assertTrue(hot instanceof HotGroupChatActivity);
		ListView list = (ListView) view(hot, R.id.activity_concern_xListView);
		waitFor("the list", () -> rows(list, R.id.name).contains("周末一起爬太阳岛"));
		List<String> names = rows(list, R.id.name);
		assertTrue(names.indexOf("寻找丢失的小猫") < names.indexOf("周末一起爬太阳岛"));
		type(hot, R.id.et_search, "太阳岛");
		waitFor("the search", () -> rows(list, R.id.name).size() == 1);
		assertEquals("周末一起爬太阳岛", rows(list, R.id.name).get(0));
		// A search with no match must empty the list, and repeating the first search must fill it
		// again.
		type(hot, R.id.et_search, "没有这个群");
		waitFor("no group", () -> rows(list, R.id.name).isEmpty());
		type(hot, R.id.et_search, "太阳岛");
		waitFor("the search", () -> rows(list, R.id.name).size() == 1);

		TextView follow = (TextView) row(list, R.id.name, "周末一起爬太阳岛").findViewById(R.id.hotchat_item_tv_concern);
		assertTrue(follow.performClick());
		waitFor("the follow", () -> "已关注".equals(follow.getText().toString()));
		assertTrue(messages().isFollowing(me, hiker.userID));
		// Clicks adapter position 1; with one filtered row, this is expected to open the hike
		// group and join the user to it.
		list.performItemClick(null, 1, 0);
		Activity group = next(hot);
		assertTrue(group instanceof GroupChatActivity);
		assertEquals(hike.objID, group.getIntent().getIntExtra("objID", 0));
		assertTrue(messages().group(hike.objID, hike.objType).members.containsKey(me));
	}

	@Test
	public void aRecommendedLabelShowsItsPostsAndLabelsCanBeSearched() {
		User helper = user("志愿者小刘", 0.05, LABEL);
		CareArea.Post visit = post(helper, "周六去敬老院包饺子");
		MainActivity main = logIn();
		SquareActivity square = (SquareActivity) showTab(main, MainActivity.TAB_DISCOVER);
		waitFor("the labels", () -> text(square, R.id.include_care_recommend_text_name_one_left).equals(LABEL));
		// Counts every stored user with LABEL, including those made by earlier tests in this JVM,
		// so the number is computed rather than fixed.
		String members = String.valueOf(usersWith(LABEL));
		assertEquals(members, text(square, R.id.include_care_recommend_member_count_one_left));
		tap(square, R.id.include_care_recommend_bg_one_left_rl);
		Activity label = next(square);
		assertTrue(label instanceof SingleCareRecommendActivity);
		assertEquals(LABEL, text(label, R.id.include_title_three_btn_middle_text));
		ListView list = (ListView) view(label, R.id.activity_care_recommend_xListView);
		waitFor("the posts", () -> rows(list, R.id.item_care_recommend_content).contains("周六去敬老院包饺子"));
		waitFor("the header", () -> text(label, R.id.include_care_recommend_head_member_count).equals(members));
		int at = rows(list, R.id.item_care_recommend_content).indexOf("周六去敬老院包饺子");
		// The post at row index at is clicked at adapter position at + 2, e.g. row 0 at position
		// 2.
		list.performItemClick(null, at + 2, 0);
		Intent detail = nextIntent(label);
		assertEquals(DynamicSingleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(visit.objID, detail.getIntExtra("objID", 0));

		// "全部": every label; a tapped one or a typed one opens its list
		tap(square, R.id.include_care_recommend_more);
		Activity search = next(square);
		assertTrue(search instanceof LabelSeachActivity);
		AdapterView<?> grid = (AdapterView<?>) view(search, R.id.activity_goodlab_grid);
		waitFor("the labels", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		Intent tapped = nextIntent(search);
		assertEquals(SingleCareRecommendActivity.class.getName(), tapped.getComponent().getClassName());
		assertFalse(tapped.getStringExtra("label").isEmpty());
		// A tapped label must carry a positive recomID; 0 is the default when the extra is
		// missing.
		assertTrue(tapped.getIntExtra("recomID", 0) > 0);
		type(search, R.id.activity_goodlab_et, LABEL);
		tap(search, R.id.activity_goodlab_search);
		Activity typed = next(search);
		assertEquals(LABEL, typed.getIntent().getStringExtra("label"));
		ListView typedList = (ListView) view(typed, R.id.activity_care_recommend_xListView);
		waitFor("the posts", () -> rows(typedList, R.id.item_care_recommend_content).contains("周六去敬老院包饺子"));
	}

	@Test
	public void friendsPostsArePublishedListedCommentedOnAndOpened() throws Exception {
		// the author publishes a "动态" with a camera picture: it shows in the list at once, then as the server keeps it
		MainActivity main = logIn();
		User author = StandInServer.store().user(GXApplication.mAppUserId);
		SquareActivity square = (SquareActivity) showTab(main, MainActivity.TAB_DISCOVER);
		ListView list = dynamics(square);
		tap(square, R.id.include_dynamic_head_view_publish);
		Activity publish = next(square);
		type(publish, R.id.activity_publish_nine_pic_et_content, "冰灯做好了");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Pictures.emptyMediaStore();
		((AdapterView<?>) view(publish, R.id.activity_publish_nine_pic_gridview)).performItemClick(null, 0, 0);
		camera(publish);
		tap(publish, R.id.include_title_three_tv_right);
		// Runs only the tasks due now, so the row shown here comes from the screen itself, before
		// the server replies.
		later(0);
		assertEquals(Collections.singletonList("冰灯做好了"), rows(list, R.id.item_dynamic_group_content));
		waitFor("the post kept", () -> "发布成功".equals(latestToast()));
		// The author is a new user, so its only post of this type is at index 0.
		CareArea.Post post = StandInServer.area(CareArea.class).postsOf(author.userID, CareArea.TYPE_WIN_SIGN).get(0);
		assertNotNull(StandInServer.store().files().get(Uri.parse(post.imageListStr).getPath()));
		// Retried until the first row opens the server's objID; nextIntent may be null when a
		// click opened nothing yet.
		waitFor("the kept post in the list", () -> {
			list.performItemClick(null, list.getHeaderViewsCount(), 0);
			Intent opened = nextIntent(square);
			return opened != null && opened.getIntExtra("objID", 0) == post.objID;
		});
		tap(square, R.id.include_discover_top_bar_radio_square);
		assertEquals(View.VISIBLE, view(square, R.id.activity_tab_discover_square).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// a follower sees it (and not a stranger's), opens it and comments on it
		User stranger = user("路人", 0, "");
		// A post from a user nobody follows, at coordinates 0,0, which the follower's list must
		// not show.
		StandInServer.area(CareArea.class).addPost(stranger, CareArea.TYPE_WIN_SIGN, "不认识的人", "", 0, 0, null);
		MainActivity follower = logIn();
		// The follow is written on the server after login, before the tab is opened.
		messages().follow(GXApplication.mAppUserId, author.userID);
		SquareActivity square2 = (SquareActivity) showTab(follower, MainActivity.TAB_DISCOVER);
		ListView friends = dynamics(square2);
		// Equality with a one-item list proves the stranger's post is absent.
		waitFor("the post", () -> rows(friends, R.id.item_dynamic_group_content).equals(Collections.singletonList("冰灯做好了")));
		View row = row(friends, R.id.item_dynamic_group_content, "冰灯做好了");
		assertEquals(author.nickName, ((TextView) row.findViewById(R.id.item_dynamic_group_name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.include_layout_six_pic_single).getVisibility());
		friends.performItemClick(row, friends.getHeaderViewsCount(), 0);
		Activity detail = next(square2);
		assertTrue(detail instanceof DynamicSingleDetailActivity);
		assertEquals(post.objID, detail.getIntent().getIntExtra("objID", 0));
		type(detail, R.id.activity_dynamic_detail_bottom_et, "真好看");
		tap(detail, R.id.activity_dynamic_detail_bottom_send);
		// Polls the server's post object until the comment arrives.
		waitFor("the comment", () -> post.comments.size() == 1);

		// back to the author: the new-message header opens the message list, after which nothing is new
		Activity login = start(LoginActivity.class);
		// Logs in through the login screen with the author's phone and the password "pw" that
		// logIn gives every account.
		type(login, R.id.account, author.phone);
		type(login, R.id.pwd, "pw");
		tap(login, R.id.btn_login);
		SquareActivity mine = (SquareActivity) showTab((MainActivity) next(login), MainActivity.TAB_DISCOVER);
		dynamics(mine);
		waitFor("the new message", () -> view(mine, R.id.include_dynamic_head_view_new_msg).getVisibility() == View.VISIBLE);
		assertEquals("1条新消息", text(mine, R.id.include_dynamic_head_view_new_msg_count));
		tap(mine, R.id.include_dynamic_head_view_new_msg);
		Activity messageList = next(mine);
		assertTrue(messageList instanceof MsgListActivity);
		ListView messageRows = (ListView) view(messageList, R.id.activity_msg_list_xListView);
		waitFor("the comment", () -> rows(messageRows, R.id.item_msg_list_content).equals(Collections.singletonList("真好看")));
		// Leaving for the page and returning to the list reloads the header, which must then count
		// no new messages.
		tap(mine, R.id.include_discover_top_bar_radio_square);
		dynamics(mine);
		waitFor("nothing new", () -> text(mine, R.id.include_dynamic_head_view_new_msg_count).equals("0条新消息"));
		assertEquals(View.GONE, view(mine, R.id.include_dynamic_head_view_new_msg).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** "动态" on the top bar: the friends' posts replace the page. */
	@Test
	public void aPostRefusedForItsLengthIsSentAgainWithItsOnePicture() throws Exception {
		MainActivity main = logIn();
		User author = StandInServer.store().user(GXApplication.mAppUserId);
		SquareActivity square = (SquareActivity) showTab(main, MainActivity.TAB_DISCOVER);
		dynamics(square);
		tap(square, R.id.include_dynamic_head_view_publish);
		Activity publish = next(square);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Pictures.emptyMediaStore();
		((AdapterView<?>) view(publish, R.id.activity_publish_nine_pic_gridview)).performItemClick(null, 0, 0);
		camera(publish);
		// 300 characters is over the 255 limit that the toast states.
		type(publish, R.id.activity_publish_nine_pic_et_content, String.join("", Collections.nCopies(300, "长")));
		tap(publish, R.id.include_title_three_tv_right);
		assertEquals("字数不能超过255", latestToast());
		type(publish, R.id.activity_publish_nine_pic_et_content, "短一点");
		tap(publish, R.id.include_title_three_tv_right);
		waitFor("the post kept", () -> "发布成功".equals(latestToast()));
		CareArea.Post post = StandInServer.area(CareArea.class).postsOf(author.userID, CareArea.TYPE_WIN_SIGN).get(0);
		// The post is sent again after the refusal; its image list must still hold one
		// comma-separated entry.
		assertEquals(1, post.imageListStr.split(",").length);
	}

	private static ListView dynamics(SquareActivity square) {
		tap(square, R.id.include_discover_top_bar_radio_dynamic);
		// Showing "动态" hides the square page; the list is returned for the caller's row checks.
		assertEquals(View.GONE, view(square, R.id.activity_tab_discover_square).getVisibility());
		return (ListView) view(square, R.id.activity_dynamic_xListView);
	}

	private static DiscoverArea discover() {
		return StandInServer.area(DiscoverArea.class);
	}

	private static MessageArea messages() {
		return StandInServer.area(MessageArea.class);
	}

	/** A user north of the device by dLat degrees, with the good-at label. */
	private static User user(String name, double dLat, String label) {
		// The first account is 13906000001; sharing sPhone with logIn keeps phones distinct across
		// both.
		User user = StandInServer.store().addUser(String.format("13906%06d", ++sPhone), "pw", name);
		user.latitude = LAT + dLat;
		// Only the latitude moves, so the offset dLat is purely north.
		user.longitude = LNG;
		user.goodLabContent = label;
		return user;
	}

	/** A help post at the author's place (its chat group holds the author). */
	private static CareArea.Post post(User author, String text) {
		// The post takes the author's coordinates, so its distance from the device is the
		// author's.
		return StandInServer.area(CareArea.class).addPost(author, CareArea.TYPE_SEEK_HELP, text, "", author.latitude,
				author.longitude, "松花江");
	}

	private static MainActivity logIn() {
		// The nickname reuses the counter, e.g. "发现7" for the seventh account.
		return logInAsNew(String.format("13906%06d", ++sPhone), "pw", "发现" + sPhone);
	}

	private static int usersWith(String label) {
		int count = 0;
		for (User user : StandInServer.store().users()) {
			// equals on LABEL handles users whose label is null.
			count += label.equals(user.goodLabContent) ? 1 : 0;
		}
		return count;
	}

	/** The names of the nearby-people strip. */
	private static List<String> strip(Activity square) {
		// The scroll view's first child holds the items; the loop guard returns an empty list when
		// it is absent.
		ViewGroup items = (ViewGroup) ((ViewGroup) view(square, R.id.id_horizontalScrollView)).getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; items != null && i < items.getChildCount(); i++) {
			names.add(((TextView) items.getChildAt(i).findViewById(R.id.item_nearby_people_gallery_text_name)).getText()
					.toString());
		}
		return names;
	}

	/** Waits (the banner's clocks run in real time) until the pager shows another page. */
	private static void turns(ViewPager pager) {
		int from = pager.getCurrentItem();
		// from is read once; the poll passes on any change of page, including a wrap back to an
		// earlier index.
		waitFor("the banner to turn", () -> {
			later(1000);
			return pager.getCurrentItem() != from;
		});
	}

	private static void sleep(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Waits for real time, not just the scheduler clock: each turn runs due tasks with
		// later(1000), then sleeps 50 ms.
		while (System.currentTimeMillis() < end) {
			later(1000);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt becomes an assertion failure, so the test stops instead of going on
				// with a shortened wait.
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of a view in each row of the list, as the list draws them. */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Header and footer positions are not rows: an adapter count of 5 with one header and one
		// footer gives 3 rows, at positions 1 to 3.
		int rows = adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		for (int i = 0; i < rows; i++) {
			// Asks the adapter to build each row with no view to reuse, so texts come from the
			// adapter's data, not from what is on screen.
			View row = adapter.getView(i + list.getHeaderViewsCount(), null, list);
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The row whose view shows the text, as the list draws it. */
	private static View row(ListView list, int id, String text) {
		int index = rows(list, id).indexOf(text);
		// Fails with the missing text in the message instead of returning a row for index -1.
		assertTrue(text + " not in the list", index >= 0);
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	/** A picture from the camera in each of the three slots. */
	private static void shoot(Activity check) throws Exception {
		// The three slots are filled in this order; each is tapped only once it is clickable.
		for (int slot : new int[] { R.id.photo_half_ll, R.id.photo_front_ll, R.id.photo_behind_ll }) {
			waitFor("the slot", () -> view(check, slot).isClickable());
			tap(check, slot);
			camera(check);
		}
	}

	/** "使用手机拍照" on the action sheet; the camera writes its picture where it was asked to. */
	private static void camera(Activity from) throws Exception {
		// The action sheet must be the most recent dialog; its first entry is the camera choice.
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		assertTrue(items.getChildAt(0).performClick());
		Intent intent = nextIntent(from);
		// Writes a JPEG at the file of the media store row named in the intent, or at the uri's
		// own path when no row matches.
		Pictures.shoot(intent);
		// Sends the capture result back as RESULT_OK with no data; the activity must find the
		// picture at the output it asked for.
		shadowOf(from).receiveResult(intent, Activity.RESULT_OK, null);
	}

	/** The texts of the dialog on top. */
	private static String dialogText() {
		if (ShadowDialog.getLatestDialog() == null) {
			// With no dialog yet, the empty text makes a contains() poll keep waiting.
			return "";
		}
		StringBuilder texts = new StringBuilder();
		// Starts from the decor view so the title and the buttons are included along with the
		// message.
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		// Every TextView subclass, buttons and edit fields included, adds its text followed by a
		// newline.
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			// Walks children depth first, so texts come out in layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
