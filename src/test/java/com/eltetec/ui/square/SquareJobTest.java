package com.eltetec.ui.square;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.eltetec.R;
import com.eltetec.bean.AnswerTalkItem;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.LabelLibItem;
import com.eltetec.bean.SignRepliesItem;
import com.eltetec.server.FindArea;
import com.eltetec.server.SquareArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.testing.Pictures;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.ShowImage;
import com.eltetec.ui.active.ImagePagerActivity;

/** The square tab of the older version: the feed, posting, help requests, details, answers, pictures. */
@RunWith(HttpcoreFirstTestRunner.class)
public class SquareJobTest {

	/**
	 * Written into the `eltetec.location` property by `setUp` for every test, so positions the app
	 * reads come from this string.
	 */
	private static final String PLACE = "30.274,120.155,文三路90号,杭州市";

	/**
	 * Value of `eltetec.location` before the test, or null when the property was unset; `tearDown`
	 * puts it back.
	 */
	private String mLocation;
	/** the main screens opened in this test */
	private final List<ActivityMain> mMains = new ArrayList<ActivityMain>();

	/** Screens that earlier tests left open stop listening (as closed screens do); the user is here. */
	@Before
	public void setUp() throws Exception {
		forgetEarlierScreens();
		// Read before it is overwritten on the next line; reversing the two would save `PLACE` and
		// leak it into later tests.
		mLocation = System.getProperty("eltetec.location");
		System.setProperty("eltetec.location", PLACE);
	}

	@After
	public void tearDown() throws Exception {
		// the main screens close, and their tabs with them
		for (ActivityMain main : mMains) {
			// Destroying each main screen also ends its tabs, so they stop reacting once the test
			// is over.
			new Instrumentation().callActivityOnDestroy(main);
		}
		forgetEarlierScreens();
		// `System.setProperty` throws on a null value, so a property that was absent before the
		// test has to be cleared instead.
		if (mLocation == null) {
			System.clearProperty("eltetec.location");
		} else {
			System.setProperty("eltetec.location", mLocation);
		}
	}

	@Test
	public void theFeedPagesRefreshesAndFiltersByLabel() {
		User other = StandInServer.store().addUser("13911000011", "pw0011", "房东老王");
		// Sixteen posts numbered 1 to 16: even numbers carry label 302 and odd numbers carry 301,
		// which gives eight of each.
		for (int i = 1; i <= 16; i++) {
			square().addPost(other.userID, SquareArea.CKSS, "帖子" + i, 0, 30.28, 120.16, i % 2 == 0 ? "302" : "301");
		}
		TabCareActivity tab = logIn("13911000012", "小李");
		// Exactly 15 rows are expected, newest first, so the first page runs from 帖子16 down to 帖子2
		// and leaves 帖子1 for page two.
		waitFor("the first page", () -> feed(tab).size() == 15);
		assertEquals("帖子16", shown(feed(tab).get(0)));
		assertEquals("帖子2", shown(feed(tab).get(14)));

		// scrolling to the end loads the next page
		ListView list = (ListView) view(tab, R.id.listview1);
		// Selecting a row near the end and pausing lets the list settle before the idle scroll
		// state is sent by hand, which is what triggers the next page.
		list.setSelection(list.getCount() - 2);
		later(100);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the second page", () -> feed(tab).size() > 15);
		assertEquals("帖子1", shown(feed(tab).get(15)));

		// pulling the list down shows what was posted meanwhile
		square().addPost(other.userID, SquareArea.CKSS, "帖子17", 0, 30.28, 120.16, "301");
		pullDown(list);
		waitFor("the new post", () -> "帖子17".equals(shown(feed(tab).get(0))));

		// the filter keeps the posts of one label
		tap(tab, R.id.title_left_text);
		// The filter screen is only requested through an intent, so the test starts it itself from
		// that intent.
		Intent request = waitForIntent(tab);
		Activity screen = start(activityClass(request), request);
		ListView labels = (ListView) view(screen, R.id.listview1);
		waitFor("the labels", () -> labels.getAdapter() != null && labels.getAdapter().getCount() == 3);
		// Third label group, and its third grid item, built through the adapters rather than taken
		// from the screen.
		GridView health = (GridView) labels.getAdapter().getView(2, null, labels).findViewById(R.id.gv_label_layout);
		assertEquals("心理", ((TextView) health.getAdapter().getView(2, null, health).findViewById(R.id.item_label_select))
				.getText().toString());
		health.performItemClick(null, 2, 2);
		assertTrue(screen.isFinishing());
		// Request code 10 is delivered to the tab as if the main screen forwarded it; the filter
		// screen has already finished.
		returnResult(screen, tab, 10);
		// Eight is the number of 302 posts (2, 4, … 16); label 301 would give nine once 帖子17 is
		// counted.
		waitFor("the filtered feed", () -> feed(tab).size() == 8);
		for (DynamicContent post : feed(tab)) {
			assertEquals("心理", post.getLabelStrs());
		}
	}

	@Test
	public void aSayWithItsLabelShowsInTheFeed() {
		TabCareActivity tab = logIn("13911000021", "说话的人");
		Activity post = openPostBar(tab, R.id.layout_say);
		assertTrue(post instanceof ActivitySquareSignPost);
		type(post, R.id.et_post_content, "西湖边的晚霞");

		// the label comes from the label library screen
		tap(post, R.id.layout_labels);
		Intent request = waitForIntent(post);
		Activity labels = start(activityClass(request), request);
		ListView library = (ListView) view(labels, R.id.listview);
		// The label library has three groups; the chosen label is item 0 of the group at position
		// 1.
		waitFor("the label library", () -> library.getAdapter() != null && library.getAdapter().getCount() == 3);
		GridView study = (GridView) library.getAdapter().getView(1, null, library).findViewById(R.id.gv_label_layout);
		study.performItemClick(null, 0, 0);
		tap(labels, R.id.title_right_text);
		assertTrue(labels.isFinishing());
		// The post screen is not a tab, so its result goes straight to it with the original
		// request intent, unlike the `returnResult` path.
		shadowOf(post).receiveResult(request, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
		assertEquals("外语", text(post, R.id.tv_labels));

		tap(post, R.id.title_right_text);
		waitFor("the say in the feed", () -> !feed(tab).isEmpty() && "西湖边的晚霞".equals(shown(feed(tab).get(0))));
		assertTrue(post.isFinishing());
		// The feed row's `from` field shows the chosen label after the "来自 " prefix.
		assertEquals("来自 外语", ((TextView) row(tab, 0).findViewById(R.id.from)).getText().toString());
	}

	@Test
	public void picturesOpenFullScreen() throws IOException {
		User me = StandInServer.store().addUser("13911000061", "pw0061", "晒图的人");
		// The `User` overload of `logIn` does not set `finishStep`, so a user built by hand needs
		// it set here.
		me.finishStep = 1;
		// The avatar is stored under the user's ID before login, so the profile and picture viewer
		// can load it later.
		byte[] avatar = Files.readAllBytes(Pictures.jpeg(File.createTempFile("avatar", ".jpg")).toPath());
		StandInServer.store().files().saveAt("/img/user/icon/" + me.userID + ".jpg", avatar);
		TabCareActivity tab = logIn(me, "pw0061");
		Activity post = openPostBar(tab, R.id.layout_say);
		File picture = Pictures.jpeg(File.createTempFile("square", ".jpg"));
		tap(post, R.id.btn_add_picture);
		Intent pick = waitForIntent(post);
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Receiving the picked file adds exactly one picture view to the form.
		assertEquals(1, ((ViewGroup) view(post, R.id.layout_pictures)).getChildCount());
		type(post, R.id.et_post_content, "今天的晚饭");
		tap(post, R.id.title_right_text);
		waitFor("the say in the feed", () -> !feed(tab).isEmpty() && "今天的晚饭".equals(shown(feed(tab).get(0))));
		DynamicContent say = feed(tab).get(0);
		assertEquals(1, say.getImageList().size());

		// the row's picture opens the pager on the uploaded picture
		assertTrue(row(tab, 0).findViewById(R.id.img).performClick());
		Activity pager = next(tab);
		assertTrue(pager instanceof ImagePagerActivity);
		// The pager opens on the post's first big-image URL, the one the server holds for the
		// uploaded picture.
		assertEquals(say.getBigImageList().get(0), pager.getIntent().getStringArrayExtra("image_urls")[0]);
		assertEquals("1/1", text(pager, R.id.sub_title));

		// the author's avatar opens the profile, whose avatar opens the picture viewer
		assertTrue(row(tab, 0).findViewById(R.id.avatar_tv).performClick());
		Activity profile = next(tab);
		waitFor("the profile", () -> "晒图的人".equals(text(profile, R.id.name)));
		tap(profile, R.id.avatar);
		Activity viewer = next(profile);
		assertTrue(viewer instanceof ShowImage);
		waitFor("the picture", () -> ((ImageView) view(viewer, R.id.imgv)).getDrawable() != null);
	}

	@Test
	public void aHelpRequestShowsInTheFeedAndItsPlaceOnTheMap() {
		TabCareActivity tab = logIn("13911000031", "求助的人");
		Activity help = openPostBar(tab, R.id.layout_seekhelp);
		assertTrue(help instanceof SeekHelpActivity);
		type(help, R.id.et_post_content, "谁能借我一把梯子");
		tap(help, R.id.title_right_text);
		// Help requests are matched by `getObjSummary`, not by `shown` (the title), which is used
		// for says.
		waitFor("the help request in the feed",
				() -> !feed(tab).isEmpty() && "谁能借我一把梯子".equals(feed(tab).get(0).getObjSummary()));
		assertTrue(((TextView) row(tab, 0).findViewById(R.id.content)).getText().toString().startsWith("求助："));

		Activity detail = openRow(tab, 0);
		View place = view(detail, R.id.layout_location);
		// A help request's detail shows its place, and tapping the place opens the map screen.
		assertEquals(View.VISIBLE, place.getVisibility());
		assertTrue(place.performClick());
		Activity map = next(detail);
		assertTrue(map instanceof ActivityBaiduMapHelpTakeALook);
		// the request was made here, so the map puts it right where the user is
		waitFor("the distance", () -> "0m".equals(text(map, R.id.distance)));
	}

	@Test
	public void aPostsDetailTakesRepliesLikesAndDeletion() {
		User me = StandInServer.store().addUser("13911000041", "pw0041", "楼主");
		me.finishStep = 1;
		// This post has no label argument; the author is the user who logs in below.
		square().addPost(me.userID, SquareArea.CKSS, "周末一起爬山", 0, 30.27, 120.15);
		TabCareActivity tab = logIn(me, "pw0041");
		waitFor("the post", () -> !feed(tab).isEmpty() && "周末一起爬山".equals(shown(feed(tab).get(0))));
		Activity detail = openRow(tab, 0);
		assertEquals("周末一起爬山", text(detail, R.id.tv_title));

		type(detail, R.id.et_comment, "算我一个");
		tap(detail, R.id.btn_comment_send);
		waitFor("the reply", () -> comments(detail).size() == 1);
		assertEquals("算我一个", ((SignRepliesItem) comments(detail).get(0)).getContent());
		assertEquals("1", text(detail, R.id.comment_num));
		// The feed entry's reply count follows the detail without a refresh.
		assertEquals(1, feed(tab).get(0).getReplyCount());

		tap(detail, R.id.layout_good);
		waitFor("the like", () -> "1".equals(text(detail, R.id.good_num)));
		// After one like the like control is disabled, so a second tap is impossible on this
		// screen.
		assertFalse(view(detail, R.id.layout_good).isEnabled());
		assertEquals(1, feed(tab).get(0).getGoodEvaluatesCount());
		detail.finish();

		// opened again, the detail knows the like is given: it counts once
		Activity again = openRow(tab, 0);
		waitFor("the like status", () -> !view(again, R.id.layout_good).isEnabled());
		assertEquals("1", text(again, R.id.good_num));

		// For the author, the detail's title button asks to delete; the confirmation dialog is the
		// latest one shown.
		tap(again, R.id.title_right_text);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.findViewById(R.id.btn_dialog_ok).performClick());
		waitFor("the detail closing", again::isFinishing);
		// The deleted post is gone from the feed list that the tab already holds.
		assertTrue(feed(tab).stream().noneMatch(post -> "周末一起爬山".equals(shown(post))));
	}

	@Test
	public void anAnswerLeadsToATalkBetweenAskerAndAnswerer() {
		User asker = StandInServer.store().addUser("13911000051", "pw0051", "提问者");
		square().addPost(asker.userID, SquareArea.QZ, "附近哪里能修自行车", 0, 30.27, 120.15);
		TabCareActivity tab = logIn("13911000052", "热心人");
		waitFor("the help request", () -> !feed(tab).isEmpty() && "附近哪里能修自行车".equals(feed(tab).get(0).getObjSummary()));
		Activity detail = openRow(tab, 0);
		type(detail, R.id.et_comment, "路口就有一家");
		tap(detail, R.id.btn_comment_send);
		waitFor("the answer", () -> comments(detail).size() == 1);

		ListView answers = (ListView) view(detail, R.id.listview);
		// Row positions count the list's headers, so adding `getHeaderViewsCount` reaches the
		// first answer.
		answers.performItemClick(null, answers.getHeaderViewsCount(), 0);
		Activity talk = next(detail);
		assertTrue(talk instanceof ActivityAnswerOtherDetail);
		type(talk, R.id.et_talk_content, "营业到晚上九点");
		tap(talk, R.id.btn_talk_send);
		waitFor("the talk", () -> comments(talk).size() == 1);
		AnswerTalkItem said = (AnswerTalkItem) comments(talk).get(0);
		assertEquals("营业到晚上九点", said.getContent());
		// The value 10 is asserted as the talk item's user category.
		assertEquals(10, said.getUserCategory().intValue());

		// the asker makes it the best answer: the answerer's profile shows the love and the share of users with less
		asker.finishStep = 1;
		// A second login opens a second main screen, which `mMains` also records for teardown.
		TabCareActivity mine = logIn(asker, "pw0051");
		waitFor("my help request", () -> !feed(mine).isEmpty() && "附近哪里能修自行车".equals(feed(mine).get(0).getObjSummary()));
		Activity asked = openRow(mine, 0);
		waitFor("the answer", () -> comments(asked).size() == 1);
		answers = (ListView) view(asked, R.id.listview);
		answers.getOnItemLongClickListener().onItemLongClick(answers, null, answers.getHeaderViewsCount(), 0);
		// Item 0 of the long-click menu marks the answer as the best one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("已设为最佳答案", () -> "已设为最佳答案".equals(olderToast()));
		answers.getAdapter().getView(answers.getHeaderViewsCount(), null, answers).findViewById(R.id.avatarButton).performClick();
		Activity profile = next(asked);
		waitFor("the love", () -> "1".equals(text(profile, R.id.love_value_num)));
		List<User> users = StandInServer.store().users();
		// The share is computed in integer arithmetic with the multiply first: with 4 users of
		// whom 3 have no best answer, 100*3/4 = 75, giving "…75%…". Dividing first would give 0.
		long fewer = users.stream().filter(u -> square().bestAnswers(u.userID) == 0).count();
		assertEquals("爱心值超过了" + 100 * fewer / users.size() + "%的用户", text(profile, R.id.love_values));
	}

	@Test
	public void theSquareDynamicListAsksTheServerWhenPulled() {
		logIn("13911000071", "看列表的人");
		Activity dynamic = start(ActivitySquareDynamic.class);
		pullDown((ListView) view(dynamic, R.id.listview));
		waitFor("the server's answer", () -> "该手机号未注册".equals(olderToast()));
	}

	@Test
	public void theLabelBarAndTheFilterShowTheLabelLibrary() {
		TabCareActivity tab = logIn("13911000081", "看标签的人");
		// only the "adept" library is known so far: the filter still loads and shows the labels
		ArrayList<LabelLibItem> adept = new ArrayList<LabelLibItem>();
		// A single empty item is enough to make the "adept" library known before the filter opens.
		adept.add(new LabelLibItem());
		MyApp.getInstance().setAdeptList(adept);
		tap(tab, R.id.title_left_text);
		Activity screen = next(tab);
		ListView labels = (ListView) view(screen, R.id.listview1);
		// Even so, the filter loads all three label groups.
		waitFor("the labels", () -> labels.getAdapter() != null && labels.getAdapter().getCount() == 3);

		// with the library known, the square tab shows it as its label bar
		ActivityMain main = start(ActivityMain.class);
		// Recorded so that teardown destroys this extra main screen as well.
		mMains.add(main);
		Activity again = showTab(main, "tab1");
		ViewGroup bar = (ViewGroup) ((ViewGroup) view(again, R.id.view_dongtai)).getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			names.add(((TextView) bar.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		// The label bar lists the groups in this order, and its first entry starts selected.
		assertEquals(Arrays.asList("健康", "学习", "生活"), names);
		assertTrue(bar.getChildAt(0).findViewById(R.id.title).isSelected());
	}

	@Test
	public void anAnonymousHelpRequestHidesItsAuthor() {
		User asker = StandInServer.store().addUser("13911000091", "pw0091", "不想露面");
		// The only difference from the other help requests is the fourth argument, 1 instead of 0.
		square().addPost(asker.userID, SquareArea.QZ, "心情不好想找人聊聊", 1, 30.27, 120.15);
		TabCareActivity tab = logIn("13911000092", "路人");
		waitFor("the help request", () -> !feed(tab).isEmpty() && "心情不好想找人聊聊".equals(feed(tab).get(0).getObjSummary()));
		View row = row(tab, 0);
		assertEquals("匿名用户", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// `performClick` returns false because the anonymous row's avatar has no click listener.
		assertFalse(row.findViewById(R.id.avatar_tv).performClick());

		Activity detail = openRow(tab, 0);
		assertEquals("匿名用户", text(detail, R.id.name));
		tap(detail, R.id.avatar);
		// The pause gives a screen time to be requested before the check that none was.
		later(100);
		assertNull(nextIntent(detail));
	}

	@Test
	public void aThingICareAboutAfterAnEmptyListKeepsTheSquareUp() {
		User me = StandInServer.store().addUser("13911000101", "pw0101", "等消息的人");
		me.finishStep = 1;
		// a label that no other test's posts carry, so the kept list starts empty in any order
		String label = square().firstLabelIDs().get(1);
		StandInServer.area(FindArea.class).setLabels(me, false, label);
		logIn(me, me.password);
		// `mMains` is a per-instance field filled only by the login above, so index 0 is this
		// test's main screen.
		ActivityMain main = mMains.get(0);
		// nothing I care about yet: the empty list is what the app keeps
		Activity profile = showTab(main, "tab3");
		waitForTheAppsWork();
		// Opening the focus list while it is still empty makes the app keep an empty list.
		tap(profile, R.id.my_focus);
		next(profile);
		waitForTheAppsWork();

		User other = StandInServer.store().addUser("13911000102", "pw0102", "搬家的人");
		// A post carrying the cared-about label, added after that empty list was kept.
		square().addPost(other.userID, SquareArea.QZ, "谁能帮我搬家", 0, 0, 0, label);
		showTab(main, "tab1");
		waitForTheAppsWork();
		// Tab view 2 is the third tab; its `push_count` badge must be visible after returning to
		// the square tab.
		View profileTab = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2);
		assertEquals(View.VISIBLE, profileTab.findViewById(R.id.push_count).getVisibility());
	}

	// ---------------------------------------------------------------- steps

	private static SquareArea square() {
		return StandInServer.area(SquareArea.class);
	}

	/** Logs a new user in through the login screen and shows the square tab. */
	private TabCareActivity logIn(String phone, String nickName) {
		// The password is "pw" plus the phone number from index 7 on: 13911000012 gives pw0012,
		// the same pattern the hand-made users use.
		User user = StandInServer.store().addUser(phone, "pw" + phone.substring(7), nickName);
		user.finishStep = 1;
		return logIn(user, user.password);
	}

	private TabCareActivity logIn(User user, String password) {
		ActivityMain main = logInOlder(user.phone, password);
		mMains.add(main);
		// Tab "tab1" is the square tab, which callers use as a `TabCareActivity`.
		return (TabCareActivity) showTab(main, "tab1");
	}

	private static Intent waitForIntent(Activity from) {
		// A one-element array lets the lambda store the intent it found, since captured locals
		// must be effectively final; a single call both fetches and tests it.
		Intent[] started = new Intent[1];
		waitFor("a screen started from " + from.getClass().getSimpleName(),
				() -> (started[0] = nextIntent(from)) != null);
		return started[0];
	}

	/**
	 * Hands a screen's result to the tab that asked for it, as the main screen (an ActivityGroup)
	 * does for its tabs.
	 */
	private static void returnResult(Activity screen, Activity tab, int requestCode) {
		// Passes on the finished screen's result code and intent under the request code the tab
		// used.
		shadowOf(tab).callOnActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Opens the title's "+" popup and taps one of its entries. */
	private static Activity openPostBar(TabCareActivity tab, int entry) {
		tap(tab, R.id.title_right_text);
		// The "+" button opens a popup window, found as the application's latest one.
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// `performClick` is true only if the entry has a click listener, so the assert also proves
		// the entry reacts.
		assertTrue(bar.findViewById(entry).performClick());
		return next(tab);
	}

	private static Activity openRow(TabCareActivity tab, int position) {
		ListView list = (ListView) view(tab, R.id.listview1);
		// Data positions are shifted by the header count, as `performItemClick` counts headers.
		list.performItemClick(null, position + list.getHeaderViewsCount(), 0);
		return next(tab);
	}

	/** The data rows of a screen's list (without the list's header and footer). */
	private static List<Object> comments(Activity screen) {
		ListAdapter adapter = ((ListView) view(screen, R.id.listview)).getAdapter();
		// The wrapped adapter is used so that header and footer rows are left out.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<Object> rows = new ArrayList<Object>();
		// A list with no adapter yet yields an empty list instead of failing, which lets `waitFor`
		// keep polling.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows;
	}

	private static List<DynamicContent> feed(TabCareActivity tab) {
		// The tab's list is expected to have a header, so its adapter is always cast to
		// `HeaderViewListAdapter`.
		ListAdapter adapter = ((HeaderViewListAdapter) ((ListView) view(tab, R.id.listview1)).getAdapter())
				.getWrappedAdapter();
		List<DynamicContent> rows = new ArrayList<DynamicContent>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((DynamicContent) adapter.getItem(i));
		}
		return rows;
	}

	private static View row(TabCareActivity tab, int position) {
		ListView list = (ListView) view(tab, R.id.listview1);
		// Builds a fresh row view with no view to reuse, so it carries the adapter's current data
		// and listeners, not the on-screen row.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	/** The text a feed row shows for a say. */
	private static String shown(DynamicContent post) {
		return post.getObjTitle();
	}

	/** Drags the list down (back to its top, then on) and lets go, as a user asks for a refresh. */
	private static void pullDown(ListView list) {
		// Moves run from y=10 to y=3970 in steps of 40 (100 moves, 10 ms apart), then the finger
		// lifts at y=4000.
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 4000; y += 40) {
			time += 10;
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 100, 4000, 0));
	}
}
