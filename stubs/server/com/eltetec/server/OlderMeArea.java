package com.eltetec.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.eltetec.server.StandInServer.Access;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the stand-in backend (see StandInServer): the "me" and messages tabs of the older app
 * (family B). A user's profile (the fields the edit screens change, the expert certification), the
 * follow and blacklist relations, notices (a follow tells the followed user; an enterprise's
 * invitation tells its expert; the other areas tell owners what others did to their things through
 * tell()), private messages, and the enterprises an expert works with. The
 * profile counters are computed from these relations and from the other areas' data.
 *
 * Private messages: the conversation list (pri/msg/getPersonalMsgList) holds the conversations with
 * messages the caller has not read yet; reading them (pri/msg/getPersonalMsgDetail) marks them read,
 * and from then on the client keeps the conversation in its own cache.
 */
public class OlderMeArea implements StandInServer.Area {

	/** Notice types (EnumConstDef.ObjType of the client); other types open the sender's profile. */
	private static final int OBJTYPE_FOLLOW = 0;
	private static final int OBJTYPE_QYST = 8000;

	/** What the older profile holds besides the account (User). */
	public static class Profile {
		public String name;
		public String intro;
		public String contactPhone;
		public String school;
		public String workUnits;
		public String oftenGround;
		public String wonPrizes;
		public String perCertificate;
		/** codes of the city table, and the city's name shown as "address" */
		public String province;
		public String city;
		public String address;
		public String idCardNum;
	}

	/** A notice to one user (MsgAcceptItem of the client). */
	public static class Notice {
		public long messageID;
		/** the receiver */
		public long userID;
		public long sendID;
		public String nickName;
		public String title;
		public String message;
		public int objType;
		public long objID;
		public long createTime;
		/** 0 unread, 1 read */
		public int readStatus;
	}

	/** A private message. */
	private static class PrivateMessage {
		long messageID;
		int sendID;
		int receiverID;
		String content;
		long createTime;
		boolean read;
	}

	/** An enterprise an expert works with (EntExpert of the client). */
	public static class Cooperation {
		public int enterpriseID;
		public String enterpriseName;
		public String logo;
		public int businessTypeID;
		/** 10 cooperating, 20 unbinding asked, 30 unbound, 40 enterprise invites, 50 enterprise asks to unbind, 60 unbinding refused, 70 invitation refused */
		public int applyStatus;
		public String applyRemark;
		public Long applyTime;
		public Long bindTime;
	}

	/** The server's city table: code -> name (the app has the same cities in res/raw/china_city). */
	private static final Map<String, String> CITIES = new HashMap<String, String>();
	static {
		String[] cities = { "110100", "北京市", "310100", "上海市", "320100", "南京市", "320200", "无锡市",
				"320500", "苏州市", "330100", "杭州市", "330200", "宁波市", "330300", "温州市", "440100", "广州市",
				"440300", "深圳市", "440400", "珠海市", "440600", "佛山市", "441900", "东莞市", "510100", "成都市",
				"510700", "绵阳市" };
		for (int i = 0; i + 1 < cities.length; i += 2) {
			CITIES.put(cities[i], cities[i + 1]);
		}
	}

	private Store mStore;
	private final Map<Integer, Profile> mProfiles = new HashMap<Integer, Profile>();
	/** follower -> the users it follows, in the order followed */
	private final Map<Integer, Set<Integer>> mFollows = new HashMap<Integer, Set<Integer>>();
	/** user -> the users it blacklisted */
	private final Map<Integer, Set<Integer>> mBlacks = new HashMap<Integer, Set<Integer>>();
	private final List<Notice> mNotices = new ArrayList<Notice>();
	private final List<PrivateMessage> mMessages = new ArrayList<PrivateMessage>();
	/** expert -> its enterprises */
	private final Map<Integer, List<Cooperation>> mCooperations = new HashMap<Integer, List<Cooperation>>();
	private long mLastMessageId;
	private int mLastEnterpriseId;

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
		// profiles
		server.api("user/getUserExtendInfo", Access.SESSION, this::extendInfo);
		server.api("user/getUserInfo", Access.SESSION, this::userInfo);
		server.api("pub/perMobileAd", Access.PUBLIC, this::mobileAd);
		server.apiB("pri/user/updateUsersSing", Access.USER, this::updateUser);
		server.api("pri/user/selectUserConfirm", Access.USER, this::selectUserConfirm);
		server.api("pri/user/addUserConfirm", Access.USER, this::addUserConfirm);
		server.api("user/otherHonor", Access.SESSION, this::otherHonor);
		// the posts of a user, and the others' posts on the labels I care about (SquareArea's posts)
		server.api("content/getUserFootprints", Access.SESSION, this::footprints);
		server.api("content/getTaUserFoot", Access.SESSION, this::footprints);
		server.api("pri/follow/getIConcern", Access.USER, this::careThings);
		server.api("pri/my/myCareThingOne", Access.USER, this::newestCareThing);
		// follow and blacklist
		server.api("pri/follow/isAddCareYet", Access.USER, this::isAddCareYet);
		server.apiB("pri/follow/addCare", Access.USER, this::addCare);
		server.apiB("pri/follow/cancelCare", Access.USER, this::cancelCare);
		server.apiB("pri/follow/getUsersICare", Access.USER, req -> userList(req, followed(caller(req))));
		server.apiB("pri/follow/getUsersWhoCareMe", Access.USER, req -> userList(req, fans(caller(req))));
		server.api("pri/user/getPartnerPage", Access.USER, this::partnerPage);
		server.api("pri/other/blackRelation", Access.USER, this::blackRelation);
		server.apiB("pri/other/addBlackUser", Access.USER, this::addBlackUser);
		server.apiB("pri/other/removeBlackUser", Access.USER, this::removeBlackUser);
		server.api("pri/other/getBlackList", Access.USER, req -> userList(req, blacked(caller(req))));
		// notices and private messages
		server.api("pri/msg/getNoticeList", Access.USER, this::noticeList);
		server.api("pri/msg/getNoticeDetail", Access.USER, this::noticeRead);
		server.apiB("pri/msg/delNotice", Access.USER, this::deleteNotice);
		server.api("pri/msg/getPersonalMsgList", Access.USER, this::conversations);
		server.api("pri/msg/getPersonalMsgDetail", Access.USER, this::messagesFrom);
		server.api("pri/msg/sendPersonalMsg", Access.USER, this::sendMessage);
		server.apiB("pri/msg/getNoReadMsgCount", Access.USER, this::unreadCounts);
		// enterprises of an expert
		server.api("pri/expert/getEntExpertList", Access.USER, this::cooperations);
		server.api("pri/expert/getExpertUnbinding", Access.USER, this::askUnbinding);
		server.api("pri/expert/getEntExpertItemByID", Access.USER, this::cooperation);
		server.api("pri/expert/getAuditEnterprise", Access.USER, this::answerEnterprise);
	}

	// ---------------------------------------------------------------- profiles

	private Profile profile(User user) {
		return mProfiles.computeIfAbsent(user.userID, id -> new Profile());
	}

	private static int caller(Request req) {
		return req.caller().userID;
	}

	/** The user named by a parameter, or null. */
	private User userParam(Request req, String name) {
		return mStore.user(req.intParam(name, 0));
	}

	/** The account with its profile fields (UsersItem of the client); userType 30 = a certified expert. */
	private ObjectNode userItem(User user) {
		ObjectNode item = Reply.JSON.valueToTree(user);
		item.setAll((ObjectNode) Reply.JSON.valueToTree(profile(user)));
		item.put("userType", user.userTypeArr != null && user.userTypeArr.contains("30") ? 30 : 10);
		return item;
	}

	/** The profile with its counters (UsersExtendItem). */
	private Reply extendInfo(Request req) {
		User user = userParam(req, "userID");
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		ObjectNode item = userItem(user);
		item.put("careNum", careNum(user.userID));
		item.put("attentionCount", followed(user.userID).size());
		item.put("fanCount", fans(user.userID).size());
		item.put("contTimeCount", loginStreak(user));
		int[] posts = square().postCounts(user.userID);
		item.put("goodEvaluateCount", posts[0]);
		item.put("winSignCount", posts[1]);
		// love: the user's answers chosen as best; the percent: the share of users with less (the screen shows 0..100)
		int love = square().bestAnswers(user.userID);
		item.put("rewardLove", love);
		List<User> users = mStore.users();
		long fewer = users.stream().filter(u -> square().bestAnswers(u.userID) < love).count();
		item.put("rewardLovePercent", 100.0 * fewer / users.size());
		FindArea find = StandInServer.area(FindArea.class);
		int[] groups = find.groupCounts(user.userID);
		item.put("createGroupCount", groups[0]);
		item.put("joinGroupCount", groups[1]);
		int[] actives = find.activeCounts(user.userID);
		item.put("createActiveCount", actives[0]);
		item.put("joinActiveCount", actives[1]);
		List<String> adept = new ArrayList<String>();
		for (String labelID : find.labelsOf(user, true)) {
			adept.add(square().labelName(labelID));
		}
		item.put("expertLabelsStr", String.join(" ", adept));
		return Reply.ok("查询成功").content(item);
	}

	private static SquareArea square() {
		return StandInServer.area(SquareArea.class);
	}

	/** Days in a row, up to today, on which the user logged in. */
	private static int loginStreak(User user) {
		int days = 0;
		for (LocalDate day = LocalDate.now(); user.loginDays.contains(day); day = day.minusDays(1)) {
			days++;
		}
		return days;
	}

	private Reply userInfo(Request req) {
		User user = userParam(req, "userID");
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		return Reply.ok("查询成功").content(userItem(user));
	}

	/** No advertisement is booked: neither the home nor the main ad. */
	private Reply mobileAd(Request req) {
		return Reply.ok("查询成功");
	}

	/**
	 * One field of the caller's profile, chosen by "type": 1 nickName (or "nickname"), 2 sex,
	 * 3 province and city codes (the city's name becomes the address), 4 contactPhone, 5 school,
	 * 6 workUnits, 7 oftenGround, 8 wonPrizes, 9 perCertificate, 10 intro.
	 */
	private Reply updateUser(Request req) {
		User user = req.caller();
		Profile profile = profile(user);
		switch (req.intParam("type", 0)) {
		case 1:
			String nickName = req.param("nickName", req.param("nickname", "")).trim();
			if (nickName.isEmpty()) {
				return Reply.fail("昵称不能为空");
			}
			user.nickName = nickName;
			break;
		case 2:
			int sex = req.intParam("sex", 0);
			if (sex != 1 && sex != 2) {
				return Reply.fail("性别不正确");
			}
			user.sex = sex;
			break;
		case 3:
			String city = CITIES.get(req.param("city", ""));
			if (req.param("province", "").isEmpty() || city == null) {
				return Reply.fail("请选择城市");
			}
			profile.province = req.param("province");
			profile.city = req.param("city");
			profile.address = city;
			break;
		case 4:
			profile.contactPhone = req.param("contactPhone", "");
			break;
		case 5:
			profile.school = req.param("school", "");
			break;
		case 6:
			profile.workUnits = req.param("workUnits", "");
			break;
		case 7:
			profile.oftenGround = req.param("oftenGround", "");
			break;
		case 8:
			profile.wonPrizes = req.param("wonPrizes", "");
			break;
		case 9:
			profile.perCertificate = req.param("perCertificate", "");
			break;
		case 10:
			profile.intro = req.param("intro", "");
			break;
		default:
			return Reply.fail("不支持的修改类型");
		}
		return Reply.ok("修改成功");
	}

	/** The expert certification the caller sent (or empty fields). */
	private Reply selectUserConfirm(Request req) {
		return Reply.ok("查询成功").content(userItem(req.caller()));
	}

	/** Sends the expert certification: real name, contact phone, ID card number and work unit. */
	private Reply addUserConfirm(Request req) {
		String name = req.param("name", "").trim();
		String phone = req.param("contactPhone", "").trim();
		String idCard = req.param("idCardNum", "").trim();
		String units = req.param("workUnits", "").trim();
		if (name.isEmpty() && phone.isEmpty() && idCard.isEmpty() && units.isEmpty()) {
			return Reply.fail("认证信息不能为空");
		}
		Profile profile = profile(req.caller());
		profile.name = name.isEmpty() ? profile.name : name;
		profile.contactPhone = phone.isEmpty() ? profile.contactPhone : phone;
		profile.idCardNum = idCard.isEmpty() ? profile.idCardNum : idCard;
		profile.workUnits = units.isEmpty() ? profile.workUnits : units;
		return Reply.ok("提交成功，请等待审核");
	}

	/** Medals are given by no request of the app: the list is empty. */
	private Reply otherHonor(Request req) {
		if (userParam(req, "userID") == null) {
			return Reply.fail("用户不存在");
		}
		return Reply.ok("查询成功").put("userToMedalList", new ArrayList<Object>());
	}

	// ---------------------------------------------------------------- posts

	/** The posts of the user ("userID"), newest first, paged by pageno/pagesize. */
	private Reply footprints(Request req) {
		User user = userParam(req, "userID");
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		return Reply.ok("查询成功").content(page(square().postsOf(user.userID, req), req.intParam("pageno", 0),
				req.intParam("pagesize", 15)));
	}

	/** The others' posts on the labels the caller cares about ("want" labels), or on one of them ("labelID"). */
	private List<ObjectNode> careThings(Request req, User user) {
		String labelID = req.param("labelID", "");
		List<String> labels = labelID.isEmpty() ? StandInServer.area(FindArea.class).labelsOf(user, false)
				: Collections.singletonList(labelID);
		return square().postsFor(user.userID, labels, req);
	}

	private Reply careThings(Request req) {
		return Reply.ok("查询成功").content(page(careThings(req, req.caller()), req.intParam("pageno", 0),
				req.intParam("pagesize", 15)));
	}

	/** The newest of the caller's care things (DynamicContent), or none. */
	private Reply newestCareThing(Request req) {
		List<ObjectNode> things = careThings(req, req.caller());
		return Reply.ok("查询成功").content(things.isEmpty() ? null : things.get(0));
	}

	// ---------------------------------------------------------------- follow and blacklist

	private Set<Integer> followed(int userID) {
		return mFollows.computeIfAbsent(userID, id -> new LinkedHashSet<Integer>());
	}

	/** The users the user follows, counted: "careNum" of the profile and of the partners list (FindArea). */
	public int careNum(int userID) {
		synchronized (mStore) {
			return followed(userID).size();
		}
	}

	/** Who follows the user. */
	private List<Integer> fans(int userID) {
		List<Integer> fans = new ArrayList<Integer>();
		for (Map.Entry<Integer, Set<Integer>> entry : mFollows.entrySet()) {
			if (entry.getValue().contains(userID)) {
				fans.add(entry.getKey());
			}
		}
		return fans;
	}

	private Set<Integer> blacked(int userID) {
		return mBlacks.computeIfAbsent(userID, id -> new LinkedHashSet<Integer>());
	}

	/** 10 = the caller blacklisted the other, 20 = the other blacklisted the caller, 0 = neither. */
	private int blackStatus(int userID, int otherID) {
		if (blacked(userID).contains(otherID)) {
			return 10;
		}
		return blacked(otherID).contains(userID) ? 20 : 0;
	}

	private Reply isAddCareYet(Request req) {
		return Reply.ok("查询成功").content(followed(caller(req)).contains(req.intParam("otherUserID", 0)) ? 1 : 0);
	}

	/** Follows a user, who gets a notice. */
	private Reply addCare(Request req) {
		User user = req.caller();
		User other = userParam(req, "otherUserID");
		if (other == null || other == user) {
			return Reply.fail("用户不存在").content("用户不存在");
		}
		if (blackStatus(user.userID, other.userID) != 0) {
			return Reply.fail("黑名单中的用户不能关注").content("黑名单中的用户不能关注");
		}
		if (!startFollowing(user, other)) {
			return Reply.fail("你已关注该用户").content("你已关注该用户");
		}
		return Reply.ok("关注成功").content(1);
	}

	/** false if the user follows the other already; else the other gets a notice. */
	private boolean startFollowing(User user, User other) {
		if (!followed(user.userID).add(other.userID)) {
			return false;
		}
		addNotice(other.userID, user, OBJTYPE_FOLLOW, user.userID, "新的关注", user.nickName + "关注了你");
		return true;
	}

	private Reply cancelCare(Request req) {
		if (!followed(caller(req)).remove(req.intParam("otherUserID", 0))) {
			return Reply.fail("你没有关注该用户").content("你没有关注该用户");
		}
		return Reply.ok("取消关注成功");
	}

	/** Users as the lists show them (UsersItem), paged by pageno/pagesize. */
	private Reply userList(Request req, Iterable<Integer> userIDs) {
		List<ObjectNode> items = new ArrayList<ObjectNode>();
		for (int userID : userIDs) {
			User user = mStore.user(userID);
			if (user != null) {
				items.add(userItem(user));
			}
		}
		return Reply.ok("查询成功").content(page(items, req.intParam("pageno", 0), req.intParam("pagesize", 15)));
	}

	/**
	 * The people the caller can write to (UsersItem in "userList"), a part of the nickname ("name")
	 * filtering them: page 0 starts with the recent contacts (those it exchanged messages with, the
	 * latest first; "lateUserCount" says how many), then come the users it follows, paged.
	 */
	private Reply partnerPage(Request req) {
		int userID = caller(req);
		String name = req.param("name", "").trim();
		Set<Integer> recent = new LinkedHashSet<Integer>();
		for (int i = mMessages.size() - 1; i >= 0; i--) {
			PrivateMessage message = mMessages.get(i);
			if (message.sendID == userID || message.receiverID == userID) {
				recent.add(message.sendID == userID ? message.receiverID : message.sendID);
			}
		}
		List<ObjectNode> recentItems = partners(userID, recent, name);
		Set<Integer> followed = new LinkedHashSet<Integer>(followed(userID));
		followed.removeAll(recent);
		int pageNo = req.intParam("pageNo", 0);
		List<ObjectNode> items = page(partners(userID, followed, name), pageNo, req.intParam("pageSize", 15));
		if (pageNo == 0) {
			items.addAll(0, recentItems);
		}
		return Reply.ok("查询成功").put("userList", items).put("lateUserCount", pageNo == 0 ? recentItems.size() : 0);
	}

	/** The users that the caller has not blacklisted (nor they it) and whose nickname holds the name. */
	private List<ObjectNode> partners(int userID, Set<Integer> userIDs, String name) {
		List<ObjectNode> items = new ArrayList<ObjectNode>();
		for (int partnerID : userIDs) {
			User partner = mStore.user(partnerID);
			if (partner != null && blackStatus(userID, partnerID) == 0
					&& (name.isEmpty() || partner.nickName != null && partner.nickName.contains(name))) {
				items.add(userItem(partner));
			}
		}
		return items;
	}

	private Reply blackRelation(Request req) {
		return Reply.ok("查询成功").content(blackStatus(caller(req), req.intParam("otherUserID", 0)));
	}

	/** Blacklisting a user ends the follows between the two. */
	private Reply addBlackUser(Request req) {
		User user = req.caller();
		User other = userParam(req, "blackUserID");
		if (other == null || other == user) {
			return Reply.fail("用户不存在");
		}
		blacked(user.userID).add(other.userID);
		followed(user.userID).remove(other.userID);
		followed(other.userID).remove(user.userID);
		return Reply.ok("已加入黑名单");
	}

	private Reply removeBlackUser(Request req) {
		if (!blacked(caller(req)).remove(req.intParam("blackUserID", 0))) {
			return Reply.fail("该用户不在黑名单中");
		}
		return Reply.ok("已移出黑名单");
	}

	// ---------------------------------------------------------------- notices

	private Notice addNotice(int userID, User sender, int objType, long objID, String title, String message) {
		Notice notice = new Notice();
		notice.messageID = ++mLastMessageId;
		notice.userID = userID;
		notice.sendID = sender == null ? 0 : sender.userID;
		notice.nickName = sender == null ? title : sender.nickName;
		notice.title = title;
		notice.message = message;
		notice.objType = objType;
		notice.objID = objID;
		notice.createTime = System.currentTimeMillis();
		mNotices.add(notice);
		return notice;
	}

	/** Notice types of what others do to one's things (the things' own types too: SquareArea.QZ, 5000, 7000). */
	public static final int OBJTYPE_QZJD = 3001;
	public static final int OBJTYPE_ZJDA = 3002;
	public static final int OBJTYPE_QZHD = 3003;
	public static final int OBJTYPE_CKSSJD = 4001;
	public static final int OBJTYPE_GXQ = 6000;

	/**
	 * The user did something to a thing of userID's (or to their request): userID gets a notice that
	 * opens the thing (objType and objID as the client's notice list reads them), unless the user is
	 * userID.
	 */
	public void tell(int userID, User user, int objType, long objID, String what) {
		if (user.userID != userID) {
			addNotice(userID, user, objType, objID, what, user.nickName + what);
		}
	}

	/** The caller's notices, the latest first. */
	private List<Notice> notices(int userID) {
		List<Notice> notices = new ArrayList<Notice>();
		for (Notice notice : mNotices) {
			if (notice.userID == userID) {
				notices.add(0, notice);
			}
		}
		return notices;
	}

	private Notice notice(Request req) {
		long messageID = req.intParam("msgID", 0);
		for (Notice notice : notices(caller(req))) {
			if (notice.messageID == messageID) {
				return notice;
			}
		}
		return null;
	}

	private Reply noticeList(Request req) {
		List<Notice> page = page(notices(caller(req)), req.intParam("pageno", 0), req.intParam("pagesize", 15));
		return Reply.ok("查询成功").content(page.isEmpty() ? null : page);
	}

	private Reply noticeRead(Request req) {
		Notice notice = notice(req);
		if (notice == null) {
			return Reply.fail("消息不存在");
		}
		notice.readStatus = 1;
		return Reply.ok("查询成功").content(notice);
	}

	private Reply deleteNotice(Request req) {
		Notice notice = notice(req);
		if (notice == null) {
			return Reply.fail("消息不存在");
		}
		mNotices.remove(notice);
		return Reply.ok("删除成功");
	}

	// ---------------------------------------------------------------- private messages

	/** Sends a message; a blacklist between the two stops it. */
	private Reply sendMessage(Request req) {
		User user = req.caller();
		User other = userParam(req, "receiverID");
		String content = req.param("content", "").trim();
		if (other == null || other == user) {
			return Reply.fail("用户不存在");
		}
		if (content.isEmpty()) {
			return Reply.fail("私信内容不能为空");
		}
		int black = blackStatus(user.userID, other.userID);
		if (black != 0) {
			return Reply.fail(black == 10 ? "你已经将对方加入黑名单，不能发送私信" : "对方已经把你加入黑名单，不能发送私信");
		}
		PrivateMessage message = new PrivateMessage();
		message.messageID = ++mLastMessageId;
		message.sendID = user.userID;
		message.receiverID = other.userID;
		message.content = content;
		message.createTime = System.currentTimeMillis();
		mMessages.add(message);
		ObjectNode sent = Reply.JSON.createObjectNode();
		sent.put("messageID", message.messageID);
		sent.put("createTime", message.createTime);
		return Reply.ok("发送成功").content(sent);
	}

	/** The messages the other user ("senderID") sent the caller, the latest first; they are read now. */
	private Reply messagesFrom(Request req) {
		int userID = caller(req);
		User sender = userParam(req, "senderID");
		if (sender == null) {
			return Reply.fail("用户不存在");
		}
		List<ObjectNode> items = new ArrayList<ObjectNode>();
		for (PrivateMessage message : mMessages) {
			if (message.sendID == sender.userID && message.receiverID == userID) {
				ObjectNode item = Reply.JSON.createObjectNode();
				item.put("messageID", message.messageID);
				item.put("sendID", message.sendID);
				item.put("userID", message.receiverID);
				item.put("nickName", sender.nickName);
				item.put("message", message.content);
				item.put("createTime", message.createTime);
				item.put("readStatus", message.read ? 0 : 1);
				items.add(0, item);
				message.read = true;
			}
		}
		return Reply.ok("查询成功").content(page(items, req.intParam("pageno", 0), req.intParam("pagesize", 15)));
	}

	/** The conversations with unread messages to the caller (PersonalMsgItem), the latest first. */
	private Reply conversations(Request req) {
		int userID = caller(req);
		Map<Integer, ObjectNode> rows = new LinkedHashMap<Integer, ObjectNode>();
		for (PrivateMessage message : mMessages) {
			if (message.receiverID != userID || message.read) {
				continue;
			}
			ObjectNode row = rows.remove(message.sendID);
			if (row == null) {
				User sender = mStore.user(message.sendID);
				row = Reply.JSON.createObjectNode();
				row.put("senderID", message.sendID);
				row.put("receiverID", userID);
				row.put("senderName", sender == null ? "" : sender.nickName);
			}
			row.put("content", message.content);
			row.put("lastTime", message.createTime);
			row.put("chatTimesNum", row.path("chatTimesNum").asInt() + 1);
			rows.put(message.sendID, row);
		}
		List<ObjectNode> list = new ArrayList<ObjectNode>(rows.values());
		Collections.reverse(list);
		List<ObjectNode> page = page(list, req.intParam("pageno", 0), req.intParam("pagesize", 15));
		return Reply.ok("查询成功").content(page.isEmpty() ? null : page);
	}

	private int unreadMessages(int userID) {
		int count = 0;
		for (PrivateMessage message : mMessages) {
			if (message.receiverID == userID && !message.read) {
				count++;
			}
		}
		return count;
	}

	private int unreadNotices(int userID) {
		int count = 0;
		for (Notice notice : notices(userID)) {
			if (notice.readStatus == 0) {
				count++;
			}
		}
		return count;
	}

	private Reply unreadCounts(Request req) {
		int userID = caller(req);
		int priCount = unreadMessages(userID);
		int noticeCount = unreadNotices(userID);
		return Reply.ok("查询成功").put("priCount", priCount).put("noticeCount", noticeCount)
				.put("totalCount", priCount + noticeCount);
	}

	// ---------------------------------------------------------------- enterprises of an expert

	private List<Cooperation> cooperationsOf(int userID) {
		return mCooperations.computeIfAbsent(userID, id -> new ArrayList<Cooperation>());
	}

	private Cooperation cooperation(Request req, int userID) {
		int enterpriseID = req.intParam("enterpriseID", 0);
		for (Cooperation cooperation : cooperationsOf(userID)) {
			if (cooperation.enterpriseID == enterpriseID) {
				return cooperation;
			}
		}
		return null;
	}

	/** The enterprises the caller works with (or is asked to), paged by PageIndex/PageSize. */
	private Reply cooperations(Request req) {
		List<Cooperation> list = new ArrayList<Cooperation>(cooperationsOf(caller(req)));
		Collections.reverse(list);
		return Reply.ok("查询成功").content(page(list, req.intParam("PageIndex", 0), req.intParam("PageSize", 15)));
	}

	/** The expert asks to end a cooperation, with a reason. */
	private Reply askUnbinding(Request req) {
		Cooperation cooperation = cooperation(req, caller(req));
		if (cooperation == null || cooperation.applyStatus != 10 && cooperation.applyStatus != 60) {
			return Reply.fail("没有与该企业的合作");
		}
		cooperation.applyStatus = 20;
		cooperation.applyRemark = req.param("applyRemark", "");
		cooperation.applyTime = System.currentTimeMillis();
		return Reply.ok("已提交解绑申请");
	}

	private Reply cooperation(Request req) {
		Cooperation cooperation = cooperation(req, caller(req));
		if (cooperation == null) {
			return Reply.fail("企业不存在");
		}
		return Reply.ok("查询成功").content(cooperation);
	}

	/** The expert answers an enterprise's invitation (40) or its unbinding request (50): "results" 10 yes, 20 no. */
	private Reply answerEnterprise(Request req) {
		Cooperation cooperation = cooperation(req, caller(req));
		int results = req.intParam("results", 0);
		if (cooperation == null || cooperation.applyStatus != 40 && cooperation.applyStatus != 50) {
			return Reply.fail("没有待处理的申请");
		}
		if (results != 10 && results != 20) {
			return Reply.fail("请选择同意或拒绝");
		}
		boolean invitation = cooperation.applyStatus == 40;
		if (results == 10) {
			cooperation.applyStatus = invitation ? 10 : 30;
			cooperation.bindTime = invitation ? Long.valueOf(System.currentTimeMillis()) : cooperation.bindTime;
		} else {
			cooperation.applyStatus = invitation ? 70 : 60;
		}
		return Reply.ok("处理成功");
	}

	// ---------------------------------------------------------------- helpers

	/** Page number pageNo (from 0) of pageSize rows. */
	private static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
		int from = Math.max(pageNo, 0) * Math.max(pageSize, 1);
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + Math.max(pageSize, 1))));
	}

	// ---------------------------------------------------------------- for tests and the start runner

	/**
	 * An enterprise invites an expert to cooperate: the expert gets a notice and answers it in the
	 * app. Returns the enterprise's id.
	 */
	public int inviteExpert(int userID, String enterpriseName) {
		synchronized (mStore) {
			Cooperation cooperation = new Cooperation();
			cooperation.enterpriseID = ++mLastEnterpriseId;
			cooperation.enterpriseName = enterpriseName;
			cooperation.businessTypeID = 1;
			cooperation.applyStatus = 40;
			cooperation.applyTime = System.currentTimeMillis();
			cooperationsOf(userID).add(cooperation);
			addNotice(userID, null, OBJTYPE_QYST, cooperation.enterpriseID, enterpriseName,
					enterpriseName + "邀请你成为合作专家");
			return cooperation.enterpriseID;
		}
	}

	/** The status of the expert's cooperation with the enterprise (Cooperation.applyStatus), 0 if none. */
	public int cooperationStatus(int userID, int enterpriseID) {
		synchronized (mStore) {
			for (Cooperation cooperation : cooperationsOf(userID)) {
				if (cooperation.enterpriseID == enterpriseID) {
					return cooperation.applyStatus;
				}
			}
			return 0;
		}
	}

	/** The user follows the other, as the follow button does. */
	public void follow(int userID, int otherID) {
		synchronized (mStore) {
			startFollowing(mStore.user(userID), mStore.user(otherID));
		}
	}

	/** The user blacklists the other, as the profile's menu does. */
	public void blacklist(int userID, int otherID) {
		synchronized (mStore) {
			blacked(userID).add(otherID);
		}
	}

	/** Whether the user has the other on its blacklist. */
	public boolean isBlacklisted(int userID, int otherID) {
		synchronized (mStore) {
			return blacked(userID).contains(otherID);
		}
	}

	/** The older profile of a user (to read what the edit screens stored). */
	public Profile profileOf(int userID) {
		synchronized (mStore) {
			return profile(mStore.user(userID));
		}
	}

	/** The name of a city of the city table by its code, or null (added for the profile area: the newer profile's "address"). */
	public static String cityName(String code) {
		return CITIES.get(code);
	}
}
