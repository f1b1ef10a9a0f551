/*
 * Drives the older app's messages tab end to end against the StandInServer. Each test seeds users
 * and server data directly or through `as`, which sends real HTTP requests in another user's own
 * session. It then logs in through ActivityRegLogin, opens tab4 and follows the screens with the
 * Steps helpers and the list helpers of OlderMeJobTest. freshStart runs before and after every
 * test so that screens left over from earlier tests stop receiving this test's replies.
 */
package com.eltetec.ui.message;

import static com.eltetec.testing.Steps.*;
import static com.eltetec.ui.more.OlderMeJobTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.eltetec.R;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.MsgAcceptItem;
import com.eltetec.server.FindArea;
import com.eltetec.server.OlderMeArea;
import com.eltetec.server.SquareArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.Store;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.testing.Pictures;
import com.eltetec.ui.view.CustomRadioActive;
import com.eltetec.ui.view.PullToRefreshListView;

/** The older app's messages tab: notices, private conversations, the private chat. */
@RunWith(HttpcoreFirstTestRunner.class)
public class OlderMsgJobTest {

	@Before
	@After
	public void freshStart() throws Exception {
		forgetEarlierScreens();
	}

	/** The messages tab on its private conversations. */
	static Activity privateTab(User user) {
		// Child 1 of the nav bar is the private-conversations switch; child 0 leaves the tab on
		// the notices, which the notice tests read from the same screen.
		Activity messages = showTab(logInOlder(user.phone, user.password), "tab4");
		((CustomRadioActive) view(messages, R.id.nav)).getChildAt(1).performClick();
		return messages;
	}

	/** Whether the chat shows a message with the text. */
	static boolean shows(Activity chat, String text) {
		// Each position is inflated fresh with getView(i, null, list), so the check works even
		// when the list was never laid out. Header positions, if any, are searched as well.
		ListView list = (ListView) view(chat, R.id.listview_chat);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (contains(list.getAdapter().getView(i, null, list), text)) {
				return true;
			}
		}
		return false;
	}

	/** Whether every message of the chat has reached the server. */
	static boolean sent(Activity chat) {
		ListView list = (ListView) view(chat, R.id.listview_chat);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item is cast to MsgAcceptItem, so the chat list must hold messages
			// only.
			if (((MsgAcceptItem) list.getAdapter().getItem(i)).getPost_status() != MsgAcceptItem.POST_STATUS_SUCCESS) {
				return false;
			}
		}
		// An empty chat counts as not sent, so a wait on `sent` cannot pass before the typed
		// message has even been added.
		return list.getAdapter().getCount() > 0;
	}

	/** I follow the friend and open the chat with him from the people I follow (the title's right button). */
	static Activity chatWith(User me, User friend) {
		// The follow is set on the server before login, so the contacts screen opened from the
		// title button lists exactly one person.
		area().follow(me.userID, friend.userID);
		Activity messages = showTab(logInOlder(me.phone, me.password), "tab4");
		tap(messages, R.id.title_right_text);
		Activity contacts = next(messages);
		waitFor("whom I follow", () -> rows(contacts, R.id.listview) == 1);
		tapInRow(contacts, R.id.listview, 0, R.id.layout_all_content);
		return next(contacts);
	}

	/** A request of the older app as the user sends it from their own phone (a session of theirs); the reply's content. */
	public static Object as(User user, String path, Object... params) throws Exception {
		// A new session is created and logged in for each call, so the request acts as that user
		// without touching the app's own cookie.
		Store store = StandInServer.store();
		String session = store.newSession();
		store.logIn(user, session);
		StringBuilder query = new StringBuilder();
		// Params are name/value pairs; a trailing unpaired name is ignored. For example,
		// ("seekHelpID", 7, "content", "a b") gives "?seekHelpID=7&content=a+b". Values are UTF-8
		// URL-encoded, but names are not.
		for (int i = 0; i + 1 < params.length; i += 2) {
			query.append(i == 0 ? '?' : '&').append(params[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(params[i + 1]), StandardCharsets.UTF_8));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(StandInServer.baseUrl() + StandInServer.API_ROOT + path
				+ query).openConnection();
		http.setRequestProperty("Cookie", "JSESSIONID=" + session);
		// An HTTP error status makes getInputStream throw an IOException, which fails the test. A
		// reply with no "content" key yields null.
		try (InputStream in = http.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).opt("content");
		}
	}

	/** The newest answer to a help request. */
	static long lastAnswer(User user, long help) throws Exception {
		JSONArray answers = (JSONArray) as(user, "content/getAnswerList", "seekHelpID", help);
		// Takes the last entry of the list. An empty list makes getJSONObject(-1) throw a
		// JSONException.
		return answers.getJSONObject(answers.length() - 1).getLong("answerID");
	}

	/** Taps the notice that shows the text: the screen it opens and the object it names (objType:objID or the id). */
	static String opens(Activity notices, String text) {
		tapRow(notices, R.id.listview, text);
		// getNextStartedActivity removes the intent it returns, so each call sees only the screen
		// its own tap started. No start at all gives null and a NullPointerException below.
		Intent intent = nextIntent(notices);
		DynamicContent post = (DynamicContent) intent.getSerializableExtra("dynamic");
		// The id extras are tried in order, with the first one present winning: answerId, then
		// topicID, then groupId, then activeID, else 0. For example, an intent carrying only
		// groupId 5 to ActivityGroupContentDetail gives "ActivityGroupContentDetail 5". A
		// "dynamic" extra takes precedence and gives objType:objID instead.
		int id = intent.getIntExtra("answerId", intent.getIntExtra("topicID",
				intent.getIntExtra("groupId", intent.getIntExtra("activeID", 0))));
		return activityClass(intent).getSimpleName() + " " + (post != null ? post.getObjType() + ":" + post.getObjID() : id);
	}

	@Test
	public void whatOthersDoWithMyThingsComesAsNoticesThatOpenThem() throws Exception {
		User me = newUser("13913000085", "小何");
		User other = newUser("13913000086", "老钱");
		User expert = newUser("13913000087", "王医生");
		expert.userTypeArr = "30";
		SquareArea square = StandInServer.area(SquareArea.class);
		FindArea find = StandInServer.area(FindArea.class);
		long say = square.addPost(me.userID, SquareArea.CKSS, "今天跑了十公里", 0, 30.27, 120.15);
		long help = square.addPost(me.userID, SquareArea.QZ, "哪里能修手表", 0, 30.27, 120.15);
		long theirHelp = square.addPost(other.userID, SquareArea.QZ, "谁会修自行车", 0, 30.27, 120.15);
		int group = find.addGroup(me, "读书圈", "一起读书", "", "", true);
		int theirGroup = find.addGroup(other, "骑行圈", "周末骑行", "", "", true);
		int active = find.addActive(me, "周末爬山", "一起爬山", "", "", 20, "");
		// The new topic's id is read from the reply content, and the notice test below expects to
		// see it in the intent.
		int topic = ((JSONObject) as(me, "pri/topic/addTopics", "groupID", group, "title", "这周读什么")).getInt("topicID");
		// These four requests are made by me. They set up my answer on another user's help request
		// and my membership in their group. They should produce no notices for me.
		as(me, "pri/content/addAnswer", "seekHelpID", theirHelp, "content", "我会修");
		long myAnswer = lastAnswer(me, theirHelp);
		as(me, "pri/group/joinGroup", "groupID", theirGroup);

		// what the others do with my things, and with my answer and my application
		as(other, "pri/content/addSignReply", "winID", say, "content", "真厉害");
		as(other, "pri/content/addAnswer", "seekHelpID", help, "content", "商场三楼有");
		as(expert, "pri/content/addAnswer", "seekHelpID", help, "content", "先看电池");
		// The expert answered last, so the newest answer on my help request is the expert's.
		long expertAnswer = lastAnswer(me, help);
		as(other, "pri/content/setBestAnswer", "answerID", myAnswer);
		as(other, "pri/content/saveAnswerTalk", "answerID", myAnswer, "content", "明天来取");
		as(other, "pri/topic/addPost", "topicID", topic, "content", "读三体");
		as(other, "pri/group/joinGroup", "groupID", group);
		as(other, "pri/group/noPassJoinGroup", "groupID", theirGroup, "userID", me.userID);
		as(other, "pri/active/signUpActive", "activeID", active);

		Activity notices = showTab(logInOlder(me.phone, me.password), "tab4");
		// Nine notices, one per action in the block above: the sign reply, two answers, the best
		// answer, the answer talk, the topic post, the join, the refusal and the sign-up.
		waitFor("the notices", () -> rows(notices, R.id.listview) == 9);
		// Row 0 is the sign-up, the last action made, so the newest notice is on top.
		assertTrue(rowShows(notices, R.id.listview, 0, "老钱报名了你的活动周末爬山"));
		assertEquals("ActivitySquareContentDetail 4000:" + say, opens(notices, "真厉害"));
		assertEquals("ActivitySquareContentDetail 3000:" + help, opens(notices, "商场三楼有"));
		assertEquals("ActivitySquareContentDetail 3000:" + theirHelp, opens(notices, "采纳了你的回答"));
		assertEquals("ActivityAnswerOtherDetail " + myAnswer, opens(notices, "明天来取"));
		assertEquals("ActivityTopicContentDetail " + topic, opens(notices, "回复了你的话题这周读什么：读三体"));
		assertEquals("ActivityGroupContentDetail " + group, opens(notices, "申请加入你的小组读书圈"));
		assertEquals("ActivityGroupContentDetail " + theirGroup, opens(notices, "拒绝了你加入小组骑行圈"));
		assertEquals("ActivityActiveContentDetail " + active, opens(notices, "报名了你的活动"));
		// an expert's answer opens by the answer: the help request it belongs to
		tapRow(notices, R.id.listview, "先看电池");
		Activity detail = next(notices);
		DynamicContent byAnswer = (DynamicContent) detail.getIntent().getSerializableExtra("dynamic");
		assertEquals("3002:" + expertAnswer, byAnswer.getObjType() + ":" + byAnswer.getObjID());
		waitFor("the help request", () -> text(detail, R.id.content).contains("哪里能修手表"));
	}

	@Test
	public void aPushedNoticeBringsBackTheFirstPageAfterPagingOn() {
		User me = newUser("13913000101", "小孙");
		User other = newUser("13913000102", "老周");
		// Sixteen notices, one more than the first page of 15 awaited below; the footer tap loads
		// the 16th.
		for (int i = 0; i < 16; i++) {
			area().tell(me.userID, other, OlderMeArea.OBJTYPE_GXQ, 1, "的第" + i + "条消息");
		}
		Activity notices = showTab(logInOlder(me.phone, me.password), "tab4");
		waitFor("a full page", () -> rows(notices, R.id.listview) == 15);
		((PullToRefreshListView) view(notices, R.id.listview)).mFooterView.performClick();
		waitFor("the second page", () -> rows(notices, R.id.listview) == 16);

		area().tell(me.userID, other, OlderMeArea.OBJTYPE_GXQ, 1, "的最新消息");
		Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra("message_string", "{\"title\":\"老周的最新消息\",\"type\":6000}");
		// The broadcast is expected to reach the app's push receiver. After it, the list must show
		// the newest notice on top with 15 rows, which means only the first page is loaded again.
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		waitFor("the newest notice on top", () -> rowShows(notices, R.id.listview, 0, "老周的最新消息"));
		assertEquals(15, rows(notices, R.id.listview));
	}

	@Test
	public void aVoiceMessagesLengthIsMeasuredAwayFromTheScreenThenShown() throws Exception {
		User me = newUser("13913000103", "小邹");
		User friend = newUser("13913000104", "老邹");
		List<Thread> measuredOn = new CopyOnWriteArrayList<Thread>();
		// The provider records the thread that reads each duration and reports 4500 ms. The chat
		// is expected to show the length as 4 seconds, and the assertion below checks that no
		// reading ran on the main looper's thread.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			measuredOn.add(Thread.currentThread());
			return new ShadowMediaPlayer.MediaInfo(4500, 0);
		});
		as(friend, "pri/msg/sendPersonalMsg", "receiverID", me.userID,
				"content", "<audio src=\"" + StandInServer.baseUrl() + "/files/voice/1.amr\"></audio>");
		Activity messages = privateTab(me);
		waitFor("the conversation", () -> rows(messages, R.id.listview_primessage) == 1);
		tapRow(messages, R.id.listview_primessage, "老邹");
		Activity chat = next(messages);
		waitFor("the length", () -> shows(chat, "4\""));
		assertFalse(measuredOn.contains(Looper.getMainLooper().getThread()));
	}

	@Test
	public void aPrivateMessageReachesTheOtherUser() {
		User me = newUser("13913000031", "老周");
		User friend = newUser("13913000032", "小吴");
		Activity chat = chatWith(me, friend);
		type(chat, R.id.et_chat_input, "明天一起跑步吗");
		tap(chat, R.id.btn_chat_send);
		// The message shows right after the tap, before any reply, so it is added on screen first;
		// `sent` then waits for the server.
		assertTrue(shows(chat, "明天一起跑步吗"));
		waitFor("the message sent", () -> sent(chat));

		Activity theirs = privateTab(friend);
		waitFor("the new conversation", () -> rows(theirs, R.id.listview_primessage) == 1);
		tapRow(theirs, R.id.listview_primessage, "老周");
		Activity reply = next(theirs);
		waitFor("the message", () -> shows(reply, "明天一起跑步吗"));
		// The receiver's chat is titled with the sender's nickname.
		assertEquals("老周", text(reply, R.id.title));
	}

	@Test
	public void aPictureGoesAsAnImageAndADeletedConversationStaysGone() throws Exception {
		User me = newUser("13913000033", "老郭");
		User friend = newUser("13913000034", "小林");
		Activity chat = chatWith(me, friend);
		tap(chat, R.id.btn_chat_photo);
		// startActivityForResult is recorded in both the for-result queue and the plain queue. The
		// plain entry is dropped next so that next(chat) returns the preview screen and not the
		// picker.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).getNextStartedActivity();
		File photo = Pictures.jpeg(File.createTempFile("photo", ".jpg"));
		// Answers the picker as if the user had chosen the JPEG file.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Activity preview = next(chat);
		tap(preview, R.id.btn_sure);
		waitFor("the picture sent", () -> sent(chat));

		Activity theirs = privateTab(friend);
		waitFor("the picture's conversation", () -> rows(theirs, R.id.listview_primessage) == 1
				&& rowShows(theirs, R.id.listview_primessage, 0, "[图片]"));
		tapRow(theirs, R.id.listview_primessage, "老郭");
		Activity picture = next(theirs);
		waitFor("the picture", () -> ((ListView) view(picture, R.id.listview_chat)).getAdapter().getCount() == 1);
		// Resuming the list after leaving the picture chat lets it reload; the row count is
		// awaited again before the long click.
		backTo(theirs);
		waitFor("the conversation read", () -> rows(theirs, R.id.listview_primessage) == 1);
		ListView list = (ListView) view(theirs, R.id.listview_primessage);
		// Position headerViewsCount is the first data row; the long click is expected to reveal
		// that row's delete button, which is tapped next.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		tapInRow(theirs, R.id.listview_primessage, 0, R.id.btn_delete);
		// Zero rows straight after the tap, with no wait, so the row is removed on screen at once.
		assertEquals(0, rows(theirs, R.id.listview_primessage));
		backTo(theirs);
		// The list is resumed again and given a second of clock; it must still be empty, so the
		// deletion held after reloading.
		later(1000);
		assertEquals(0, rows(theirs, R.id.listview_primessage));
	}
}
