package com.eltetec.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.eltetec.server.StandInServer.Access;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the stand-in backend (see StandInServer): the square feed of the older app (family B):
 * posts, labels, details, comments, help requests.
 *
 * A "say" (objType 4000, type 50) or a help request (3000, type 56) is stored with its text,
 * picture URLs, labels and place, and comes back in the feed (types 9/10: newest first, paged,
 * filtered by a first- or second-level label) and in its detail (49/55). Replies to a say
 * (52/53/54), answers to a help request (58/59/60, best answer 61), second-level replies under
 * either (6027/6028/6029), likes (4401/6033), deleting a post (51/57), the talk under an answer
 * (6031/6032) and reports (62/63) all work on the stored posts; a reply or an answer tells the post's
 * author, a talk the other side, a best answer its answerer (OlderMeArea.tell). The label library
 * (6014/6015/6019) is the server's own data: a fixed two-level tree.
 */
public class SquareArea implements StandInServer.Area {

	public static final int QZ = 3000;
	public static final int CKSS = 4000;

	/** talk: written by the answerer / by the asker */
	private static final int ANSWERER = 10;
	private static final int ASKER = 20;

	/** One post: a say or a help request. */
	private static class Post {
		long id;
		int type;
		int userID;
		String text;
		List<String> images = new ArrayList<String>();
		List<String> labelIDs = new ArrayList<String>();
		double latitude;
		double longitude;
		long time;
		int anony;
		int toUserID;
		boolean deleted;
		/** first-level replies (say) or answers (help request), oldest first */
		final List<Comment> comments = new ArrayList<Comment>();
		final Set<Integer> likers = new HashSet<Integer>();
	}

	/** A reply or an answer (root == null), or a second-level reply under one (root set). */
	private static class Comment {
		long id;
		Post post;
		Comment root;
		int userID;
		int repliedUserID;
		String text;
		long time;
		int best;
		final List<Comment> children = new ArrayList<Comment>();
		/** the talk under an answer, oldest first */
		final List<Talk> talks = new ArrayList<Talk>();
	}

	private static class Talk {
		long id;
		int userID;
		int category;
		String text;
		long time;
	}

	private Store mStore;
	private long mLastId;
	private final Map<Long, Post> mPosts = new LinkedHashMap<Long, Post>();
	private final Map<Long, Comment> mComments = new HashMap<Long, Comment>();
	/** label ID -> name, and child label ID -> its parent's ID */
	private final Map<String, String> mLabelNames = new HashMap<String, String>();
	private final Map<String, String> mLabelParents = new HashMap<String, String>();
	private final ArrayNode mLabelTree = Reply.JSON.createArrayNode();
	private final List<String> mReports = new ArrayList<String>();

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
		addLabel("1", "生活", "101", "租房", "102", "美食", "103", "出行");
		addLabel("2", "学习", "201", "外语", "202", "编程");
		addLabel("3", "健康", "301", "运动", "302", "心理");
		server.api("label/firstSecCheckLabel", Access.OPEN, req -> Reply.ok("查询成功").content(mLabelTree));
		server.api("label/firstSecCheckLabelAdept", Access.SESSION, req -> Reply.ok("查询成功").content(mLabelTree));
		server.api("content/getPeopleTrends", Access.OPEN, this::feed);
		server.api("pri/content/addWinSignAndroid", Access.USER, req -> addPost(req, CKSS));
		server.apiB("pri/content/addSeekHelp", Access.USER, req -> addPost(req, QZ));
		server.api("content/getWinSignDetail", Access.SESSION, req -> detail(req, "winID", CKSS));
		server.api("content/getSeekHelpDetail", Access.SESSION, req -> detail(req, "seekHelpID", QZ));
		server.api("content/getSeekHelpDetailByAnswerID", Access.SESSION, this::detailByAnswer);
		server.apiB("pri/content/deleteWinSign", Access.USER, req -> deletePost(req, "winID", CKSS));
		server.api("pri/content/deleteSeekHelp", Access.USER, req -> deletePost(req, "seekHelpID", QZ));
		server.api("content/getSignRepliesList", Access.SESSION, req -> comments(req, "winID", CKSS));
		server.api("content/getAnswerList", Access.SESSION, req -> comments(req, "seekHelpID", QZ));
		server.api("pri/content/addSignReply", Access.USER, req -> addComment(req, "winID", CKSS));
		server.api("pri/content/addAnswer", Access.USER, req -> addComment(req, "seekHelpID", QZ));
		server.api("pri/content/delSignReply", Access.USER, req -> deleteComment(req, "replyID"));
		server.api("pri/content/delAnswer", Access.USER, req -> deleteComment(req, "answerID"));
		server.api("pri/content/delSecReply", Access.USER, req -> deleteComment(req, "commentID"));
		server.api("pri/content/setBestAnswer", Access.USER, this::setBestAnswer);
		server.api("content/getChildReplyList", Access.SESSION, this::childReplies);
		server.api("pri/content/saveSecReply", Access.USER, this::addSecReply);
		server.api("pri/content/isContentEvalue", Access.USER, this::isLiked);
		server.apiB("pri/addEvaluateInfo", Access.USER, this::like);
		server.api("pri/content/getAnswerTalkList", Access.USER, this::talks);
		server.api("pri/content/saveAnswerTalk", Access.USER, this::addTalk);
		server.api("report/getCategoryList", Access.SESSION, this::reportCategories);
		server.api("report/addReport", Access.USER, this::report);
	}

	/**
	 * Seeds a post as if the user had published it from the app (type QZ or CKSS, anony 0/1, at
	 * the given place); returns its objID.
	 */
	public long addPost(int userID, int type, String text, int anony, double latitude, double longitude,
			String... labelIDs) {
		synchronized (mStore) {
			Post post = newPost(userID, type, text, anony, latitude, longitude);
			post.labelIDs.addAll(Arrays.asList(labelIDs));
			return post.id;
		}
	}

	// ---------------------------------------------------------------- labels

	/** A first-level label and its children (id, name, id, name...). */
	private void addLabel(String id, String name, String... children) {
		ObjectNode label = mLabelTree.addObject();
		label.put("labelID", id);
		label.put("labelName", name);
		mLabelNames.put(id, name);
		ArrayNode list = label.putArray("childLabelLibList");
		for (int i = 0; i + 1 < children.length; i += 2) {
			ObjectNode child = list.addObject();
			child.put("labelID", children[i]);
			child.put("labelName", children[i + 1]);
			child.put("parentLabelID", id);
			child.putArray("childLabelLibList");
			mLabelNames.put(children[i], children[i + 1]);
			mLabelParents.put(children[i], id);
		}
	}

	// ---------------------------------------------------------------- posts

	private Reply addPost(Request req, int type) {
		String text = req.param("content", "").trim();
		List<String> labels = split(req.param("labelIDs"));
		if (text.isEmpty()) {
			return Reply.fail("内容不能为空");
		}
		for (String label : labels) {
			if (!mLabelNames.containsKey(label)) {
				return Reply.fail("标签不存在");
			}
		}
		Post post = newPost(req.caller().userID, type, text, req.intParam("anony", 0) == 1 ? 1 : 0,
				number(req.param("latitude")), number(req.param("longitude")));
		post.images = split(req.param("imagePaths"));
		post.labelIDs.addAll(labels);
		post.toUserID = req.intParam("toUserID", 0);
		return Reply.ok("发表成功").content(entry(post, req));
	}

	private Post newPost(int userID, int type, String text, int anony, double latitude, double longitude) {
		Post post = new Post();
		post.id = ++mLastId;
		post.type = type;
		post.userID = userID;
		post.text = text;
		post.anony = anony;
		post.latitude = latitude;
		post.longitude = longitude;
		post.time = System.currentTimeMillis();
		mPosts.put(post.id, post);
		return post;
	}

	/** Newest first; parentLabelID / childLabelID keep the posts with such a label. */
	private Reply feed(Request req) {
		String parent = req.param("parentLabelID", "");
		String child = req.param("childLabelID", "");
		List<Post> found = new ArrayList<Post>();
		for (Post post : mPosts.values()) {
			if (!post.deleted && (parent.isEmpty() || hasParentLabel(post, parent))
					&& (child.isEmpty() || post.labelIDs.contains(child))) {
				found.add(0, post);
			}
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Post post : page(found, req.intParam("pageno", 0), req.intParam("pagesize", 15))) {
			list.add(entry(post, req));
		}
		return Reply.ok("查询成功").content(list);
	}

	private boolean hasParentLabel(Post post, String parent) {
		for (String label : post.labelIDs) {
			if (label.equals(parent) || parent.equals(mLabelParents.get(label))) {
				return true;
			}
		}
		return false;
	}

	private Reply detail(Request req, String idName, int type) {
		Post post = post(req.param(idName), type);
		return post == null ? Reply.fail("内容不存在或已删除") : Reply.ok("查询成功").content(entry(post, req));
	}

	/** The help request an answer belongs to (a notice names only the answer). */
	private Reply detailByAnswer(Request req) {
		Comment answer = comment(req.param("answerID"));
		if (answer == null || answer.post.deleted) {
			return Reply.fail("内容不存在或已删除");
		}
		return Reply.ok("查询成功").content(entry(answer.post, req));
	}

	private Reply deletePost(Request req, String idName, int type) {
		Post post = post(req.param(idName), type);
		if (post == null) {
			return Reply.fail("内容不存在或已删除");
		}
		if (post.userID != req.caller().userID) {
			return Reply.fail("只能删除自己发表的内容");
		}
		post.deleted = true;
		return Reply.ok("删除成功");
	}

	/** A post as the client's DynamicContent; the distance is from the place the request names. */
	private ObjectNode entry(Post post, Request req) {
		User author = mStore.user(post.userID);
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("objID", post.id);
		node.put("objType", post.type);
		node.put("objUserID", post.userID);
		// the feed shows a say's title and a help request's summary
		node.put(post.type == CKSS ? "objTitle" : "objSummary", post.text);
		node.put("nickName", author == null ? "" : author.nickName);
		node.put("sex", author == null || author.sex == null ? 0 : author.sex);
		node.put("userTypeArr", author == null ? "" : author.userTypeArr);
		node.put("anony", post.anony);
		if (post.anony == 1) {
			node.put("anonymousUser", "匿名用户");
		}
		node.put("createTime", post.time);
		node.put("childObjTime", post.time);
		List<String> names = new ArrayList<String>();
		for (String label : post.labelIDs) {
			names.add(mLabelNames.get(label));
		}
		node.put("labelStrs", String.join(" ", names));
		node.set("imageList", Reply.JSON.valueToTree(post.images));
		node.set("bigImageList", Reply.JSON.valueToTree(post.images));
		node.put("replyCount", post.comments.size());
		node.put("goodEvaluatesCount", post.likers.size());
		node.put("latitude", post.latitude);
		node.put("longitude", post.longitude);
		node.put("distanceStr", distance(post, number(req.param("latitude")), number(req.param("longitude"))));
		return node;
	}

	// ---------------------------------------------------------------- replies and answers

	private Reply comments(Request req, String idName, int type) {
		Post post = post(req.param(idName), type);
		if (post == null) {
			return Reply.fail("内容不存在或已删除");
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Comment comment : page(post.comments, req.intParam("pageno", 0), req.intParam("pagesize", 15))) {
			list.add(type == CKSS ? reply(comment, true) : answer(comment));
		}
		return Reply.ok("查询成功").content(list);
	}

	/** A reply to a say as SignRepliesItem, with its first two second-level replies. */
	private ObjectNode reply(Comment comment, boolean withChildren) {
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("replyID", comment.id);
		node.put("winID", comment.post.id);
		node.put("userID", comment.userID);
		node.put("nickName", nickName(comment.userID));
		node.put("content", comment.text);
		node.put("issueTime", comment.time);
		node.put("childReplyCount", comment.children.size());
		ArrayNode two = node.putArray("twoReplyList");
		for (int i = 0; withChildren && i < comment.children.size() && i < 2; i++) {
			two.add(reply(comment.children.get(i), false));
		}
		return node;
	}

	/** An answer to a help request as AnswerItem. */
	private ObjectNode answer(Comment comment) {
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("answerID", comment.id);
		node.put("seekHelpID", comment.post.id);
		node.put("answerUserID", comment.userID);
		node.put("seekHelpUserID", comment.post.userID);
		node.put("nickName", nickName(comment.userID));
		node.put("content", comment.text);
		node.put("answerTime", comment.time);
		node.put("issueTime", comment.time);
		node.put("bestAnswer", comment.best);
		node.put("talkCount", comment.talks.size());
		return node;
	}

	private Reply addComment(Request req, String idName, int type) {
		Post post = post(req.param(idName), type);
		String text = req.param("content", "").trim();
		if (post == null) {
			return Reply.fail("内容不存在或已删除");
		}
		if (text.isEmpty()) {
			return Reply.fail("内容不能为空");
		}
		Comment comment = newComment(post, null, req.caller().userID, 0, text);
		post.comments.add(comment);
		tellAuthor(comment, req.caller());
		return Reply.ok(type == CKSS ? "回复成功" : "回答成功");
	}

	private Reply addSecReply(Request req) {
		Comment root = comment(req.param("rootCommentID"));
		String text = req.param("content", "").trim();
		if (root == null || root.root != null || root.post.deleted) {
			return Reply.fail("评论不存在或已删除");
		}
		if (text.isEmpty()) {
			return Reply.fail("内容不能为空");
		}
		Comment reply = newComment(root.post, root, req.caller().userID, req.intParam("repliedUserID", 0), text);
		root.children.add(reply);
		tellAuthor(reply, req.caller());
		return Reply.ok("回复成功");
	}

	/**
	 * The author of the post hears of a reply or an answer: the notice opens the post, or an
	 * expert's answer (userType 30) by its own id.
	 */
	private void tellAuthor(Comment comment, User user) {
		Post post = comment.post;
		boolean expert = post.type == QZ && comment.root == null && user.userTypeArr != null
				&& user.userTypeArr.contains("30");
		notices().tell(post.userID, user,
				expert ? OlderMeArea.OBJTYPE_ZJDA : post.type == QZ ? OlderMeArea.OBJTYPE_QZJD : OlderMeArea.OBJTYPE_CKSSJD,
				expert ? comment.id : post.id, (post.type == QZ ? "回答了你的求助：" : "回复了你的我说：") + comment.text);
	}

	private Comment newComment(Post post, Comment root, int userID, int repliedUserID, String text) {
		Comment comment = new Comment();
		comment.id = ++mLastId;
		comment.post = post;
		comment.root = root;
		comment.userID = userID;
		comment.repliedUserID = repliedUserID;
		comment.text = text;
		comment.time = System.currentTimeMillis();
		mComments.put(comment.id, comment);
		return comment;
	}

	/** The writer of a reply or answer, or the post's author, deletes it. */
	private Reply deleteComment(Request req, String idName) {
		Comment comment = comment(req.param(idName));
		int caller = req.caller().userID;
		if (comment == null) {
			return Reply.fail("评论不存在或已删除");
		}
		if (comment.userID != caller && comment.post.userID != caller) {
			return Reply.fail("只能删除自己的评论");
		}
		(comment.root == null ? comment.post.comments : comment.root.children).remove(comment);
		mComments.remove(comment.id);
		return Reply.ok("删除成功");
	}

	private Reply setBestAnswer(Request req) {
		Comment answer = comment(req.param("answerID"));
		if (answer == null || answer.root != null || answer.post.type != QZ) {
			return Reply.fail("回答不存在或已删除");
		}
		if (answer.post.userID != req.caller().userID) {
			return Reply.fail("只有提问者可以设置最佳答案");
		}
		for (Comment other : answer.post.comments) {
			other.best = 0;
		}
		answer.best = 1;
		notices().tell(answer.userID, req.caller(), QZ, answer.post.id, "采纳了你的回答：" + answer.text);
		return Reply.ok("设置成功");
	}

	/** All second-level replies under a reply or answer, as PubComment. */
	private Reply childReplies(Request req) {
		Comment root = comment(req.param("rootCommentID"));
		if (root == null) {
			return Reply.fail("评论不存在或已删除");
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Comment child : root.children) {
			ObjectNode node = list.addObject();
			node.put("detailObjID", child.id);
			node.put("rootCommentID", root.id);
			node.put("commentUserID", child.userID);
			node.put("nickName", nickName(child.userID));
			node.put("content", child.text);
			node.put("issueTime", child.time);
			node.put("repliedUserID", child.repliedUserID);
			node.put("repliedNickName", nickName(child.repliedUserID));
		}
		return Reply.ok("查询成功").content(list);
	}

	// ---------------------------------------------------------------- likes

	/** content 1 = the caller has liked the post. */
	private Reply isLiked(Request req) {
		Post post = post(req.param("objID"), req.intParam("objType", 0));
		return Reply.ok("查询成功").content(post != null && post.likers.contains(req.caller().userID) ? 1 : 0);
	}

	private Reply like(Request req) {
		Post post = post(req.param("objID"), req.intParam("objType", 0));
		if (post == null) {
			return Reply.fail("内容不存在或已删除");
		}
		if (!post.likers.add(req.caller().userID)) {
			return Reply.fail("已经赞过了");
		}
		return Reply.ok("评价成功");
	}

	// ---------------------------------------------------------------- talk under an answer

	private Reply talks(Request req) {
		Comment answer = comment(req.param("answerID"));
		if (answer == null || answer.root != null) {
			return Reply.fail("回答不存在或已删除");
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Talk talk : page(answer.talks, req.intParam("pageNo", 0), req.intParam("pageSize", 15))) {
			ObjectNode node = list.addObject();
			node.put("talkID", talk.id);
			node.put("answerID", answer.id);
			node.put("content", talk.text);
			node.put("userID", talk.userID);
			node.put("userCategory", talk.category);
			node.put("issueTime", talk.time);
			node.put("anony", talk.category == ASKER ? answer.post.anony : 0);
		}
		return Reply.ok("查询成功").content(list);
	}

	/** Only the asker and the answerer talk. */
	private Reply addTalk(Request req) {
		Comment answer = comment(req.param("answerID"));
		String text = req.param("content", "").trim();
		int caller = req.caller().userID;
		if (answer == null || answer.root != null) {
			return Reply.fail("回答不存在或已删除");
		}
		if (caller != answer.userID && caller != answer.post.userID) {
			return Reply.fail("只有提问者和回答者可以对话");
		}
		if (text.isEmpty()) {
			return Reply.fail("内容不能为空");
		}
		Talk talk = new Talk();
		talk.id = ++mLastId;
		talk.userID = caller;
		talk.category = caller == answer.userID ? ANSWERER : ASKER;
		talk.text = text;
		talk.time = System.currentTimeMillis();
		answer.talks.add(talk);
		notices().tell(caller == answer.userID ? answer.post.userID : answer.userID, req.caller(),
				OlderMeArea.OBJTYPE_QZHD, answer.id, "在求助的对话中说：" + text);
		return Reply.ok("发送成功");
	}

	// ---------------------------------------------------------------- reports

	private static final String[] REPORT_CATEGORIES = { "广告", "色情", "欺诈", "其他" };

	private Reply reportCategories(Request req) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (int i = 0; i < REPORT_CATEGORIES.length; i++) {
			list.addObject().put("reportCategoryID", i + 1).put("categoryName", REPORT_CATEGORIES[i]);
		}
		return Reply.ok("查询成功").content(list);
	}

	private Reply report(Request req) {
		int category = req.intParam("reportCategoryID", 0);
		if (post(req.param("objID"), req.intParam("objType", 0)) == null) {
			return Reply.fail("内容不存在或已删除");
		}
		if (category < 1 || category > REPORT_CATEGORIES.length) {
			return Reply.fail("请选择举报原因");
		}
		mReports.add(req.param("objType") + ":" + req.param("objID") + ":" + category);
		return Reply.ok("举报成功");
	}

	// ---------------------------------------------------------------- helpers

	/** The post of that id and type, or null if there is none or it is deleted. */
	private Post post(String id, int type) {
		Post post = mPosts.get((long) number(id));
		return post == null || post.deleted || post.type != type ? null : post;
	}

	private Comment comment(String id) {
		return mComments.get((long) number(id));
	}

	private static OlderMeArea notices() {
		return StandInServer.area(OlderMeArea.class);
	}

	private String nickName(int userID) {
		User user = mStore.user(userID);
		return user == null ? "" : user.nickName;
	}

	private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		int from = Math.max(pageNo, 0) * Math.max(pageSize, 1);
		return from >= all.size() ? new ArrayList<T>()
				: new ArrayList<T>(all.subList(from, Math.min(all.size(), from + Math.max(pageSize, 1))));
	}

	private static List<String> split(String joined) {
		List<String> parts = new ArrayList<String>();
		for (String part : Arrays.asList(joined == null ? new String[0] : joined.split(","))) {
			if (!part.trim().isEmpty()) {
				parts.add(part.trim());
			}
		}
		return parts;
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** "850m" / "3.2km" between the post's place and the given one; "" when either is unknown. */
	private static String distance(Post post, double latitude, double longitude) {
		if (post.latitude == 0 && post.longitude == 0 || latitude == 0 && longitude == 0) {
			return "";
		}
		double dLat = Math.toRadians(latitude - post.latitude);
		double dLng = Math.toRadians(longitude - post.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(post.latitude))
				* Math.cos(Math.toRadians(latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double meters = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000);
	}


	// ---------------------------------------------------------------- read by other areas (FindArea)

	/** The name of a label of the library, or null if the library has no such label. */
	public String labelName(String labelID) {
		return mLabelNames.get(labelID);
	}

	/** The parent of a second-level label; null for a first-level label. */
	public String labelParent(String labelID) {
		return mLabelParents.get(labelID);
	}

	/** The IDs of the first-level labels, in the library's order. */
	public List<String> firstLabelIDs() {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < mLabelTree.size(); i++) {
			ids.add(mLabelTree.get(i).get("labelID").asText());
		}
		return ids;
	}

	/** The user's newest post of the type (QZ, CKSS) that is not deleted: {objID, objType, objTitle}; null if none. */
	public ObjectNode latestPost(int userID, int type) {
		Post latest = null;
		for (Post post : mPosts.values()) {
			if (post.userID == userID && post.type == type && !post.deleted) {
				latest = post;
			}
		}
		if (latest == null) {
			return null;
		}
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("objID", latest.id);
		node.put("objType", latest.type);
		node.put("objTitle", latest.text);
		return node;
	}

	// ---------------------------------------------------------------- read by OlderMeArea (profiles, footprints, my care things)

	/** The user's posts that are not deleted, newest first, as the feed shows them. */
	public List<ObjectNode> postsOf(int userID, Request req) {
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		for (Post post : mPosts.values()) {
			if (post.userID == userID && !post.deleted) {
				found.add(0, entry(post, req));
			}
		}
		return found;
	}

	/** The others' posts with one of the labels (or a child of one), newest first, as the feed shows them. */
	public List<ObjectNode> postsFor(int userID, List<String> labelIDs, Request req) {
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		for (Post post : mPosts.values()) {
			boolean labelled = false;
			for (String label : labelIDs) {
				labelled |= post.labelIDs.contains(label) || hasParentLabel(post, label);
			}
			if (post.userID != userID && !post.deleted && labelled) {
				found.add(0, entry(post, req));
			}
		}
		return found;
	}

	/** How many of the user's answers were chosen as best (request 61) on help requests that are not deleted. */
	public int bestAnswers(int userID) {
		int count = 0;
		for (Comment comment : mComments.values()) {
			count += comment.userID == userID && comment.best == 1 && !comment.post.deleted ? 1 : 0;
		}
		return count;
	}

	/** The likes the user's posts got, and how many says it posted: {likes, says}. */
	public int[] postCounts(int userID) {
		int[] counts = new int[2];
		for (Post post : mPosts.values()) {
			if (post.userID == userID && !post.deleted) {
				counts[0] += post.likers.size();
				counts[1] += post.type == CKSS ? 1 : 0;
			}
		}
		return counts;
	}
}
