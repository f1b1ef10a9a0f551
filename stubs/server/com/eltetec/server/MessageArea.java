package com.eltetec.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.eltetec.server.StandInServer.Access;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the stand-in backend (see StandInServer): the messages of the newer app: one-to-one and group chats,
 * conversations, system notices, unread counts, and the follow / fan / hug / visitor lists of the message tab.
 *
 * Private messages: sendPersonalMsg stores one; getPersonalMsgContent hands the caller the messages of the other
 * user it has not fetched yet (newest first) and marks them read. Conversations are computed from the messages
 * (the other user, the last message, the unread count); deleting one hides it until a newer message comes.
 *
 * Group chats belong to posts (objID/objType): the care area opens one with {@link #openGroup} when a post is
 * made, its author as owner. Members join, send and read (each keeps the time up to which it has read); the
 * owner dismisses it by deleting the post ({@link #isDismissed}: the post is gone).
 *
 * Other areas use the relations through the public methods: {@link #follow}, {@link #unfollow},
 * {@link #isFollowing}, {@link #followees}, {@link #fans}, {@link #addVisit}, {@link #addHug} (the care area
 * hands each hug of a post here), {@link #addNotice}; {@link #join}, {@link #sendMessage} and
 * {@link #sendGroupMessage} do what the endpoints do.
 */
public class MessageArea implements StandInServer.Area {

	/** objType of a private conversation in pri/msg/delNotice */
	private static final int CONVERSATION = 1000;
	/** memberRole of the group's owner (the post's author) and of the others */
	private static final int ROLE_OWNER = 10;
	private static final int ROLE_MEMBER = 20;
	private static final int GROUP_CAP = 40;
	private static final int GROUP_CAP_CERTIFIED = 150;

	private Store mStore;
	private long mLastTime;
	private int mLastMessageId;
	private int mLastChatId;
	private int mLastGroupId;
	private int mLastNoticeId;

	/** follower -> (followee -> since) */
	private final Map<Integer, LinkedHashMap<Integer, Long>> mFollows = new HashMap<Integer, LinkedHashMap<Integer, Long>>();
	private final List<Hug> mHugs = new ArrayList<Hug>();
	/** user -> when it last looked at its fans, hugs, visitors */
	private final Map<Integer, Long> mFansSeenAt = new HashMap<Integer, Long>();
	private final Map<Integer, Long> mHugsSeenAt = new HashMap<Integer, Long>();
	private final Map<Integer, Long> mVisitsSeenAt = new HashMap<Integer, Long>();
	private final List<Visit> mVisits = new ArrayList<Visit>();
	private final List<Notice> mNotices = new ArrayList<Notice>();
	private final List<PersonalMsg> mMessages = new ArrayList<PersonalMsg>();
	/** "me:key" -> time up to which the conversation is deleted for me (key: the other user, or "g" + group key) */
	private final Map<String, Long> mDeletedBefore = new HashMap<String, Long>();
	/** "objID:objType" -> the group of that post */
	private final Map<String, Group> mGroups = new LinkedHashMap<String, Group>();
	/** user -> last position it sent {latitude, longitude} */
	private final Map<Integer, double[]> mPositions = new HashMap<Integer, double[]>();

	/** A private message. */
	public static class PersonalMsg {
		public int messageID;
		public int senderUserID;
		public int receiverUserID;
		public int contentType;
		public String content;
		public int duration;
		public double latitude;
		public double longitude;
		public String address;
		public long createTime;
		public int objID;
		public int objType;
		/** fetched by the receiver */
		public boolean read;
	}

	/** A hug of a post: who hugged what of whom. */
	public static class Hug {
		public int userID;
		public int ownerID;
		public int objID;
		public int objType;
		/** the post's text (contentType 10) or its first picture (20) */
		public String title;
		public int contentType;
		public long createTime;
	}

	/** The last visit of one user to another's profile. */
	public static class Visit {
		public int visitorID;
		public int visitedID;
		public long time;
	}

	/** A system notice to one user. */
	public static class Notice {
		public int id;
		public int userID;
		public String content;
		public String iconUrl;
		public long createTime;
	}

	/** A group chat message. */
	public static class GroupMsg {
		public int chatID;
		public int senderUserID;
		public int contentType;
		public String content;
		public int duration;
		public double latitude;
		public double longitude;
		public String address;
		public long createTime;
	}

	/** The chat group of a post. */
	public static class Group {
		public int chatGroupID;
		public int objID;
		public int objType;
		public int ownerID;
		public String groupName;
		/** the post's text and pictures (comma-joined URLs) */
		public String summary;
		public String imageListStr;
		public long createTime;
		public boolean dismissed;
		/** member (the owner first, then who joined) -> the newest message time it has fetched */
		public final LinkedHashMap<Integer, Long> members = new LinkedHashMap<Integer, Long>();
		/** member -> when it joined */
		public final Map<Integer, Long> joined = new HashMap<Integer, Long>();
		public final List<GroupMsg> messages = new ArrayList<GroupMsg>();

		public int memberCount() {
			return members.size();
		}

		/** The first picture of the post, "" if none. */
		public String image() {
			return imageListStr.split(",")[0];
		}

		/** The newest message, or null. */
		public GroupMsg last() {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
		// relations and the message tab's lists
		server.api("pri/follow/addCare", Access.USER, this::addCare);
		server.api("pri/follow/getUsersICare", Access.USER, this::usersICare);
		server.api("pri/follow/getUsersWhoCareMe", Access.USER, this::usersWhoCareMe);
		server.api("pri/user/getVisitUserInfo", Access.USER, this::visitors);
		server.api("pri/my/getUserHugMe", Access.USER, this::hugsOfMe);
		server.api("pri/msg/getMsgAllCount", Access.USER, this::msgAllCount);
		server.api("pri/msg/getNoReadMsgCount", Access.USER, this::noReadMsgCount);
		// conversations and notices
		server.api("pri/msg/getNewNoticeList", Access.USER, req -> conversations(req, true));
		server.api("pri/msg/getNewStrangerNoticeList", Access.USER, req -> conversations(req, false));
		server.api("pri/msg/delNotice", Access.USER, this::delNotice);
		server.api("pri/msg/toSysNoticeList", Access.USER, this::sysNotices);
		// private chat
		server.api("pri/personalMsg/sendPersonalMsg", Access.USER, this::sendPersonalMsg);
		server.api("pri/personalMsg/getPersonalMsgContent", Access.USER, this::personalMsgContent);
		// group chat
		server.api("pri/chat/joinChatGroup", Access.USER, this::joinChatGroup);
		server.api("pri/chat/getChatGroupInfo", Access.USER, this::chatGroupInfo);
		server.api("pri/chat/getChatGroupContentOb", Access.USER, this::chatGroupPost);
		server.api("pri/chat/getChatGroupContent", Access.USER, this::chatGroupContent);
		server.api("pri/chat/send", Access.USER, this::sendGroupMsg);
		server.api("pri/chat/getChatGroupMember", Access.USER, this::chatGroupMembers);
		server.api("pri/chat/dismissChatGroup", Access.USER, this::dismissChatGroup);
	}

	// ================================================================ public methods for other areas and tests

	/** a follows b (b gets a notice); false if a already does, or a is b. */
	public boolean follow(int a, int b) {
		synchronized (mStore) {
			if (a == b || isFollowing(a, b)) {
				return false;
			}
			followeesOf(a).put(b, now());
			User fan = mStore.user(a);
			addNotice(b, name(fan) + " 关注了你", fan == null ? "" : fan.iconUrl);
			return true;
		}
	}

	public boolean unfollow(int a, int b) {
		synchronized (mStore) {
			return followeesOf(a).remove(b) != null;
		}
	}

	public boolean isFollowing(int a, int b) {
		synchronized (mStore) {
			LinkedHashMap<Integer, Long> followees = mFollows.get(a);
			return followees != null && followees.containsKey(b);
		}
	}

	/** The users u follows, the latest first. */
	public List<Integer> followees(int u) {
		synchronized (mStore) {
			List<Integer> ids = new ArrayList<Integer>(followeesOf(u).keySet());
			Collections.reverse(ids);
			return ids;
		}
	}

	/** The users who follow u, the latest first. */
	public List<Integer> fans(int u) {
		synchronized (mStore) {
			final Map<Integer, Long> since = fansSince(u);
			List<Integer> ids = new ArrayList<Integer>(since.keySet());
			Collections.sort(ids, new Comparator<Integer>() {
				@Override
				public int compare(Integer x, Integer y) {
					return Long.compare(since.get(y), since.get(x));
				}
			});
			return ids;
		}
	}

	/** visitor looked at visited's profile (the profile area calls it from user/userMain). */
	public void addVisit(int visitorID, int visitedID) {
		synchronized (mStore) {
			if (visitorID == visitedID || mStore.user(visitorID) == null) {
				return;
			}
			for (int i = 0; i < mVisits.size(); i++) {
				if (mVisits.get(i).visitorID == visitorID && mVisits.get(i).visitedID == visitedID) {
					mVisits.remove(i);
					break;
				}
			}
			Visit visit = new Visit();
			visit.visitorID = visitorID;
			visit.visitedID = visitedID;
			visit.time = now();
			mVisits.add(visit);
		}
	}

	/** A system notice to the user (shown by pri/msg/toSysNoticeList). */
	public void addNotice(int userID, String content, String iconUrl) {
		synchronized (mStore) {
			Notice notice = new Notice();
			notice.id = ++mLastNoticeId;
			notice.userID = userID;
			notice.content = content;
			notice.iconUrl = iconUrl == null ? "" : iconUrl;
			notice.createTime = now();
			mNotices.add(notice);
		}
	}

	/** Stores a private message as sendPersonalMsg does; null if it is refused (the reason: see the endpoint). */
	public PersonalMsg sendMessage(int senderID, int receiverID, int contentType, String content) {
		synchronized (mStore) {
			PersonalMsg msg = new PersonalMsg();
			msg.senderUserID = senderID;
			msg.receiverUserID = receiverID;
			msg.contentType = contentType;
			msg.content = content;
			msg.address = "";
			return refusal(msg) == null ? store(msg) : null;
		}
	}

	/** Stores a group message as pri/chat/send does; null if it is refused. */
	public GroupMsg sendGroupMessage(int senderID, int objID, int objType, int contentType, String content) {
		synchronized (mStore) {
			GroupMsg msg = new GroupMsg();
			msg.senderUserID = senderID;
			msg.contentType = contentType;
			msg.content = content;
			msg.address = "";
			Group group = group(objID, objType);
			return refusal(group, msg) != null ? null : store(group, msg);
		}
	}

	/**
	 * userID hugged the post objID/objType of ownerID; title is the post's text (contentType 10) or its first
	 * picture (20). False if the user had hugged it already.
	 */
	public boolean addHug(int userID, int ownerID, int objID, int objType, String title, int contentType) {
		synchronized (mStore) {
			if (hugged(userID, objID, objType)) {
				return false;
			}
			Hug hug = new Hug();
			hug.userID = userID;
			hug.ownerID = ownerID;
			hug.objID = objID;
			hug.objType = objType;
			hug.title = title;
			hug.contentType = contentType;
			hug.createTime = now();
			mHugs.add(hug);
			return true;
		}
	}

	public boolean hugged(int userID, int objID, int objType) {
		synchronized (mStore) {
			for (Hug hug : mHugs) {
				if (hug.userID == userID && hug.objID == objID && hug.objType == objType) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The chat group of the post objID/objType, made on the first call with the post's author as owner and
	 * member; summary and imageListStr are the post's (the group's name is taken from the summary).
	 */
	public Group openGroup(int objID, int objType, int ownerID, String summary, String imageListStr) {
		synchronized (mStore) {
			Group group = mGroups.get(key(objID, objType));
			if (group != null) {
				return group;
			}
			group = new Group();
			group.chatGroupID = ++mLastGroupId;
			group.objID = objID;
			group.objType = objType;
			group.ownerID = ownerID;
			group.summary = summary == null ? "" : summary.trim();
			group.imageListStr = imageListStr == null ? "" : imageListStr;
			group.groupName = group.summary.isEmpty() ? name(mStore.user(ownerID)) + "的群聊"
					: group.summary.length() > 12 ? group.summary.substring(0, 12) : group.summary;
			group.createTime = now();
			group.members.put(ownerID, 0L);
			group.joined.put(ownerID, group.createTime);
			mGroups.put(key(objID, objType), group);
			return group;
		}
	}

	/**
	 * The user joins the post's group as joinChatGroup does (a member already: nothing changes); false if there is
	 * no such group, it is dismissed, or it is full (40 members, 150 once the owner is certified).
	 */
	public boolean join(int userID, int objID, int objType) {
		synchronized (mStore) {
			Group group = group(objID, objType);
			if (group == null || group.dismissed) {
				return false;
			}
			if (!group.members.containsKey(userID)) {
				User owner = mStore.user(group.ownerID);
				boolean certified = owner != null && owner.userTypeArr != null && owner.userTypeArr.contains("15");
				if (group.memberCount() >= (certified ? GROUP_CAP_CERTIFIED : GROUP_CAP)) {
					return false;
				}
				group.members.put(userID, 0L);
				group.joined.put(userID, now());
			}
			return true;
		}
	}

	/** The group of the post, or null. */
	public Group group(int objID, int objType) {
		synchronized (mStore) {
			return mGroups.get(key(objID, objType));
		}
	}

	/** The owner dismissed the group of this post (deleting the post). */
	public boolean isDismissed(int objID, int objType) {
		Group group = group(objID, objType);
		return group != null && group.dismissed;
	}

	/** The private messages between two users, oldest first. */
	public List<PersonalMsg> messagesBetween(int a, int b) {
		synchronized (mStore) {
			List<PersonalMsg> found = new ArrayList<PersonalMsg>();
			for (PersonalMsg msg : mMessages) {
				if (msg.senderUserID == a && msg.receiverUserID == b || msg.senderUserID == b && msg.receiverUserID == a) {
					found.add(msg);
				}
			}
			return found;
		}
	}

	// ================================================================ relations

	/** The caller follows "otherUserID" (AddCareAT also wants content 1). */
	private Reply addCare(Request req) {
		User me = req.caller();
		User other = mStore.user(req.intParam("otherUserID", 0));
		if (other == null) {
			return Reply.fail("用户不存在");
		}
		if (other.userID == me.userID) {
			return Reply.fail("不能关注自己");
		}
		if (!follow(me.userID, other.userID)) {
			return Reply.fail("你已关注该用户");
		}
		return Reply.ok("关注成功").content(1);
	}

	/** People the caller follows whose nick name holds "name". */
	private Reply usersICare(Request req) {
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Integer id : page(req, matching(followees(req.caller().userID), req.param("name", "")))) {
			list.add(userNode(mStore.user(id), req));
		}
		return Reply.ok("查询成功").content(list);
	}

	/** The caller's fans (relationType 20 where the caller follows back); page 0 sees the new ones. */
	private Reply usersWhoCareMe(Request req) {
		int me = req.caller().userID;
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Integer id : page(req, matching(fans(me), req.param("name", "")))) {
			ObjectNode node = userNode(mStore.user(id), req);
			node.put("relationType", isFollowing(me, id) ? 20 : 10);
			list.add(node);
		}
		if (pageNo(req) == 0) {
			mFansSeenAt.put(me, now());
		}
		return Reply.ok("查询成功").content(list);
	}

	/** Who looked at the caller's profile, the latest first. */
	private Reply visitors(Request req) {
		int me = req.caller().userID;
		List<Visit> visits = new ArrayList<Visit>();
		for (Visit visit : mVisits) {
			if (visit.visitedID == me) {
				visits.add(0, visit);
			}
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Visit visit : page(req, visits)) {
			ObjectNode node = userNode(mStore.user(visit.visitorID), req);
			node.put("visitUserID", visit.visitorID);
			node.put("visitTime", visit.time);
			list.add(node);
		}
		mVisitsSeenAt.put(me, now());
		return Reply.ok("查询成功").content(list);
	}

	/** The hugs of the caller's posts, the latest first (read as MsgHugListBean and as UsersItem). */
	private Reply hugsOfMe(Request req) {
		int me = req.caller().userID;
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Hug hug : page(req, hugsOf(me))) {
			ObjectNode node = userNode(mStore.user(hug.userID), req);
			node.put("createTime", hug.createTime);
			node.put("parentObjID", hug.objID);
			node.put("parentObjType", hug.objType);
			node.put("parentObjTitle", hug.title);
			node.put("parentContentType", hug.contentType);
			list.add(node);
		}
		if (pageNo(req) == 0) {
			mHugsSeenAt.put(me, now());
		}
		return Reply.ok("查询成功").content(list);
	}

	/** Others' hugs of the user's posts, the latest first. */
	private List<Hug> hugsOf(int userID) {
		List<Hug> hugs = new ArrayList<Hug>();
		for (Hug hug : mHugs) {
			if (hug.ownerID == userID && hug.userID != userID) {
				hugs.add(0, hug);
			}
		}
		return hugs;
	}

	/** The message tab's counters: follows, fans, hugs, and what is new since the user last looked. */
	private Reply msgAllCount(Request req) {
		int me = req.caller().userID;
		int newFans = 0;
		for (Long since : fansSince(me).values()) {
			newFans += since > seenAt(mFansSeenAt, me) ? 1 : 0;
		}
		List<Hug> hugs = hugsOf(me);
		int newHugs = 0;
		for (Hug hug : hugs) {
			newHugs += hug.createTime > seenAt(mHugsSeenAt, me) ? 1 : 0;
		}
		int newVisits = 0;
		for (Visit visit : mVisits) {
			newVisits += visit.visitedID == me && visit.time > seenAt(mVisitsSeenAt, me) ? 1 : 0;
		}
		ObjectNode content = Reply.JSON.createObjectNode();
		content.put("attentionCount", followees(me).size());
		content.put("fanCount", fans(me).size());
		content.put("hugCount", hugs.size());
		content.put("newFanCount", newFans);
		content.put("newHugCount", newHugs);
		content.put("newVisitCount", newVisits);
		return Reply.ok("查询成功").content(content);
	}

	/** Unread chat messages, private and of the caller's groups: "content" (the messages tab's badge). */
	private Reply noReadMsgCount(Request req) {
		int me = req.caller().userID;
		int chats = 0;
		for (PersonalMsg msg : mMessages) {
			chats += msg.receiverUserID == me && !msg.read ? 1 : 0;
		}
		for (Group group : mGroups.values()) {
			chats += unread(group, me);
		}
		return Reply.ok("查询成功").content(chats);
	}

	// ================================================================ conversations and notices

	/**
	 * The caller's conversations, the latest first (BeanMsgList): followed = with people the caller follows, and
	 * the groups it is in (relationType 20); else the private ones with people it does not follow (10).
	 */
	private Reply conversations(Request req, boolean followed) {
		int me = req.caller().userID;
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		Map<Integer, PersonalMsg> lastOf = new LinkedHashMap<Integer, PersonalMsg>();
		for (PersonalMsg msg : mMessages) {
			int other = msg.senderUserID == me ? msg.receiverUserID : msg.receiverUserID == me ? msg.senderUserID : 0;
			if (other != 0 && msg.createTime > deletedBefore(me, "" + other)) {
				lastOf.put(other, msg);
			}
		}
		for (Map.Entry<Integer, PersonalMsg> entry : lastOf.entrySet()) {
			int other = entry.getKey();
			if (isFollowing(me, other) != followed) {
				continue;
			}
			PersonalMsg last = entry.getValue();
			User user = mStore.user(other);
			int unread = 0;
			for (PersonalMsg msg : mMessages) {
				unread += msg.senderUserID == other && msg.receiverUserID == me && !msg.read ? 1 : 0;
			}
			ObjectNode row = Reply.JSON.createObjectNode();
			row.put("senderUserID", other);
			row.put("receiverUserID", me);
			row.put("msgType", 10);
			row.put("relationType", followed ? 20 : 10);
			row.put("titleName", name(user));
			row.put("iconUrl", user.iconUrl == null ? "" : user.iconUrl);
			row.put("goodLabContent", label(user));
			putLast(row, last.messageID, last.content, last.contentType, last.createTime, unread);
			rows.add(row);
		}
		for (Group group : followed ? mGroups.values() : new ArrayList<Group>()) {
			GroupMsg last = group.last();
			if (group.dismissed || !group.members.containsKey(me) || last == null
					|| last.createTime <= deletedBefore(me, "g" + key(group.objID, group.objType))) {
				continue;
			}
			ObjectNode row = Reply.JSON.createObjectNode();
			row.put("senderUserID", 0);
			row.put("receiverUserID", 0);
			row.put("objID", group.objID);
			row.put("objType", group.objType);
			row.put("msgType", 20);
			row.put("relationType", 20);
			row.put("titleName", group.groupName);
			row.put("iconUrl", group.image());
			putLast(row, last.chatID, last.content, last.contentType, last.createTime, unread(group, me));
			rows.add(row);
		}
		Collections.sort(rows, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode x, ObjectNode y) {
				return Long.compare(y.get("lastCreateTime").asLong(), x.get("lastCreateTime").asLong());
			}
		});
		ArrayNode list = Reply.JSON.createArrayNode();
		list.addAll(rows);
		return Reply.ok("查询成功").content(list);
	}

	private static void putLast(ObjectNode row, int messageID, String content, int contentType, long time, int unread) {
		row.put("messageID", messageID);
		row.put("lastMessageID", messageID);
		row.put("lastContent", content);
		row.put("contentType", contentType);
		row.put("lastCreateTime", time);
		row.put("newsCount", unread);
	}

	/**
	 * Deletes a conversation of the caller until a newer message comes (what it holds counts as read): objType
	 * 1000 = the one with the user objID, else the one of the group objID/objType.
	 */
	private Reply delNotice(Request req) {
		int me = req.caller().userID;
		int objID = req.intParam("objID", 0);
		int objType = req.intParam("objType", 0);
		if (objType == CONVERSATION) {
			if (mStore.user(objID) == null) {
				return Reply.fail("用户不存在");
			}
			for (PersonalMsg msg : mMessages) {
				if (msg.senderUserID == objID && msg.receiverUserID == me) {
					msg.read = true;
				}
			}
			mDeletedBefore.put(me + ":" + objID, now());
			return Reply.ok("删除成功");
		}
		Group group = mGroups.get(key(objID, objType));
		if (group == null) {
			return Reply.fail("会话不存在");
		}
		markRead(group, me);
		mDeletedBefore.put(me + ":g" + key(objID, objType), now());
		return Reply.ok("删除成功");
	}

	/** The caller's system notices, the latest first. */
	private Reply sysNotices(Request req) {
		int me = req.caller().userID;
		List<Notice> notices = new ArrayList<Notice>();
		for (Notice notice : mNotices) {
			if (notice.userID == me) {
				notices.add(0, notice);
			}
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Notice notice : page(req, notices)) {
			ObjectNode node = list.addObject();
			node.put("msgID", notice.id);
			node.put("iconUrl", notice.iconUrl);
			node.put("content", notice.content);
			node.put("createTime", notice.createTime);
		}
		return Reply.ok("查询成功").content(list);
	}

	// ================================================================ private chat

	/** Stores a message from the caller to "receiverID" (text, or the URL of a picture / voice / map snapshot). */
	private Reply sendPersonalMsg(Request req) {
		PersonalMsg msg = new PersonalMsg();
		msg.senderUserID = req.caller().userID;
		msg.receiverUserID = req.intParam("receiverID", 0);
		msg.contentType = req.intParam("contentType", 10);
		msg.content = req.param("content", "");
		msg.duration = req.intParam("duration", 0);
		msg.latitude = number(req, "latitude");
		msg.longitude = number(req, "longitude");
		msg.address = msg.contentType == 40 ? req.param("address", "") : "";
		String refusal = refusal(msg);
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		store(msg);
		User other = mStore.user(msg.receiverUserID);
		ObjectNode content = messageNode(msg);
		content.put("receiveIconUrl", other.iconUrl == null ? "" : other.iconUrl);
		content.put("goodLabContent", label(other));
		return Reply.ok("发送成功").content(content);
	}

	/** Why the message can't be sent, or null. */
	private String refusal(PersonalMsg msg) {
		if (mStore.user(msg.receiverUserID) == null) {
			return "用户不存在";
		}
		if (msg.receiverUserID == msg.senderUserID) {
			return "不能给自己发消息";
		}
		if (msg.content == null || msg.content.trim().isEmpty()) {
			return "请输入内容";
		}
		if (msg.contentType != 10 && msg.contentType != 20 && msg.contentType != 30 && msg.contentType != 40) {
			return "不支持的消息类型";
		}
		int black = StandInServer.area(ProfileArea.class).blackStatus(msg.senderUserID, msg.receiverUserID);
		return black == 0 ? null : black == 20 ? "对方已将你拉黑，无法发送消息" : "你已将对方拉黑，无法发送消息";
	}

	private PersonalMsg store(PersonalMsg msg) {
		msg.messageID = ++mLastMessageId;
		msg.createTime = now();
		mMessages.add(msg);
		return msg;
	}

	/**
	 * The messages of "receiverID" to the caller not fetched yet, newest first (then read), whether the caller
	 * follows the other ("careStatus"), whether one blocked the other ("blackStatus", the profile area's), and on
	 * the first open from a post (firstFlag 10) the post ("seekHelpObj",
	 * delFlag 1 once its author deleted it) with the caller's "hugStatus".
	 */
	private Reply personalMsgContent(Request req) {
		User me = req.caller();
		User other = mStore.user(req.intParam("receiverID", 0));
		if (other == null) {
			return Reply.fail("用户不存在");
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (int i = mMessages.size() - 1; i >= 0; i--) {
			PersonalMsg msg = mMessages.get(i);
			if (msg.senderUserID == other.userID && msg.receiverUserID == me.userID && !msg.read) {
				msg.read = true;
				list.add(messageNode(msg));
			}
		}
		Reply reply = Reply.ok("查询成功").put("delFlag", 0)
				.put("careStatus", isFollowing(me.userID, other.userID) ? "1" : "0").put("contentList", list)
				.put("blackStatus", StandInServer.area(ProfileArea.class).blackStatus(me.userID, other.userID));
		Group group = groupOf(req);
		if (req.intParam("firstFlag", 40) == 10 && group != null) {
			reply.put("seekHelpObj", postNode(group, req)).put("hugStatus",
					hugged(me.userID, group.objID, group.objType) ? 20 : 10);
		}
		return reply;
	}

	private ObjectNode messageNode(PersonalMsg msg) {
		User sender = mStore.user(msg.senderUserID);
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("messageID", msg.messageID);
		node.put("senderUserID", msg.senderUserID);
		node.put("receiverUserID", msg.receiverUserID);
		node.put("contentType", msg.contentType);
		node.put("content", msg.content);
		node.put("duration", msg.duration);
		node.put("senderIconUrl", sender.iconUrl == null ? "" : sender.iconUrl);
		node.put("name", name(sender));
		node.put("createTime", msg.createTime);
		node.put("latitude", msg.latitude);
		node.put("longitude", msg.longitude);
		node.put("address", msg.address);
		node.put("objID", msg.objID);
		node.put("objType", msg.objType);
		return node;
	}

	// ================================================================ group chat

	/** The group of the request's objID/objType, or null. */
	private Group groupOf(Request req) {
		return group(req.intParam("objID", 0), req.intParam("objType", 0));
	}

	/**
	 * The post of the group as the client's DynamicContentNew reads it: the care area's post while it is there,
	 * else what the group knows of it; delFlag 1 once dismissed.
	 */
	private ObjectNode postNode(Group group, Request req) {
		CareArea care = StandInServer.area(CareArea.class);
		CareArea.Post post = group.dismissed ? null : care.post(group.objID);
		ObjectNode node = post != null && post.objType == group.objType
				? care.json(post, req.caller(), number(req, "latitude"), number(req, "longitude"))
				: Reply.JSON.createObjectNode();
		if (!node.has("objSummary")) {
			User owner = mStore.user(group.ownerID);
			node.put("objID", group.objID);
			node.put("objType", group.objType);
			node.put("objUserID", group.ownerID);
			node.put("objSummary", group.summary);
			node.put("nickName", name(owner));
			node.put("iconUrl", owner == null || owner.iconUrl == null ? "" : owner.iconUrl);
			node.put("goodLabContent", label(owner));
			node.put("imageListStr", group.imageListStr);
			node.put("longCreateTime", group.createTime);
		}
		node.put("objTitle", group.summary);
		node.put("memberCount", group.memberCount());
		node.put("delFlag", group.dismissed ? 1 : 0);
		return node;
	}

	/** Joins the caller (again: nothing changes); 60001 when the group is full. */
	private Reply joinChatGroup(Request req) {
		Group group = groupOf(req);
		if (group == null || group.dismissed) {
			return Reply.fail("此群已被解散！");
		}
		if (!join(req.caller().userID, group.objID, group.objType)) {
			return Reply.fail(60001, "该群聊上限已满！");
		}
		return Reply.ok("加入成功");
	}

	/** Name, member count, id and owner; a dismissed group answers delFlag 1. */
	private Reply chatGroupInfo(Request req) {
		Group group = groupOf(req);
		if (group == null) {
			return Reply.fail("群聊不存在");
		}
		ObjectNode content = Reply.JSON.createObjectNode();
		content.put("delFlag", group.dismissed ? 1 : 0);
		content.put("objID", group.objID);
		content.put("objType", group.objType);
		content.put("groupName", group.groupName);
		content.put("memberCount", group.memberCount());
		content.put("chatGroupID", group.chatGroupID);
		content.put("userID", group.ownerID);
		return Reply.ok("查询成功").content(content);
	}

	/** The post the group belongs to (the header card). */
	private Reply chatGroupPost(Request req) {
		Group group = groupOf(req);
		if (group == null || group.dismissed) {
			return Reply.fail("该求助已被删除");
		}
		return Reply.ok("查询成功").content(postNode(group, req));
	}

	/**
	 * Messages of the others, newest first. timeType 10 (open): the ones after what the caller has read, at most 10
	 * (older unread ones are cut: noReadCount, and cacheTime = where the caller had read up to); 20 (a gap): those
	 * between endTime and startTime; 40 (new): those after "lastReadTime". Answers the new lastReadTime.
	 */
	private Reply chatGroupContent(Request req) {
		int me = req.caller().userID;
		Group group = groupOf(req);
		String refusal = membership(group, me);
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		int timeType = req.intParam("timeType", 10);
		long after = timeType == 20 ? longParam(req, "endTime")
				: timeType == 40 ? longParam(req, "lastReadTime") : group.members.get(me);
		long before = timeType == 20 ? longParam(req, "startTime") : Long.MAX_VALUE;
		List<GroupMsg> found = new ArrayList<GroupMsg>();
		for (int i = group.messages.size() - 1; i >= 0; i--) {
			GroupMsg msg = group.messages.get(i);
			if (msg.senderUserID != me && msg.createTime > after && msg.createTime < before) {
				found.add(msg);
			}
		}
		Reply reply = Reply.ok("查询成功");
		if (timeType == 10 && found.size() > 10) {
			reply.put("noReadCount", found.size() - 10).put("cacheTime", group.members.get(me));
			found = found.subList(0, 10);
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (GroupMsg msg : found) {
			list.add(groupMsgNode(group, msg));
		}
		if (timeType != 20) {
			markRead(group, me);
		}
		return reply.put("lastReadTime", group.members.get(me)).put("contentList", list);
	}

	/** Why the user can't use the group, or null. */
	private static String membership(Group group, int userID) {
		if (group == null || group.dismissed) {
			return "该群聊已被解散";
		}
		if (!group.members.containsKey(userID)) {
			return "你不在该群聊中";
		}
		return null;
	}

	/** A message of a member. */
	private Reply sendGroupMsg(Request req) {
		Group group = groupOf(req);
		GroupMsg msg = new GroupMsg();
		msg.senderUserID = req.caller().userID;
		msg.contentType = req.intParam("contentType", 10);
		msg.content = req.param("content", "");
		msg.duration = req.intParam("duration", 0);
		msg.latitude = number(req, "latitude");
		msg.longitude = number(req, "longitude");
		msg.address = req.param("address", "");
		String refusal = refusal(group, msg);
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		return Reply.ok("发送成功").content(groupMsgNode(group, store(group, msg)));
	}

	private static String refusal(Group group, GroupMsg msg) {
		String refusal = membership(group, msg.senderUserID);
		if (refusal == null && (msg.content == null || msg.content.trim().isEmpty())) {
			return "请输入内容";
		}
		return refusal;
	}

	private GroupMsg store(Group group, GroupMsg msg) {
		msg.chatID = ++mLastChatId;
		msg.createTime = now();
		group.messages.add(msg);
		return msg;
	}

	private ObjectNode groupMsgNode(Group group, GroupMsg msg) {
		User sender = mStore.user(msg.senderUserID);
		ObjectNode node = Reply.JSON.createObjectNode();
		node.put("chatID", msg.chatID);
		node.put("messageID", msg.chatID);
		node.put("senderUserID", msg.senderUserID);
		node.put("senderUserIcon", sender.iconUrl == null ? "" : sender.iconUrl);
		node.put("name", name(sender));
		node.put("objID", group.objID);
		node.put("objType", group.objType);
		node.put("content", msg.content);
		node.put("contentType", msg.contentType);
		node.put("duration", msg.duration);
		node.put("latitude", msg.latitude);
		node.put("longitude", msg.longitude);
		node.put("address", msg.address);
		node.put("createTime", msg.createTime);
		node.put("startTime", 0);
		node.put("endTime", 0);
		return node;
	}

	/** The members, the owner first (BeanChatGroup; isAttention 1 = the caller follows the member). */
	private Reply chatGroupMembers(Request req) {
		int me = req.caller().userID;
		Group group = groupOf(req);
		if (group == null || group.dismissed) {
			return Reply.fail("该群聊已被解散");
		}
		ArrayNode list = Reply.JSON.createArrayNode();
		for (Integer id : page(req, new ArrayList<Integer>(group.members.keySet()))) {
			User user = mStore.user(id);
			ObjectNode node = list.addObject();
			node.put("userID", id);
			node.put("nickName", name(user));
			node.put("userIcon", user.iconUrl == null ? "" : user.iconUrl);
			node.put("goodLabContent", label(user));
			node.put("userTypeArr", user.userTypeArr == null ? "" : user.userTypeArr);
			node.put("createTime", group.joined.get(id));
			node.put("distanceStr", distance(req, id));
			node.put("isAttention", isFollowing(me, id) ? 1 : 0);
			node.put("memberRole", id == group.ownerID ? ROLE_OWNER : ROLE_MEMBER);
		}
		return Reply.ok("查询成功").content(list);
	}

	/** The owner deletes the post and so dismisses its group; the other members get a notice. */
	private Reply dismissChatGroup(Request req) {
		Group group = groupOf(req);
		if (group == null || group.dismissed) {
			return Reply.fail("此群已被解散！");
		}
		if (!dismiss(req.caller().userID, group.objID, group.objType)) {
			return Reply.fail("只有群主可以删除");
		}
		return Reply.ok("删除成功");
	}

	/** Messages of others the member has not fetched. */
	private static int unread(Group group, int me) {
		Long readUpTo = group.members.get(me);
		if (readUpTo == null || group.dismissed) {
			return 0;
		}
		int n = 0;
		for (GroupMsg msg : group.messages) {
			n += msg.senderUserID != me && msg.createTime > readUpTo ? 1 : 0;
		}
		return n;
	}

	private static void markRead(Group group, int me) {
		GroupMsg last = group.last();
		if (last != null && group.members.containsKey(me)) {
			group.members.put(me, Math.max(group.members.get(me), last.createTime));
		}
	}

	// ================================================================ helpers

	private LinkedHashMap<Integer, Long> followeesOf(int u) {
		LinkedHashMap<Integer, Long> followees = mFollows.get(u);
		if (followees == null) {
			followees = new LinkedHashMap<Integer, Long>();
			mFollows.put(u, followees);
		}
		return followees;
	}

	/** u's fans -> since when. */
	private Map<Integer, Long> fansSince(int u) {
		Map<Integer, Long> since = new HashMap<Integer, Long>();
		for (Map.Entry<Integer, LinkedHashMap<Integer, Long>> entry : mFollows.entrySet()) {
			Long time = entry.getValue().get(u);
			if (time != null) {
				since.put(entry.getKey(), time);
			}
		}
		return since;
	}

	/** A user as the lists send it (UsersItem keys; userTypeArr and goodLabContent never null). */
	private ObjectNode userNode(User user, Request req) {
		ObjectNode node = Reply.JSON.valueToTree(user);
		node.put("userTypeArr", user.userTypeArr == null ? "" : user.userTypeArr);
		node.put("goodLabContent", label(user));
		node.put("name", name(user));
		node.put("distanceStr", distance(req, user.userID));
		return node;
	}

	/** Users whose nick name holds the text ("" = all). */
	private List<Integer> matching(List<Integer> ids, String text) {
		List<Integer> found = new ArrayList<Integer>();
		for (Integer id : ids) {
			if (name(mStore.user(id)).contains(text.trim())) {
				found.add(id);
			}
		}
		return found;
	}

	private static int pageNo(Request req) {
		return Math.max(req.intParam("pageNo", 0), 0);
	}

	/** The page the client asks for: pageNo from 0, pageSize (10 when not sent). */
	private static <T> List<T> page(Request req, List<T> all) {
		int size = req.intParam("pageSize", 10);
		size = size > 0 ? size : 10;
		int from = Math.min(pageNo(req) * size, all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
	}

	/** From the caller's position (sent with this request, or the last one it sent) to the user's; "" if unknown. */
	private String distance(Request req, int userID) {
		int me = req.caller().userID;
		double lat = number(req, "latitude");
		double lng = number(req, "longitude");
		if (lat != 0 || lng != 0) {
			mPositions.put(me, new double[] { lat, lng });
		}
		double[] from = mPositions.get(me);
		double[] to = mPositions.get(userID);
		if (from == null || to == null || userID == me) {
			return "";
		}
		double dLat = Math.toRadians(to[0] - from[0]);
		double dLng = Math.toRadians(to[1] - from[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from[0]))
				* Math.cos(Math.toRadians(to[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
	}

	private static double number(Request req, String name) {
		try {
			return Double.parseDouble(req.param(name, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long longParam(Request req, String name) {
		try {
			return Long.parseLong(req.param(name, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private long deletedBefore(int me, String key) {
		Long time = mDeletedBefore.get(me + ":" + key);
		return time == null ? 0 : time;
	}

	private static long seenAt(Map<Integer, Long> times, int userID) {
		Long time = times.get(userID);
		return time == null ? 0 : time;
	}

	private static String key(int objID, int objType) {
		return objID + ":" + objType;
	}

	private static String name(User user) {
		return user == null || user.nickName == null ? "" : user.nickName;
	}

	/** The user's good label: a field the profile area keeps on User (read through its JSON, "" if none). */
	private static String label(User user) {
		return user == null ? "" : Reply.JSON.valueToTree(user).path("goodLabContent").asText("");
	}

	/** Server time in ms, strictly increasing (message order and read marks rely on it). */
	private long now() {
		mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
		return mLastTime;
	}

	/** The hugs of the post objID/objType, oldest first (added for the care area's hug list). */
	public List<Hug> hugsOf(int objID, int objType) {
		synchronized (mStore) {
			List<Hug> found = new ArrayList<Hug>();
			for (Hug hug : mHugs) {
				if (hug.objID == objID && hug.objType == objType) {
					found.add(hug);
				}
			}
			return found;
		}
	}

	/**
	 * The owner deletes the post objID/objType: its group is dismissed and the other members get a notice, as
	 * pri/chat/dismissChatGroup does; false if there is no such group, it is dismissed already, or userID is not its
	 * owner (added for the profile area's pri/content/deleteWinSign).
	 */
	public boolean dismiss(int userID, int objID, int objType) {
		synchronized (mStore) {
			Group group = group(objID, objType);
			if (group == null || group.dismissed || group.ownerID != userID) {
				return false;
			}
			group.dismissed = true;
			for (Integer id : group.members.keySet()) {
				if (id != userID) {
					addNotice(id, "群聊「" + group.groupName + "」已被群主解散", group.image());
				}
			}
			return true;
		}
	}

	/** All groups, in the order they were opened, dismissed ones too (added for the discover area's hot group lists). */
	public List<Group> groups() {
		synchronized (mStore) {
			return new ArrayList<Group>(mGroups.values());
		}
	}
}
