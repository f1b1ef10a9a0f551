package com.eltetec.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.eltetec.server.StandInServer.Access;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the stand-in backend (see StandInServer): the find tab of the older app (family B): labels,
 * user search, partners, groups, topics, activities.
 *
 * Labels: the library is SquareArea's; a user's "want" labels (23, saved by 24 and by 2300 at
 * registration) and "adept" labels (26, saved by 27) are kept here. Partners (67 / 6016) are the
 * users whose adept labels meet my want labels / whose want labels meet my adept labels, filtered by
 * sex, user type and distance from the place the caller sends (every list that sends a place also
 * records it as the caller's). Users are found by nickname (6025).
 *
 * Groups and activities are made by addGroup / addActive (the app creates neither). A group has
 * members with roles (10 owner, 20 manager, 30 member), join applications when it audits joining,
 * and topics with posts and second-level replies; an activity has members, interested users,
 * comments with replies, and photos. Lists page as the client pages (pageNo/pageSize from 0). The
 * owner of a group, topic or activity hears of each application, join or reply, and an applicant of
 * the answer (OlderMeArea.tell).
 */
public class FindArea implements StandInServer.Area {

	public static final int OWNER = 10;
	public static final int MANAGER = 20;
	public static final int MEMBER = 30;

	/** objType of a topic / an activity (second-level replies, 6027) */
	private static final int TOPIC = 5000;
	private static final int ACTIVE = 7000;

	private static class Group {
		int id;
		String name;
		String intro;
		int type = 10;
		List<String> labelIDs = new ArrayList<String>();
		String area;
		double latitude;
		double longitude;
		int ownerID;
		boolean audit;
		long time;
		/** userID -> role, in joining order */
		final Map<Integer, Integer> roles = new LinkedHashMap<Integer, Integer>();
		final Set<Integer> applicants = new LinkedHashSet<Integer>();
	}

	private static class Topic {
		int id;
		Group group;
		int userID;
		String title;
		String content;
		long time;
		boolean deleted;
		int lastFloor;
		/** first-level posts, oldest first */
		final List<Post> posts = new ArrayList<Post>();
	}

	/** A post of a topic (root == null) or a reply under one. */
	private static class Post {
		int id;
		Topic topic;
		Post root;
		int userID;
		int repliedUserID;
		String text;
		long time;
		int floor;
		final List<Post> children = new ArrayList<Post>();
	}

	private static class Active {
		int id;
		int type = 10;
		int mode = 20;
		String title;
		String detail;
		String area;
		String address;
		List<String> labelIDs = new ArrayList<String>();
		double latitude;
		double longitude;
		int ownerID;
		long begin;
		long end;
		long time;
		/** userID -> when it joined, in joining order */
		final Map<Integer, Long> members = new LinkedHashMap<Integer, Long>();
		final Set<Integer> interested = new LinkedHashSet<Integer>();
		/** first-level comments, newest last */
		final List<Comment> comments = new ArrayList<Comment>();
		final List<ObjectNode> photos = new ArrayList<ObjectNode>();
	}

	/** A comment on an activity (root == null) or a reply under one. */
	private static class Comment {
		int id;
		Active active;
		Comment root;
		int userID;
		int repliedUserID;
		String text;
		long time;
		final List<Comment> children = new ArrayList<Comment>();
	}

	private Store mStore;
	private int mLastId;
	/** userID -> its labels */
	private final Map<Integer, List<String>> mWant = new HashMap<Integer, List<String>>();
	private final Map<Integer, List<String>> mAdept = new HashMap<Integer, List<String>>();
	private final Map<Integer, Group> mGroups = new LinkedHashMap<Integer, Group>();
	private final Map<Integer, Topic> mTopics = new LinkedHashMap<Integer, Topic>();
	private final Map<Integer, Post> mPosts = new HashMap<Integer, Post>();
	private final Map<Integer, Active> mActives = new LinkedHashMap<Integer, Active>();
	private final Map<Integer, Comment> mComments = new HashMap<Integer, Comment>();

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
		// labels
		server.api("label/firstLabelLib", Access.SESSION, this::firstLabels);
		server.api("libel/getUserLibList", Access.SESSION, req -> userLabels(req, mWant));
		server.api("libel/getUserAdeptList", Access.SESSION, req -> userLabels(req, mAdept));
		server.api("pri/libel/updateUserLib", Access.USER, req -> saveLabels(req, mWant));
		server.api("libel/updateUserAdept", Access.USER, req -> saveLabels(req, mAdept));
		server.api("pri/label/saveRegUserLabelLib", Access.USER, this::saveRegLabels);
		// people
		server.api("pub/find", Access.SESSION, this::findCounts);
		server.api("user/findUser", Access.USER, this::findUser);
		server.api("pri/user/getWhoCanConcernMe", Access.USER, req -> partners(req, mWant, mAdept));
		server.api("pri/user/getNeedHelpUser", Access.USER, req -> partners(req, mAdept, mWant));
		// groups
		server.api("group/getNearGroup", Access.USER, this::nearGroups);
		server.api("topic/groupTopics", Access.USER, this::myGroupsTopics);
		server.api("pri/group/getMyGroup", Access.USER, this::myGroups);
		server.api("pri/group/getGroupInfo", Access.USER, this::groupInfo);
		server.api("group/getGroupInfoTopics", Access.USER, this::groupTopics);
		server.api("group/groupIntro", Access.USER, this::groupIntro);
		server.api("pri/group/joinGroup", Access.USER, this::joinGroup);
		server.api("pri/group/joinGroupAudit", Access.USER, this::applications);
		server.api("pri/group/passJoinGroup", Access.USER, req -> decide(req, true));
		server.api("pri/group/noPassJoinGroup", Access.USER, req -> decide(req, false));
		server.api("group/groupMember", Access.USER, this::groupRoles);
		server.api("group/groupCommonMember", Access.USER, this::commonMembers);
		server.api("group/otherCreateGroupPage", Access.USER, req -> othersGroups(req, true));
		server.api("group/otherJoinGroupPage", Access.USER, req -> othersGroups(req, false));
		// topics
		server.api("pri/topic/addTopics", Access.USER, this::addTopic);
		server.api("pri/topic/editTopics", Access.USER, this::editTopic);
		server.api("topic/topicDetail", Access.USER, this::topicDetail);
		server.api("topic/topicReply", Access.USER, this::posts);
		server.api("pri/topic/addPost", Access.USER, this::addPost);
		server.api("pri/topic/delPost", Access.USER, this::deletePost);
		server.api("pri/topic/delTopics", Access.USER, this::deleteTopic);
		// activities
		server.api("active/getNearActive", Access.USER, this::nearActives);
		server.api("pri/active/getMyActive", Access.USER, this::myActives);
		server.api("pri/active/activeInfo", Access.USER, this::activeInfo);
		server.api("active/activeMembersPage", Access.USER, this::activeMembers);
		server.api("active/activeCommentList", Access.USER, this::comments);
		server.api("pri/active/addComment", Access.USER, this::addComment);
		server.api("pri/active/delComment", Access.USER, this::deleteComment);
		server.api("pri/active/internetActive", Access.USER, this::interested);
		server.api("pri/active/signUpActive", Access.USER, this::joinActive);
		server.api("pri/active/joinActive", Access.USER, this::joinActive);
		server.api("pri/active/cancelJoinActive", Access.USER, this::leaveActive);
		server.api("pri/active/delActive", Access.USER, this::deleteActive);
		server.api("pri/active/addActivePhotos", Access.USER, this::addPhoto);
		server.api("active/otherCreateActivePage", Access.USER, req -> othersActives(req, true));
		server.api("active/otherJoinActivePage", Access.USER, req -> othersActives(req, false));
		// second-level replies of topics and activities; the other kinds stay with the area before
		StandInServer.Handler before = server.handler("content/getChildReplyList");
		server.api("content/getChildReplyList", Access.SESSION, req -> childReplies(req, before));
	}

	// ---------------------------------------------------------------- made by the tests (the app has no screen for it)

	/** Makes a group owned by the user in the area (a city or district code); labelIDs comma-joined. */
	public int addGroup(User owner, String name, String intro, String area, String labelIDs, boolean audit) {
		synchronized (mStore) {
			Group group = new Group();
			group.id = ++mLastId;
			group.name = name;
			group.intro = intro;
			group.area = area;
			group.labelIDs = split(labelIDs);
			group.ownerID = owner.userID;
			group.latitude = owner.latitude;
			group.longitude = owner.longitude;
			group.audit = audit;
			group.time = System.currentTimeMillis();
			group.roles.put(owner.userID, OWNER);
			mGroups.put(group.id, group);
			return group.id;
		}
	}

	/** Makes an activity of the user in the area, starting in a day: mode 10 online / 20 in a place. */
	public int addActive(User owner, String title, String detail, String area, String address, int mode,
			String labelIDs) {
		synchronized (mStore) {
			Active active = new Active();
			active.id = ++mLastId;
			active.title = title;
			active.detail = detail;
			active.area = area;
			active.address = address;
			active.mode = mode;
			active.labelIDs = split(labelIDs);
			active.ownerID = owner.userID;
			active.latitude = owner.latitude;
			active.longitude = owner.longitude;
			active.time = System.currentTimeMillis();
			active.begin = active.time + 24 * 3600 * 1000L;
			active.end = active.begin + 3 * 3600 * 1000L;
			mActives.put(active.id, active);
			return active.id;
		}
	}

	/** Sets the user's labels as saving them in the app does: adept (27) or want (24). */
	public void setLabels(User user, boolean adept, String... labelIDs) {
		synchronized (mStore) {
			(adept ? mAdept : mWant).put(user.userID, new ArrayList<String>(List.of(labelIDs)));
		}
	}

	/** The user asks to join the group as joining in the app does (5009): a member, or an applicant when it audits. */
	public void askToJoin(int groupID, User user) {
		synchronized (mStore) {
			Group group = mGroups.get(groupID);
			if (group.audit) {
				group.applicants.add(user.userID);
			} else {
				group.roles.put(user.userID, MEMBER);
			}
			notices().tell(group.ownerID, user, OlderMeArea.OBJTYPE_GXQ, group.id,
					(group.audit ? "申请加入你的小组" : "加入了你的小组") + group.name);
		}
	}

	/** Whether the user is a member of the group (any role). */
	public boolean isMember(int groupID, User user) {
		synchronized (mStore) {
			Group group = mGroups.get(groupID);
			return group != null && group.roles.containsKey(user.userID);
		}
	}

	/** Whether the user signed up for the activity. */
	public boolean joined(int activeID, User user) {
		synchronized (mStore) {
			return mActives.get(activeID).members.containsKey(user.userID);
		}
	}

	/** The user signs up for the activity as joining in the app does (6009 / 6010). */
	public void join(int activeID, User user) {
		synchronized (mStore) {
			Active active = mActives.get(activeID);
			active.members.put(user.userID, System.currentTimeMillis());
			notices().tell(active.ownerID, user, ACTIVE, active.id, "报名了你的活动" + active.title);
		}
	}

	/** The descriptions of the activity's photos, oldest first. */
	public List<String> photoDescriptions(int activeID) {
		synchronized (mStore) {
			List<String> descriptions = new ArrayList<String>();
			for (ObjectNode photo : mActives.get(activeID).photos) {
				descriptions.add(photo.get("photoDesc").asText());
			}
			return descriptions;
		}
	}

	// ---------------------------------------------------------------- labels

	private SquareArea library() {
		return StandInServer.area(SquareArea.class);
	}

	private Reply firstLabels(Request req) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (String id : library().firstLabelIDs()) {
			list.addObject().put("labelID", id).put("labelName", library().labelName(id));
		}
		return Reply.ok("查询成功").content(list);
	}

	private ArrayNode labelNodes(List<String> ids) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (String id : ids) {
			ObjectNode label = list.addObject();
			label.put("labelID", id);
			label.put("labelName", library().labelName(id));
			label.put("parentLabelID", library().labelParent(id));
			label.putArray("childLabelLibList");
		}
		return list;
	}

	/** The labels of "userID" (the caller when it is not sent); an empty list when none are saved. */
	private Reply userLabels(Request req, Map<Integer, List<String>> labels) {
		int userID = req.intParam("userID", req.caller() == null ? 0 : req.caller().userID);
		List<String> ids = labels.get(userID);
		return Reply.ok("查询成功").content(labelNodes(ids == null ? new ArrayList<String>() : ids));
	}

	/** The labels in "labelIDs", or null when they are none, more than 3 or not in the library. */
	private List<String> labelParam(Request req) {
		List<String> ids = split(req.param("labelIDs"));
		if (ids.isEmpty() || ids.size() > 3) {
			return null;
		}
		for (String id : ids) {
			if (library().labelName(id) == null) {
				return null;
			}
		}
		return ids;
	}

	private Reply saveLabels(Request req, Map<Integer, List<String>> labels) {
		List<String> ids = labelParam(req);
		if (ids == null) {
			return Reply.fail("请选择1到3个标签");
		}
		labels.put(req.caller().userID, ids);
		return Reply.ok("保存成功");
	}

	/** The want labels chosen at registration; the user has finished registering then. */
	private Reply saveRegLabels(Request req) {
		Reply reply = saveLabels(req, mWant);
		if (mWant.containsKey(req.caller().userID)) {
			req.caller().finishStep = 1;
		}
		return reply;
	}

	/** Whether the labels have the label, or a child of it when it is a first-level one. */
	private boolean hasLabel(List<String> labels, String labelID) {
		for (String id : labels) {
			if (id.equals(labelID) || labelID.equals(library().labelParent(id))) {
				return true;
			}
		}
		return false;
	}

	private String labelNames(List<String> ids) {
		List<String> names = new ArrayList<String>();
		for (String id : ids) {
			names.add(library().labelName(id));
		}
		return String.join(",", names);
	}

	// ---------------------------------------------------------------- people

	/** The numbers of activities and groups in the city ("city"; all when it is not sent). */
	private Reply findCounts(Request req) {
		String city = req.param("city", "");
		int actives = 0;
		int groups = 0;
		for (Active active : mActives.values()) {
			actives += inArea(active.area, city) ? 1 : 0;
		}
		for (Group group : mGroups.values()) {
			groups += inArea(group.area, city) ? 1 : 0;
		}
		return Reply.ok("查询成功").put("activeCount", actives).put("groupCount", groups);
	}

	/** Other users whose nickname has "name", nearest first. */
	private Reply findUser(Request req) {
		User me = seen(req);
		String name = req.param("name", "").trim();
		if (name.isEmpty()) {
			return Reply.fail("请输入昵称");
		}
		List<User> found = new ArrayList<User>();
		for (User user : users()) {
			if (user != me && user.nickName != null && user.nickName.contains(name)) {
				found.add(user);
			}
		}
		sortByDistance(found, me);
		ArrayNode list = Reply.JSON.createArrayNode();
		for (User user : page(found, req, 15)) {
			list.add(userNode(user).put("distanceStr", distanceStr(km(me, user))));
		}
		return Reply.ok("查询成功").content(list);
	}

	/**
	 * The users whose "theirs" labels meet my "mine" labels (or the label "labelID"), with the
	 * filters sex (1 female, 2 male), userType (10 net friend, 20 talent, 30 expert) and distance
	 * (km; 0 = any).
	 */
	private Reply partners(Request req, Map<Integer, List<String>> mine, Map<Integer, List<String>> theirs) {
		User me = seen(req);
		String labelID = req.param("labelID", "");
		List<String> myLabels = mine.containsKey(me.userID) ? mine.get(me.userID) : new ArrayList<String>();
		int sex = req.intParam("sex", 0);
		int type = req.intParam("userType", 0);
		int distance = req.intParam("distance", 0);
		List<User> found = new ArrayList<User>();
		for (User user : users()) {
			List<String> labels = theirs.get(user.userID);
			if (user == me || labels == null) {
				continue;
			}
			boolean meets = false;
			for (String id : labelID.isEmpty() ? myLabels : List.of(labelID)) {
				meets |= hasLabel(labels, id);
			}
			if (meets && (sex <= 0 || user.sex != null && user.sex == sex) && isOfType(user, type)
					&& (distance <= 0 || km(me, user) <= distance)) {
				found.add(user);
			}
		}
		sortByDistance(found, me);
		ArrayNode list = Reply.JSON.createArrayNode();
		for (User user : page(found, req, 15)) {
			ObjectNode node = userNode(user);
			node.put("distanceStr", distanceStr(km(me, user)));
			node.put("expertLabelsStr", labelNames(theirs.get(user.userID)));
			node.put("careNum", StandInServer.area(OlderMeArea.class).careNum(user.userID));
			node.put("activeStatus", 0);
			// people who need help: their newest help request opens from the row
			ObjectNode help = library().latestPost(user.userID, SquareArea.QZ);
			node.put("objID", help == null ? 0 : help.get("objID").asLong());
			node.put("objType", help == null ? 0 : help.get("objType").asInt());
			node.put("objTitle", help == null ? "" : help.get("objTitle").asText());
			list.add(node);
		}
		return Reply.ok("查询成功").content(list);
	}

	private static boolean isOfType(User user, int type) {
		String types = user.userTypeArr == null ? "" : user.userTypeArr;
		if (type == 20 || type == 30) {
			return types.contains(String.valueOf(type));
		}
		return type != 10 || !types.contains("20") && !types.contains("30");
	}

	// ---------------------------------------------------------------- groups

	private Group group(Request req) {
		return mGroups.get(req.intParam("groupID", 0));
	}

	private static int roleOf(Group group, User user) {
		Integer role = group.roles.get(user.userID);
		return role == null ? -1 : role;
	}

	private List<Topic> topicsOf(Group group) {
		List<Topic> topics = new ArrayList<Topic>();
		for (Topic topic : mTopics.values()) {
			if (topic.group == group && !topic.deleted) {
				topics.add(0, topic);
			}
		}
		return topics;
	}

	private ObjectNode groupNode(Group group, User me) {
		ObjectNode node = Reply.JSON.createObjectNode();
		User owner = mStore.user(group.ownerID);
		node.put("groupID", group.id);
		node.put("groupName", group.name);
		node.put("sampleIntro", group.intro);
		node.put("groupType", group.type);
		node.put("labels", labelNames(group.labelIDs));
		node.put("memberCount", group.roles.size());
		node.put("topicCount", topicsOf(group).size());
		node.put("userRole", roleOf(group, me));
		node.put("groupUserAuditType", group.audit ? 1 : 0);
		node.put("groupUserAuditCount", String.valueOf(group.applicants.size()));
		node.put("createUserID", group.ownerID);
		node.put("nickName", owner.nickName);
		node.put("userTypeArr", owner.userTypeArr);
		node.put("distance", Math.round(km(me, group.latitude, group.longitude) * 10) / 10.0);
		node.put("issueTime", group.time);
		return node;
	}

	private ArrayNode groupList(List<Group> groups, User me) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Group group : groups) {
			list.add(groupNode(group, me));
		}
		return list;
	}

	/** Groups in "area" (qtype 20: the city, 30: the district) with the label "labelID", nearest first. */
	private Reply nearGroups(Request req) {
		User me = seen(req);
		String labelID = req.param("labelID", "");
		List<Group> found = new ArrayList<Group>();
		for (Group group : mGroups.values()) {
			if (inArea(group.area, req.param("area", "")) && (labelID.isEmpty() || hasLabel(group.labelIDs, labelID))) {
				found.add(group);
			}
		}
		found.sort(Comparator.comparingDouble(group -> km(me, group.latitude, group.longitude)));
		return Reply.ok("查询成功").content(groupList(page(found, req, 15), me));
	}

	/** The newest topics of the groups I am a member of. */
	private Reply myGroupsTopics(Request req) {
		User me = req.caller();
		List<Topic> found = new ArrayList<Topic>();
		for (Topic topic : mTopics.values()) {
			if (!topic.deleted && topic.group.roles.containsKey(me.userID)) {
				found.add(0, topic);
			}
		}
		return Reply.ok("查询成功").content(topicList(page(found, req, 15)));
	}

	/** My groups (those I made first), with how many I made and joined. */
	private Reply myGroups(Request req) {
		User me = req.caller();
		List<Group> made = new ArrayList<Group>();
		List<Group> joined = new ArrayList<Group>();
		for (Group group : mGroups.values()) {
			if (group.ownerID == me.userID) {
				made.add(group);
			} else if (group.roles.containsKey(me.userID)) {
				joined.add(group);
			}
		}
		List<Group> all = new ArrayList<Group>(made);
		all.addAll(joined);
		return Reply.ok("查询成功").put("createGroupCount", made.size()).put("joinGroupCount", joined.size())
				.put("groupList", groupList(page(all, req, 6), me));
	}

	private Reply groupInfo(Request req) {
		Group group = group(req);
		if (group == null) {
			return Reply.fail("小组不存在");
		}
		return Reply.ok("查询成功").content(groupNode(group, req.caller()));
	}

	private Reply groupTopics(Request req) {
		Group group = group(req);
		if (group == null) {
			return Reply.fail("小组不存在");
		}
		return Reply.ok("查询成功").content(topicList(page(topicsOf(group), req, 15)));
	}

	/** The group with its introduction as text blocks. */
	private Reply groupIntro(Request req) {
		Group group = group(req);
		if (group == null) {
			return Reply.fail("小组不存在");
		}
		ObjectNode node = groupNode(group, req.caller());
		node.putArray("pubContentList").addObject().put("type", 1).put("content", group.intro);
		return Reply.ok("查询成功").content(node);
	}

	/** Joins at once, or applies when the group audits joining. */
	private Reply joinGroup(Request req) {
		Group group = group(req);
		User me = req.caller();
		if (group == null) {
			return Reply.fail("小组不存在");
		}
		if (group.roles.containsKey(me.userID)) {
			return Reply.fail("你已经是小组成员");
		}
		askToJoin(group.id, me);
		return Reply.ok(group.audit ? "申请已提交，等待组长审核" : "加入小组成功");
	}

	/** Why the caller may not manage the group, or null if it may (owner or manager). */
	private String notManager(Group group, User me) {
		if (group == null) {
			return "小组不存在";
		}
		int role = roleOf(group, me);
		return role == OWNER || role == MANAGER ? null : "只有组长和管理员可以审核";
	}

	private Reply applications(Request req) {
		User me = seen(req);
		Group group = group(req);
		String refusal = notManager(group, me);
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		List<User> applicants = new ArrayList<User>();
		for (int userID : group.applicants) {
			applicants.add(mStore.user(userID));
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (User user : page(applicants, req, 15)) {
			list.add(memberNode(user, me));
		}
		return Reply.ok("查询成功").content(list);
	}

	/** Lets the applicant "userID" in, or turns it down. */
	private Reply decide(Request req, boolean pass) {
		Group group = group(req);
		String refusal = notManager(group, req.caller());
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		int userID = req.intParam("userID", 0);
		if (!group.applicants.remove(userID)) {
			return Reply.fail("没有该入组申请");
		}
		if (pass) {
			group.roles.put(userID, MEMBER);
		}
		notices().tell(userID, req.caller(), OlderMeArea.OBJTYPE_GXQ, group.id,
				(pass ? "同意了你加入小组" : "拒绝了你加入小组") + group.name);
		return Reply.ok(pass ? "已同意入组" : "已拒绝入组");
	}

	private ObjectNode memberNode(User user, User me) {
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("userID", user.userID);
		node.put("nickName", user.nickName);
		node.put("sex", user.sex == null ? 0 : user.sex);
		node.put("userTypeArr", user.userTypeArr);
		node.put("distance", Math.round(km(me, user) * 10) / 10.0);
		return node;
	}

	/** The owner, the managers, and the members who are talents (20) or experts (30). */
	private Reply groupRoles(Request req) {
		User me = req.caller();
		Group group = group(req);
		if (group == null) {
			return Reply.fail("小组不存在");
		}
		ArrayNode managers = Reply.JSON.createArrayNode();
		ArrayNode talents = Reply.JSON.createArrayNode();
		ArrayNode experts = Reply.JSON.createArrayNode();
		for (Map.Entry<Integer, Integer> entry : group.roles.entrySet()) {
			User user = mStore.user(entry.getKey());
			if (entry.getValue() == MANAGER) {
				managers.add(memberNode(user, me));
			} else if (entry.getValue() == MEMBER && user.userTypeArr.contains("30")) {
				experts.add(memberNode(user, me));
			} else if (entry.getValue() == MEMBER && user.userTypeArr.contains("20")) {
				talents.add(memberNode(user, me));
			}
		}
		return Reply.ok("查询成功").put("createMember", memberNode(mStore.user(group.ownerID), me))
				.put("mangeMemberList", managers).put("talMemberList", talents).put("expMemberList", experts);
	}

	/** The members without a role or a talent/expert type, in joining order. */
	private Reply commonMembers(Request req) {
		User me = req.caller();
		Group group = group(req);
		if (group == null) {
			return Reply.fail("小组不存在");
		}
		List<User> common = new ArrayList<User>();
		for (Map.Entry<Integer, Integer> entry : group.roles.entrySet()) {
			User user = mStore.user(entry.getKey());
			if (entry.getValue() == MEMBER && !user.userTypeArr.contains("20") && !user.userTypeArr.contains("30")) {
				common.add(user);
			}
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (User user : page(common, req, 12)) {
			list.add(memberNode(user, me));
		}
		return Reply.ok("查询成功").content(list);
	}

	/** The groups "userID" made (made) or joined without making them. */
	private Reply othersGroups(Request req, boolean made) {
		int userID = req.intParam("userID", 0);
		List<Group> found = new ArrayList<Group>();
		for (Group group : mGroups.values()) {
			if (made ? group.ownerID == userID : group.ownerID != userID && group.roles.containsKey(userID)) {
				found.add(group);
			}
		}
		return Reply.ok("查询成功").content(groupList(page(found, req, 15), req.caller()));
	}

	// ---------------------------------------------------------------- topics

	private ArrayNode topicList(List<Topic> topics) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Topic topic : topics) {
			ObjectNode node = list.addObject();
			node.put("topicID", topic.id);
			node.put("groupID", topic.group.id);
			node.put("groupName", topic.group.name);
			node.put("title", topic.title);
			node.put("nickName", mStore.user(topic.userID).nickName);
			node.put("issueTime", topic.time);
			node.put("postCount", postCount(topic));
			node.put("topLevel", 0);
			node.put("creamLevel", 0);
			node.put("image", topic.content.contains("<img"));
		}
		return list;
	}

	private static int postCount(Topic topic) {
		int count = topic.posts.size();
		for (Post post : topic.posts) {
			count += post.children.size();
		}
		return count;
	}

	private Topic topic(Request req) {
		Topic topic = mTopics.get(req.intParam("topicID", 0));
		return topic == null || topic.deleted ? null : topic;
	}

	/** A member's new topic in the group. */
	private Reply addTopic(Request req) {
		Group group = group(req);
		User me = req.caller();
		String title = req.param("title", "").trim();
		if (group == null) {
			return Reply.fail("小组不存在");
		}
		if (!group.roles.containsKey(me.userID)) {
			return Reply.fail("加入小组后才能发表话题");
		}
		if (title.isEmpty()) {
			return Reply.fail("请输入话题标题");
		}
		Topic topic = new Topic();
		topic.id = ++mLastId;
		topic.group = group;
		topic.userID = me.userID;
		topic.title = title;
		topic.content = req.param("content", "");
		topic.time = System.currentTimeMillis();
		mTopics.put(topic.id, topic);
		return Reply.ok("发表成功").content(Reply.JSON.createObjectNode().put("topicID", topic.id));
	}

	private Reply editTopic(Request req) {
		Topic topic = topic(req);
		String title = req.param("title", "").trim();
		if (topic == null) {
			return Reply.fail("话题不存在");
		}
		if (topic.userID != req.caller().userID) {
			return Reply.fail("只能编辑自己的话题");
		}
		if (title.isEmpty()) {
			return Reply.fail("请输入话题标题");
		}
		topic.title = title;
		topic.content = req.param("content", topic.content);
		return Reply.ok("保存成功");
	}

	private Reply topicDetail(Request req) {
		Topic topic = topic(req);
		if (topic == null) {
			return Reply.fail("话题不存在");
		}
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("topicID", topic.id);
		node.put("title", topic.title);
		node.put("content", topic.content);
		node.put("createUserID", topic.userID);
		node.put("nickName", mStore.user(topic.userID).nickName);
		node.put("issueTime", topic.time);
		node.put("groupID", topic.group.id);
		node.put("groupName", topic.group.name);
		node.put("postCount", postCount(topic));
		return Reply.ok("查询成功").content(node);
	}

	private ObjectNode postNode(Post post) {
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("postID", post.id);
		node.put("topicID", post.topic.id);
		node.put("postUserID", post.userID);
		node.put("nickName", mStore.user(post.userID).nickName);
		node.put("content", post.text);
		node.put("issueTime", post.time);
		node.put("repliedUserID", post.repliedUserID);
		node.put("delFlag", 0);
		node.put("floor", post.floor + "楼");
		node.put("childPostCount", post.children.size());
		ArrayNode two = node.putArray("twoReplyList");
		for (int i = 0; i < post.children.size() && i < 2; i++) {
			two.add(postNode(post.children.get(i)));
		}
		return node;
	}

	/** The topic's posts, oldest first, each with its first two replies. */
	private Reply posts(Request req) {
		Topic topic = topic(req);
		if (topic == null) {
			return Reply.fail("话题不存在");
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Post post : page(topic.posts, req, 15)) {
			list.add(postNode(post));
		}
		return Reply.ok("查询成功").content(list);
	}

	/** A post, or with "parentPostID" a reply under that post. */
	private Reply addPost(Request req) {
		Topic topic = topic(req);
		String text = req.param("content", "").trim();
		if (topic == null) {
			return Reply.fail("话题不存在");
		}
		if (text.isEmpty()) {
			return Reply.fail("回复内容不能为空");
		}
		Post post = new Post();
		post.topic = topic;
		if (req.has("parentPostID")) {
			post.root = mPosts.get(req.intParam("parentPostID", 0));
			if (post.root == null || post.root.topic != topic) {
				return Reply.fail("回复的帖子不存在");
			}
		}
		post.id = ++mLastId;
		post.userID = req.caller().userID;
		post.repliedUserID = req.intParam("repliedUserID", 0);
		post.text = text;
		post.time = System.currentTimeMillis();
		if (post.root == null) {
			post.floor = ++topic.lastFloor;
			topic.posts.add(post);
		} else {
			post.root.children.add(post);
		}
		mPosts.put(post.id, post);
		notices().tell(topic.userID, req.caller(), TOPIC, topic.id, "回复了你的话题" + topic.title + "：" + text);
		return Reply.ok("回复成功");
	}

	/** The author or the topic's author deletes a post (with its replies) or a reply. */
	private Reply deletePost(Request req) {
		Post post = mPosts.get(req.intParam("postID", 0));
		int me = req.caller().userID;
		if (post == null) {
			return Reply.fail("回复不存在");
		}
		if (post.userID != me && post.topic.userID != me) {
			return Reply.fail("只能删除自己的回复");
		}
		(post.root == null ? post.topic.posts : post.root.children).remove(post);
		mPosts.remove(post.id);
		return Reply.ok("删除成功");
	}

	/** The author or the group's owner deletes a topic. */
	private Reply deleteTopic(Request req) {
		Topic topic = topic(req);
		int me = req.caller().userID;
		if (topic == null) {
			return Reply.fail("话题不存在");
		}
		if (topic.userID != me && topic.group.ownerID != me) {
			return Reply.fail("只能删除自己的话题");
		}
		topic.deleted = true;
		return Reply.ok("删除成功");
	}

	/** All replies under a topic's post (objType 5000) or an activity's comment (7000). */
	private Reply childReplies(Request req, StandInServer.Handler before) {
		int type = req.intParam("objType", 0);
		int root = req.intParam("rootCommentID", 0);
		ArrayNode list = Reply.JSON.createArrayNode();
		if (type == TOPIC && mPosts.containsKey(root)) {
			for (Post post : mPosts.get(root).children) {
				list.add(replyNode(post.id, root, post.userID, post.repliedUserID, post.text, post.time));
			}
		} else if (type == ACTIVE && mComments.containsKey(root)) {
			for (Comment comment : mComments.get(root).children) {
				list.add(replyNode(comment.id, root, comment.userID, comment.repliedUserID, comment.text, comment.time));
			}
		} else if (before != null && type != TOPIC && type != ACTIVE) {
			return before.handle(req);
		} else {
			return Reply.fail("回复不存在");
		}
		return Reply.ok("查询成功").content(list);
	}

	private ObjectNode replyNode(int id, int root, int userID, int repliedUserID, String text, long time) {
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("detailObjID", id);
		node.put("rootCommentID", root);
		node.put("commentUserID", userID);
		node.put("nickName", mStore.user(userID).nickName);
		node.put("repliedUserID", repliedUserID);
		User replied = mStore.user(repliedUserID);
		node.put("repliedNickName", replied == null ? "" : replied.nickName);
		node.put("content", text);
		node.put("issueTime", time);
		return node;
	}

	// ---------------------------------------------------------------- activities

	private Active active(Request req) {
		return mActives.get(req.intParam("activeID", 0));
	}

	/** 10 under way, 20 taking sign-ups, 30 over. */
	private static int status(Active active) {
		long now = System.currentTimeMillis();
		return now > active.end ? 30 : now >= active.begin ? 10 : 20;
	}

	private ObjectNode activeNode(Active active, User me) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("activeID", active.id);
		node.put("activeType", active.type);
		node.put("activeMode", active.mode);
		node.put("title", active.title);
		node.put("detail", active.detail);
		node.put("area", active.area);
		node.put("address", active.address);
		node.put("labels", labelNames(active.labelIDs));
		node.put("createUserID", active.ownerID);
		node.put("nickName", mStore.user(active.ownerID).nickName);
		node.put("beginTime", active.begin);
		node.put("endTime", active.end);
		node.put("createTime", active.time);
		node.put("issueTime", active.time);
		node.put("activeTimeStr", format.format(new Date(active.begin)) + " - " + format.format(new Date(active.end)));
		node.put("processStatus", status(active));
		node.put("processStatusString", status(active) == 30 ? "已结束" : status(active) == 10 ? "进行中" : "报名中");
		node.put("issueStatus", 1);
		node.put("showGiftStyle", 0);
		node.put("interestCount", active.interested.size());
		node.put("memberCount", active.members.size());
		node.put("commentCount", active.comments.size());
		node.put("photoCount", active.photos.size());
		node.put("isInteres", active.interested.contains(me.userID) ? 1 : 0);
		node.put("isJoin", active.members.containsKey(me.userID) ? 1 : 0);
		node.put("distance", Math.round(km(me, active.latitude, active.longitude) * 10) / 10.0);
		return node;
	}

	private ArrayNode activeList(List<Active> actives, User me) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Active active : actives) {
			list.add(activeNode(active, me));
		}
		return list;
	}

	/**
	 * activeMode 10: the online activities; 20: those in "area" (qtype 20 the city, 30 the district);
	 * with the label "labelID"; nearest first.
	 */
	private Reply nearActives(Request req) {
		User me = seen(req);
		String mode = req.param("activeMode", "20");
		String labelID = req.param("labelID", "");
		List<Active> found = new ArrayList<Active>();
		for (Active active : mActives.values()) {
			if (String.valueOf(active.mode).equals(mode) && (active.mode == 10 || inArea(active.area, req.param("area", "")))
					&& (labelID.isEmpty() || hasLabel(active.labelIDs, labelID))) {
				found.add(active);
			}
		}
		found.sort(Comparator.comparingDouble(active -> km(me, active.latitude, active.longitude)));
		return Reply.ok("查询成功").content(activeList(page(found, req, 15), me));
	}

	/** The activities I made or joined, newest first. */
	private Reply myActives(Request req) {
		User me = req.caller();
		List<Active> found = new ArrayList<Active>();
		for (Active active : mActives.values()) {
			if (active.ownerID == me.userID || active.members.containsKey(me.userID)) {
				found.add(0, active);
			}
		}
		return Reply.ok("查询成功").content(activeList(page(found, req, 15), me));
	}

	/** The activity, and its photos in "photoList". */
	private Reply activeInfo(Request req) {
		Active active = active(req);
		if (active == null) {
			return Reply.fail("活动不存在");
		}
		ArrayNode photos = Reply.JSON.createArrayNode();
		photos.addAll(active.photos);
		return Reply.ok("查询成功").content(activeNode(active, req.caller())).put("photoList", photos);
	}

	/** The members, first come first. */
	private Reply activeMembers(Request req) {
		Active active = active(req);
		if (active == null) {
			return Reply.fail("活动不存在");
		}
		List<Integer> ids = new ArrayList<Integer>(active.members.keySet());
		ArrayNode list = Reply.JSON.createArrayNode();
		for (int userID : page(ids, req, 15)) {
			User user = mStore.user(userID);
			ObjectNode node = list.addObject();
			node.put("userID", user.userID);
			node.put("nickName", user.nickName);
			node.put("sex", user.sex == null ? 0 : user.sex);
			node.put("userTypeArr", user.userTypeArr);
			node.put("joinTime", active.members.get(userID));
		}
		return Reply.ok("查询成功").content(list);
	}

	private ObjectNode commentNode(Comment comment) {
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("commentID", comment.id);
		node.put("activeID", comment.active.id);
		node.put("commentUserID", comment.userID);
		node.put("nickName", mStore.user(comment.userID).nickName);
		node.put("commentDetail", comment.text);
		node.put("issueTime", comment.time);
		node.put("repliedUserID", comment.repliedUserID);
		node.put("childCommentCount", comment.children.size());
		ArrayNode two = node.putArray("twoReplyList");
		for (int i = 0; i < comment.children.size() && i < 2; i++) {
			two.add(commentNode(comment.children.get(i)));
		}
		return node;
	}

	/** The comments, newest first, each with its first two replies. */
	private Reply comments(Request req) {
		Active active = active(req);
		if (active == null) {
			return Reply.fail("活动不存在");
		}
		List<Comment> newest = new ArrayList<Comment>(active.comments);
		Collections.reverse(newest);
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Comment comment : page(newest, req, 15)) {
			list.add(commentNode(comment));
		}
		return Reply.ok("查询成功").content(list);
	}

	/** A comment, or with "rootCommentID" a reply under that comment. */
	private Reply addComment(Request req) {
		Active active = active(req);
		String text = req.param("commentDetail", "").trim();
		if (active == null) {
			return Reply.fail("活动不存在");
		}
		if (text.isEmpty()) {
			return Reply.fail("评论内容不能为空");
		}
		Comment comment = new Comment();
		comment.active = active;
		if (req.has("rootCommentID")) {
			comment.root = mComments.get(req.intParam("rootCommentID", 0));
			if (comment.root == null || comment.root.active != active) {
				return Reply.fail("回复的评论不存在");
			}
		}
		comment.id = ++mLastId;
		comment.userID = req.caller().userID;
		comment.repliedUserID = req.intParam("repliedUserID", 0);
		comment.text = text;
		comment.time = System.currentTimeMillis();
		(comment.root == null ? active.comments : comment.root.children).add(comment);
		mComments.put(comment.id, comment);
		return Reply.ok("评论成功");
	}

	private Reply deleteComment(Request req) {
		Comment comment = mComments.get(req.intParam("commentID", 0));
		int me = req.caller().userID;
		if (comment == null) {
			return Reply.fail("评论不存在");
		}
		if (comment.userID != me && comment.active.ownerID != me) {
			return Reply.fail("只能删除自己的评论");
		}
		(comment.root == null ? comment.active.comments : comment.root.children).remove(comment);
		mComments.remove(comment.id);
		return Reply.ok("删除成功");
	}

	private Reply interested(Request req) {
		Active active = active(req);
		if (active == null) {
			return Reply.fail("活动不存在");
		}
		if (!active.interested.add(req.caller().userID)) {
			return Reply.fail("你已经对该活动感兴趣了");
		}
		return Reply.ok("已感兴趣");
	}

	/** Signs up for an activity that is not over (not its own maker). */
	private Reply joinActive(Request req) {
		Active active = active(req);
		User me = req.caller();
		if (active == null) {
			return Reply.fail("活动不存在");
		}
		if (active.ownerID == me.userID || active.members.containsKey(me.userID)) {
			return Reply.fail("你已经报名了该活动");
		}
		if (status(active) == 30) {
			return Reply.fail("活动已结束");
		}
		join(active.id, me);
		return Reply.ok("报名成功");
	}

	private Reply leaveActive(Request req) {
		Active active = active(req);
		if (active == null) {
			return Reply.fail("活动不存在");
		}
		if (active.members.remove(req.caller().userID) == null) {
			return Reply.fail("你没有报名该活动");
		}
		return Reply.ok("已退出活动");
	}

	private Reply deleteActive(Request req) {
		Active active = active(req);
		if (active == null) {
			return Reply.fail("活动不存在");
		}
		if (active.ownerID != req.caller().userID) {
			return Reply.fail("只有发起人可以删除活动");
		}
		mActives.remove(active.id);
		return Reply.ok("删除成功");
	}

	/** A photo a member or the maker uploaded (72), with its description. */
	private Reply addPhoto(Request req) {
		Active active = active(req);
		User me = req.caller();
		String path = req.param("photoPath", "");
		if (active == null) {
			return Reply.fail("活动不存在");
		}
		if (active.ownerID != me.userID && !active.members.containsKey(me.userID)) {
			return Reply.fail("报名后才能上传照片");
		}
		if (path.isEmpty()) {
			return Reply.fail("没有上传照片");
		}
		ObjectNode photo = Reply.JSON.createObjectNode();
		photo.put("photoID", ++mLastId);
		photo.put("activeID", active.id);
		photo.put("photoPath", path);
		photo.put("smallPhotoPath", path);
		photo.put("photoDesc", req.param("photoDesc", ""));
		photo.put("uploadUserID", me.userID);
		photo.put("issueTime", System.currentTimeMillis());
		active.photos.add(photo);
		return Reply.ok("上传成功");
	}

	/** The activities "userID" made (made) or joined. */
	private Reply othersActives(Request req, boolean made) {
		int userID = req.intParam("userID", 0);
		List<Active> found = new ArrayList<Active>();
		for (Active active : mActives.values()) {
			if (made ? active.ownerID == userID : active.members.containsKey(userID)) {
				found.add(0, active);
			}
		}
		return Reply.ok("查询成功").content(activeList(page(found, req, 15), req.caller()));
	}

	// ---------------------------------------------------------------- helpers

	private static OlderMeArea notices() {
		return StandInServer.area(OlderMeArea.class);
	}

	private List<User> users() {
		return mStore.users();
	}

	/** The caller, at the place the request sends ("latitude"/"longitude") when it sends one. */
	private User seen(Request req) {
		User me = req.caller();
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
		return me;
	}

	/** A city code (xxxx00) holds its districts; an empty area holds everything. */
	private static boolean inArea(String itemArea, String area) {
		if (area == null || area.isEmpty()) {
			return true;
		}
		if (itemArea == null) {
			return false;
		}
		return itemArea.equals(area) || area.length() == 6 && area.endsWith("00")
				&& itemArea.startsWith(area.substring(0, 4));
	}

	private static double km(User me, User other) {
		return km(me, other.latitude, other.longitude);
	}

	/** Great-circle distance in km. */
	private static double km(User me, double latitude, double longitude) {
		double lat1 = Math.toRadians(me.latitude);
		double lat2 = Math.toRadians(latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(longitude - me.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String distanceStr(double km) {
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
	}

	private static void sortByDistance(List<User> users, User me) {
		users.sort(Comparator.comparingDouble(user -> km(me, user)));
	}

	private ObjectNode userNode(User user) {
		ObjectNode node = Reply.JSON.valueToTree(user);
		node.put("anony", 0);
		return node;
	}

	/** The page "pageNo"/"pageno" of "pageSize"/"pagesize" items (from 0). */
	private static <T> List<T> page(List<T> all, Request req, int defaultSize) {
		int no = req.intParam("pageNo", req.intParam("pageno", 0));
		int size = req.intParam("pageSize", req.intParam("pagesize", defaultSize));
		int from = Math.max(no, 0) * Math.max(size, 1);
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + Math.max(size, 1))));
	}

	private static List<String> split(String joined) {
		List<String> parts = new ArrayList<String>();
		for (String part : (joined == null ? "" : joined).split(",")) {
			if (!part.trim().isEmpty()) {
				parts.add(part.trim());
			}
		}
		return parts;
	}

	/** The labels the user chose (the "want" ones, or the "adept" ones), e.g. for a test. */
	public List<String> labelsOf(User user, boolean adept) {
		synchronized (mStore) {
			List<String> ids = (adept ? mAdept : mWant).get(user.userID);
			return ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
		}
	}

	// ---------------------------------------------------------------- read by OlderMeArea (the profile's counters)

	/** How many groups the user created and how many others' it joined: {created, joined}. */
	public int[] groupCounts(int userID) {
		int[] counts = new int[2];
		for (Group group : mGroups.values()) {
			counts[0] += group.ownerID == userID ? 1 : 0;
			counts[1] += group.ownerID != userID && group.roles.containsKey(userID) ? 1 : 0;
		}
		return counts;
	}

	/** How many activities the user made and how many it joined: {made, joined}. */
	public int[] activeCounts(int userID) {
		int[] counts = new int[2];
		for (Active active : mActives.values()) {
			counts[0] += active.ownerID == userID ? 1 : 0;
			counts[1] += active.members.containsKey(userID) ? 1 : 0;
		}
		return counts;
	}
}
