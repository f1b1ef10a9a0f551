package com.eltetec.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.eltetec.server.StandInServer.Access;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the stand-in backend (see StandInServer): the profiles of the newer app: my profile and its edits, album, good-at labels, my posts, other people's profiles, follow and block.
 *
 * The profile's fields live on the User (the other areas send them in their lists); user/userMain adds what it
 * computes for the viewer: age from the birthday, the newest help post and "动态" (the care area's posts), and
 * the relations (MessageArea's follows, the blocks and "don't see me" bars kept here). A block ends the follows
 * between the two and hides each one's posts from the other; a bar hides the owner's "动态" from the one barred.
 * Collections are the care area's.
 *
 * Other areas read the relations through {@link #blackStatus}, {@link #isBlocked} and {@link #isBarred}.
 */
public class ProfileArea implements StandInServer.Area {

	/** The good-at labels a user picks from (GoodLabItem: labelId is the index + 1). */
	private static final String[] GOOD_LABELS = { "心理", "法律", "医疗", "家教", "修电脑", "搬家", "宠物", "摄影" };
	/** at most this many photos in an album */
	private static final int ALBUM_MAX = 8;

	/** A photo of a user's album. */
	public static class Photo {
		public int photoID;
		public int userID;
		public String photoPath;
		public String smallPhotoPath;
	}

	private Store mStore;
	private int mLastPhotoId;
	private final List<Photo> mPhotos = new ArrayList<Photo>();
	/** user -> the users it blocked */
	private final Map<Integer, Set<Integer>> mBlocks = new HashMap<Integer, Set<Integer>>();
	/** user -> the users it does not let see its "动态" (the app's "群聊内容") */
	private final Map<Integer, Set<Integer>> mBars = new HashMap<Integer, Set<Integer>>();

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
		// a profile ("userID" is the one shown, "loginUserID" the viewer) and its edits
		server.api("user/userMain", Access.OPEN, this::userMain);
		server.api("pri/user/updateUsersSing", Access.USER, this::updateUser);
		server.api("pri/my/getPerIdentityLabel", Access.USER, this::goodLabels);
		// the album
		server.api("user/getImageUserMain", Access.OPEN, this::album);
		server.api("pri/my/addPhoto", Access.USER, this::addPhoto);
		server.api("pri/my/delPhoto", Access.USER, this::delPhoto);
		// a user's "动态" and my collections (the care area's posts)
		server.api("my/toTaDynamicList", Access.OPEN, this::dynamics);
		server.api("pri/content/deleteWinSign", Access.USER, this::deleteDynamic);
		server.api("pri/my/toCollectionList", Access.USER, this::collections);
		server.api("pri/collection/del", Access.USER, this::deleteCollection);
		// relations to another user
		server.api("pri/follow/cancelCare", Access.USER, this::cancelCare);
		server.api("pri/other/addBlackUser", Access.USER, req -> block(req, true));
		server.api("pri/other/removeBlackUser", Access.USER, req -> block(req, false));
		server.api("pri/my/addDontSeeMe", Access.USER, req -> bar(req, true));
		server.api("pri/my/deleteDontSeeMe", Access.USER, req -> bar(req, false));
	}

	// ================================================================ public methods for other areas and tests

	/** 10 = a blocked b, 20 = b blocked a, 30 = both, 0 = neither. */
	public int blackStatus(int a, int b) {
		synchronized (mStore) {
			return (blocked(a).contains(b) ? 10 : 0) + (blocked(b).contains(a) ? 20 : 0);
		}
	}

	/** One of the two blocked the other. */
	public boolean isBlocked(int a, int b) {
		return blackStatus(a, b) != 0;
	}

	/** owner does not let viewer see its "动态" ("不让Ta看我"). */
	public boolean isBarred(int owner, int viewer) {
		synchronized (mStore) {
			return barred(owner).contains(viewer);
		}
	}

	/** The user's album, in the order the photos were added. */
	public List<Photo> photosOf(int userID) {
		synchronized (mStore) {
			List<Photo> found = new ArrayList<Photo>();
			for (Photo photo : mPhotos) {
				if (photo.userID == userID) {
					found.add(photo);
				}
			}
			return found;
		}
	}

	/** Adds the picture at the URL to the user's album as pri/my/addPhoto does. */
	public Photo addPhoto(int userID, String url) {
		synchronized (mStore) {
			Photo photo = new Photo();
			photo.photoID = ++mLastPhotoId;
			photo.userID = userID;
			photo.photoPath = url;
			photo.smallPhotoPath = url;
			mPhotos.add(photo);
			return photo;
		}
	}

	// ================================================================ profile

	/** The user "userID" as "loginUserID" sees it (UsersItem); a look at another's profile is a visit. */
	private Reply userMain(Request req) {
		User user = mStore.user(req.intParam("userID", 0));
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		int viewer = req.intParam("loginUserID", 0);
		boolean blocked = isBlocked(viewer, user.userID);
		ObjectNode node = Reply.JSON.valueToTree(user);
		node.put("age", age(user));
		node.put("elteTecNum", String.valueOf(100000 + user.userID));
		node.put("lastSeekHelpTitle", blocked ? "" : newestPost(user.userID, CareArea.TYPE_SEEK_HELP));
		node.put("lastWinSignTitle", blocked || isBarred(user.userID, viewer) ? "" : newestPost(user.userID, CareArea.TYPE_WIN_SIGN));
		node.put("blackStatus", blackStatus(viewer, user.userID));
		node.put("dontSeeMe", isBarred(viewer, user.userID) ? 1 : 0);
		node.put("relationStatus", messages().isFollowing(viewer, user.userID) ? 1 : 0);
		messages().addVisit(viewer, user.userID);
		return Reply.ok("查询成功").content(node);
	}

	/** Full years since the birthday, "" while it is unknown. */
	private static String age(User user) {
		if (user.birthday == 0) {
			return "";
		}
		LocalDate born = Instant.ofEpochMilli(user.birthday).atZone(ZoneId.systemDefault()).toLocalDate();
		return String.valueOf(Period.between(born, LocalDate.now()).getYears());
	}

	/** The text of the user's newest post of the type, "" if none. */
	private static String newestPost(int userID, int objType) {
		List<CareArea.Post> posts = care().postsOf(userID, objType);
		return posts.isEmpty() ? "" : posts.get(0).content;
	}

	/**
	 * The client sends every field, blank but the one(s) of "type": 1 nickName, 2 sex, 3 province + city (codes),
	 * 4 contactPhone, 6 industry, 10 intro, 11 iconUrl, 12 birthday (yyyy-MM-dd), 13 goodLabContent.
	 */
	private Reply updateUser(Request req) {
		User user = req.caller();
		String value;
		switch (req.intParam("type", 0)) {
		case 1:
			value = req.param("nickName", "").trim();
			if (value.isEmpty()) {
				return Reply.fail("昵称不能为空");
			}
			user.nickName = value;
			break;
		case 2:
			int sex = req.intParam("sex", 0);
			if (sex != 1 && sex != 2) {
				return Reply.fail("请选择性别");
			}
			user.sex = sex;
			break;
		case 3:
			String name = OlderMeArea.cityName(req.param("city", ""));
			if (name == null) {
				return Reply.fail("请选择城市");
			}
			user.province = req.param("province", "");
			user.city = req.param("city", "");
			user.address = name;
			break;
		case 4:
			user.contactPhone = req.param("contactPhone", "").trim();
			break;
		case 6:
			user.industry = req.param("industry", "").trim();
			break;
		case 10:
			user.intro = req.param("intro", "").trim();
			break;
		case 11:
			value = req.param("iconUrl", "").trim();
			if (value.isEmpty()) {
				return Reply.fail("请上传头像");
			}
			user.iconUrl = value;
			break;
		case 12:
			try {
				LocalDate born = LocalDate.parse(req.param("birthday", ""));
				if (born.isAfter(LocalDate.now())) {
					return Reply.fail("生日不能晚于今天");
				}
				user.birthday = born.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			} catch (DateTimeParseException e) {
				return Reply.fail("生日格式不对");
			}
			break;
		case 13:
			user.goodLabContent = req.param("goodLabContent", "").trim();
			break;
		default:
			return Reply.fail("不支持的修改类型");
		}
		return Reply.ok("修改成功");
	}

	private Reply goodLabels(Request req) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (int i = 0; i < GOOD_LABELS.length; i++) {
			ObjectNode node = list.addObject();
			node.put("labelId", i + 1);
			node.put("labelName", GOOD_LABELS[i]);
		}
		return Reply.ok("查询成功").content(list);
	}

	// ================================================================ album

	private Reply album(Request req) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Photo photo : photosOf(req.intParam("userID", 0))) {
			list.add(Reply.JSON.valueToTree(photo));
		}
		return Reply.ok("查询成功").content(list);
	}

	/** "imagePaths": the URLs of uploaded pictures, comma-joined. */
	private Reply addPhoto(Request req) {
		int me = req.caller().userID;
		List<String> urls = new ArrayList<String>();
		for (String url : req.param("imagePaths", "").split(",")) {
			if (!url.trim().isEmpty()) {
				urls.add(url.trim());
			}
		}
		if (urls.isEmpty()) {
			return Reply.fail("请上传照片");
		}
		if (photosOf(me).size() + urls.size() > ALBUM_MAX) {
			return Reply.fail("相册最多" + ALBUM_MAX + "张照片");
		}
		for (String url : urls) {
			addPhoto(me, url);
		}
		return Reply.ok("上传成功");
	}

	private Reply delPhoto(Request req) {
		int me = req.caller().userID;
		int photoID = req.intParam("photoID", 0);
		for (Photo photo : photosOf(me)) {
			if (photo.photoID == photoID) {
				mPhotos.remove(photo);
				return Reply.ok("删除成功");
			}
		}
		return Reply.fail("照片不存在");
	}

	// ================================================================ posts and collections

	/** The "动态" of "perUserID", newest first, for the caller (none between blocked users, nor for one the owner barred). */
	private Reply dynamics(Request req) {
		int owner = req.intParam("perUserID", 0);
		User viewer = req.caller();
		int viewerID = viewer == null ? 0 : viewer.userID;
		List<CareArea.Post> posts = isBlocked(owner, viewerID) || isBarred(owner, viewerID)
				? new ArrayList<CareArea.Post>() : care().postsOf(owner, CareArea.TYPE_WIN_SIGN);
		return Reply.ok("查询成功").content(nodes(page(req, posts), viewer));
	}

	/** The author deletes a "动态" ("winID" is its objID). */
	private Reply deleteDynamic(Request req) {
		User me = req.caller();
		CareArea.Post post = care().post(req.intParam("winID", 0));
		if (post == null || post.objType != CareArea.TYPE_WIN_SIGN) {
			return Reply.fail("该动态已被删除");
		}
		if (post.userID != me.userID) {
			return Reply.fail("只能删除自己的动态");
		}
		messages().dismiss(me.userID, post.objID, post.objType);
		return Reply.ok("删除成功");
	}

	/** The posts the caller collected, the latest collection first (DiscoverDynamicBean). */
	private Reply collections(Request req) {
		User me = req.caller();
		return Reply.ok("查询成功").content(nodes(page(req, care().collectionsOf(me.userID)), me));
	}

	private Reply deleteCollection(Request req) {
		if (!care().removeCollection(req.caller().userID, req.intParam("objID", 0))) {
			return Reply.fail("该收藏不存在");
		}
		return Reply.ok("删除成功");
	}

	private static ArrayNode nodes(List<CareArea.Post> posts, User viewer) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (CareArea.Post post : posts) {
			list.add(care().json(post, viewer, 0, 0));
		}
		return list;
	}

	/** The page "pageNo" (from 0) of "pageSize" (10 when not sent). */
	private static <T> List<T> page(Request req, List<T> all) {
		int size = Math.max(req.intParam("pageSize", 10), 1);
		int from = Math.min(Math.max(req.intParam("pageNo", 0), 0) * size, all.size());
		return all.subList(from, Math.min(from + size, all.size()));
	}

	// ================================================================ relations

	private Reply cancelCare(Request req) {
		if (!messages().unfollow(req.caller().userID, req.intParam("otherUserID", 0))) {
			return Reply.fail("你没有关注该用户");
		}
		return Reply.ok("取消关注成功");
	}

	/** Blocks "blackUserID" (the follows between the two end) or lifts the block. */
	private Reply block(Request req, boolean on) {
		int me = req.caller().userID;
		User other = mStore.user(req.intParam("blackUserID", 0));
		if (other == null || other.userID == me) {
			return Reply.fail("用户不存在");
		}
		if (!on) {
			return blocked(me).remove(other.userID) ? Reply.ok("解除黑名单成功") : Reply.fail("该用户不在黑名单中");
		}
		if (!blocked(me).add(other.userID)) {
			return Reply.fail("你已将对方拉黑");
		}
		messages().unfollow(me, other.userID);
		messages().unfollow(other.userID, me);
		return Reply.ok("拉黑成功");
	}

	/** Bars "seeUserID" from the caller's "动态", or lifts the bar. */
	private Reply bar(Request req, boolean on) {
		int me = req.caller().userID;
		User other = mStore.user(req.intParam("seeUserID", 0));
		if (other == null || other.userID == me) {
			return Reply.fail("用户不存在");
		}
		boolean changed = on ? barred(me).add(other.userID) : barred(me).remove(other.userID);
		return changed ? Reply.ok("操作成功") : Reply.fail(on ? "已经不让Ta看我了" : "没有不让Ta看我");
	}

	private Set<Integer> blocked(int userID) {
		return mBlocks.computeIfAbsent(userID, id -> new LinkedHashSet<Integer>());
	}

	private Set<Integer> barred(int userID) {
		return mBars.computeIfAbsent(userID, id -> new LinkedHashSet<Integer>());
	}

	private static MessageArea messages() {
		return StandInServer.area(MessageArea.class);
	}

	private static CareArea care() {
		return StandInServer.area(CareArea.class);
	}
}
