package com.eltetec.tab.activity;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;
import android.content.Intent;
import android.widget.GridView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.eltetec.ChatActivity;
import com.eltetec.DialogPublishActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.MainActivity;
import com.eltetec.SeekHelpListActivity;
import com.eltetec.map.activity.LocationActivity;
import com.eltetec.UnLoginWebviewActivity;
import com.eltetec.WebviewActivity;
import com.eltetec.loginregister.LoginActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.selectphoto.Bimp;
import com.eltetec.server.AccountArea;
import com.eltetec.service.UpdateService;
import com.eltetec.server.CareArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;

/** The "身边" tab: nearby help posts, publishing, a post's detail, row actions, share, lists, map, version check. */
@RunWith(HttpcoreFirstTestRunner.class)
public class CareJobTest {
	/** where the device is for these tests (the location stand-in's setting) */
	private static final String PLACE = "30.6598,104.0633,锦江区春熙路,成都市";
	private static final double LAT = 30.6598, LNG = 104.0633;
	private static String sPlace;
	private static int sPhone;
	private static String sMyPhone;
	private static MainActivity sMain;

	@BeforeClass
	public static void setPlace() {
		sPlace = System.getProperty("eltetec.location");
		System.setProperty("eltetec.location", PLACE);
	}

	@AfterClass
	public static void restorePlace() {
		if (sPlace == null) {
			System.clearProperty("eltetec.location");
		} else {
			System.setProperty("eltetec.location", sPlace);
		}
	}

	@Test
	public void theNearbyListPagesRefreshesAndShowsItsCacheFirst() {
		User other = user("邻居");
		for (int i = 1; i <= 16; i++) {
			post(other, "求助第" + i + "条");
		}
		TabCareActivity care = careTab();
		waitFor("the first page", () -> rows(care).size() == 15);
		assertEquals("求助第16条", rows(care).get(0));
		assertEquals("求助第2条", rows(care).get(14));

		loadMore(list(care));
		waitFor("the next page", () -> rows(care).size() > 15);
		assertEquals("求助第1条", rows(care).get(15));

		post(other, "刚发的求助");
		pullDown(list(care));
		waitFor("the refreshed list", () -> rows(care).get(0).equals("刚发的求助"));

		// next start: the cached first page shows while the server has not answered yet
		post(other, "更新的求助");
		MainActivity main;
		synchronized (StandInServer.store()) {
			main = start(MainActivity.class);
			TabCareActivity again = (TabCareActivity) showTab(main, MainActivity.TAB_CARE);
			assertEquals("刚发的求助", rows(again).get(0));
		}
		TabCareActivity again = (TabCareActivity) showTab(main, MainActivity.TAB_CARE);
		waitFor("the server's list", () -> rows(again).get(0).equals("更新的求助"));
	}

	@Test
	public void loadingMoreOnAnEmptyListKeepsThePageSize() {
		post(user("邻居"), "附近的求助");
		TabCareActivity first = careTab();
		waitFor("the first page", () -> rows(first).contains("附近的求助"));
		// the device moved far from every post; the list shows the cached page
		GXApplication.mLat = 45.2;
		GXApplication.mLng = 82.1;
		TabCareActivity care = (TabCareActivity) showTab(start(MainActivity.class), MainActivity.TAB_CARE);
		waitFor("the empty first page", () -> answered(care));
		loadMore(list(care));
		waitFor("the empty next page", () -> answered(care));

		care().addPost(user("远方"), CareArea.TYPE_SEEK_HELP, "远方的求助", "", 45.21, 82.1, "");
		pullDown(list(care));
		waitFor("the post after a refresh", () -> rows(care).contains("远方的求助"));
	}

	@Test
	public void publishingShowsTheNewPostFirstAlsoTheSecondTime() throws Exception {
		post(user("邻居"), "楼下的求助");
		TabCareActivity care = careTab();
		waitFor("the list", () -> answered(care));
		User me = StandInServer.store().userByPhone(sMyPhone);

		publish(care, "帮忙搬家，周六上午", picture());
		CareArea.Post first = care().postsOf(me.userID, CareArea.TYPE_SEEK_HELP).get(0);
		assertEquals("帮忙搬家，周六上午", first.content);
		assertEquals(LAT, first.latitude, 1e-6);
		assertTrue(StandInServer.store().files().get(new java.net.URL(first.imageListStr).getPath()) != null);

		publish(care, "借一个梯子", null);
		assertEquals("借一个梯子", rows(care).get(0));
		assertEquals("帮忙搬家，周六上午", rows(care).get(1));
		assertEquals(2, care().postsOf(me.userID, CareArea.TYPE_SEEK_HELP).size());
	}

	@Test
	public void theFirstPostWhereNothingIsNearShowsToo() {
		later(1);
		GXApplication.mLat = 40.1;
		GXApplication.mLng = 70.2;
		TabCareActivity care = careTab();
		publish(care, "这里第一条求助", null);
		assertEquals("这里第一条求助", rows(care).get(0));
	}

	@Test
	public void aPostsDetailShowsCommentsHugsAndCollects() {
		TabCareActivity care = careTab();
		User me = StandInServer.store().userByPhone(sMyPhone);
		CareArea.Post mine = care().addPost(me, CareArea.TYPE_WIN_SIGN, "今天的动态", "", LAT, LNG, "");
		for (int i = 0; i < 50; i++) {
			care().hug(user("抱抱" + i), mine);
		}
		// someone hugged my post: messages, "拥抱", the post
		Activity msg = showTab(sMain, MainActivity.TAB_MSG);
		tap(msg, R.id.include_msg_top_bar_linear_hug);
		Activity hugs = next(msg);
		ListView hugList = (ListView) view(hugs, R.id.activity_concern_xListView);
		waitFor("the hugs", () -> hugList.getAdapter() != null && hugList.getAdapter().getCount() > 2);
		hugList.performItemClick(null, 1, 0);
		Activity detail = next(hugs);
		View head = head(detail);
		waitFor("the post", () -> "今天的动态".equals(textIn(head, R.id.include_single_dynamic_detail_head_content)));
		assertEquals("50", textIn(head, R.id.include_single_dynamic_detail_head_hug_count));

		type(detail, R.id.activity_dynamic_detail_bottom_et, "加油，会好的");
		tap(detail, R.id.activity_dynamic_detail_bottom_send);
		ListView comments = (ListView) view(detail, R.id.activity_dynamic_single_detail_xListView);
		waitFor("the comment", () -> comments.getAdapter().getCount() == 4);
		View comment = comments.getAdapter().getView(2, null, comments);
		assertEquals("加油，会好的", textIn(comment, R.id.item_dynamic_discuss_content));
		assertEquals("1", textIn(head, R.id.include_single_dynamic_detail_head_discuss_count));

		assertTrue(head.findViewById(R.id.include_single_dynamic_detail_head_hug_ll).performClick());
		waitFor("my hug", () -> "51".equals(textIn(head, R.id.include_single_dynamic_detail_head_hug_count)));

		tap(detail, R.id.include_title_three_image_right);
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏");
		waitFor("收藏成功", () -> "收藏成功".equals(latestToast()));
		assertEquals(mine.objID, care().collectionsOf(me.userID).get(0).objID);

		// the hug row lists who hugged, 50 a page
		assertTrue(head.findViewById(R.id.include_single_dynamic_detail_head_hug_avatar_ll).performClick());
		Activity members = next(detail);
		ListView memberList = (ListView) view(members, R.id.activity_chat_group_member_xListView);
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

		// a tap on someone else's post opens the chat with its author about it
		list(care).performItemClick(row(care, "别人的求助"), rows(care).indexOf("别人的求助") + 1, 0);
		Intent chat = nextIntent(care);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other.userID, chat.getIntExtra("otherUid", 0));
		assertEquals(theirs.objID, chat.getIntExtra("objID", 0));
		// "关心" on my own post joins its group chat
		tapIn(row(care, "我的求助"), R.id.item_tab_care_btn_gx);
		Intent group = waitForNext(care);
		assertEquals(GroupChatActivity.class.getName(), group.getComponent().getClassName());
		assertEquals(mine.objID, group.getIntExtra("objID", 0));
		// the avatar opens the author
		tapIn(row(care, "别人的求助"), R.id.item_tab_care_avatar);
		assertEquals(other.userID, nextIntent(care).getIntExtra("loginUserID", 0));

		// "举报" someone else's post
		tapIn(row(care, "别人的求助"), R.id.item_tab_care_more);
		assertEquals("举报", tapInDialog(R.id.txt_report));
		tapInDialog(R.id.btn_pos);
		waitFor("the report", () -> care().reports().stream().anyMatch(r -> r.objID == theirs.objID && r.userID == me.userID));
		assertEquals(8, care().reports().stream().filter(r -> r.objID == theirs.objID).findFirst().get().categoryID);
		// "删除" my own post
		tapIn(row(care, "我的求助"), R.id.item_tab_care_more);
		assertEquals("删除", tapInDialog(R.id.txt_report));
		tapInDialog(R.id.btn_pos);
		waitFor("删除成功", () -> "删除成功".equals(latestToast()));
		assertTrue(!rows(care).contains("我的求助"));
		assertTrue(care().post(mine.objID) == null);
	}

	@Test
	public void postsAndWebPagesAreShared() {
		CareArea.Post post = post(user("分享者"), "请帮我转发：寻找走失的小狗");
		TabCareActivity care = careTab();
		waitFor("the post", () -> rows(care).contains("请帮我转发：寻找走失的小狗"));
		tapIn(row(care, "请帮我转发：寻找走失的小狗"), R.id.item_tab_care_more);
		tapInDialog(R.id.share_weixin_friends);
		waitFor("分享成功", () -> "分享成功".equals(latestToast()));

		// a page the discover banner opens (isShare 0) about the post, shared to QQ
		ShadowToast.reset();
		Intent banner = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
				.putExtra("url", StandInServer.baseUrl() + "/h5/dog.html").putExtra("title", "关心")
				.putExtra("objID", post.objID).putExtra("objType", post.objType).putExtra("isShare", 0);
		Activity page = start(WebviewActivity.class, banner);
		assertEquals(StandInServer.baseUrl() + "/h5/dog.html",
				shadowOf((WebView) view(page, R.id.activity_webview_web)).getLastLoadedUrl());
		tap(page, R.id.include_title_three_image_right);
		tapInDialog(R.id.share_qq);
		waitFor("分享成功", () -> "分享成功".equals(latestToast()));

		// the user agreement before logging in: a page without sharing
		Activity login = start(LoginActivity.class);
		tap(login, R.id.btn_register);
		Activity register = next(login);
		tap(register, R.id.activity_register_text_user_permission_deal);
		Activity agreement = next(register);
		assertTrue(agreement instanceof UnLoginWebviewActivity);
		assertEquals("用户许可协议", text(agreement, R.id.include_title_three_btn_middle_text));
		assertTrue(shadowOf((WebView) view(agreement, R.id.activity_webview_web)).getLastLoadedUrl() != null);
		assertEquals(View.GONE, view(agreement, R.id.include_title_three_image_right).getVisibility());
	}

	@Test
	public void aUsersHelpListAndMyNearbyList() {
		User other = user("别人");
		post(other, "Ta发的求助");
		careTab();
		User me = StandInServer.store().userByPhone(sMyPhone);
		// my list, as my profile's "我的关心" row opens it: a post published from it shows there
		Activity mine = start(SeekHelpListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SeekHelpListActivity.class).putExtra("userID", me.userID));
		assertEquals("我的关心", text(mine, R.id.include_title_three_btn_middle_text));
		waitFor("my empty list", () -> answered(mine));
		publish(mine, "在我的关心里发的求助", null);
		assertEquals(java.util.Arrays.asList("在我的关心里发的求助"), rows(mine));
		tap(mine, R.id.activity_tab_care_map_change);
		assertTrue(next(mine) instanceof LocationActivity);
		// someone else's list, without the two buttons
		Activity theirs = start(SeekHelpListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SeekHelpListActivity.class).putExtra("userID", other.userID));
		assertEquals("Ta的关心", text(theirs, R.id.include_title_three_btn_middle_text));
		waitFor("their list", () -> java.util.Arrays.asList("Ta发的求助").equals(rows(theirs)));
		assertEquals(View.GONE, view(theirs, R.id.include_title_three_image_right).getVisibility());
		assertEquals(View.GONE, view(theirs, R.id.activity_tab_care_map_change).getVisibility());

		// "我的附近" of the Me tab lists the help around
		Activity meTab = showTab(sMain, MainActivity.TAB_ME);
		tap(meTab, R.id.activity_my_ll_care);
		Activity nearby = next(meTab);
		assertEquals("我的附近", text(nearby, R.id.include_title_three_btn_middle_text));
		waitFor("the help around", () -> rows(nearby).contains("在我的关心里发的求助") && rows(nearby).contains("Ta发的求助"));
	}

	@Test
	public void theMapShowsTheNearestHelpAndItsChat() {
		User other = user("地图上的人");
		CareArea.Post near = care().addPost(other, CareArea.TYPE_SEEK_HELP, "最近的求助", "", LAT, LNG, "");
		TabCareActivity care = careTab();
		tap(care, R.id.activity_tab_care_map_change);
		Activity map = next(care);
		waitFor("the card", () -> view(map, R.id.activity_location_card).getVisibility() == View.VISIBLE);
		assertEquals("最近的求助", text(map, R.id.item_gridview_content));
		assertEquals("地图上的人", text(map, R.id.item_gridview_tv_name));
		tap(map, R.id.item_gridview_btn);
		Intent chat = nextIntent(map);
		assertEquals(other.userID, chat.getIntExtra("otherUid", 0));
		assertEquals(near.objID, chat.getIntExtra("objID", 0));
	}

	@Test
	public void theVersionCheckRunsEveryThreeDays() throws Exception {
		AccountArea account = StandInServer.area(AccountArea.class);
		account.setRelease("9.0.0", 2, "新版本：修复了一些问题", "apk".getBytes());
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			careTab();
			waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("新版本：修复了一些问题", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
			tapInDialog(R.id.btn_pos);
			Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(MainActivity.class, update.getSerializableExtra("fromcls"));
			Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
			NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor("the download", () -> "下载完成,点击安装。".equals(String.valueOf(shadowOf(notifications)
					.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT))));

			// within three days no check; after them again
			ShadowDialog.reset();
			showTab(start(MainActivity.class), MainActivity.TAB_CARE);
			afterTheAppsRequests();
			assertTrue(ShadowDialog.getLatestDialog() == null);
			accInfo().edit().putLong("update_time", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
			showTab(start(MainActivity.class), MainActivity.TAB_CARE);
			waitFor("the update dialog again", () -> ShadowDialog.getLatestDialog() != null);
		} finally {
			account.setRelease(null, 0, null, null);
		}
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * "+" on the screen, the text (and a picture chosen as the album picker does), "发布": the post shows at the
	 * top at once (the local copy), and again once the server has it.
	 */
	private static void publish(Activity from, String text, String picture) {
		tap(from, R.id.include_title_three_image_right);
		Intent intent = nextIntent(from);
		ActivityController<DialogPublishActivity> controller = Robolectric.buildActivity(DialogPublishActivity.class,
				intent).setup();
		DialogPublishActivity dialog = controller.get();
		tap(dialog, R.id.view_publish_layout_tv_publish);
		assertEquals("请输入1-255字内容或上传1-6张照片", latestToast());
		if (picture != null) {
			Bimp.drr.add(picture);
			controller.pause().stop().restart().start().resume();
			assertEquals(2, ((GridView) view(dialog, R.id.view_publish_layout_gridview)).getAdapter().getCount());
		}
		type(dialog, R.id.view_publish_layout_et_content, text);
		synchronized (StandInServer.store()) {
			tap(dialog, R.id.view_publish_layout_tv_publish);
			assertTrue(dialog.isFinishing());
			shadowOf(from).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
			later(1);
			assertEquals(rows(from).toString(), text, rows(from).get(0));
		}
		waitFor("发布成功", () -> "发布成功".equals(latestToast()));
		waitFor("the list with the server's post", () -> answered(from));
		assertEquals(rows(from).toString(), text, rows(from).get(0));
	}

	/** A JPEG in the app's files, as the album picker hands it on. */
	private static String picture() throws Exception {
		java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + ++sPhone + ".jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"jpg", file);
		return file.getAbsolutePath();
	}

	private static CareArea care() {
		return StandInServer.area(CareArea.class);
	}

	private static String phone() {
		return String.format("13905%06d", ++sPhone);
	}

	private static User user(String name) {
		return StandInServer.store().addUser(phone(), "pw", name);
	}

	private static CareArea.Post post(User author, String text) {
		return care().addPost(author, CareArea.TYPE_SEEK_HELP, text, "", LAT + 0.001, LNG, "春熙路");
	}

	/** Logs in a new user and shows the care tab. */
	private static TabCareActivity careTab() {
		sMyPhone = phone();
		sMain = logInAsNew(sMyPhone, "pw", "我");
		return (TabCareActivity) showTab(sMain, MainActivity.TAB_CARE);
	}

	private static ListView list(Activity activity) {
		return (ListView) view(activity, R.id.activity_tab_care_xListView);
	}

	/** The texts of the rows the list shows. */
	private static List<String> rows(Activity activity) {
		ListView list = list(activity);
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			texts.add(((TextView) row.findViewById(R.id.item_tab_care_summary)).getText().toString());
		}
		return texts;
	}

	/** True once a list answer came (the list shows its refresh time); then clears that time. */
	private static boolean answered(Activity activity) {
		ListView list = list(activity);
		TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_time);
		boolean done = time.getText().length() > 0;
		time.setText("");
		return done;
	}

	/** Taps "查看更多" at the end of the list. */
	private static void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		assertTrue(footer.findViewById(R.id.xlistview_footer_content).performClick());
	}

	/** The post at the top of the detail screen (the list's header after the pull-down one). */
	private static View head(Activity detail) {
		ListView list = (ListView) view(detail, R.id.activity_dynamic_single_detail_xListView);
		return list.getAdapter().getView(1, null, list);
	}

	private static String textIn(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** Taps the view showing the text somewhere under root. */
	private static void tapText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			assertTrue(root.performClick());
			later(1);
			return;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				tapText(group.getChildAt(i), text);
			}
		}
	}

	/** The row that shows the text, as the list draws it. */
	private static View row(Activity activity, String text) {
		ListView list = list(activity);
		int index = rows(activity).indexOf(text);
		assertTrue(text + " not in the list", index >= 0);
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private static void tapIn(View row, int id) {
		assertTrue(row.findViewById(id).performClick());
		later(1);
	}

	/** Taps a view of the dialog on top; returns its text. */
	private static String tapInDialog(int id) {
		TextView v = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
		assertTrue(v.performClick());
		later(1);
		return v.getText().toString();
	}

	private static Intent waitForNext(Activity from) {
		Intent[] next = new Intent[1];
		waitFor("the next screen", () -> (next[0] = nextIntent(from)) != null);
		return next[0];
	}

	/** Waits until the requests the app has started so far are answered (its AsyncTasks run one after another). */
	private static void afterTheAppsRequests() {
		boolean[] done = new boolean[1];
		new android.os.AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				done[0] = true;
			}
		}.execute();
		waitFor("the app's requests", () -> done[0]);
	}

	/** Drags the list down from its top and lets go. */
	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 600; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}
}
