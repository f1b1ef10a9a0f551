package com.eltetec.server;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.eltetec.server.StandInServer.Access;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the stand-in backend (see StandInServer): the "发现" (discover) tab of the newer app: banners, nearby people, hot group chats, care recommendations, identity checks, the friends' "动态".
 *
 * Banners and the recommended labels are set by an operator ({@link #addBanner}, {@link #addRecommend}); the
 * rest is computed from what the app stored: people near the caller (the users' last places, which requests
 * with "latitude"/"longitude" update), the chat groups of the posts near the caller (MessageArea's) ordered by members and
 * messages, and the posts of the users whose good-at label is the one asked for (CareArea's). A label's
 * member count is the number of users with that label. An identity check is pending until an operator judges
 * it ({@link #judge}); a passed one makes the user certified ("15" in userTypeArr).
 *
 * The friends' "动态": a published one is a CareArea post of type 4000; the list holds the caller's own and those
 * of the people it follows (MessageArea's follows) who did not bar it (ProfileArea's "不让Ta看我"), newest first. Its
 * messages are the others' comments on the caller's "动态" (the posts' comments), newest first: those after the
 * caller last opened the list count as new.
 */
public class DiscoverArea implements StandInServer.Area {

	/** how far "nearby" reaches */
	public static final double RADIUS_KM = 50;
	/** handleStatus of an identity check */
	public static final int CHECK_REJECTED = -10;
	public static final int CHECK_PENDING = 0;
	public static final int CHECK_PASSED = 10;
	/** the user type of a certified user */
	private static final String CERTIFIED = "15";

	/** A banner of the discover page (DiscoverViewPagerBean). */
	public static class Banner {
		public String imgUrl;
		public String linkUrl;
		public Integer objID;
		public Integer objType;
		public String title;
		public int sortValue;
	}

	/** A recommended label (DiscoverCareRecommendBean without its member count). */
	public static class Recommend {
		public int recomID;
		public String labelName;
		public String iconSmallImg;
		public String iconBigImg;
		public long createTime;
	}

	/** A user's identity check: three pictures and the operator's verdict. */
	public static class Certificate {
		public int handleStatus;
		public String bodyImg;
		public String positiveCardImg;
		public String otherCardImg;
	}

	private Store mStore;
	private final List<Banner> mBanners = new ArrayList<Banner>();
	private final List<Recommend> mRecommends = new ArrayList<Recommend>();
	private int mLastRecomID;
	/** userID -> its identity check */
	private final Map<Integer, Certificate> mCertificates = new HashMap<Integer, Certificate>();
	/** the messageID of each comment listed as a message (comments carry no id of their own) */
	private final Map<CareArea.Comment, Integer> mMessageIDs = new IdentityHashMap<CareArea.Comment, Integer>();
	private final Set<Integer> mDeletedMessages = new HashSet<Integer>();
	/** userID -> when it last opened its message list */
	private final Map<Integer, Long> mMessagesReadAt = new HashMap<Integer, Long>();

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
		server.api("square/getCommendListImg", Access.OPEN, this::banners);
		// the share text of a banner's page (the app sends no userID)
		server.api("square/getCommendDetail", Access.OPEN, this::bannerSummary);
		// the strip shows the first 10, the list pages by 10
		server.api("square/getNearUserListIndex", Access.USER, this::nearUsers);
		server.api("square/getNearUserList", Access.USER, this::nearUsers);
		// the page shows the first 3, the list pages by 10 and filters by "groupName"
		server.api("square/getHotChatGroupListIndex", Access.OPEN, this::hotGroups);
		server.api("square/getHotChatGroupList", Access.USER, this::hotGroups);
		server.api("square/getCommendLable", Access.OPEN, this::recommends);
		server.api("square/getLableInfo", Access.OPEN, this::labelInfo);
		server.api("square/getLableSignList", Access.USER, this::labelPosts);
		server.api("pri/certificate/getCertificateInfo", Access.USER, this::certificate);
		server.api("pri/certificate/add", Access.USER, this::addCertificate);
		// the friends' "动态": publishing, the list, the messages on mine (new ones counted, a list, delete)
		server.api("pri/content/addWinSign", Access.USER, this::addDynamic);
		server.api("pri/dynamic/getFriendDynamicList", Access.USER, this::friendDynamics);
		server.api("pri/msg/getFriendDynamicMsg", Access.USER, this::newMessageCount);
		server.api("pri/msg/getMsgList", Access.USER, this::messages);
		server.api("pri/msg/delMsgAccept", Access.USER, this::deleteMessage);
	}

	// ================================================================ for tests (the operator's part)

	/** Adds a banner after the others; objID/objType name the post it is about (may be null). */
	public Banner addBanner(String imgUrl, String linkUrl, Integer objID, Integer objType, String title) {
		synchronized (mStore) {
			Banner banner = new Banner();
			banner.imgUrl = imgUrl;
			banner.linkUrl = linkUrl;
			banner.objID = objID;
			banner.objType = objType;
			banner.title = title;
			banner.sortValue = mBanners.size() + 1;
			mBanners.add(banner);
			return banner;
		}
	}

	/** Takes all banners down. */
	public void clearBanners() {
		synchronized (mStore) {
			mBanners.clear();
		}
	}

	/** Recommends a label (shown after the ones recommended before). */
	public Recommend addRecommend(String labelName, String iconSmallImg, String iconBigImg) {
		synchronized (mStore) {
			Recommend recommend = new Recommend();
			recommend.recomID = ++mLastRecomID;
			recommend.labelName = labelName;
			recommend.iconSmallImg = iconSmallImg;
			recommend.iconBigImg = iconBigImg;
			recommend.createTime = System.currentTimeMillis();
			mRecommends.add(recommend);
			return recommend;
		}
	}

	/** The user's identity check, or null if none was sent. */
	public Certificate certificateOf(int userID) {
		synchronized (mStore) {
			return mCertificates.get(userID);
		}
	}

	/** The operator judges the user's pending check: a passed one certifies the user. False if none is pending. */
	public boolean judge(int userID, boolean pass) {
		synchronized (mStore) {
			Certificate certificate = mCertificates.get(userID);
			if (certificate == null || certificate.handleStatus != CHECK_PENDING) {
				return false;
			}
			certificate.handleStatus = pass ? CHECK_PASSED : CHECK_REJECTED;
			User user = mStore.user(userID);
			if (pass && !user.userTypeArr.contains(CERTIFIED)) {
				user.userTypeArr = user.userTypeArr.isEmpty() ? CERTIFIED : user.userTypeArr + "," + CERTIFIED;
			}
			return true;
		}
	}

	// ================================================================ banners

	private Reply banners(Request req) {
		return Reply.ok("查询成功").content(mBanners);
	}

	/** "summary" (the share title and text of a banner's page): the title of the banner about "objID", "objType". */
	private Reply bannerSummary(Request req) {
		int objID = req.intParam("objID", 0);
		int objType = req.intParam("objType", 0);
		for (Banner banner : mBanners) {
			if (Objects.equals(banner.objID, objID) && Objects.equals(banner.objType, objType)) {
				return Reply.ok("获取成功").content(Reply.JSON.createObjectNode().put("summary", banner.title));
			}
		}
		return Reply.fail("该推荐不存在");
	}

	// ================================================================ nearby people

	/**
	 * The users near the caller, nearest first (the caller too): within {@link #RADIUS_KM} of its place, or
	 * everyone, newest first, while its place is unknown. Pages of "pageSize" (10 when not sent).
	 */
	private Reply nearUsers(Request req) {
		User me = req.caller();
		place(me, req);
		List<User> found = new ArrayList<User>();
		for (User user : mStore.users()) {
			if (!placed(me)) {
				found.add(0, user);
			} else if (placed(user) && km(me, user) <= RADIUS_KM) {
				found.add(user);
			}
		}
		if (placed(me)) {
			found.sort(Comparator.comparingDouble(user -> km(me, user)));
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (User user : page(req, found)) {
			ObjectNode node = list.addObject();
			node.put("userID", user.userID);
			node.put("nickName", user.nickName);
			node.put("iconUrl", user.iconUrl == null ? "" : user.iconUrl);
			node.put("goodLabContent", user.goodLabContent);
			node.put("sex", user.sex == null ? 0 : user.sex);
			node.put("userTypeArr", user.userTypeArr);
			// 20: the caller follows the user, 10: not yet
			node.put("relationType", messages().isFollowing(me.userID, user.userID) ? 20 : 10);
			putDistance(node, me, user.latitude, user.longitude);
		}
		return Reply.ok("查询成功").content(list);
	}

	// ================================================================ hot group chats

	/**
	 * The chat groups of the posts near the caller (all of them while its place is unknown), most members first
	 * (then most messages, then the newest), those whose name holds "groupName" when it is sent; pages of
	 * "pageSize" (10 when not sent).
	 */
	private Reply hotGroups(Request req) {
		User me = req.caller();
		place(me, req);
		String name = req.param("groupName", "").trim();
		List<MessageArea.Group> found = new ArrayList<MessageArea.Group>();
		for (MessageArea.Group group : messages().groups()) {
			CareArea.Post post = care().post(group.objID);
			boolean near = !placed(me) || post != null && (post.latitude != 0 || post.longitude != 0)
					&& km(me.latitude, me.longitude, post.latitude, post.longitude) <= RADIUS_KM;
			if (!group.dismissed && near && group.groupName.contains(name)) {
				found.add(group);
			}
		}
		found.sort(Comparator.comparingInt((MessageArea.Group group) -> -group.memberCount())
				.thenComparingInt(group -> -group.messages.size())
				.thenComparingLong(group -> -group.createTime));
		ArrayNode list = Reply.JSON.createArrayNode();
		for (MessageArea.Group group : page(req, found)) {
			ObjectNode node = list.addObject();
			node.put("objID", group.objID);
			node.put("objType", group.objType);
			node.put("chatGroupID", group.chatGroupID);
			node.put("userID", group.ownerID);
			node.put("groupName", group.groupName);
			node.put("groupImage", group.image());
			node.put("lastContent", group.last() == null ? "" : group.last().content);
			node.put("memberCount", group.memberCount());
			node.put("hugCount", messages().hugsOf(group.objID, group.objType).size());
			CareArea.Post post = care().post(group.objID);
			if (post == null) {
				putDistance(node, null, 0, 0);
			} else {
				putDistance(node, me, post.latitude, post.longitude);
			}
		}
		return Reply.ok("查询成功").content(list);
	}

	// ================================================================ care recommendations

	private Reply recommends(Request req) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Recommend recommend : mRecommends) {
			list.add(recommendNode(recommend, recommend.labelName));
		}
		return Reply.ok("查询成功").content(list);
	}

	/** The header of a label: the recommended label of that name (or of "recomID"), else the label as typed. */
	private Reply labelInfo(Request req) {
		String label = req.param("goodLabContent", "").trim();
		int recomID = req.intParam("recomID", 0);
		Recommend found = null;
		for (Recommend recommend : mRecommends) {
			if (recommend.labelName.equals(label) || label.isEmpty() && recommend.recomID == recomID) {
				found = recommend;
				break;
			}
		}
		if (found == null && label.isEmpty()) {
			return Reply.fail("标签不存在");
		}
		return Reply.ok("查询成功").content(recommendNode(found, found == null ? label : found.labelName));
	}

	private ObjectNode recommendNode(Recommend recommend, String labelName) {
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("recomID", recommend == null ? 0 : recommend.recomID);
		node.put("labelName", labelName);
		node.put("iconSmallImg", recommend == null ? "" : recommend.iconSmallImg);
		node.put("iconBigImg", recommend == null ? "" : recommend.iconBigImg);
		node.put("createTime", recommend == null ? 0 : recommend.createTime);
		node.put("memberCount", usersWithLabel(labelName).size());
		return node;
	}

	/** The posts of the users whose good-at label is "goodLabContent", newest first, pages of "pageSize". */
	private Reply labelPosts(Request req) {
		User me = req.caller();
		place(me, req);
		String label = req.param("goodLabContent", "").trim();
		List<CareArea.Post> posts = new ArrayList<CareArea.Post>();
		for (User user : usersWithLabel(label)) {
			posts.addAll(care().postsOf(user.userID, CareArea.TYPE_SEEK_HELP));
			posts.addAll(care().postsOf(user.userID, CareArea.TYPE_WIN_SIGN));
		}
		posts.sort(Comparator.comparingLong((CareArea.Post post) -> -post.createTime));
		ArrayNode list = Reply.JSON.createArrayNode();
		for (CareArea.Post post : page(req, posts)) {
			list.add(care().json(post, me, me.latitude, me.longitude));
		}
		return Reply.ok("查询成功").content(list);
	}

	private List<User> usersWithLabel(String label) {
		List<User> found = new ArrayList<User>();
		for (User user : mStore.users()) {
			if (!label.isEmpty() && label.equals(user.goodLabContent)) {
				found.add(user);
			}
		}
		return found;
	}

	// ================================================================ identity checks

	/** The caller's check; "content" null when it has sent none. */
	private Reply certificate(Request req) {
		return Reply.ok("查询成功").content(mCertificates.get(req.caller().userID));
	}

	/** Sends the check for judging: a picture sent "" keeps the one sent before; all three are needed. */
	private Reply addCertificate(Request req) {
		User me = req.caller();
		Certificate old = mCertificates.get(me.userID);
		if (old != null && old.handleStatus == CHECK_PASSED) {
			return Reply.fail("你已通过身份验证");
		}
		Certificate certificate = new Certificate();
		certificate.handleStatus = CHECK_PENDING;
		certificate.bodyImg = picture(req, "bodyImg", old == null ? "" : old.bodyImg);
		certificate.positiveCardImg = picture(req, "positiveCardImg", old == null ? "" : old.positiveCardImg);
		certificate.otherCardImg = picture(req, "otherCardImg", old == null ? "" : old.otherCardImg);
		if (certificate.bodyImg.isEmpty() || certificate.positiveCardImg.isEmpty() || certificate.otherCardImg.isEmpty()) {
			return Reply.fail("请补齐图片");
		}
		mCertificates.put(me.userID, certificate);
		return Reply.ok("提交成功，请等待审核");
	}

	private static String picture(Request req, String name, String old) {
		String url = req.param(name, "").trim();
		return url.isEmpty() ? old : url;
	}

	// ================================================================ the friends' "动态"

	/** A "动态" with text and/or pictures ("imagePaths", the uploads' comma-joined URLs), where the caller is. */
	private Reply addDynamic(Request req) {
		User me = req.caller();
		String content = req.param("content", "").trim();
		String images = req.param("imagePaths", "").trim();
		if (content.isEmpty() && images.isEmpty()) {
			return Reply.fail("请输入1-255字内容或上传1-6张照片");
		}
		place(me, req);
		care().addPost(me, CareArea.TYPE_WIN_SIGN, content, images, me.latitude, me.longitude, null);
		return Reply.ok("发布成功");
	}

	/** The caller's "动态" and those of the people it follows, newest first (DiscoverDynamicBean), by pages. */
	private Reply friendDynamics(Request req) {
		User me = req.caller();
		List<CareArea.Post> posts = new ArrayList<CareArea.Post>(care().postsOf(me.userID, CareArea.TYPE_WIN_SIGN));
		for (int followee : messages().followees(me.userID)) {
			if (!StandInServer.area(ProfileArea.class).isBarred(followee, me.userID)) {
				posts.addAll(care().postsOf(followee, CareArea.TYPE_WIN_SIGN));
			}
		}
		posts.sort(Comparator.comparingLong((CareArea.Post post) -> -post.createTime));
		ArrayNode list = Reply.JSON.createArrayNode();
		for (CareArea.Post post : page(req, posts)) {
			list.add(care().json(post, me, 0, 0));
		}
		return Reply.ok("查询成功").content(list);
	}

	/** "content": how many messages came since the caller last opened the list. */
	private Reply newMessageCount(Request req) {
		User me = req.caller();
		long readAt = mMessagesReadAt.getOrDefault(me.userID, 0L);
		int count = 0;
		for (Map.Entry<CareArea.Comment, CareArea.Post> message : messagesOf(me)) {
			count += message.getKey().time > readAt ? 1 : 0;
		}
		return Reply.ok("查询成功").content(count);
	}

	/** The messages of the caller (MsgListBean), newest first, by pages; the first page marks them read. */
	private Reply messages(Request req) {
		User me = req.caller();
		if (req.intParam("pageNo", 0) == 0) {
			mMessagesReadAt.put(me.userID, System.currentTimeMillis());
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Map.Entry<CareArea.Comment, CareArea.Post> message : page(req, messagesOf(me))) {
			CareArea.Comment comment = message.getKey();
			CareArea.Post post = message.getValue();
			User sender = mStore.user(comment.userID);
			boolean picture = post.content.isEmpty() && !post.imageListStr.isEmpty();
			ObjectNode node = list.addObject();
			node.put("messageID", mMessageIDs.get(comment));
			node.put("createTime", comment.time);
			node.put("content", comment.content);
			node.put("objID", post.objID);
			node.put("objType", post.objType);
			node.put("parentObjID", post.objID);
			node.put("parentObjType", post.objType);
			// 1 text, 2 a picture (the first one's URL is the title)
			node.put("parentContentType", picture ? 2 : 1);
			node.put("parentObjTitle", picture ? post.imageListStr.split(",")[0] : post.content);
			node.put("senderUserID", comment.userID);
			node.put("nickName", sender == null ? "" : sender.nickName);
			node.put("iconUrl", sender == null || sender.iconUrl == null ? "" : sender.iconUrl);
			node.put("goodLabContent", sender == null ? "" : sender.goodLabContent);
			node.put("userTypeArr", sender == null ? "" : sender.userTypeArr);
		}
		return Reply.ok("查询成功").content(list);
	}

	private Reply deleteMessage(Request req) {
		int messageID = req.intParam("messageID", 0);
		for (Map.Entry<CareArea.Comment, CareArea.Post> message : messagesOf(req.caller())) {
			if (mMessageIDs.get(message.getKey()) == messageID) {
				mDeletedMessages.add(messageID);
				return Reply.ok("删除成功");
			}
		}
		return Reply.fail("该消息不存在");
	}

	/** The others' comments on the user's "动态" (each with its post), newest first, deleted ones left out. */
	private List<Map.Entry<CareArea.Comment, CareArea.Post>> messagesOf(User me) {
		List<Map.Entry<CareArea.Comment, CareArea.Post>> found = new ArrayList<Map.Entry<CareArea.Comment, CareArea.Post>>();
		for (CareArea.Post post : care().postsOf(me.userID, CareArea.TYPE_WIN_SIGN)) {
			for (CareArea.Comment comment : post.comments) {
				mMessageIDs.putIfAbsent(comment, mMessageIDs.size() + 1);
				if (comment.userID != me.userID && !mDeletedMessages.contains(mMessageIDs.get(comment))) {
					found.add(new AbstractMap.SimpleEntry<CareArea.Comment, CareArea.Post>(comment, post));
				}
			}
		}
		found.sort(Comparator.comparingLong(message -> -message.getKey().time));
		return found;
	}

	// ================================================================ places

	/** The caller is where the request says, when it says so. */
	private static void place(User me, Request req) {
		if (me == null) {
			return;
		}
		try {
			double latitude = Double.parseDouble(req.param("latitude", ""));
			double longitude = Double.parseDouble(req.param("longitude", ""));
			if (latitude != 0 || longitude != 0) {
				me.latitude = latitude;
				me.longitude = longitude;
			}
		} catch (NumberFormatException e) {
			// no place sent
		}
	}

	private static boolean placed(User user) {
		return user != null && user.latitude != null && user.longitude != null
				&& (user.latitude != 0 || user.longitude != 0);
	}

	/** "distance" (km) and "distanceStr" from the viewer to the place, "" when either is unknown. */
	private static void putDistance(ObjectNode node, User viewer, double lat, double lng) {
		boolean known = placed(viewer) && (lat != 0 || lng != 0);
		double km = known ? km(viewer.latitude, viewer.longitude, lat, lng) : 0;
		node.put("distance", known ? String.format(Locale.ROOT, "%.3f", km) : "");
		node.put("distanceStr", !known ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km));
	}

	private static double km(User a, User b) {
		return km(a.latitude, a.longitude, b.latitude, b.longitude);
	}

	/** Great-circle distance. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** The page "pageNo" (from 0) of "pageSize" (10 when not sent). */
	private static <T> List<T> page(Request req, List<T> all) {
		int size = Math.max(req.intParam("pageSize", 10), 1);
		int from = Math.min(Math.max(req.intParam("pageNo", 0), 0) * size, all.size());
		return all.subList(from, Math.min(from + size, all.size()));
	}

	private static MessageArea messages() {
		return StandInServer.area(MessageArea.class);
	}

	private static CareArea care() {
		return StandInServer.area(CareArea.class);
	}
}
