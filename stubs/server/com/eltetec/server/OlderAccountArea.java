package com.eltetec.server;

import java.util.HashMap;
import java.util.Map;

import com.eltetec.server.StandInServer.Access;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the stand-in backend (see StandInServer): the account requests of the older app (family B)
 * beyond those AccountArea answers (the labels are FindArea's): the sex chosen after registration
 * (4), the push device of the main screen (75), the reported position (8, kept in the user), the
 * unread count of the main screen's badge (17: the total of the messages area's counts, 6044) and
 * the latest app version (74).
 */
public class OlderAccountArea implements StandInServer.Area {

	/** The device a user's app registered for push messages (75). */
	public static class Device {
		/** the push service's user id of the app (Baidu "user_id") */
		public final String token;
		public final String deviceType;
		public final String osVersion;

		Device(String token, String deviceType, String osVersion) {
			this.token = token;
			this.deviceType = deviceType;
			this.osVersion = osVersion;
		}
	}

	private StandInServer mServer;
	private Store mStore;
	private final Map<Integer, Device> mDevices = new HashMap<Integer, Device>();
	/** the latest release of the app: the one the app is until another is published */
	private String mVersion = "3.0.0";
	private String mVersionIntro = "";
	private String mDownUrl = "";

	@Override
	public void register(StandInServer server, Store store) {
		mServer = server;
		mStore = store;
		server.api("pri/user/updateUsers", Access.USER, this::updateUser);
		server.api("device/reg", Access.USER, this::regDevice);
		server.api("pri/user/updateLocation", Access.USER, this::updateLocation);
		server.api("pri/msg/getUnReadMsgCount", Access.USER, this::unreadCount);
		server.api("other/getLatestMobileVersion", Access.SESSION, this::latestVersion);
	}

	// ---------------------------------------------------------------- sex, device, position

	/** Sex ("1" female, "2" male) chosen after registration. */
	private Reply updateUser(Request req) {
		if (!req.has("sex")) {
			return Reply.fail("没有要修改的资料");
		}
		int sex = req.intParam("sex", -1);
		if (sex != 1 && sex != 2) {
			return Reply.fail("性别不正确");
		}
		req.caller().sex = sex;
		return Reply.ok("修改成功");
	}

	/** The app of the caller receives push messages under "token". */
	private Reply regDevice(Request req) {
		String token = req.param("token", "");
		if (token.isEmpty()) {
			return Reply.fail("缺少推送标识");
		}
		mDevices.put(req.caller().userID, new Device(token, req.param("deviceType", ""), req.param("osVersion", "")));
		return Reply.ok("登记成功");
	}

	/** The device the user's app registered, or null. */
	public Device device(int userID) {
		synchronized (mStore) {
			return mDevices.get(userID);
		}
	}

	/** Where the caller's app is: the user's place the lists of other areas measure from. */
	private Reply updateLocation(Request req) {
		try {
			double latitude = Double.parseDouble(req.param("latitude", ""));
			double longitude = Double.parseDouble(req.param("longitude", ""));
			req.caller().latitude = latitude;
			req.caller().longitude = longitude;
		} catch (NumberFormatException e) {
			return Reply.fail("位置不正确");
		}
		return Reply.ok("上报成功");
	}

	// ---------------------------------------------------------------- unread count, version

	/** "content" = the caller's unread messages: the total the messages area counts (6044). */
	private Reply unreadCount(Request req) {
		StandInServer.Handler counts = mServer.endpointB("pri/msg/getNoReadMsgCount");
		int total = 0;
		if (counts != null) {
			Reply reply = counts.handle(req);
			try {
				JsonNode body = Reply.JSON.readTree(reply.bytes());
				if (body.path("resultCode").asInt() != 200) {
					return reply;
				}
				total = body.path("totalCount").asInt();
			} catch (java.io.IOException e) {
				return Reply.fail(500, "未读消息统计失败");
			}
		}
		return Reply.ok("查询成功").content(total);
	}

	private Reply latestVersion(Request req) {
		ObjectNode version = Reply.JSON.createObjectNode();
		version.put("version", mVersion);
		version.put("downUrl", mDownUrl);
		version.put("versionIntro", mVersionIntro);
		return Reply.ok("查询成功").content(version);
	}

	/** Publishes a new release: the server offers it (74) with its APK for download. */
	public void publishVersion(String version, String intro, byte[] apk) {
		synchronized (mStore) {
			mVersion = version;
			mVersionIntro = intro;
			mDownUrl = mStore.files().saveAt("/download/eltetec-" + version + ".apk", apk);
		}
	}
}
