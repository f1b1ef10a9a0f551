package com.eltetec.ui.message;

import static com.eltetec.testing.Steps.*;
import static com.eltetec.ui.more.OlderMeJobTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.eltetec.R;
import com.eltetec.bean.MsgAcceptItem;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.testing.Pictures;
import com.eltetec.ui.view.CustomRadioActive;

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
		Activity messages = showTab(logInOlder(user.phone, user.password), "tab4");
		((CustomRadioActive) view(messages, R.id.nav)).getChildAt(1).performClick();
		return messages;
	}

	/** Whether the chat shows a message with the text. */
	static boolean shows(Activity chat, String text) {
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
			if (((MsgAcceptItem) list.getAdapter().getItem(i)).getPost_status() != MsgAcceptItem.POST_STATUS_SUCCESS) {
				return false;
			}
		}
		return list.getAdapter().getCount() > 0;
	}

	/** I follow the friend and open the chat with him from the people I follow (the title's right button). */
	static Activity chatWith(User me, User friend) {
		area().follow(me.userID, friend.userID);
		Activity messages = showTab(logInOlder(me.phone, me.password), "tab4");
		tap(messages, R.id.title_right_text);
		Activity contacts = next(messages);
		waitFor("whom I follow", () -> rows(contacts, R.id.listview) == 1);
		tapInRow(contacts, R.id.listview, 0, R.id.layout_all_content);
		return next(contacts);
	}

	@Test
	public void aPrivateMessageReachesTheOtherUser() {
		User me = newUser("13913000031", "老周");
		User friend = newUser("13913000032", "小吴");
		Activity chat = chatWith(me, friend);
		type(chat, R.id.et_chat_input, "明天一起跑步吗");
		tap(chat, R.id.btn_chat_send);
		assertTrue(shows(chat, "明天一起跑步吗"));
		waitFor("the message sent", () -> sent(chat));

		Activity theirs = privateTab(friend);
		waitFor("the new conversation", () -> rows(theirs, R.id.listview_primessage) == 1);
		tapRow(theirs, R.id.listview_primessage, "老周");
		Activity reply = next(theirs);
		waitFor("the message", () -> shows(reply, "明天一起跑步吗"));
		assertEquals("老周", text(reply, R.id.title));
	}

	@Test
	public void aPictureGoesAsAnImageAndADeletedConversationStaysGone() throws Exception {
		User me = newUser("13913000033", "老郭");
		User friend = newUser("13913000034", "小林");
		Activity chat = chatWith(me, friend);
		tap(chat, R.id.btn_chat_photo);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).getNextStartedActivity();
		File photo = Pictures.jpeg(File.createTempFile("photo", ".jpg"));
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
		backTo(theirs);
		waitFor("the conversation read", () -> rows(theirs, R.id.listview_primessage) == 1);
		ListView list = (ListView) view(theirs, R.id.listview_primessage);
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		tapInRow(theirs, R.id.listview_primessage, 0, R.id.btn_delete);
		assertEquals(0, rows(theirs, R.id.listview_primessage));
		backTo(theirs);
		later(1000);
		assertEquals(0, rows(theirs, R.id.listview_primessage));
	}
}
