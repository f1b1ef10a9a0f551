package com.eltetec.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.eltetec.server.StandInServer.Access;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the stand-in backend (see StandInServer): the "身边" (care) tab of the newer app: nearby care/help posts, publishing, comments, hugs, collections, reports, the map of nearby help.
 *
 * Posts of every kind live here (help posts of the care tab, objType 3000, and the "动态" posts of
 * other screens, objType 4000), with their comments, collections and reports. Each post has a chat
 * group, kept by the MessageArea (opened when the post is made; joining it and the author's delete,
 * which dismisses it, are answered there): a post whose group is dismissed is gone. Hugs are kept by
 * the MessageArea too (it lists them to the author). Lists are newest first; a caller with a
 * position (latitude, longitude not both 0) sees the posts within {@link #RADIUS_KM} of it with their
 * distance. Other areas read posts through the public methods at the end.
 */
public class CareArea implements StandInServer.Area {

	/** objType of a help post (发布求助) */
	public static final int TYPE_SEEK_HELP = 3000;
	/** objType of a "动态" post */
	public static final int TYPE_WIN_SIGN = 4000;
	/** what "nearby" means */
	public static final double RADIUS_KM = 50;
	/** evaluateType of a hug */
	private static final int EVALUATE_HUG = 30;
	/** report reasons the server knows (the client sends 8, "other") */
	private static final int[] REPORT_CATEGORIES = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/** A post. */
	public static class Post {
		public int objID;
		public int objType;
		public int userID;
		public String content;
		/** comma-joined URLs, "" for none */
		public String imageListStr;
		public double latitude;
		public double longitude;
		public String address;
		public long createTime;
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	/** A comment on a post, possibly answering another user. */
	public static class Comment {
		public int userID;
		/** the user answered, 0 for a comment on the post itself */
		public int repliedUserID;
		public String content;
		public long time;
	}

	/** A report of a post. */
	public static class Report {
		public int userID;
		public int objID;
		public int objType;
		public int categoryID;
		public String desc;
	}

	private Store mStore;
	private final List<Post> mPosts = new ArrayList<Post>();
	private int mLastObjID;
	/** userID -> objIDs collected, newest last */
	private final Map<Integer, List<Integer>> mCollections = new LinkedHashMap<Integer, List<Integer>>();
	private final List<Report> mReports = new ArrayList<Report>();

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
		// the care tab: the nearby list, a user's help posts, the map, publishing
		server.api("content/getAroundDynamicContent", Access.OPEN, this::aroundList);
		server.api("seek/getTaSeekHelpList", Access.OPEN, this::seekHelpList);
		server.api("content/getNearMapList", Access.OPEN, this::nearMapList);
		server.api("pri/content/addSeekHelp", Access.USER, this::addSeekHelp);
		// a post's detail, comments, hugs, collect, report
		server.api("dynamic/getContent", Access.OPEN, this::detail);
		server.api("pubComment/getReplyList", Access.OPEN, this::replyList);
		server.api("pri/pubComment/saveReply", Access.USER, this::saveReply);
		server.api("pri/addEvaluateInfo", Access.USER, this::addEvaluate);
		server.api("dynamic/getHugList", Access.OPEN, this::hugList);
		server.api("pri/collection/add", Access.USER, this::addCollection);
		server.api("pri/report/addReportContent", Access.USER, this::addReport);
	}

	// ---------------------------------------------------------------- lists

	/** The help posts around the caller (pageNo from 0, pageSize). */
	private Reply aroundList(Request req) {
		return page(req, postsNear(TYPE_SEEK_HELP, 0, lat(req), lng(req)));
	}

	/** The help posts of the user "userID" (the one whose list is shown), wherever they are. */
	private Reply seekHelpList(Request req) {
		return page(req, postsOf(req.intParam("userID", 0), TYPE_SEEK_HELP));
	}

	/** The help posts around the caller, nearest first, "pageSize" of them. */
	private Reply nearMapList(Request req) {
		double lat = lat(req);
		double lng = lng(req);
		List<Post> posts = postsNear(TYPE_SEEK_HELP, 0, lat, lng);
		posts.removeIf(p -> p.latitude == 0 && p.longitude == 0);
		posts.sort((a, b) -> Double.compare(distanceKm(lat, lng, a), distanceKm(lat, lng, b)));
		int size = Math.max(req.intParam("pageSize", 50), 0);
		return Reply.ok("获取成功").content(nodes(posts.subList(0, Math.min(size, posts.size())), req));
	}

	private Reply page(Request req, List<Post> posts) {
		return Reply.ok("获取成功").content(nodes(page(req, posts, 10), req));
	}

	/** The page "pageNo" (from 0) of "pageSize" items (the fallback when it is not sent). */
	private static <T> List<T> page(Request req, List<T> all, int fallbackSize) {
		int pageNo = Math.max(req.intParam("pageNo", 0), 0);
		int pageSize = Math.max(req.intParam("pageSize", fallbackSize), 0);
		int from = Math.min(pageNo * pageSize, all.size());
		return all.subList(from, Math.min(from + pageSize, all.size()));
	}

	private ArrayNode nodes(List<Post> posts, Request req) {
		ArrayNode array = Reply.JSON.createArrayNode();
		for (Post post : posts) {
			array.add(json(post, req.caller(), lat(req), lng(req)));
		}
		return array;
	}

	private Reply addSeekHelp(Request req) {
		String content = req.param("content", "").trim();
		String images = req.param("imagePaths", "").trim();
		if (content.isEmpty() && images.isEmpty()) {
			return Reply.fail("请输入求助内容");
		}
		Post post = addPost(req.caller(), TYPE_SEEK_HELP, content, images, lat(req), lng(req), null);
		ObjectNode ids = Reply.JSON.createObjectNode();
		ids.put("objID", post.objID);
		ids.put("objType", post.objType);
		return Reply.ok("发布成功").content(ids);
	}

	// ---------------------------------------------------------------- one post

	/** The post (objID, objType), or null when there is none or it was deleted. */
	private Post post(Request req) {
		Post post = post(req.intParam("objID", 0));
		return post != null && post.objType == req.intParam("objType", 0) ? post : null;
	}

	private Reply detail(Request req) {
		Post post = post(req);
		if (post == null) {
			return Reply.fail("该内容已被删除");
		}
		return Reply.ok("获取成功").content(json(post, req.caller(), lat(req), lng(req)));
	}

	/** Comments, newest first, "pageSize" a page. */
	private Reply replyList(Request req) {
		Post post = post(req);
		if (post == null) {
			return Reply.fail("该内容已被删除");
		}
		List<Comment> comments = new ArrayList<Comment>(post.comments);
		Collections.reverse(comments);
		ArrayNode array = Reply.JSON.createArrayNode();
		for (Comment comment : page(req, comments, 10)) {
			ObjectNode node = array.addObject();
			node.put("replyObjID", post.objID);
			node.put("replyObjType", String.valueOf(post.objType));
			node.put("content", comment.content);
			node.put("replyTime", comment.time);
			putPerson(node, "reply", mStore.user(comment.userID), comment.userID);
			if (comment.repliedUserID != 0) {
				putPerson(node, "replied", mStore.user(comment.repliedUserID), comment.repliedUserID);
			}
		}
		return Reply.ok("获取成功").content(array);
	}

	/** replyUserID, replyNickName, replyIconUrl, replyGoodLabelContent, replyUserTypeArr (or "replied…"). */
	private void putPerson(ObjectNode node, String prefix, User user, int userID) {
		JsonNode person = user == null ? Reply.JSON.createObjectNode() : Reply.JSON.valueToTree(user);
		node.put(prefix + "UserID", userID);
		node.put(prefix + "NickName", person.path("nickName").asText(""));
		node.put(prefix + "GoodLabelContent", person.path("goodLabContent").asText(""));
		node.put(prefix + "UserTypeArr", person.path("userTypeArr").asText(""));
		if (prefix.equals("reply")) {
			node.put("replyIconUrl", person.path("iconUrl").asText(""));
		}
	}

	/** A comment; "replyObjID" names the user answered (0: the post itself). */
	private Reply saveReply(Request req) {
		Post post = post(req);
		if (post == null) {
			return Reply.fail("该内容已被删除");
		}
		String content = req.param("content", "").trim();
		if (content.isEmpty()) {
			return Reply.fail("请输入评论内容");
		}
		int replied = req.intParam("replyObjID", 0);
		if (replied != 0 && mStore.user(replied) == null) {
			return Reply.fail("回复的用户不存在");
		}
		Comment comment = new Comment();
		comment.userID = req.caller().userID;
		comment.repliedUserID = replied;
		comment.content = content;
		comment.time = System.currentTimeMillis();
		post.comments.add(comment);
		return Reply.ok("评论成功");
	}

	/** evaluateType 30: a hug, once per user and post. */
	private Reply addEvaluate(Request req) {
		Post post = post(req);
		if (post == null) {
			return Reply.fail("该内容已被删除");
		}
		if (req.intParam("evaluateType", 0) != EVALUATE_HUG) {
			return Reply.fail("不支持的评价类型");
		}
		if (!hug(req.caller(), post)) {
			return Reply.fail("你已经拥抱过了");
		}
		return Reply.ok("拥抱成功");
	}

	/** Who hugged the post, newest first, "pageSize" a page. */
	private Reply hugList(Request req) {
		Post post = post(req);
		if (post == null) {
			return Reply.fail("该内容已被删除");
		}
		List<MessageArea.Hug> hugs = messages().hugsOf(post.objID, post.objType);
		Collections.reverse(hugs);
		User me = req.caller();
		ArrayNode array = Reply.JSON.createArrayNode();
		for (MessageArea.Hug hug : page(req, hugs, 10)) {
			User user = mStore.user(hug.userID);
			JsonNode person = user == null ? Reply.JSON.createObjectNode() : Reply.JSON.valueToTree(user);
			ObjectNode node = array.addObject();
			node.put("userID", hug.userID);
			node.put("createTime", hug.createTime);
			node.put("nickName", person.path("nickName").asText(""));
			node.put("iconUrl", person.path("iconUrl").asText(""));
			node.put("goodLabContent", person.path("goodLabContent").asText(""));
			node.put("userTypeArr", person.path("userTypeArr").asText(""));
			// 10: the caller follows them, 20: not
			node.put("isAttention", me != null && messages().isFollowing(me.userID, hug.userID) ? 10 : 20);
		}
		return Reply.ok("获取成功").content(array);
	}

	private Reply addCollection(Request req) {
		Post post = post(req);
		if (post == null) {
			return Reply.fail("该内容已被删除");
		}
		List<Integer> collected = mCollections.computeIfAbsent(req.caller().userID, k -> new ArrayList<Integer>());
		if (collected.contains(post.objID)) {
			return Reply.fail("你已经收藏过了");
		}
		collected.add(post.objID);
		return Reply.ok("收藏成功");
	}

	private Reply addReport(Request req) {
		Post post = post(req);
		if (post == null) {
			return Reply.fail("该内容已被删除");
		}
		int category = req.intParam("reportCategoryID", 0);
		if (Arrays.stream(REPORT_CATEGORIES).noneMatch(c -> c == category)) {
			return Reply.fail("请选择举报原因");
		}
		Report report = new Report();
		report.userID = req.caller().userID;
		report.objID = post.objID;
		report.objType = post.objType;
		report.categoryID = category;
		report.desc = req.param("reportDesc", "");
		mReports.add(report);
		return Reply.ok("举报成功");
	}

	// ---------------------------------------------------------------- places

	private static double lat(Request req) {
		return parse(req.param("latitude"));
	}

	private static double lng(Request req) {
		return parse(req.param("longitude"));
	}

	private static double parse(String value) {
		try {
			return value == null ? 0 : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean placed(double lat, double lng) {
		return lat != 0 || lng != 0;
	}

	/** Great-circle distance from (lat, lng) to the post. */
	private static double distanceKm(double lat, double lng, Post post) {
		double p1 = Math.toRadians(lat);
		double p2 = Math.toRadians(post.latitude);
		double dp = p2 - p1;
		double dl = Math.toRadians(post.longitude - lng);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static String distanceStr(double km) {
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
	}

	// ---------------------------------------------------------------- for other areas and tests

	/** Adds a post by the user (its chat group holds the author); lat/lng 0,0 = no place. */
	public Post addPost(User author, int objType, String content, String imageListStr, double lat, double lng,
			String address) {
		synchronized (mStore) {
			Post post = new Post();
			post.objID = ++mLastObjID;
			post.objType = objType;
			post.userID = author.userID;
			post.content = content == null ? "" : content;
			post.imageListStr = imageListStr == null ? "" : imageListStr;
			post.latitude = lat;
			post.longitude = lng;
			post.address = address;
			post.createTime = Math.max(System.currentTimeMillis(), newestTime() + 1);
			mPosts.add(post);
			messages().openGroup(post.objID, post.objType, post.userID, post.content, post.imageListStr);
			return post;
		}
	}

	private long newestTime() {
		return mPosts.isEmpty() ? 0 : mPosts.get(mPosts.size() - 1).createTime;
	}

	private static MessageArea messages() {
		return StandInServer.area(MessageArea.class);
	}

	private static boolean deleted(Post post) {
		return messages().isDismissed(post.objID, post.objType);
	}

	/** The post, or null when there is none or it was deleted. */
	public Post post(int objID) {
		synchronized (mStore) {
			for (Post post : mPosts) {
				if (post.objID == objID) {
					return deleted(post) ? null : post;
				}
			}
			return null;
		}
	}

	/** The user's posts of the type, newest first. */
	public List<Post> postsOf(int userID, int objType) {
		synchronized (mStore) {
			return postsNear(objType, userID, 0, 0);
		}
	}

	/** Posts of the type (of the user, when userID is not 0) within the radius of (lat, lng) when it is a place; newest first. */
	private List<Post> postsNear(int objType, int userID, double lat, double lng) {
		List<Post> found = new ArrayList<Post>();
		for (int i = mPosts.size() - 1; i >= 0; i--) {
			Post post = mPosts.get(i);
			if (deleted(post) || post.objType != objType || (userID != 0 && post.userID != userID)) {
				continue;
			}
			if (placed(lat, lng) && (!placed(post.latitude, post.longitude) || distanceKm(lat, lng, post) > RADIUS_KM)) {
				continue;
			}
			found.add(post);
		}
		return found;
	}

	/**
	 * The post as the client's beans read it (DynamicContentNew, DiscoverDynamicBean), for the viewer (may be
	 * null) at (lat, lng): author fields, counts, the viewer's hugStatus (20 hugged, 10 not), distance.
	 */
	public ObjectNode json(Post post, User viewer, double lat, double lng) {
		synchronized (mStore) {
			User author = mStore.user(post.userID);
			JsonNode person = author == null ? Reply.JSON.createObjectNode() : Reply.JSON.valueToTree(author);
			ObjectNode node = Reply.JSON.createObjectNode();
			node.put("objID", post.objID);
			node.put("dynamicID", post.objID);
			node.put("objType", post.objType);
			node.put("objUserID", post.userID);
			node.put("objSummary", post.content);
			node.put("content", post.content);
			node.put("imageListStr", post.imageListStr);
			node.put("longCreateTime", post.createTime);
			node.put("createTime", post.createTime);
			node.put("latitude", post.latitude);
			node.put("longitude", post.longitude);
			node.put("address", post.address);
			node.put("nickName", person.path("nickName").asText(""));
			node.put("iconUrl", person.path("iconUrl").asText(""));
			node.put("goodLabContent", person.path("goodLabContent").asText(""));
			node.put("userTypeArr", person.path("userTypeArr").asText(""));
			node.put("sex", person.path("sex").asInt(0));
			MessageArea.Group group = messages().group(post.objID, post.objType);
			node.put("memberCount", group == null ? 1 : group.memberCount());
			node.put("replyCount", post.comments.size());
			node.put("hugCount", messages().hugsOf(post.objID, post.objType).size());
			node.put("hugStatus", viewer != null && messages().hugged(viewer.userID, post.objID, post.objType) ? 20 : 10);
			node.put("delFlag", deleted(post) ? 1 : 0);
			boolean near = placed(lat, lng) && placed(post.latitude, post.longitude);
			node.put("distanceStr", near ? distanceStr(distanceKm(lat, lng, post)) : "");
			node.put("distance", near ? String.format(Locale.ROOT, "%.3f", distanceKm(lat, lng, post)) : "");
			return node;
		}
	}

	/** The user hugs the post (the author is told); false if they had hugged it already. */
	public boolean hug(User user, Post post) {
		boolean text = post.imageListStr.isEmpty() || !post.content.isEmpty();
		return messages().addHug(user.userID, post.userID, post.objID, post.objType,
				text ? post.content : post.imageListStr.split(",")[0], text ? 10 : 20);
	}

	/** The posts the user collected, newest collection first (deleted posts left out). */
	public List<Post> collectionsOf(int userID) {
		synchronized (mStore) {
			List<Post> found = new ArrayList<Post>();
			List<Integer> collected = mCollections.getOrDefault(userID, new ArrayList<Integer>());
			for (int i = collected.size() - 1; i >= 0; i--) {
				Post post = post(collected.get(i));
				if (post != null) {
					found.add(post);
				}
			}
			return found;
		}
	}

	/** Takes the post out of the user's collection; false if it was not there. */
	public boolean removeCollection(int userID, int objID) {
		synchronized (mStore) {
			List<Integer> collected = mCollections.get(userID);
			return collected != null && collected.remove(Integer.valueOf(objID));
		}
	}

	/** The reports made so far. */
	public List<Report> reports() {
		synchronized (mStore) {
			return new ArrayList<Report>(mReports);
		}
	}
}
