/*
 * Drives the app's messaging screens end to end under Robolectric against the StandInServer. Each
 * test seeds users, follows, posts and messages straight into the server's areas, logs in through
 * the login screen, and walks the activities by tapping views and starting whatever activity the
 * current screen asked for. Assertions check two sides: what the lists show, read through the rows
 * and texts helpers from adapter views, and what the server stored after the UI sent something.
 * Pushes are played by storing a message and then broadcasting a payload to the app's receiver,
 * and notifications are read back from the shadowed notification manager. The class hooks pin the
 * location property for every test and put the earlier value back afterwards.
 */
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
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.eltetec.ChatActivity;
import com.eltetec.GroupChatActivity;
import com.eltetec.MainActivity;
import com.eltetec.OtherPersonDetailActivity;
import com.eltetec.R;
import com.eltetec.adapter.GroupChatAdapter;
import com.eltetec.bean.ChatGroupBean;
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
import com.eltetec.testing.Pictures;

/** The messages of the newer app: the messages tab and its lists, private and group chats, notices, push. */
@RunWith(HttpcoreFirstTestRunner.class)
public class MsgJobTest {
	/**
	 * Value of the location property before this class ran, or null when it was unset, so
	 * restorePlace can return the JVM to that state.
	 */
	private static String sPlace;
	/**
	 * Counter behind user phone numbers; it is static and never reset, so phones stay distinct
	 * across every test in the class, e.g. the first user gets 13907000001 and the second
	 * 13907000002.
	 */
	private static int sPhone;

	@BeforeClass
	public static void setPlace() {
		// Saved before the overwrite below, which would otherwise lose it.
		sPlace = System.getProperty("eltetec.location");
		// Fixed place for every test: the map screens are expected to show the third field,
		// 锦江区春熙路, as the address, and the moved-on test writes exactly this string back in its
		// finally block.
		System.setProperty("eltetec.location", "30.6598,104.0633,锦江区春熙路,成都市");
	}

	@AfterClass
	public static void restorePlace() {
		// System.setProperty throws NullPointerException on a null value, so an unset property is
		// cleared instead of set.
		if (sPlace == null) {
			System.clearProperty("eltetec.location");
		} else {
			System.setProperty("eltetec.location", sPlace);
		}
	}

	/** The device's storage holds the app's folders, and its album one picture. */
	@Before
	public void device() throws Exception {
		// Makes the app's storage folders exist before any screen writes pictures or temp files;
		// mkdirs returning false for an existing folder is ignored.
		new File(FileUtils.SDPATH).mkdirs();
		new File(GXApplication.mTempFile).mkdirs();
		// sendPicture taps the first bucket and the first grid cell, which is the picture placed
		// here.
		Pictures.inAlbum("album.jpg", "7", "相机");
	}

	/** Each test is a new run of the app, and leaves nothing running behind it. */
	@Before
	@After
	public void newRun() throws Exception {
		// Bound to both @Before and @After, so it runs on both sides of each test.
		forgetEarlierScreens();
	}

	@Test
	public void theMessagesTabShowsConversationsCountsAndItsLists() {
		// One user per relation, so every counter and list below is expected to hold exactly one
		// entry.
		User me = user("小七"), friend = user("阿强"), fan = user("粉丝"), hugger = user("抱抱"), visitor = user("来客");
		msgs().follow(me.userID, friend.userID);
		msgs().follow(fan.userID, me.userID);
		CareArea.Post post = post(me, "谁能借我一把伞");
		msgs().addHug(hugger.userID, me.userID, post.objID, post.objType, post.content, 10);
		msgs().addVisit(visitor.userID, me.userID);
		msgs().sendMessage(friend.userID, me.userID, 10, "周末一起爬山");

		MainActivity main = logIn(me);
		// The third tab's indicator carries the push_count badge; it is read only after it turns
		// visible, since the count arrives after login.
		TextView badge = (TextView) ((TabHost) view(main, android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2)
				.findViewById(R.id.push_count);
		waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		Activity tab = showTab(main, MainActivity.TAB_MSG);
		ListView rows = list(tab, R.id.activity_tab_msg_listview);
		see(rows, R.id.item_msg_adapter_content, "周末一起爬山");
		assertEquals(Arrays.asList("阿强"), texts(rows, R.id.item_msg_adapter_title));
		assertEquals(Arrays.asList("1"), texts(rows, R.id.item_msg_adapter_unread));
		// Only the hug counter is waited for; the loop then reads the other four once, so they
		// must already be filled when this one is.
		waitFor("the counters", () -> text(tab, R.id.include_msg_top_bar_linear_hug_count).equals("1"));
		for (int id : new int[] { R.id.include_msg_top_bar_linear_gz_count, R.id.include_msg_top_bar_text_fans_count,
				R.id.include_msg_top_bar_linear_fans_hint_count, R.id.include_msg_top_bar_linear_hug_hint_count }) {
			assertEquals("1", text(tab, id));
		}
		assertEquals(View.VISIBLE, view(tab, R.id.include_msg_top_bar_linear_visitor_hint_count).getVisibility());

		// Each top-bar entry starts a screen, and next(tab) yields the activity that was started.
		tap(tab, R.id.include_msg_top_bar_linear_gz);
		Activity concern = next(tab);
		ListView follows = list(concern, R.id.activity_concern_xListView);
		see(follows, R.id.name, "阿强");
		// No followed name contains 粉, so the list is expected to empty; see with no texts waits
		// for zero rows.
		type(concern, R.id.et_search, "粉");
		see(follows, R.id.name);
		type(concern, R.id.et_search, "强");
		see(follows, R.id.name, "阿强");
		// Position 1 is the first data row because these lists hold a header at position 0; the
		// same offset explains the 1 + indexOf clicks elsewhere.
		follows.performItemClick(null, 1, 0);
		assertEquals(friend.userID, opened(concern, OtherPersonDetailActivity.class).getIntExtra("loginUserID", 0));

		tap(tab, R.id.include_msg_top_bar_linear_fans);
		ListView fans = list(next(tab), R.id.activity_concern_xListView);
		// The label before following reads "关注 " with a trailing space, as compared here.
		see(fans, R.id.activity_fan_user_text_gz, "关注 ");
		// getView builds a fresh row for position 1, and performClick returns true only if the
		// care button has a click listener.
		assertTrue(fans.getAdapter().getView(1, null, fans).findViewById(R.id.activity_fan_user_care_tips_btn).performClick());
		see(fans, R.id.activity_fan_user_text_gz, "已关注");
		// The follow is checked on the server, not only in the changed label.
		assertTrue(msgs().isFollowing(me.userID, fan.userID));

		tap(tab, R.id.include_msg_top_bar_linear_hug);
		Activity hugs = next(tab);
		ListView hugList = list(hugs, R.id.activity_concern_xListView);
		see(hugList, R.id.item_hug_member_list_name, "抱抱");
		assertEquals(Arrays.asList("谁能借我一把伞"), texts(hugList, R.id.item_hug_member_list_tv_content));
		hugList.performItemClick(null, 1, 0);
		assertEquals(hugger.userID, opened(hugs, ChatActivity.class).getIntExtra("otherUid", 0));

		tap(tab, R.id.include_msg_top_bar_linear_visitor);
		Activity visits = next(tab);
		ListView visitList = list(visits, R.id.activity_concern_xListView);
		see(visitList, R.id.activity_chat_group_member_text_name, "来客");
		visitList.performItemClick(null, 1, 0);
		assertEquals(visitor.userID, opened(visits, OtherPersonDetailActivity.class).getIntExtra("loginUserID", 0));

		// a deleted conversation comes back with a newer message only, counting that one
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
		// The long press on the first row raises a dialog; confirm taps its positive button, after
		// which the list must hold no rows.
		confirm();
		see(rows, R.id.item_msg_adapter_title);
		msgs().sendMessage(friend.userID, me.userID, 10, "还去吗");
		// A new MainActivity reloads the tab; the conversation returns with only the newer
		// message, so unread is 1 rather than 2.
		ListView again = list(showTab(start(MainActivity.class), MainActivity.TAB_MSG), R.id.activity_tab_msg_listview);
		see(again, R.id.item_msg_adapter_content, "还去吗");
		assertEquals(Arrays.asList("1"), texts(again, R.id.item_msg_adapter_unread));
	}

	@Test
	public void aPrivateChatCarriesTextPictureVoiceAndPlaceToTheOtherSide() throws Exception {
		User me = user("小七"), other = user("阿强");
		// The other user writes first and is not followed, so the conversation is reached through
		// the strangers' notices screen.
		msgs().sendMessage(other.userID, me.userID, 10, "在吗");
		ChatActivity chat = strangersChat(me, "阿强", "在吗");
		// The follow tip shows while there is no follow and must be gone after its button is
		// tapped.
		assertEquals(View.VISIBLE, view(chat, R.id.activity_chat_top_care_tips).getVisibility());
		tap(chat, R.id.include_chat_top_care_tips_btn);
		waitFor("the follow", () -> view(chat, R.id.activity_chat_top_care_tips).getVisibility() == View.GONE);
		assertTrue(msgs().isFollowing(me.userID, other.userID));

		type(chat, R.id.activity_chat_edittext, "晚上见");
		tap(chat, R.id.activity_chat_right_send_icon);
		later(200);
		// last() reads the newest stored message between the two, so this waits on the server
		// rather than the screen.
		waitFor("the text", () -> last(me, other).content.equals("晚上见"));

		sendPicture(chat);
		// The picture is recognised by content type 20 on the server, and its content is a .jpg
		// file name.
		waitFor("the picture", () -> last(me, other).contentType == 20);
		assertTrue(last(me, other).content.endsWith(".jpg"));

		sendVoice(chat);
		waitFor("the voice note", () -> last(me, other).contentType == 30);
		// sendVoice holds the record button for 2100 ms, which is expected to store a duration of
		// 2.
		assertEquals(2, last(me, other).duration);
		assertTrue(last(me, other).content.endsWith(".amr"));

		sendPlace(chat, R.id.include_chat_bottom_layout_linear_loc);
		waitFor("the place", () -> last(me, other).contentType == 40);
		// The stored address is the third field of the location property set in setPlace.
		assertEquals("锦江区春熙路", last(me, other).address);

		// the other side: a stranger's conversation with the four messages
		ChatActivity seen = strangersChat(other, "小七", "晚上见");
		ListView messages = list(seen, R.id.activity_chat_xlistview);
		see(messages, R.id.item_chat_adapter_address_tv, "锦江区春熙路");
		// Exactly one picture row and one voice row are visible among the four messages.
		assertEquals(1, rows(messages, R.id.item_chat_adapter_img).size());
		assertEquals(1, rows(messages, R.id.item_chat_adapter_voice_time).size());
		// Tapping the address row asks for the map screen; its intent is then started so the map
		// shows the stored address.
		assertTrue(rows(messages, R.id.item_chat_adapter_address).get(0).performClick());
		Activity map = start(ChatMsgMapActivity.class, opened(seen, ChatMsgMapActivity.class));
		assertEquals("锦江区春熙路", text(map, R.id.activity_chat_msg_map_address));
	}

	@Test
	public void aPostsGroupChatJoinsSendsAndReachesTheOwner() throws Exception {
		User owner = user("发起人"), me = user("小七");
		// The owner's post is what the feed shows; opening it leads to a chat holding the post's
		// card.
		post(owner, "周末河边捡垃圾");
		MainActivity main = logIn(me);
		Activity care = showTab(main, MainActivity.TAB_CARE);
		ListView feed = list(care, R.id.activity_tab_care_xListView);
		waitFor("the post", () -> texts(feed, R.id.item_tab_care_summary).contains("周末河边捡垃圾"));
		// The header at position 0 shifts each row by one, hence 1 + indexOf.
		feed.performItemClick(null, 1 + texts(feed, R.id.item_tab_care_summary).indexOf("周末河边捡垃圾"), 0);
		ChatActivity chat = (ChatActivity) next(care);
		ListView card = list(chat, R.id.activity_chat_xlistview);
		// The card is the row that shows include_chat_first_group_chat; tapping it joins and opens
		// the post's group.
		waitFor("the post's card", () -> rows(card, R.id.include_chat_first_group_chat).size() == 1);
		assertTrue(rows(card, R.id.include_chat_first_group_chat).get(0).performClick());
		GroupChatActivity group = (GroupChatActivity) next(chat);
		// The title shows the post text and the member count, 2 after joining, including the space
		// before the closing bracket.
		waitFor("the group", () -> text(group, R.id.include_title_three_btn_middle_text).equals("周末河边捡垃圾(2人 )"));

		type(group, R.id.activity_chat_edittext, "我来帮忙");
		tap(group, R.id.activity_chat_right_send_icon);
		sendPlace(group, R.id.include_group_chat_bottom_layout_linear_loc);
		// Each send is awaited through the server's message count for the owner's group, so the
		// order stays 10, 40, 20, 30 with the place before the picture.
		waitFor("the place", () -> groupOf(owner).messages.size() == 2);
		sendPicture(group);
		waitFor("the picture", () -> groupOf(owner).messages.size() == 3);
		sendVoice(group);
		waitFor("the voice note", () -> groupOf(owner).messages.size() == 4);
		List<MessageArea.GroupMsg> sent = groupOf(owner).messages;
		assertEquals(Arrays.asList(10, 40, 20, 30), Arrays.asList(sent.get(0).contentType, sent.get(1).contentType,
				sent.get(2).contentType, sent.get(3).contentType));
		assertEquals(2, sent.get(3).duration);
		// opened again: each message once
		group.finish();
		// The group is reopened through the messages tab row, and each kind must appear once.
		GroupChatActivity again = groupChat(main, "周末河边捡垃圾");
		ListView mine = list(again, R.id.activity_group_chat_xlistview);
		see(mine, R.id.item_chat_adapter_text_content, "我来帮忙");
		assertEquals(1, texts(mine, R.id.item_group_chat_adapter_address_tv).size());
		assertEquals(1, texts(mine, R.id.item_chat_adapter_voice_time).size());

		Activity members = members(again);
		see(list(members, R.id.activity_chat_group_member_xListView), R.id.activity_chat_group_member_text_name, "发起人", "小七");

		// The owner's conversation row previews the newest message, the voice note, and counts all
		// four unread.
		Activity ownerTab = showTab(logIn(owner), MainActivity.TAB_MSG);
		ListView ownerRows = list(ownerTab, R.id.activity_tab_msg_listview);
		see(ownerRows, R.id.item_msg_adapter_title, "周末河边捡垃圾");
		assertEquals(Arrays.asList("[语音]"), texts(ownerRows, R.id.item_msg_adapter_content));
		assertEquals(Arrays.asList("4"), texts(ownerRows, R.id.item_msg_adapter_unread));
		// Opening the row gives the owner the same four messages, checked by kind.
		ownerRows.performItemClick(null, 1, 0);
		ListView ownerMessages = list(next(ownerTab), R.id.activity_group_chat_xlistview);
		see(ownerMessages, R.id.item_chat_adapter_text_content, "我来帮忙");
		assertEquals(Arrays.asList("锦江区春熙路"), texts(ownerMessages, R.id.item_group_chat_adapter_address_tv));
		assertEquals(1, rows(ownerMessages, R.id.item_chat_adapter_img).size());
		assertEquals(1, texts(ownerMessages, R.id.item_chat_adapter_voice_time).size());
	}

	@Test
	public void beforeItsPostsCardArrivesAGroupChatShowsEachMessageOnce() {
		// the chat opens on the stored messages, before the post's card is fetched
		ArrayList<ChatGroupBean> stored = new ArrayList<ChatGroupBean>();
		// Two stored text messages built by hand, standing in for the chat's local history.
		for (String text : new String[] { "早上好", "出发了" }) {
			ChatGroupBean message = new ChatGroupBean();
			// Content type 10 is the one the other tests send plain texts with.
			message.setContentType(10);
			message.setDirection(21);
			message.setContent(text);
			message.setCreateTime(System.currentTimeMillis());
			stored.add(message);
		}
		// The adapter is tested on its own ListView; its third argument is null, matching the case
		// where the post's card has not been fetched.
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new GroupChatAdapter(RuntimeEnvironment.getApplication(), stored, null));
		// Each text appears once and in stored order.
		assertEquals(Arrays.asList("早上好", "出发了"), texts(list, R.id.item_chat_adapter_text_content));
	}

	@Test
	public void aPlaceLocatedAgainOnTheMapGoesToTheGroupWithItsOwnAddressAndCoordinates() throws Exception {
		User owner = user("发起人"), me = user("小七");
		CareArea.Post post = post(owner, "桥头集合");
		// Joining and the first message go straight to the server, so the group row is on the tab
		// after login.
		msgs().join(me.userID, post.objID, post.objType);
		msgs().sendGroupMessage(owner.userID, post.objID, post.objType, 10, "大家好");
		GroupChatActivity group = groupChat(logIn(me), "桥头集合");
		tap(group, R.id.include_group_chat_bottom_layout_linear_loc);
		// nextIntent takes the intent the group started for a result, and the map screen is
		// started from it.
		Intent intent = nextIntent(group);
		Activity map = start(ChatSendLocMapActivity.class, intent);
		// Waits until the map has resolved the first place.
		waitFor("the address", () -> text(map, R.id.activity_base_map_demo_address).equals("锦江区春熙路"));
		// moved on: the map's locate button finds the new place
		System.setProperty("eltetec.location", "30.5728,104.0668,武侯区天府大道,成都市");
		try {
			tap(map, R.id.activity_base_map_demo_loc);
			waitFor("the new address", () -> text(map, R.id.activity_base_map_demo_address).equals("武侯区天府大道"));
		} finally {
			System.setProperty("eltetec.location", "30.6598,104.0633,锦江区春熙路,成都市");
		}
		tap(map, R.id.include_title_three_tv_right);
		// Hands the map's result code and intent back to the group as the result of that same
		// intent, which sends the place.
		shadowOf(group).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		// The list is taken once, and the wait polls its size: the greeting plus the place makes
		// 2, so index 1 is the place.
		List<MessageArea.GroupMsg> sent = msgs().group(post.objID, post.objType).messages;
		waitFor("the place", () -> sent.size() == 2);
		assertEquals("武侯区天府大道", sent.get(1).address);
		// The latitude matches the first field of the moved-on property, within 1e-9.
		assertEquals(30.5728, sent.get(1).latitude, 1e-9);
	}

	@Test
	public void deletingThePostDismissesItsGroupForTheMembers() {
		User owner = user("发起人"), third = user("阿珍");
		CareArea.Post post = post(owner, "河边集合");
		msgs().join(third.userID, post.objID, post.objType);
		msgs().sendGroupMessage(owner.userID, post.objID, post.objType, 10, "大家好");
		// The third member opens the group once before the post is deleted.
		groupChat(logIn(third), "河边集合");

		MainActivity main = logIn(owner);
		Activity care = showTab(main, MainActivity.TAB_CARE);
		ListView feed = list(care, R.id.activity_tab_care_xListView);
		waitFor("the post", () -> texts(feed, R.id.item_tab_care_summary).contains("河边集合"));
		// Both lists come from the same rows, so the summary's index selects the matching more
		// button, provided every row shows both views.
		rows(feed, R.id.item_tab_care_more).get(texts(feed, R.id.item_tab_care_summary).indexOf("河边集合")).performClick();
		// The report item of the more dialog is clicked, then its confirmation, and the success
		// toast marks the delete.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_report).performClick());
		confirm();
		waitFor("the delete", () -> "删除成功".equals(latestToast()));

		GroupChatActivity gone = groupChat(logIn(third), "河边集合");
		// Reopened after the delete, the group shows its delete view for this member.
		waitFor("the dismissed group", () -> view(gone, R.id.activity_chat_delete).getVisibility() == View.VISIBLE);
	}

	@Test
	public void noticesListWhatHappenedAndAStrangersConversationCanGo() {
		User me = user("小七"), stranger = user("路人"), fan = user("粉丝");
		// A message from someone unfollowed and a new fan give one stranger conversation and one
		// notice.
		msgs().sendMessage(stranger.userID, me.userID, 10, "你好呀");
		msgs().follow(fan.userID, me.userID);
		MainActivity main = logIn(me);
		Activity tab = showTab(main, MainActivity.TAB_MSG);
		tap(tab, R.id.activity_tab_msg_new_notify);
		ListView strangers = list(next(tab), R.id.activity_new_msg_notify_xListView);
		see(strangers, R.id.item_new_msg_notify_content, "你好呀");
		// Long press and confirmation remove the stranger's conversation, so no name rows remain.
		strangers.getOnItemLongClickListener().onItemLongClick(strangers, null, 1, 0);
		confirm();
		see(strangers, R.id.item_new_msg_notify_name);

		Activity myTab = showTab(main, MainActivity.TAB_ME);
		tap(myTab, R.id.activity_my_ll_notify);
		// The follow shows in the me tab's notices as the fan's name followed by 关注了你.
		see(list(next(myTab), R.id.activity_msg_notify_xListView), R.id.item_msg_notify_text_content, "粉丝 关注了你");
	}

	@Test
	public void aPersonalPushReachesTheOpenChatTheTabOrANotification() {
		User me = user("小七"), friend = user("阿强"), other = user("阿珍");
		// Both senders are followed, so their conversations live on the messages tab and not among
		// strangers.
		msgs().follow(me.userID, friend.userID);
		msgs().follow(me.userID, other.userID);
		msgs().sendMessage(friend.userID, me.userID, 10, "在吗");
		MainActivity main = logIn(me);
		Activity tab = showTab(main, MainActivity.TAB_MSG);
		ListView rows = list(tab, R.id.activity_tab_msg_listview);
		see(rows, R.id.item_msg_adapter_title, "阿强");
		rows.performItemClick(null, 1, 0);
		ChatActivity chat = (ChatActivity) next(tab);
		// The chat is started on top, so the main screen is paused by hand to leave the chat as
		// the resumed screen.
		life().callActivityOnPause(main);
		ListView messages = list(chat, R.id.activity_chat_xlistview);
		waitFor("the chat", () -> texts(messages, R.id.item_chat_adapter_text_content).contains("在吗"));

		// say stores the message and then broadcasts the push; the open chat must show it without
		// reopening.
		say(friend, me, "到楼下了");
		waitFor("the pushed message", () -> texts(messages, R.id.item_chat_adapter_text_content).contains("到楼下了"));

		// another's message while the chat is open: a notification that opens the messages tab
		say(other, me, "明天见");
		// The push for a conversation that is not open raises a notification; its intent names the
		// tab and the sender.
		Intent open = notified();
		assertEquals("TabMsg", open.getStringExtra("tab"));
		assertEquals(other.userID, open.getIntExtra("otherUid", 0));

		// back on the messages tab, a push refreshes its list
		life().callActivityOnPause(chat);
		life().callActivityOnStop(chat);
		life().callActivityOnResume(main);
		say(other, me, "记得带伞");
		waitFor("the refreshed list", () -> texts(rows, R.id.item_msg_adapter_content).contains("记得带伞"));

		// Starting MainActivity with the notification's intent must select the messages tab.
		MainActivity opened = start(MainActivity.class, open);
		assertEquals(MainActivity.TAB_MSG, ((TabHost) view(opened, android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void aGroupPushReachesItsOpenGroupAlsoUnderTheMemberListElseANotification() {
		User owner = user("发起人"), me = user("小七");
		// Two groups of the same owner, both joined by me, so a push for the other one has
		// somewhere to belong.
		CareArea.Post post = post(owner, "河边集合"), other = post(owner, "山上集合");
		for (CareArea.Post p : Arrays.asList(post, other)) {
			msgs().join(me.userID, p.objID, p.objType);
		}
		msgs().sendGroupMessage(owner.userID, post.objID, post.objType, 10, "大家好");
		MainActivity main = logIn(me);
		GroupChatActivity group = groupChat(main, "河边集合");
		life().callActivityOnPause(main);
		ListView messages = list(group, R.id.activity_group_chat_xlistview);

		say(owner, post, "集合了");
		waitFor("the pushed message", () -> texts(messages, R.id.item_chat_adapter_text_content).contains("集合了"));

		// the member list on top, back from one of its screens
		Activity members = members(group);
		// The group is stopped under its member list, and the list is paused then resumed as on
		// return from one of its screens.
		life().callActivityOnPause(group);
		life().callActivityOnStop(group);
		life().callActivityOnPause(members);
		life().callActivityOnResume(members);
		say(owner, post, "出发");
		waitFor("the message under the list", () -> texts(messages, R.id.item_chat_adapter_text_content).contains("出发"));

		// another group's message: a notification
		say(owner, other, "山上见");
		// The other group's push is notified with that post's objID and never enters the open
		// group's list.
		assertEquals(other.objID, notified().getIntExtra("objID", 0));
		assertFalse(texts(messages, R.id.item_chat_adapter_text_content).contains("山上见"));
	}

	@Test
	public void aGapInAGroupChatIsFilledOnceByPullingDownThenTheStoredMessagesFollow() {
		User owner = user("发起人"), me = user("小七");
		CareArea.Post post = post(owner, "湖边集合");
		msgs().join(me.userID, post.objID, post.objType);
		msgs().sendGroupMessage(owner.userID, post.objID, post.objType, 10, "上次的话");
		// The first opening reads the earlier message, so it counts as already seen.
		GroupChatActivity read = groupChat(logIn(me), "湖边集合");
		waitFor("the message read", () -> texts(list(read, R.id.activity_group_chat_xlistview),
				R.id.item_chat_adapter_text_content).contains("上次的话"));
		// Fifteen newer messages arrive while the chat is closed.
		for (int i = 1; i <= 15; i++) {
			msgs().sendGroupMessage(owner.userID, post.objID, post.objType, 10, "第" + i + "条");
		}
		// the chat opens on the newest ten; the five before them are a gap
		GroupChatActivity group = start(GroupChatActivity.class, read.getIntent());
		ListView messages = list(group, R.id.activity_group_chat_xlistview);
		waitFor("the newest ten", () -> texts(messages, R.id.item_chat_adapter_text_content).contains("第15条"));
		// onRefresh is the pull-down: the first call fills the gap back to 第1条.
		group.onRefresh();
		waitFor("the gap", () -> texts(messages, R.id.item_chat_adapter_text_content).contains("第1条"));
		// The second pull-down reaches the stored earlier message, which must head the list with
		// no duplicate of the gap's first entry.
		group.onRefresh();
		List<String> shown = texts(messages, R.id.item_chat_adapter_text_content);
		assertEquals("上次的话", shown.get(0));
		assertEquals(1, shown.stream().filter("第1条"::equals).count());
	}

	// ---------------------------------------------------------------- helpers

	private static MessageArea msgs() {
		// The server's message area, used to seed and read messages, follows and groups.
		return StandInServer.area(MessageArea.class);
	}

	private static User user(String name) {
		// Each call makes a new user with a fresh phone from the counter and password pw, the one
		// logIn types.
		return StandInServer.store().addUser(String.format("13907%06d", ++sPhone), "pw", name);
	}

	private static CareArea.Post post(User author, String text) {
		// Every post here is a seek-help post at fixed coordinates, which groupOf relies on when
		// it looks posts up by that type.
		return StandInServer.area(CareArea.class).addPost(author, CareArea.TYPE_SEEK_HELP, text, "", 30.66, 104.06, "春熙路");
	}

	/** The group of the user's (only) post. */
	private static MessageArea.Group groupOf(User owner) {
		// Takes the first seek-help post of the owner; each test here gives the owner one post
		// where this is used.
		CareArea.Post post = StandInServer.area(CareArea.class).postsOf(owner.userID, CareArea.TYPE_SEEK_HELP).get(0);
		return msgs().group(post.objID, post.objType);
	}

	/** The newest private message between the two. */
	private static MessageArea.PersonalMsg last(User a, User b) {
		// Messages come from the server in stored order, so the last element is the newest; an
		// empty list makes get(-1) throw.
		List<MessageArea.PersonalMsg> messages = msgs().messagesBetween(a.userID, b.userID);
		return messages.get(messages.size() - 1);
	}

	private static MainActivity logIn(User user) {
		// Logs in through the real login screen; next(login) yields the main screen it starts.
		Activity login = start(LoginActivity.class);
		type(login, R.id.account, user.phone);
		type(login, R.id.pwd, "pw");
		tap(login, R.id.btn_login);
		return (MainActivity) next(login);
	}

	/** Messages tab, "新消息通知", the stranger's row: the chat with them, showing the text. */
	private static ChatActivity strangersChat(User user, String stranger, String text) {
		// Strangers' conversations sit behind the new-message notice on the messages tab.
		Activity tab = showTab(logIn(user), MainActivity.TAB_MSG);
		tap(tab, R.id.activity_tab_msg_new_notify);
		Activity strangers = next(tab);
		ListView list = list(strangers, R.id.activity_new_msg_notify_xListView);
		// The list fills after loading, so the name is awaited before its row is clicked with the
		// header offset.
		waitFor("the stranger's conversation", () -> texts(list, R.id.item_new_msg_notify_name).contains(stranger));
		list.performItemClick(null, 1 + texts(list, R.id.item_new_msg_notify_name).indexOf(stranger), 0);
		ChatActivity chat = (ChatActivity) next(strangers);
		// Returns only once the chat shows the expected text, so callers can assume it loaded.
		waitFor("the chat", () -> texts(list(chat, R.id.activity_chat_xlistview), R.id.item_chat_adapter_text_content).contains(text));
		return chat;
	}

	/** Messages tab, the group's row: the group chat. */
	private static GroupChatActivity groupChat(MainActivity main, String name) {
		Activity tab = showTab(main, MainActivity.TAB_MSG);
		ListView rows = list(tab, R.id.activity_tab_msg_listview);
		// Waits for the group's row, then clicks it past the header.
		waitFor("the group's conversation", () -> texts(rows, R.id.item_msg_adapter_title).contains(name));
		rows.performItemClick(null, 1 + texts(rows, R.id.item_msg_adapter_title).indexOf(name), 0);
		return (GroupChatActivity) next(tab);
	}

	/** The right title icon of the group chat: its members. */
	private static Activity members(Activity group) {
		// The members icon is tapped only once it is clickable, which happens after the group's
		// info has loaded.
		waitFor("the group's info", () -> view(group, R.id.include_title_three_image_right).isClickable());
		tap(group, R.id.include_title_three_image_right);
		Activity members = next(group);
		// Returns when at least one member name is shown.
		waitFor("the members", () -> !texts(list(members, R.id.activity_chat_group_member_xListView),
				R.id.activity_chat_group_member_text_name).isEmpty());
		return members;
	}

	/** "+", 相册: the album's picture, 完成, and the chat comes back. */
	private static void sendPicture(Activity chat) {
		// Opens the album; the bucket and grid are clicked at position 0 since they hold no
		// header.
		tap(chat, R.id.include_chat_bottom_layout_linear_album);
		Activity album = next(chat);
		((ListView) view(album, R.id.activity_image_bucket_listview)).performItemClick(null, 0, 0);
		((GridView) view(album, R.id.activity_image_grid_gridview)).performItemClick(null, 0, 0);
		tap(album, R.id.include_title_three_tv_right);
		// Finishing the album is played back on the chat as a restart; callers then poll the
		// server for the picture.
		life().callActivityOnRestart(chat);
	}

	/** The voice icon, and the record button held for two seconds. */
	private static void sendVoice(Activity chat) throws InterruptedException {
		tap(chat, R.id.activity_chat_left_voice_icon);
		View record = view(chat, R.id.activity_chat_recorder_button);
		// The hold uses real time: 2100 ms between down and up is expected to record 2 seconds.
		touch(record, MotionEvent.ACTION_DOWN);
		Thread.sleep(2100);
		touch(record, MotionEvent.ACTION_UP);
	}

	/** "+", 位置, 发送 on the map screen, and the place comes back to the chat. */
	private static void sendPlace(Activity chat, int locId) {
		// Starts the map for a result with the intent the chat asked for, waits for the first
		// place's address, sends, and returns the result to the chat.
		tap(chat, locId);
		Intent intent = nextIntent(chat);
		Activity map = start(ChatSendLocMapActivity.class, intent);
		waitFor("the address", () -> text(map, R.id.activity_base_map_demo_address).equals("锦江区春熙路"));
		tap(map, R.id.include_title_three_tv_right);
		shadowOf(chat).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	/** A message the server stores and then pushes to the receiver (getui's action 10001 with the payload). */
	private static void say(User from, User to, String text) {
		// Stored first, so whatever the push makes the app fetch is already on the server.
		msgs().sendMessage(from.userID, to.userID, 10, text);
		// The payload names the receiver and the sender's id and nickname along with the same text
		// that was stored.
		push(String.format("{\"objType\":1041,\"title\":\"新消息\",\"receiverID\":%d,\"senderID\":%d,\"senderName\":\"%s\","
				+ "\"senderGoodLabel\":\"\",\"iconUrl\":\"\",\"msgContent\":\"%s\"}", to.userID, from.userID, from.nickName, text));
	}

	private static void say(User from, CareArea.Post group, String text) {
		// The group version stores to the post's group and names the post by attachObjID and
		// attachObjType.
		msgs().sendGroupMessage(from.userID, group.objID, group.objType, 10, text);
		push(String.format("{\"objType\":1050,\"title\":\"群消息\",\"senderID\":%d,\"attachObjID\":%d,\"attachObjType\":%d,"
				+ "\"senderName\":\"%s\",\"msgContent\":\"%s\"}", from.userID, group.objID, group.objType, from.nickName, text));
	}

	private static void push(String payload) {
		Context app = RuntimeEnvironment.getApplication();
		// An explicit broadcast to the receiver class by name, with action 10001 and the payload
		// as UTF-8 bytes, plus fixed task and message ids.
		app.sendBroadcast(new Intent().setClassName(app, "com.eltetec.receive.ElteTecReceive").putExtra("action", 10001)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "t").putExtra("messageid", "m"));
		later(0);
	}

	/** What the notification on the screen opens. */
	private static Intent notified() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted with id 0 and returns the intent saved inside its content
		// PendingIntent.
		return shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
	}

	private static Instrumentation life() {
		// Instrumentation lets tests call activity lifecycle steps by hand.
		return InstrumentationRegistry.getInstrumentation();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) view(activity, id);
	}

	/** Waits until the list's rows show just these texts in that view. */
	private static void see(ListView list, int id, String... texts) {
		// Matches the whole list exactly, in order; with no texts it waits for a list showing none
		// of that view.
		waitFor(Arrays.toString(texts), () -> texts(list, id).equals(Arrays.asList(texts)));
	}

	/** That view in each row the list shows (where the row shows it). */
	private static List<View> rows(ListView list, int id) {
		// Builds a new view for each adapter position with a null convertView, so rows off screen
		// count too.
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Header and footer positions are skipped, so index i of the result is not a list
			// position.
			View found = adapter.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER ? null
					: adapter.getView(i, null, list).findViewById(id);
			// Walks from the found view up its parents; any ancestor not VISIBLE drops the view,
			// e.g. a text inside a GONE layout is left out.
			for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.getVisibility() != View.VISIBLE) {
					found = null;
				}
			}
			if (found != null) {
				rows.add(found);
			}
		}
		return rows;
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (View view : rows(list, id)) {
			// Every matched view must be a TextView, or the cast throws ClassCastException.
			texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}

	/** The screen the activity opened, of that class. */
	private static Intent opened(Activity from, Class<? extends Activity> cls) {
		// Takes the next intent the activity started and fails if it targets another class.
		Intent intent = nextIntent(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// A single event at x 10, y 10, with down time and event time both now and no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	private static void confirm() {
		// Clicks the positive button of the newest dialog and fails if it has no click listener.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick());
	}
}
