package com.eltetec.ui.square;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.eltetec.R;
import com.eltetec.bean.AnswerTalkItem;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.SignRepliesItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.server.SquareArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.active.ImagePagerActivity;
import com.eltetec.ui.register.ActivityRegLogin;

/** The square tab of the older version: the feed, posting, help requests, details, answers, pictures. */
@RunWith(HttpcoreFirstTestRunner.class)
public class SquareJobTest {

	private static final String PLACE = "30.274,120.155,文三路90号,杭州市";

	private String mLocation;
	private ActivityMain mMain;

	@Before
	public void setPlace() {
		HttpDataEngine.getInstance().removeAllCallBack();
		mLocation = System.getProperty("eltetec.location");
		System.setProperty("eltetec.location", PLACE);
	}

	@After
	public void restorePlace() {
		// the screens of this test stop listening, as they do when the app closes them
		if (mMain != null) {
			new Instrumentation().callActivityOnDestroy(mMain);
		}
		HttpDataEngine.getInstance().removeAllCallBack();
		if (mLocation == null) {
			System.clearProperty("eltetec.location");
		} else {
			System.setProperty("eltetec.location", mLocation);
		}
	}

	@Test
	public void theFeedPagesRefreshesAndFiltersByLabel() {
		User other = StandInServer.store().addUser("13911000011", "pw0011", "房东老王");
		for (int i = 1; i <= 16; i++) {
			square().addPost(other.userID, SquareArea.CKSS, "帖子" + i, 0, 30.28, 120.16, i % 2 == 0 ? "201" : "101");
		}
		TabCareActivity tab = logIn("13911000012", "小李");
		waitFor("the first page", () -> feed(tab).size() == 15);
		assertEquals("帖子16", shown(feed(tab).get(0)));
		assertEquals("帖子2", shown(feed(tab).get(14)));

		// scrolling to the end loads the next page
		ListView list = (ListView) view(tab, R.id.listview1);
		list.setSelection(list.getCount() - 1);
		System.out.println("DBG0 first=" + list.getFirstVisiblePosition() + " last=" + list.getLastVisiblePosition() + " lr=" + list.isLayoutRequested());
		later(100);
		System.out.println("DBG1 first=" + list.getFirstVisiblePosition() + " last=" + list.getLastVisiblePosition() + " lr=" + list.isLayoutRequested());
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		System.out.println("DBG2 first=" + list.getFirstVisiblePosition() + " last=" + list.getLastVisiblePosition() + " lr=" + list.isLayoutRequested());
		System.out.println("DBG h=" + list.getHeight() + " count=" + list.getCount() + " first=" + list.getFirstVisiblePosition() + " last=" + list.getLastVisiblePosition() + " footerBottom=" + ((com.eltetec.ui.view.PullToRefreshListView) list).mFooterView.getBottom() + " fh=" + ((com.eltetec.ui.view.PullToRefreshListView) list).mFooterView.getHeight());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the second page", () -> feed(tab).size() > 15);
		assertEquals("帖子1", shown(feed(tab).get(15)));

		// pulling the list down shows what was posted meanwhile
		square().addPost(other.userID, SquareArea.CKSS, "帖子17", 0, 30.28, 120.16, "101");
		pullDown(list);
		waitFor("the new post", () -> "帖子17".equals(shown(feed(tab).get(0))));

		// the filter keeps the posts of one label
		tap(tab, R.id.title_left_text);
		Intent request = waitForIntent(tab);
		Activity screen = start(activityClass(request), request);
		ListView labels = (ListView) view(screen, R.id.listview1);
		waitFor("the labels", () -> labels.getAdapter() != null && labels.getAdapter().getCount() == 3);
		GridView study = (GridView) labels.getAdapter().getView(1, null, labels).findViewById(R.id.gv_label_layout);
		assertEquals("外语", ((TextView) study.getAdapter().getView(1, null, study).findViewById(R.id.item_label_select))
				.getText().toString());
		study.performItemClick(null, 1, 1);
		assertTrue(screen.isFinishing());
		shadowOf(mMain).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		waitFor("the filtered feed", () -> feed(tab).size() == 8);
		for (DynamicContent post : feed(tab)) {
			assertEquals("外语", post.getLabelStrs());
		}
	}

	@Test
	public void aSayWithAPictureShowsInTheFeedAndOpensInThePager() throws IOException {
		TabCareActivity tab = logIn("13911000021", "晒图的人");
		Activity post = openPostBar(tab, R.id.layout_say);
		assertTrue(post instanceof ActivitySquareSignPost);

		File picture = File.createTempFile("square", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
		tap(post, R.id.btn_add_picture);
		Intent pick = waitForIntent(post);
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(1, ((android.view.ViewGroup) view(post, R.id.layout_pictures)).getChildCount());

		type(post, R.id.et_post_content, "西湖边的晚霞");
		tap(post, R.id.title_right_text);
		waitFor("the say in the feed", () -> !feed(tab).isEmpty() && "西湖边的晚霞".equals(shown(feed(tab).get(0))));
		assertTrue(post.isFinishing());
		DynamicContent say = feed(tab).get(0);
		assertEquals(1, say.getImageList().size());

		// the row's picture opens the pager on the uploaded picture
		View row = row(tab, 0);
		assertTrue(row.findViewById(R.id.img).performClick());
		Activity pager = next(tab);
		assertTrue(pager instanceof ImagePagerActivity);
		assertEquals(say.getBigImageList().get(0), pager.getIntent().getStringArrayExtra("image_urls")[0]);
		assertEquals("1/1", text(pager, R.id.sub_title));
	}

	@Test
	public void aHelpRequestShowsInTheFeedAndItsPlaceOnTheMap() {
		TabCareActivity tab = logIn("13911000031", "求助的人");
		Activity help = openPostBar(tab, R.id.layout_seekhelp);
		assertTrue(help instanceof SeekHelpActivity);
		type(help, R.id.et_post_content, "谁能借我一把梯子");
		tap(help, R.id.title_right_text);
		waitFor("the help request in the feed",
				() -> !feed(tab).isEmpty() && "谁能借我一把梯子".equals(feed(tab).get(0).getObjSummary()));
		assertTrue(((TextView) row(tab, 0).findViewById(R.id.content)).getText().toString().startsWith("求助："));

		Activity detail = openRow(tab, 0);
		View place = view(detail, R.id.layout_location);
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
		assertEquals(1, feed(tab).get(0).getReplyCount());

		tap(detail, R.id.layout_good);
		waitFor("the like", () -> "1".equals(text(detail, R.id.good_num)));
		assertFalse(view(detail, R.id.layout_good).isEnabled());
		assertEquals(1, feed(tab).get(0).getGoodEvaluatesCount());

		tap(detail, R.id.title_right_text);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.findViewById(R.id.btn_dialog_ok).performClick());
		waitFor("the detail closing", detail::isFinishing);
		assertTrue(feed(tab).isEmpty() || !"周末一起爬山".equals(shown(feed(tab).get(0))));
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
		answers.performItemClick(null, answers.getHeaderViewsCount(), 0);
		Activity talk = next(detail);
		assertTrue(talk instanceof ActivityAnswerOtherDetail);
		type(talk, R.id.et_talk_content, "营业到晚上九点");
		tap(talk, R.id.btn_talk_send);
		waitFor("the talk", () -> comments(talk).size() == 1);
		AnswerTalkItem said = (AnswerTalkItem) comments(talk).get(0);
		assertEquals("营业到晚上九点", said.getContent());
		assertEquals(10, said.getUserCategory().intValue());
	}

	@Test
	public void theSquareDynamicListAsksTheServerWhenPulled() {
		logIn("13911000071", "看列表的人");
		Activity dynamic = start(ActivitySquareDynamic.class);
		pullDown((ListView) view(dynamic, R.id.listview));
		waitFor("the server's answer", () -> latestToast() != null);
	}

	// ---------------------------------------------------------------- steps

	private static SquareArea square() {
		return StandInServer.area(SquareArea.class);
	}

	/** Logs a new user in through the login screen and shows the square tab. */
	private TabCareActivity logIn(String phone, String nickName) {
		User user = StandInServer.store().addUser(phone, "pw" + phone.substring(7), nickName);
		user.finishStep = 1;
		return logIn(user, user.password);
	}

	private TabCareActivity logIn(User user, String password) {
		Activity login = start(ActivityRegLogin.class);
		type(login, R.id.account, user.phone);
		type(login, R.id.pwd, password);
		tap(login, R.id.btn_login);
		mMain = (ActivityMain) next(login);
		return (TabCareActivity) showTab(mMain, "tab1");
	}

	private static Intent waitForIntent(Activity from) {
		Intent[] started = new Intent[1];
		waitFor("a screen started from " + from.getClass().getSimpleName(),
				() -> (started[0] = nextIntent(from)) != null);
		return started[0];
	}

	/** Opens the title's "+" popup and taps one of its entries. */
	private static Activity openPostBar(TabCareActivity tab, int entry) {
		tap(tab, R.id.title_right_text);
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(bar.findViewById(entry).performClick());
		return next(tab);
	}

	private static Activity openRow(TabCareActivity tab, int position) {
		ListView list = (ListView) view(tab, R.id.listview1);
		list.performItemClick(null, position + list.getHeaderViewsCount(), 0);
		return next(tab);
	}

	/** The data rows of a screen's list (without the list's header and footer). */
	private static List<Object> comments(Activity screen) {
		ListAdapter adapter = ((ListView) view(screen, R.id.listview)).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows;
	}

	private static List<DynamicContent> feed(TabCareActivity tab) {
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
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	/** The text a feed row shows for a say. */
	private static String shown(DynamicContent post) {
		return post.getObjTitle();
	}

	/** Drags the list down from its top and lets go, as a user asks for a refresh. */
	private static void pullDown(ListView list) {
		list.setSelection(0);
		later(100);
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 800, 0));
	}
}
