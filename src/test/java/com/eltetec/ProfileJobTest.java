/*
 * Robolectric tests for the Me tab hub and the profile screens: my profile's avatar, album, label,
 * intro and posts; editing my info; another user's profile with follow, block and bar;
 * collections; and paged notices. Tests seed users, posts, photos and follows straight into
 * StandInServer's areas. They drive screens with the shared steps and the private helpers at the
 * bottom, then check both the screens and the server records. Robolectric does not deliver
 * child-screen results, so tests peek the started intent, open the child with next and hand its
 * result back with receiveResult; edit wraps that sequence. Every user gets a distinct phone
 * number from the static counter sPhone.
 */
package com.eltetec;

import static com.eltetec.testing.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.eltetec.application.GXApplication;
import com.eltetec.cutpicture.CropImageActivity;
import com.eltetec.loginregister.LoginActivity;
import com.eltetec.msg.NotifyActivity;
import com.eltetec.server.CareArea;
import com.eltetec.server.MessageArea;
import com.eltetec.server.ProfileArea;
import com.eltetec.server.StandInServer;
import com.eltetec.server.User;
import com.eltetec.tab.me.MyCareActivity;
import com.eltetec.tab.me.MyCollectActivity;
import com.eltetec.tab.me.MyDynamicActivity;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.testing.Pictures;

/** The "我" tab and profiles: my profile (avatar, album, labels, intro, posts), editing my info, another's profile, collections, the hub. */
@RunWith(HttpcoreFirstTestRunner.class)
public class ProfileJobTest {
	/**
	 * Static, so it keeps rising across the fresh instance JUnit makes for each test; each ++
	 * gives a new number, e.g. the fifth call formats 13908000005.
	 */
	private static int sPhone;

	/** Each test is a new run of the app, and leaves nothing running behind it. */
	@Before
	@After
	public void newRun() throws Exception {
		forgetEarlierScreens();
	}

	@Test
	public void theMeHubRowsOpenTheirScreens() {
		// The two arrays are paired by index: tapping rows[i] must open screens[i].
		Activity me = showTab(logIn("入口"), MainActivity.TAB_ME);
		int[] rows = { R.id.userinfo_layout, R.id.activity_my_ll_care, R.id.activity_my_ll_collect,
				R.id.layout_my_ll_iden, R.id.activity_my_ll_notify, R.id.activity_my_ll_feedback, R.id.activity_my_ll_setting };
		Class<?>[] screens = { PersonDetailActivity.class, MyCareActivity.class, MyCollectActivity.class,
				IdentificationCheckActivity.class, NotifyActivity.class, FeedbackActivity.class, SettingsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tap(me, rows[i]);
			assertEquals(screens[i], next(me).getClass());
		}
		assertEquals("入口", text(me, R.id.activity_my_tv_nickname));
	}

	@Test
	public void aPictureFromTheAlbumBecomesMyCroppedAvatar() throws Exception {
		// Puts one picture in the device album and returns its path, which the crop screen must
		// later receive.
		String picture = Pictures.inAlbum("avatar.jpg", "1", "相机");
		ActivityController<PersonDetailActivity> detail = myProfile(logIn("头像"));
		tap(detail.get(), R.id.activity_my_detail_iv_icon);
		tapInDialog("从手机相册选择");
		Activity picker = next(detail.get());
		((ListView) view(picker, R.id.activity_image_bucket_listview)).performItemClick(null, 0, 0);
		clickItem((AdapterView<?>) view(picker, R.id.activity_image_grid_gridview), 0);
		tap(picker, R.id.include_title_three_tv_right);
		assertTrue(picker.isFinishing());

		// The profile goes through the full return-to-screen lifecycle, after which it must have
		// started the crop screen for the picked path.
		detail.pause().stop().restart().start().resume();
		Intent cropIntent = shadowOf(detail.get()).peekNextStartedActivityForResult().intent;
		assertEquals(picture, cropIntent.getStringExtra("path"));
		Activity crop = next(detail.get());
		assertTrue(crop instanceof CropImageActivity);
		tap(crop, R.id.gl_modify_avatar_save);
		shadowOf(detail.get()).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		User me = StandInServer.store().user(GXApplication.mAppUserId);
		// `me` is the server's record; the poll ends once its avatar URL is set and matches the
		// app's cached user.
		waitFor("the new avatar", () -> me.iconUrl != null && me.iconUrl.equals(GXApplication.mUsersItem.getIconUrl()));
		// The file store is keyed by URL path, so the uploaded bytes are found via the path of the
		// avatar URL and must equal the cropped file.
		File cropped = new File(shadowOf(crop).getResultIntent().getStringExtra("path"));
		assertArrayEquals(java.nio.file.Files.readAllBytes(cropped.toPath()),
				StandInServer.store().files().get(Uri.parse(me.iconUrl).getPath()));
	}

	@Test
	public void aCameraShotJoinsMyAlbumWhichIBrowseAndDeleteFrom() throws Exception {
		// Mounted storage and an empty media store leave the camera shot as the only picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Pictures.emptyMediaStore();
		PersonDetailActivity detail = myProfile(logIn("相册")).get();
		// The strip is the container's first child; with no photos it holds one child, the entry
		// that offers the add sheet.
		ViewGroup gallery = (ViewGroup) ((ViewGroup) view(detail, R.id.activity_my_detail_gallery)).getChildAt(0);
		waitFor("the empty album", () -> gallery.getChildCount() == 1);
		assertTrue(gallery.getChildAt(0).performClick());
		tapInDialog("使用手机拍照");
		// Taken, not peeked, since no child screen is opened from it; Pictures.shoot writes the
		// image for it and the result comes back with no data.
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		Pictures.shoot(camera);
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		// Two children once the photo arrives: the photo first, then the add entry; the server
		// holds the one photo.
		waitFor("the photo in the album", () -> gallery.getChildCount() == 2);
		List<ProfileArea.Photo> photos = profiles().photosOf(GXApplication.mAppUserId);
		assertEquals(1, photos.size());
		assertNotNull(StandInServer.store().files().get(Uri.parse(photos.get(0).photoPath).getPath()));

		// Child 0 is now the photo; it opens the browser, whose title shows index over count, here
		// 1/1.
		assertTrue(gallery.getChildAt(0).performClick());
		Intent browse = shadowOf(detail).peekNextStartedActivityForResult().intent;
		Activity browser = next(detail);
		assertEquals("1/1", text(browser, R.id.include_title_three_btn_middle_text));
		// Delete from the title bar plus confirm must finish the browser; its result code is
		// passed back with no data and the strip returns to one child.
		tap(browser, R.id.include_title_three_image_right);
		tapInDialog("确定");
		waitFor("the delete", browser::isFinishing);
		shadowOf(detail).receiveResult(browse, shadowOf(browser).getResultCode(), null);
		waitFor("the album without it", () -> gallery.getChildCount() == 1);
		assertTrue(profiles().photosOf(GXApplication.mAppUserId).isEmpty());
	}

	@Test
	public void myLabelDescriptionAndPostsShowOnMyProfile() {
		MainActivity main = logIn("标签");
		User me = StandInServer.store().user(GXApplication.mAppUserId);
		// Posts are seeded directly: one help post and two sign posts, the later one being what
		// the profile shows.
		care().addPost(me, CareArea.TYPE_SEEK_HELP, "谁能借我一把梯子", "", 30.66, 104.06, "");
		care().addPost(me, CareArea.TYPE_WIN_SIGN, "第一条动态", "", 30.66, 104.06, "");
		care().addPost(me, CareArea.TYPE_WIN_SIGN, "今天天气不错", "", 30.66, 104.06, "");
		PersonDetailActivity detail = myProfile(main).get();
		// The summary line shows the help post; the community line shows the most recently added
		// sign post.
		assertEquals("谁能借我一把梯子", text(detail, R.id.activity_my_detail_tv_summary));
		assertEquals("今天天气不错", text(detail, R.id.activity_my_detail_tv_shequ));

		// Waits for more than two labels so position 2 exists; picking it must fill the label
		// field before saving.
		edit(detail, R.id.activity_my_detail_ll_goodlabcontent, labels -> {
			AdapterView<?> grid = (AdapterView<?>) view(labels, R.id.activity_goodlab_grid);
			waitFor("the labels", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
			clickItem(grid, 2);
			assertEquals("医疗", text(labels, R.id.activity_goodlab_et));
		});
		assertEquals("医疗", text(detail, R.id.activity_my_detail_tv_goodlabcontent));
		edit(detail, R.id.activity_my_detail_rl_personality_description,
				intro -> type(intro, R.id.et_big_editbox_editarea, "乐于助人，周末有空"));
		assertEquals("乐于助人，周末有空", text(detail, R.id.activity_my_detail_tv_intro));
		// The server record, not just the screen, must carry both saved values.
		assertEquals("医疗", me.goodLabContent);
		assertEquals("乐于助人，周末有空", me.intro);

		tap(detail, R.id.sign_rl);
		Activity dynamics = next(detail);
		assertTrue(dynamics instanceof MyDynamicActivity);
		ListView list = (ListView) view(dynamics, R.id.activity_my_dynamic_xListView);
		// Only the two sign posts are listed, the help post left out, newest first.
		waitFor("my posts", () -> rows(list, R.id.item_my_dynamic_group_content).size() == 2);
		assertEquals("今天天气不错", rows(list, R.id.item_my_dynamic_group_content).get(0));
		tap(detail, R.id.seekhelp_rl);
		Activity helps = next(detail);
		assertTrue(helps instanceof SeekHelpListActivity);
		ListView helpList = (ListView) view(helps, R.id.activity_tab_care_xListView);
		// The help-posts row opens SeekHelpListActivity, which must include my help post.
		waitFor("my help posts", () -> rows(helpList, R.id.item_tab_care_summary).contains("谁能借我一把梯子"));
	}

	@Test
	public void myEditedInfoIsSavedAndShownWhenTheProfileOpensAgain() {
		MainActivity main = logIn("资料");
		PersonDetailActivity detail = myProfile(main).get();
		tap(detail, R.id.activity_my_detail_rl_info);
		Activity edit = next(detail);
		tap(edit, R.id.activity_info_edit_ll_sex);
		tapInDialog("男");
		waitFor("the sex", () -> "男".equals(text(edit, R.id.activity_info_edit_tv_sex)));
		tap(edit, R.id.activity_info_edit_ll_age);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so this is 15 January 1990, the same day as
		// LocalDate.of(1990, 1, 15).
		date.updateDate(1990, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Whole years from that day to today, as the screen is expected to show; the day before a
		// birthday still counts one year less.
		String age = String.valueOf(java.time.Period.between(java.time.LocalDate.of(1990, 1, 15),
				java.time.LocalDate.now()).getYears());
		// Also waits for a non-zero birthday on the server, so the age is known to be saved and
		// not just shown.
		waitFor("the age", () -> age.equals(text(edit, R.id.activity_info_edit_tv_age))
				&& StandInServer.store().user(GXApplication.mAppUserId).birthday != 0);
		edit(edit, R.id.activity_info_edit_ll_nickname, nick -> type(nick, R.id.et_big_editbox_editarea, "小王"));
		edit(edit, R.id.activity_info_edit_ll_phone, phone -> type(phone, R.id.et_big_editbox_editarea, "13800138000"));
		edit(edit, R.id.activity_info_edit_ll_job, job -> type(job, R.id.et_big_editbox_editarea, "教师"));
		// Both picks use the same list: after the province is tapped it must list that province's
		// cities; the picker finishes on the city without a save button.
		edit(edit, R.id.activity_info_edit_ll_address, place -> {
			pick((ListView) view(place, R.id.listview_provice), "四川省");
			pick((ListView) view(place, R.id.listview_provice), "成都市");
		});
		assertEquals("小王", text(edit, R.id.activity_info_edit_tv_nickname));
		assertEquals("成都市", text(edit, R.id.activity_info_edit_tv_address));
		assertEquals("教师", text(edit, R.id.activity_info_edit_tv_job));
		assertEquals("13800138000", text(edit, R.id.activity_info_edit_tv_phone));

		// Reopening the profile must show every value saved above; the server stores the city as a
		// code rather than its name.
		PersonDetailActivity again = myProfile(main).get();
		assertEquals("小王", text(again, R.id.activity_my_detail_tv_nickname));
		assertEquals("成都市", text(again, R.id.activity_my_detail_tv_city));
		assertEquals(age, text(again, R.id.activity_my_detail_tv_age));
		assertEquals("男", text(again, R.id.activity_my_detail_tv_sex));
		assertEquals("教师", text(again, R.id.activity_my_detail_tv_workunits));
		assertEquals("13800138000", text(again, R.id.activity_my_detail_tv_phone));
		assertEquals("510100", StandInServer.store().user(GXApplication.mAppUserId).city);
	}

	@Test
	public void afterADismissedAvatarSheetMyProfileShowsWhatIEdit() {
		// Dismissing the avatar sheet with cancel must not stop the profile from refreshing when
		// it is returned to.
		ActivityController<PersonDetailActivity> detail = myProfile(logIn("头像取消"));
		tap(detail.get(), R.id.activity_my_detail_iv_icon);
		tapInDialog("取消");
		tap(detail.get(), R.id.activity_my_detail_rl_info);
		Activity edit = next(detail.get());
		edit(edit, R.id.activity_info_edit_ll_nickname, nick -> type(nick, R.id.et_big_editbox_editarea, "新名"));
		detail.pause().stop().restart().start().resume();
		waitFor("the new name", () -> "新名".equals(text(detail.get(), R.id.activity_my_detail_tv_nickname)));
	}

	@Test
	public void aRefusedBirthdayLeavesTheShownAgeAsItWas() {
		PersonDetailActivity detail = myProfile(logIn("生日")).get();
		tap(detail, R.id.activity_my_detail_rl_info);
		Activity edit = next(detail);
		String age = text(edit, R.id.activity_info_edit_tv_age);
		tap(edit, R.id.activity_info_edit_ll_age);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The first of January next year is always in the future, so the birthday is refused and
		// the shown age stays unchanged.
		date.updateDate(java.time.LocalDate.now().getYear() + 1, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the refusal", () -> "生日不能晚于今天".equals(latestToast()));
		assertEquals(age, text(edit, R.id.activity_info_edit_tv_age));
	}

	@Test
	public void badEditsAreRefusedACancelledCropUploadsNothingAndAFullAlbumOnlyBrowses() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Pictures.emptyMediaStore();
		MainActivity main = logIn("拒绝");
		User me = StandInServer.store().user(GXApplication.mAppUserId);
		// Eight photos seeded before the profile opens; the album check at the end relies on this
		// count.
		for (int i = 0; i < 8; i++) {
			profiles().addPhoto(me.userID, StandInServer.baseUrl() + "/files/album/" + i + ".jpg");
		}
		PersonDetailActivity detail = myProfile(main).get();
		tap(detail, R.id.activity_my_detail_rl_info);
		Activity edit = next(detail);
		tap(edit, R.id.activity_info_edit_ll_nickname);
		Activity nick = next(edit);
		// A lone space counts as an empty nickname, and a seven-digit number is not accepted as a
		// phone.
		type(nick, R.id.et_big_editbox_editarea, " ");
		tap(nick, R.id.tv_save);
		assertEquals("昵称不能为空", latestToast());
		tap(edit, R.id.activity_info_edit_ll_phone);
		Activity phone = next(edit);
		type(phone, R.id.et_big_editbox_editarea, "1234567");
		tap(phone, R.id.tv_save);
		assertEquals("请输入正确的手机号", latestToast());
		tap(edit, R.id.activity_info_edit_ll_age);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(java.time.LocalDate.now().getYear() + 1, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the refusal", () -> "生日不能晚于今天".equals(latestToast()));
		// Refused edits keep their screens open and leave the server's nickname as logged in and
		// the birthday at 0.
		assertFalse(nick.isFinishing() || phone.isFinishing());
		assertEquals("拒绝", me.nickName);
		assertEquals(0, me.birthday);

		tap(detail, R.id.activity_my_detail_iv_icon);
		tapInDialog("使用手机拍照");
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		Pictures.shoot(camera);
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
		Activity crop = next(detail);
		// Cancelling the crop must upload nothing; with no event to wait for, a real-time pause
		// plus later(100) gives any upload its chance before the null check.
		tap(crop, R.id.gl_modify_avatar_cancel);
		shadowOf(detail).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Thread.sleep(300);
		later(100);
		assertNull(me.iconUrl);

		ViewGroup gallery = (ViewGroup) ((ViewGroup) view(detail, R.id.activity_my_detail_gallery)).getChildAt(0);
		// With eight photos the strip has eight children and no add entry: child 7 is a photo and
		// opens the album browser instead of the add sheet.
		waitFor("the full album", () -> gallery.getChildCount() == 8);
		assertTrue(gallery.getChildAt(7).performClick());
		assertEquals(ImageBrowserAlbumActivity.class, next(detail).getClass());
	}

	@Test
	public void anotherPersonsProfileAlbumPostsFollowAndChat() {
		// Seeded straight on the server record; the profile must show label, intro, city, the
		// latest sign post and the help post from neighbour.
		User other = neighbour("邻家");
		other.goodLabContent = "家教";
		other.intro = "数学老师";
		other.address = "成都市";
		profiles().addPhoto(other.userID, StandInServer.baseUrl() + "/files/album/1.jpg");
		care().addPost(other, CareArea.TYPE_WIN_SIGN, "周末去爬山", "", 30.66, 104.06, "");
		OtherPersonDetailActivity profile = profileOf(other, logIn("访客"));
		int me = GXApplication.mAppUserId;
		assertEquals("家教", text(profile, R.id.activity_my_detail_tv_goodlabcontent));
		assertEquals("数学老师", text(profile, R.id.activity_my_detail_tv_intro));
		assertEquals("成都市", text(profile, R.id.activity_my_detail_tv_city));
		assertEquals("周末去爬山", text(profile, R.id.activity_my_detail_tv_shequ));
		assertEquals("邻家的求助", text(profile, R.id.activity_my_detail_tv_summary));
		assertTrue(msgs().fans(other.userID).isEmpty());

		// Follow, then unfollow with a confirm; in between, the other's fans list must be exactly
		// my id.
		tap(profile, R.id.concern);
		waitFor("关注成功", () -> "关注成功".equals(latestToast()));
		assertEquals(java.util.Collections.singletonList(me), msgs().fans(other.userID));
		tap(profile, R.id.concern);
		tapInDialog("确定");
		waitFor("已取消关注", () -> "已取消关注".equals(latestToast()));
		assertTrue(msgs().fans(other.userID).isEmpty());

		// Tapping their first photo opens a viewer whose photos extra starts with that photo's
		// path.
		ViewGroup gallery = (ViewGroup) ((ViewGroup) view(profile, R.id.activity_other_detail_gallery)).getChildAt(0);
		assertTrue(gallery.getChildAt(0).performClick());
		assertEquals(profiles().photosOf(other.userID).get(0).photoPath,
				next(profile).getIntent().getStringArrayListExtra("photos").get(0));
		tap(profile, R.id.activity_my_detail_dynamic_rl);
		Activity dynamics = next(profile);
		ListView list = (ListView) view(dynamics, R.id.activity_my_dynamic_xListView);
		waitFor("their posts", () -> rows(list, R.id.item_my_dynamic_group_content).contains("周末去爬山"));
		// The message button opens ChatActivity with the other user's id as otherUid.
		tap(profile, R.id.message);
		Activity chat = next(profile);
		assertTrue(chat instanceof ChatActivity);
		assertEquals(other.userID, chat.getIntent().getIntExtra("otherUid", 0));
	}

	@Test
	public void blockingEndsTheFollowsHidesThePostsAndRefusesMessagesUntilLifted() {
		User other = neighbour("黑名单");
		care().addPost(other, CareArea.TYPE_WIN_SIGN, "不给你看", "", 30.66, 104.06, "");
		OtherPersonDetailActivity profile = profileOf(other, logIn("拉黑"));
		int me = GXApplication.mAppUserId;
		msgs().follow(other.userID, me);
		tap(profile, R.id.concern);
		waitFor("关注成功", () -> "关注成功".equals(latestToast()));
		tap(profile, R.id.title_more_iv);
		tapInDialog("拉黑");
		tapInDialog("确定");
		waitFor("拉黑成功", () -> "拉黑成功".equals(latestToast()));
		assertTrue(msgs().fans(other.userID).isEmpty());
		assertTrue(msgs().fans(me).isEmpty());
		// A blocked user's chat is refused with a toast and no screen is started.
		tap(profile, R.id.message);
		assertEquals("你已将对方拉黑", latestToast());
		assertNull(nextIntent(profile));
		// A fresh main screen opens their profile again, which must now hide their posts.
		assertEquals("Ta暂无圈动态", text(profileOf(other, start(MainActivity.class)), R.id.activity_my_detail_tv_shequ));

		tap(profile, R.id.title_more_iv);
		tapInDialog("取消拉黑");
		waitFor("解除黑名单成功", () -> "解除黑名单成功".equals(latestToast()));
		assertEquals(0, profiles().blackStatus(me, other.userID));
		tap(profile, R.id.title_more_iv);
		tapInDialog("不让Ta看我");
		tapInDialog("确定");
		waitFor("the bar", () -> "操作成功".equals(latestToast()));
		assertTrue(profiles().isBarred(me, other.userID));
		// The bar and its lifting show the same toast text, so the old toast is cleared first or
		// the second wait would pass at once.
		ShadowToast.reset();
		tap(profile, R.id.title_more_iv);
		tapInDialog("解除不让Ta看我");
		waitFor("the bar lifted", () -> "操作成功".equals(latestToast()));
		assertFalse(profiles().isBarred(me, other.userID));
	}

	@Test
	public void theOneIBarSeesNoneOfMyPostsOnMyProfileOrInTheFriendsPosts() {
		User other = neighbour("被挡");
		MainActivity main = logIn("不让看");
		User me = StandInServer.store().user(GXApplication.mAppUserId);
		care().addPost(me, CareArea.TYPE_SEEK_HELP, "不让看的求助", "", 30.66, 104.06, "");
		care().addPost(me, CareArea.TYPE_WIN_SIGN, "只给朋友看", "", 30.66, 104.06, "");
		User friend = user("朋友");
		care().addPost(friend, CareArea.TYPE_WIN_SIGN, "朋友的动态", "", 30.66, 104.06, "");
		// The other user follows both me and a friend, so their friends feed would otherwise show
		// both people's posts.
		msgs().follow(other.userID, me.userID);
		msgs().follow(other.userID, friend.userID);
		OtherPersonDetailActivity profile = profileOf(other, main);
		tap(profile, R.id.title_more_iv);
		tapInDialog("不让Ta看我");
		tapInDialog("确定");
		waitFor("the bar", () -> "操作成功".equals(latestToast()));

		// Logs in as the barred user with the password user() gave them.
		Activity login = start(LoginActivity.class);
		type(login, R.id.account, other.phone);
		type(login, R.id.pwd, "pw");
		tap(login, R.id.btn_login);
		MainActivity theirs = (MainActivity) next(login);
		OtherPersonDetailActivity mine = profileOf(me, theirs);
		assertEquals("Ta暂无圈动态", text(mine, R.id.activity_my_detail_tv_shequ));
		// My posts row opens nothing for them.
		tap(mine, R.id.activity_my_detail_dynamic_rl);
		assertNull(nextIntent(mine));
		Activity square = showTab(theirs, MainActivity.TAB_DISCOVER);
		tap(square, R.id.include_discover_top_bar_radio_dynamic);
		ListView friends = (ListView) view(square, R.id.activity_dynamic_xListView);
		waitFor("the friend's post", () -> rows(friends, R.id.item_dynamic_group_content).contains("朋友的动态"));
		// Their friends feed must list exactly the friend's post, none of mine.
		assertEquals(java.util.Collections.singletonList("朋友的动态"), rows(friends, R.id.item_dynamic_group_content));
	}

	@Test
	public void aCollectedPostShowsInMyCollectionsAndCanBeRemoved() {
		User other = user("收藏");
		CareArea.Post post = care().addPost(other, CareArea.TYPE_WIN_SIGN, "值得收藏的经验", "", 30.66, 104.06, "");
		MainActivity main = logIn("收藏者");
		Intent intent = new Intent(main, com.eltetec.tab.discover.DynamicSingleDetailActivity.class);
		intent.putExtra("objID", post.objID);
		intent.putExtra("objType", post.objType);
		Activity detail = start(com.eltetec.tab.discover.DynamicSingleDetailActivity.class, intent);
		tap(detail, R.id.include_title_three_image_right);
		tapInDialog("收藏");
		waitFor("收藏成功", () -> "收藏成功".equals(latestToast()));

		Activity me = showTab(main, MainActivity.TAB_ME);
		tap(me, R.id.activity_my_ll_collect);
		Activity collect = next(me);
		ListView list = (ListView) view(collect, R.id.activity_my_collect_xListView);
		waitFor("my collection", () -> rows(list, R.id.item_my_collect_content).equals(
				java.util.Collections.singletonList("值得收藏的经验")));
		// Position 1 skips the one header the list's adapter puts first, as profileOf also
		// assumes; this row's delete button plus confirm must empty the list and the server's
		// collections.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(row.findViewById(R.id.item_my_collect_discuss_delete).performClick());
		tapInDialog("确定");
		waitFor("the row removed", () -> rows(list, R.id.item_my_collect_content).isEmpty());
		assertTrue(care().collectionsOf(GXApplication.mAppUserId).isEmpty());
	}

	@Test
	public void theNoticesShowTheirNextPageWhenPulledUp() {
		MainActivity main = logIn("通知");
		// Twelve notices: the first page shows ten, and tapping the footer, the adapter's last
		// view, loads the other two.
		for (int i = 1; i <= 12; i++) {
			msgs().addNotice(GXApplication.mAppUserId, "通知" + i, "");
		}
		Activity me = showTab(main, MainActivity.TAB_ME);
		tap(me, R.id.activity_my_ll_notify);
		Activity notify = next(me);
		ListView list = (ListView) view(notify, R.id.activity_msg_notify_xListView);
		waitFor("the first page", () -> rows(list, R.id.item_msg_notify_text_content).size() == 10);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(footer.findViewById(R.id.xlistview_footer_content).performClick());
		waitFor("the second page", () -> rows(list, R.id.item_msg_notify_text_content).size() == 12);
		// Newest first, so the first notice added ends up at index 11.
		assertEquals("通知1", rows(list, R.id.item_msg_notify_text_content).get(11));
	}

	// ---------------------------------------------------------------- helpers

	/** A user with a help post near the device (where the care tab lists it). */
	private static User neighbour(String name) {
		// Puts the device at the post's coordinates so the care tab lists the post.
		GXApplication.mLat = 30.66;
		GXApplication.mLng = 104.06;
		User user = user(name);
		care().addPost(user, CareArea.TYPE_SEEK_HELP, name + "的求助", "", 30.66, 104.06, "");
		return user;
	}

	/** The care tab of the main screen → the neighbour's post → its author's avatar: the profile has loaded. */
	private static OtherPersonDetailActivity profileOf(User user, MainActivity main) {
		Activity tab = showTab(main, MainActivity.TAB_CARE);
		ListView list = (ListView) view(tab, R.id.activity_tab_care_xListView);
		String text = user.nickName + "的求助";
		waitFor("the post", () -> rows(list, R.id.item_tab_care_summary).contains(text));
		// +1 turns the row index from rows, which skips headers, into an adapter position past the
		// one header.
		int position = rows(list, R.id.item_tab_care_summary).indexOf(text) + 1;
		assertTrue(list.getAdapter().getView(position, null, list).findViewById(R.id.item_tab_care_avatar).performClick());
		OtherPersonDetailActivity profile = (OtherPersonDetailActivity) next(tab);
		// Returns only once the profile shows the user's nickname, so callers see loaded data.
		waitFor("the profile", () -> user.nickName.equals(text(profile, R.id.activity_my_detail_tv_nickname)));
		return profile;
	}

	/** Taps the row, changes the value on the screen it opens, saves, and hands the result back. */
	private static void edit(Activity from, int row, java.util.function.Consumer<Activity> change) {
		tap(from, row);
		// Peeked before next() opens the screen, so the result can be routed back to `from`
		// afterwards.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity screen = next(from);
		change.accept(screen);
		// Screens without a save button, such as the address picker, must finish by themselves
		// after the change.
		if (screen.findViewById(R.id.tv_save) != null) {
			tap(screen, R.id.tv_save);
		}
		waitFor("the save", screen::isFinishing);
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Taps the row of the list that shows the text. */
	private static void pick(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				list.performItemClick(row, i, i);
				// Idles the main looper so the click's follow-up work, such as refilling the list
				// for the next pick, is done before returning.
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails the test when no row's name view shows the text.
		fail("no row " + text);
	}

	private static MainActivity logIn(String nickName) {
		// Presets appFirst, then logs in a new user with the next phone number and the given
		// nickname.
		accInfo().edit().putString("appFirst", "1").commit();
		return logInAsNew(String.format("13908%06d", ++sPhone), "pw8pass", nickName);
	}

	private static User user(String name) {
		// Added straight to the store with password "pw", without logging in; the app user stays
		// as it was.
		return StandInServer.store().addUser(String.format("13908%06d", ++sPhone), "pw", name);
	}

	/** Me → the profile row; the profile has loaded. */
	private static ActivityController<PersonDetailActivity> myProfile(MainActivity main) {
		Activity me = showTab(main, MainActivity.TAB_ME);
		tap(me, R.id.userinfo_layout);
		// Built from the intent the Me tab started, so tests get a controller and can drive the
		// profile's lifecycle.
		ActivityController<PersonDetailActivity> detail = Robolectric.buildActivity(PersonDetailActivity.class,
				nextIntent(me)).setup();
		String name = GXApplication.mUsersItem.getNickName();
		waitFor("my profile", () -> name.equals(text(detail.get(), R.id.activity_my_detail_tv_nickname)));
		return detail;
	}

	private static ProfileArea profiles() {
		return StandInServer.area(ProfileArea.class);
	}

	private static CareArea care() {
		return StandInServer.area(CareArea.class);
	}

	private static MessageArea msgs() {
		return StandInServer.area(MessageArea.class);
	}

	/** The texts of the view "id" in the rows a list shows (its headers and footers left out). */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Header and footer rows report a negative view type in a wrapped adapter, so only
			// data rows are collected.
			if (list.getAdapter().getItemViewType(i) >= 0) {
				View row = list.getAdapter().getView(i, null, list);
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return texts;
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// Passes a freshly built view for the position, with the position as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the view with the text in the dialog on top. */
	private static void tapInDialog(String label) {
		// Searches the top dialog's whole view tree for a view whose text is exactly the label;
		// the looper is then idled so the click's handlers run.
		View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertNotNull("no " + label + " in the dialog", found);
		assertTrue(found.performClick());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first in child order, returning the first TextView whose text equals the label, or
	 * null if none does.
	 */
	private static View find(View root, String label) {
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
