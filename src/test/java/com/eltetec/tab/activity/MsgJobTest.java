package com.eltetec.tab.activity;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.eltetec.ChatActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.MainActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.loginregister.LoginActivity;
import com.eltetec.map.activity.ChatMsgMapActivity;
import com.eltetec.map.activity.ChatSendLocMapActivity;
import com.eltetec.selectphoto.FileUtils;
import com.eltetec.server.CareArea;
import com.eltetec.server.MessageArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;

/** The messages of the newer app: the messages tab and its lists, private and group chats, notices, push. */
@RunWith(HttpcoreFirstTestRunner.class)
public class MsgJobTest {
	private static final String PLACE = "30.6598,104.0633,锦江区春熙路,成都市";
	private static String sPlace;
	private static int sPhone;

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

	/** The device's storage holds the app's folders, and its album one picture. */
	@Before
	public void device() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
		new File(FileUtils.SDPATH).mkdirs();
		new File(GXApplication.mTempFile).mkdirs();
		Album.sPicture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg").getAbsolutePath();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"jpg", new File(Album.sPicture));
		Robolectric.setupContentProvider(Album.class, "media");
	}

	@Test
	public void theMessagesTabListsConversationsCountsAndDeletesOne() {
		User me = user("小七"), friend = user("阿强"), fan = user("粉丝"), hugger = user("抱抱"), visitor = user("来客");
		msgs().follow(me.userID, friend.userID);
		msgs().follow(fan.userID, me.userID);
		CareArea.Post post = post(me, "谁能借我一把伞");
		msgs().addHug(hugger.userID, me.userID, post.objID, post.objType, post.content, 10);
		msgs().addVisit(visitor.userID, me.userID);
		msgs().sendMessage(friend.userID, me.userID, 10, "周末一起爬山");

		MainActivity main = logIn(me);
		TextView badge = (TextView) ((TabHost) view(main, android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2)
				.findViewById(R.id.push_count);
		waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		Activity tab = showTab(main, MainActivity.TAB_MSG);
		ListView list = (ListView) view(tab, R.id.activity_tab_msg_listview);
		waitFor("the conversation", () -> texts(list, R.id.item_msg_adapter_content).equals(Arrays.asList("周末一起爬山")));
		assertEquals(Arrays.asList("阿强"), texts(list, R.id.item_msg_adapter_title));
		assertEquals(Arrays.asList("1"), texts(list, R.id.item_msg_adapter_unread));
		waitFor("the counters", () -> text(tab, R.id.include_msg_top_bar_linear_hug_count).equals("1"));
		assertEquals("1", text(tab, R.id.include_msg_top_bar_linear_gz_count));
		assertEquals("1", text(tab, R.id.include_msg_top_bar_text_fans_count));
		assertEquals("1", text(tab, R.id.include_msg_top_bar_linear_fans_hint_count));
		assertEquals("1", text(tab, R.id.include_msg_top_bar_linear_hug_hint_count));
		assertEquals(View.VISIBLE, view(tab, R.id.include_msg_top_bar_linear_visitor_hint_count).getVisibility());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		confirm();
		waitFor("the deleted conversation", () -> texts(list, R.id.item_msg_adapter_title).isEmpty());
		// it comes back with a newer message only, counting that one
		msgs().sendMessage(friend.userID, me.userID, 10, "还去吗");
		Activity again = showTab(start(MainActivity.class), MainActivity.TAB_MSG);
		ListView list2 = (ListView) view(again, R.id.activity_tab_msg_listview);
		waitFor("the newer message", () -> texts(list2, R.id.item_msg_adapter_content).equals(Arrays.asList("还去吗")));
		assertEquals(Arrays.asList("1"), texts(list2, R.id.item_msg_adapter_unread));
	}

	@Test
	public void theTabsListsShowFollowsFansHugsAndVisitors() {
		User me = user("小七"), idol = user("阿强"), fan = user("粉丝"), hugger = user("抱抱"), visitor = user("来客");
		msgs().follow(me.userID, idol.userID);
		msgs().follow(fan.userID, me.userID);
		CareArea.Post post = post(me, "谁能借我一把伞");
		msgs().addHug(hugger.userID, me.userID, post.objID, post.objType, post.content, 10);
		msgs().addVisit(visitor.userID, me.userID);
		Activity tab = showTab(logIn(me), MainActivity.TAB_MSG);

		tap(tab, R.id.include_msg_top_bar_linear_gz);
		Activity concern = next(tab);
		ListView follows = (ListView) view(concern, R.id.activity_concern_xListView);
		waitFor("the people I follow", () -> texts(follows, R.id.name).equals(Arrays.asList("阿强")));
		type(concern, R.id.et_search, "粉");
		waitFor("the search", () -> texts(follows, R.id.name).isEmpty());
		type(concern, R.id.et_search, "强");
		waitFor("the search", () -> texts(follows, R.id.name).equals(Arrays.asList("阿强")));
		follows.performItemClick(null, 1, 0);
		assertEquals(idol.userID, opened(concern, OtherPersonDetailActivity.class).getIntExtra("loginUserID", 0));

		tap(tab, R.id.include_msg_top_bar_linear_fans);
		Activity fans = next(tab);
		ListView fanList = (ListView) view(fans, R.id.activity_concern_xListView);
		waitFor("my fans", () -> texts(fanList, R.id.activity_fan_user_text_gz).equals(Arrays.asList("关注 ")));
		assertTrue(row(fanList, 0).findViewById(R.id.activity_fan_user_care_tips_btn).performClick());
		waitFor("the follow back", () -> texts(fanList, R.id.activity_fan_user_text_gz).equals(Arrays.asList("已关注")));
		assertTrue(msgs().isFollowing(me.userID, fan.userID));

		tap(tab, R.id.include_msg_top_bar_linear_hug);
		Activity hugs = next(tab);
		ListView hugList = (ListView) view(hugs, R.id.activity_concern_xListView);
		waitFor("the hugs", () -> texts(hugList, R.id.item_hug_member_list_name).equals(Arrays.asList("抱抱")));
		assertEquals(Arrays.asList("谁能借我一把伞"), texts(hugList, R.id.item_hug_member_list_tv_content));
		hugList.performItemClick(null, 1, 0);
		assertEquals(hugger.userID, opened(hugs, ChatActivity.class).getIntExtra("otherUid", 0));

		tap(tab, R.id.include_msg_top_bar_linear_visitor);
		Activity visits = next(tab);
		ListView visitList = (ListView) view(visits, R.id.activity_concern_xListView);
		waitFor("the visitors", () -> texts(visitList, R.id.activity_chat_group_member_text_name).equals(Arrays.asList("来客")));
		visitList.performItemClick(null, 1, 0);
		assertEquals(visitor.userID, opened(visits, OtherPersonDetailActivity.class).getIntExtra("loginUserID", 0));
	}

	@Test
	public void aPrivateChatCarriesTextPictureVoiceAndPlaceToTheOtherSide() throws Exception {
		User me = user("小七"), other = user("阿强");
		msgs().sendMessage(other.userID, me.userID, 10, "在吗");
		ChatActivity chat = strangersChat(me, "阿强", "在吗");
		assertEquals(View.VISIBLE, view(chat, R.id.activity_chat_top_care_tips).getVisibility());
		tap(chat, R.id.include_chat_top_care_tips_btn);
		waitFor("the follow", () -> view(chat, R.id.activity_chat_top_care_tips).getVisibility() == View.GONE);
		assertTrue(msgs().isFollowing(me.userID, other.userID));

		type(chat, R.id.activity_chat_edittext, "晚上见");
		tap(chat, R.id.activity_chat_right_send_icon);
		later(200);
		waitFor("the text", () -> last(me, other).content.equals("晚上见"));

		tap(chat, R.id.include_chat_bottom_layout_linear_album);
		Activity album = next(chat);
		((ListView) view(album, R.id.activity_image_bucket_listview)).performItemClick(null, 0, 0);
		((GridView) view(album, R.id.activity_image_grid_gridview)).performItemClick(null, 0, 0);
		tap(album, R.id.include_title_three_tv_right);
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(chat);
		waitFor("the picture", () -> last(me, other).contentType == 20);
		assertTrue(last(me, other).content.endsWith(".jpg"));

		tap(chat, R.id.activity_chat_left_voice_icon);
		View record = view(chat, R.id.activity_chat_recorder_button);
		touch(record, MotionEvent.ACTION_DOWN);
		Thread.sleep(2100);
		touch(record, MotionEvent.ACTION_UP);
		waitFor("the voice note", () -> last(me, other).contentType == 30);
		assertEquals(2, last(me, other).duration);
		assertTrue(last(me, other).content.endsWith(".amr"));

		sendPlace(chat, R.id.include_chat_bottom_layout_linear_loc);
		waitFor("the place", () -> last(me, other).contentType == 40);
		assertEquals("锦江区春熙路", last(me, other).address);

		// the other side: a stranger's conversation with the four messages
		ChatActivity seen = strangersChat(other, "小七", "晚上见");
		ListView messages = (ListView) view(seen, R.id.activity_chat_xlistview);
		waitFor("the place", () -> texts(messages, R.id.item_chat_adapter_address_tv).equals(Arrays.asList("锦江区春熙路")));
		assertEquals(1, rows(messages, R.id.item_chat_adapter_img).size());
		assertEquals(1, texts(messages, R.id.item_chat_adapter_voice_time).size());
		assertTrue(rows(messages, R.id.item_chat_adapter_address).get(0).performClick());
		assertEquals("锦江区春熙路", opened(seen, ChatMsgMapActivity.class).getStringExtra("address"));
	}

	@Test
	public void aPostsGroupChatJoinsSendsRenamesAndReachesTheOwner() {
		User owner = user("发起人"), me = user("小七");
		post(owner, "周末河边捡垃圾");
		MainActivity main = logIn(me);
		Activity care = showTab(main, MainActivity.TAB_CARE);
		ListView feed = (ListView) view(care, R.id.activity_tab_care_xListView);
		waitFor("the post", () -> texts(feed, R.id.item_tab_care_summary).contains("周末河边捡垃圾"));
		feed.performItemClick(null, 1 + texts(feed, R.id.item_tab_care_summary).indexOf("周末河边捡垃圾"), 0);
		ChatActivity chat = (ChatActivity) next(care);
		ListView card = (ListView) view(chat, R.id.activity_chat_xlistview);
		waitFor("the post's card", () -> rows(card, R.id.include_chat_first_group_chat).size() == 1);
		assertTrue(rows(card, R.id.include_chat_first_group_chat).get(0).performClick());
		GroupChatActivity group = (GroupChatActivity) next(chat);
		waitFor("the group", () -> text(group, R.id.include_title_three_btn_middle_text).equals("周末河边捡垃圾(2人 )"));

		type(group, R.id.activity_chat_edittext, "我来帮忙");
		tap(group, R.id.activity_chat_right_send_icon);
		sendPlace(group, R.id.include_group_chat_bottom_layout_linear_loc);
		waitFor("both messages", () -> groupOf(owner).messages.size() == 2);
		assertEquals("锦江区春熙路", groupOf(owner).messages.get(1).address);
		// opened again: each message once
		group.finish();
		Activity tab = showTab(main, MainActivity.TAB_MSG);
		ListView rows = (ListView) view(tab, R.id.activity_tab_msg_listview);
		waitFor("the group's conversation", () -> texts(rows, R.id.item_msg_adapter_title).equals(Arrays.asList("周末河边捡垃圾")));
		rows.performItemClick(null, 1, 0);
		GroupChatActivity again = (GroupChatActivity) next(tab);
		ListView mine = (ListView) view(again, R.id.activity_group_chat_xlistview);
		waitFor("the messages", () -> texts(mine, R.id.item_chat_adapter_text_content).equals(Arrays.asList("我来帮忙")));
		assertEquals(1, texts(mine, R.id.item_group_chat_adapter_address_tv).size());

		waitFor("the group's info", () -> view(again, R.id.include_title_three_image_right).isClickable());
		tap(again, R.id.include_title_three_image_right);
		Activity members = next(again);
		ListView memberList = (ListView) view(members, R.id.activity_chat_group_member_xListView);
		waitFor("the members", () -> texts(memberList, R.id.activity_chat_group_member_text_name)
				.equals(Arrays.asList("发起人", "小七")));
		tap(members, R.id.include_title_three_tv_right);
		choose("修改群名称");
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_edittext_alertdialog_et)).setText("河边互助群");
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick());
		waitFor("the new name", () -> "修改成功".equals(latestToast()));

		Activity ownerTab = showTab(logIn(owner), MainActivity.TAB_MSG);
		ListView ownerRows = (ListView) view(ownerTab, R.id.activity_tab_msg_listview);
		waitFor("the owner's conversation", () -> texts(ownerRows, R.id.item_msg_adapter_title).equals(Arrays.asList("河边互助群")));
		assertEquals(Arrays.asList("[位置]"), texts(ownerRows, R.id.item_msg_adapter_content));
		assertEquals(Arrays.asList("2"), texts(ownerRows, R.id.item_msg_adapter_unread));
		ownerRows.performItemClick(null, 1, 0);
		GroupChatActivity ownerGroup = (GroupChatActivity) next(ownerTab);
		ListView ownerMessages = (ListView) view(ownerGroup, R.id.activity_group_chat_xlistview);
		waitFor("the member's messages", () -> texts(ownerMessages, R.id.item_chat_adapter_text_content).equals(Arrays.asList("我来帮忙")));
		assertEquals(Arrays.asList("锦江区春熙路"), texts(ownerMessages, R.id.item_group_chat_adapter_address_tv));
	}

	@Test
	public void noticesListWhatHappenedAndAStrangersConversationCanGo() {
		User me = user("小七"), stranger = user("路人"), fan = user("粉丝");
		msgs().sendMessage(stranger.userID, me.userID, 10, "你好呀");
		msgs().follow(fan.userID, me.userID);
		MainActivity main = logIn(me);
		Activity tab = showTab(main, MainActivity.TAB_MSG);
		tap(tab, R.id.activity_tab_msg_new_notify);
		Activity strangers = next(tab);
		ListView list = (ListView) view(strangers, R.id.activity_new_msg_notify_xListView);
		waitFor("the stranger's conversation", () -> texts(list, R.id.item_new_msg_notify_content).equals(Arrays.asList("你好呀")));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		confirm();
		waitFor("the deleted conversation", () -> texts(list, R.id.item_new_msg_notify_name).isEmpty());

		Activity myTab = showTab(main, MainActivity.TAB_ME);
		tap(myTab, R.id.activity_my_ll_notify);
		Activity notices = next(myTab);
		ListView noticeList = (ListView) view(notices, R.id.activity_msg_notify_xListView);
		waitFor("the notice", () -> texts(noticeList, R.id.item_msg_notify_text_content).equals(Arrays.asList("粉丝 关注了你")));
	}

	@Test
	public void aPersonalPushReachesTheOpenChatTheTabOrANotification() {
		User me = user("小七"), friend = user("阿强"), other = user("阿珍");
		msgs().follow(me.userID, friend.userID);
		msgs().follow(me.userID, other.userID);
		msgs().sendMessage(friend.userID, me.userID, 10, "在吗");
		MainActivity main = logIn(me);
		Activity tab = showTab(main, MainActivity.TAB_MSG);
		ListView rows = (ListView) view(tab, R.id.activity_tab_msg_listview);
		waitFor("the conversation", () -> texts(rows, R.id.item_msg_adapter_title).equals(Arrays.asList("阿强")));
		rows.performItemClick(null, 1, 0);
		ChatActivity chat = (ChatActivity) next(tab);
		life().callActivityOnPause(main);
		ListView messages = (ListView) view(chat, R.id.activity_chat_xlistview);
		waitFor("the chat", () -> texts(messages, R.id.item_chat_adapter_text_content).contains("在吗"));

		say(friend, me, "到楼下了");
		waitFor("the pushed message", () -> texts(messages, R.id.item_chat_adapter_text_content).contains("到楼下了"));

		// another's message while the chat is open: a notification that opens the messages tab
		say(other, me, "明天见");
		Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("TabMsg", open.getStringExtra("tab"));
		assertEquals(other.userID, open.getIntExtra("otherUid", 0));

		// back on the messages tab, a push refreshes its list
		life().callActivityOnPause(chat);
		life().callActivityOnStop(chat);
		life().callActivityOnResume(main);
		say(other, me, "记得带伞");
		waitFor("the refreshed list", () -> texts(rows, R.id.item_msg_adapter_content).contains("记得带伞"));

		MainActivity opened = start(MainActivity.class, open);
		assertEquals(MainActivity.TAB_MSG, ((TabHost) view(opened, android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void aGroupPushReachesItsOpenGroupAlsoUnderTheMemberListElseANotification() {
		User owner = user("发起人"), me = user("小七");
		CareArea.Post post = post(owner, "河边集合"), other = post(owner, "山上集合");
		for (CareArea.Post p : Arrays.asList(post, other)) {
			msgs().join(me.userID, p.objID, p.objType);
		}
		msgs().sendGroupMessage(owner.userID, post.objID, post.objType, 10, "大家好");
		MainActivity main = logIn(me);
		GroupChatActivity group = groupChat(main, "河边集合");
		life().callActivityOnPause(main);
		ListView messages = (ListView) view(group, R.id.activity_group_chat_xlistview);

		msgs().sendGroupMessage(owner.userID, post.objID, post.objType, 10, "集合了");
		push(groupMessage(owner, post, "集合了"));
		waitFor("the pushed message", () -> texts(messages, R.id.item_chat_adapter_text_content).contains("集合了"));

		// the member list on top, back from one of its screens
		Activity members = members(group);
		life().callActivityOnPause(group);
		life().callActivityOnStop(group);
		life().callActivityOnPause(members);
		life().callActivityOnResume(members);
		msgs().sendGroupMessage(owner.userID, post.objID, post.objType, 10, "出发");
		push(groupMessage(owner, post, "出发"));
		waitFor("the message under the list", () -> texts(messages, R.id.item_chat_adapter_text_content).contains("出发"));

		// another group's message: a notification
		msgs().sendGroupMessage(owner.userID, other.objID, other.objType, 10, "山上见");
		push(groupMessage(owner, other, "山上见"));
		Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(other.objID, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("objID", 0));
		assertFalse(texts(messages, R.id.item_chat_adapter_text_content).contains("山上见"));
	}

	@Test
	public void groupRulesTheOwnerCantLeaveAMemberCanAndDeletingThePostDismisses() {
		User owner = user("发起人"), me = user("小七"), third = user("阿珍");
		CareArea.Post post = post(owner, "河边集合");
		msgs().join(me.userID, post.objID, post.objType);
		msgs().join(third.userID, post.objID, post.objType);
		msgs().sendGroupMessage(owner.userID, post.objID, post.objType, 10, "大家好");
		groupChat(logIn(third), "河边集合");

		Activity members = members(groupChat(logIn(me), "河边集合"));
		tap(members, R.id.include_title_three_tv_right);
		choose("退出群聊");
		waitFor("the leave", members::isFinishing);
		assertEquals("已退出群聊", latestToast());
		assertFalse(msgs().group(post.objID, post.objType).members.containsKey(me.userID));

		MainActivity main = logIn(owner);
		Activity ownerMembers = members(groupChat(main, "河边集合"));
		tap(ownerMembers, R.id.include_title_three_tv_right);
		assertEquals(Arrays.asList("修改群名称"), sheet());
		Activity care = showTab(main, MainActivity.TAB_CARE);
		ListView feed = (ListView) view(care, R.id.activity_tab_care_xListView);
		waitFor("the post", () -> texts(feed, R.id.item_tab_care_summary).contains("河边集合"));
		rows(feed, R.id.item_tab_care_more).get(texts(feed, R.id.item_tab_care_summary).indexOf("河边集合")).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_report).performClick());
		confirm();
		waitFor("the delete", () -> "删除成功".equals(latestToast()));

		GroupChatActivity gone = groupChat(logIn(third), "河边集合");
		waitFor("the dismissed group", () -> view(gone, R.id.activity_chat_delete).getVisibility() == View.VISIBLE);
	}

	// ---------------------------------------------------------------- helpers

	/** The device's media store: one album with one picture. */
	public static class Album extends ContentProvider {
		static String sPicture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (!uri.getPath().contains("thumbnails")) {
				cursor.addRow(new Object[] { 1, sPicture, "7", "相机" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static MessageArea msgs() {
		return StandInServer.area(MessageArea.class);
	}

	private static User user(String name) {
		return StandInServer.store().addUser(String.format("13907%06d", ++sPhone), "pw", name);
	}

	private static CareArea.Post post(User author, String text) {
		return StandInServer.area(CareArea.class).addPost(author, CareArea.TYPE_SEEK_HELP, text, "", 30.66, 104.06, "春熙路");
	}

	/** The group of the user's (only) post. */
	private static MessageArea.Group groupOf(User owner) {
		CareArea.Post post = StandInServer.area(CareArea.class).postsOf(owner.userID, CareArea.TYPE_SEEK_HELP).get(0);
		return msgs().group(post.objID, post.objType);
	}

	/** The newest private message between the two. */
	private static MessageArea.PersonalMsg last(User a, User b) {
		List<MessageArea.PersonalMsg> messages = msgs().messagesBetween(a.userID, b.userID);
		return messages.get(messages.size() - 1);
	}

	private static MainActivity logIn(User user) {
		Activity login = start(LoginActivity.class);
		type(login, R.id.account, user.phone);
		type(login, R.id.pwd, "pw");
		tap(login, R.id.btn_login);
		return (MainActivity) next(login);
	}

	/** Messages tab, "新消息通知", the stranger's row: the chat with them, showing the text. */
	private static ChatActivity strangersChat(User user, String stranger, String text) {
		Activity tab = showTab(logIn(user), MainActivity.TAB_MSG);
		tap(tab, R.id.activity_tab_msg_new_notify);
		Activity strangers = next(tab);
		ListView list = (ListView) view(strangers, R.id.activity_new_msg_notify_xListView);
		waitFor("the stranger's conversation", () -> texts(list, R.id.item_new_msg_notify_name).contains(stranger));
		list.performItemClick(null, 1 + texts(list, R.id.item_new_msg_notify_name).indexOf(stranger), 0);
		ChatActivity chat = (ChatActivity) next(strangers);
		ListView messages = (ListView) view(chat, R.id.activity_chat_xlistview);
		waitFor("the chat", () -> texts(messages, R.id.item_chat_adapter_text_content).contains(text));
		return chat;
	}

	/** "+", 位置, 发送 on the map screen, and the place comes back to the chat. */
	private static void sendPlace(Activity chat, int locId) {
		tap(chat, locId);
		Intent intent = nextIntent(chat);
		Activity map = start(ChatSendLocMapActivity.class, intent);
		tap(map, R.id.include_title_three_tv_right);
		shadowOf(chat).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	/** The rows the list shows (its own views, headers and footers left out). */
	private static List<View> rows(ListView list, int withId) {
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				View found = adapter.getView(i, null, list).findViewById(withId);
				if (found != null && shown(found)) {
					rows.add(found);
				}
			}
		}
		return rows;
	}

	private static View row(ListView list, int index) {
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	/** The texts the rows show in that view. */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (View view : rows(list, id)) {
			texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}

	/** Not hidden within its row. */
	private static boolean shown(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** The screen the activity opened, of that class. */
	private static Intent opened(Activity from, Class<? extends Activity> cls) {
		Intent intent = nextIntent(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	private static void confirm() {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick());
	}

	/** Messages tab, the group's row: the group chat. */
	private static GroupChatActivity groupChat(MainActivity main, String name) {
		Activity tab = showTab(main, MainActivity.TAB_MSG);
		ListView rows = (ListView) view(tab, R.id.activity_tab_msg_listview);
		waitFor("the group's conversation", () -> texts(rows, R.id.item_msg_adapter_title).contains(name));
		rows.performItemClick(null, 1 + texts(rows, R.id.item_msg_adapter_title).indexOf(name), 0);
		return (GroupChatActivity) next(tab);
	}

	/** The right title icon of the group chat: its members. */
	private static Activity members(Activity group) {
		waitFor("the group's info", () -> view(group, R.id.include_title_three_image_right).isClickable());
		tap(group, R.id.include_title_three_image_right);
		Activity members = next(group);
		waitFor("the members", () -> !texts((ListView) view(members, R.id.activity_chat_group_member_xListView),
				R.id.activity_chat_group_member_text_name).isEmpty());
		return members;
	}

	private static android.app.Instrumentation life() {
		return InstrumentationRegistry.getInstrumentation();
	}

	/** The push service hands the app's receiver a message (getui's action 10001 with the payload). */
	private static void push(String payload) {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent().setClassName(app, "com.eltetec.receive.ElteTecReceive").putExtra("action", 10001)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "t").putExtra("messageid", "m"));
		later(0);
	}

	/** A message from one to the other, stored by the server and pushed to the receiver. */
	private static void say(User from, User to, String text) {
		msgs().sendMessage(from.userID, to.userID, 10, text);
		push(String.format("{\"objType\":1041,\"title\":\"新消息\",\"receiverID\":%d,\"senderID\":%d,\"senderName\":\"%s\","
				+ "\"senderGoodLabel\":\"\",\"iconUrl\":\"\",\"msgContent\":\"%s\"}", to.userID, from.userID, from.nickName, text));
	}

	private static String groupMessage(User from, CareArea.Post post, String text) {
		return String.format("{\"objType\":1050,\"title\":\"群消息\",\"senderID\":%d,\"attachObjID\":%d,\"attachObjType\":%d,"
				+ "\"senderName\":\"%s\",\"msgContent\":\"%s\"}", from.userID, post.objID, post.objType, from.nickName, text);
	}

	/** The items of the action sheet on the screen. */
	private static List<String> sheet() {
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++) {
			texts.add(((TextView) items.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/** Taps the item of the action sheet on the screen. */
	private static void choose(String item) {
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) {
				assertTrue(items.getChildAt(i).performClick());
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}
}
