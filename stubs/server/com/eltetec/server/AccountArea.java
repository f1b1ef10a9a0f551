package com.eltetec.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.eltetec.server.StandInServer.Access;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the stand-in backend (see StandInServer): the account endpoints of both families —
 * register with its SMS-code steps, login, third-party login and binding, logout, password reset and
 * change, binding a phone; and what the account screens send besides: the version check against the
 * release on offer (set with setRelease, its file served for download), feedback and the
 * device of a user (its push client id). An SMS code is issued per phone (StandInServer.codeFor reads
 * it) and is used up by the step that completes with it.
 */
public class AccountArea implements StandInServer.Area {

	private Store mStore;

	/** The release on offer: its version (null = none), 1 forced / 2 optional, why, and the URL of its file */
	private String mReleaseVersion;
	private int mReleaseForce;
	private String mReleaseReason;
	private String mReleaseUrl;
	/** userID -> the texts of its feedback (this data is guarded by the store's lock, as requests are) */
	private final Map<Integer, List<String>> mSuggestions = new HashMap<Integer, List<String>>();
	/** userID -> its device: deviceToken, deviceType, cID */
	private final Map<Integer, Map<String, String>> mDevices = new HashMap<Integer, Map<String, String>>();

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
		// register: phone free? -> send code -> check code -> register
		server.api("user/isPhoneRegister", Access.OPEN, this::isPhoneRegister);
		server.api("user/phoneCodeRegister", Access.OPEN, this::phoneCodeRegister);
		server.api("user/checkPhoneCodeReg", Access.SESSION, this::checkPhoneCode);
		server.api("user/register", Access.SESSION, this::registerUser);
		server.api("user/login", Access.OPEN, this::login);
		server.api("user/bindUser", Access.OPEN, this::bindUser);
		server.api("pri/user/loginOut", Access.USER, this::loginOut);
		// reset password: phone exists? -> send code -> (check code) -> new password
		server.api("user/isExistPhone", Access.OPEN, this::isExistPhone);
		server.api("user/findPwd", Access.OPEN, this::findPwd);
		server.api("user/resetPwdByMobile", Access.SESSION, this::resetPwd);
		server.api("pri/user/modifyPwd", Access.USER, this::modifyPwd);
		server.api("pri/user/updateUserPhone", Access.USER, this::updateUserPhone);
		server.api("pri/user/bindLoginUser", Access.USER, this::bindLoginUser);
		server.api("pri/user/cancelBind", Access.USER, this::cancelBind);
		server.api("pri/user/bindList", Access.USER, this::bindList);
		server.api("versionUpdate", Access.OPEN, this::versionUpdate);
		server.api("pri/other/addSuggestion", Access.USER, this::addSuggestion);
		server.api("pri/device/reg", Access.USER, this::regDevice);
	}

	/** Why no new account can take the phone, or null if one can. */
	private String phoneNotFree(String phone) {
		if (phone == null || phone.isEmpty()) {
			return "请输入手机号";
		}
		return mStore.userByPhone(phone) != null ? "该手机号已注册" : null;
	}

	/** 200 = the phone is free. */
	private Reply isPhoneRegister(Request req) {
		String refusal = phoneNotFree(req.param("phone"));
		return refusal != null ? Reply.fail(refusal) : Reply.ok("该手机号可以注册");
	}

	/** Sends a code to a phone that no account uses yet (register, binding a phone). */
	private Reply phoneCodeRegister(Request req) {
		String refusal = phoneNotFree(req.param("phone"));
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		mStore.issueCode(req.param("phone"));
		return Reply.ok("验证码已发送");
	}

	private Reply checkPhoneCode(Request req) {
		if (!mStore.checkCode(req.param("phone"), req.param("code"))) {
			return Reply.fail("验证码错误");
		}
		return Reply.ok("验证码正确").content(null);
	}

	/** Creates the account; the caller is logged in with it. */
	private Reply registerUser(Request req) {
		String phone = req.param("phone", "");
		String password = req.param("password", "");
		String refusal = phoneNotFree(phone);
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		if (!mStore.checkCode(phone, req.param("code"))) {
			return Reply.fail("验证码错误");
		}
		if (password.isEmpty()) {
			return Reply.fail("请输入密码");
		}
		if (req.has("replyPassword") && !password.equals(req.param("replyPassword"))) {
			return Reply.fail("两次输入的密码不一致");
		}
		mStore.dropCode(phone);
		User user = mStore.addUser(phone, password, req.param("nickName", ""));
		return loggedIn(req, user, "注册成功");
	}

	/** A registered phone ("u") and its password. */
	private Reply login(Request req) {
		User user = mStore.userByPhone(req.param("u"));
		if (user == null) {
			return Reply.fail("该账号不存在");
		}
		if (user.password == null || !user.password.equals(req.param("pwd"))) {
			return Reply.fail("密码错误");
		}
		return loggedIn(req, user, "登录成功");
	}

	/** Third-party login: the account bound to the platform's uid ("code"), made on first use. */
	private Reply bindUser(Request req) {
		int type = req.intParam("type", 0);
		String uid = req.param("code", "");
		if (uid.isEmpty()) {
			return Reply.fail("授权失败");
		}
		User user = mStore.userByBind(type, uid);
		if (user == null) {
			user = mStore.addUser(null, null, req.param("nickName", ""));
			user.binds.put(type, uid);
		}
		return loggedIn(req, user, "登录成功");
	}

	private Reply loginOut(Request req) {
		mStore.logOut(req.caller());
		return Reply.ok("退出成功");
	}

	/** 200 = an account uses the phone. */
	private Reply isExistPhone(Request req) {
		if (mStore.userByPhone(req.param("phone")) == null) {
			return Reply.fail("该手机号未注册");
		}
		return Reply.ok("该手机号已注册");
	}

	/** Sends a code to the phone of an account (family A "phone", family B "name"). */
	private Reply findPwd(Request req) {
		String phone = req.param("phone", req.param("name"));
		if (mStore.userByPhone(phone) == null) {
			return Reply.fail("该手机号未注册");
		}
		mStore.issueCode(phone);
		return Reply.ok("验证码已发送");
	}

	/** New password with the code sent by findPwd (family A "phone", family B "mobile"); logs in. */
	private Reply resetPwd(Request req) {
		String phone = req.param("phone", req.param("mobile"));
		String password = req.param("newPwd", "");
		User user = mStore.userByPhone(phone);
		if (user == null) {
			return Reply.fail("该手机号未注册");
		}
		if (!mStore.checkCode(phone, req.param("checkCode"))) {
			return Reply.fail("验证码错误");
		}
		if (password.isEmpty()) {
			return Reply.fail("请输入新密码");
		}
		mStore.dropCode(phone);
		user.password = password;
		return loggedIn(req, user, "密码重置成功");
	}

	private Reply modifyPwd(Request req) {
		User user = req.caller();
		String password = req.param("newPwd", "");
		if (user.password == null || !user.password.equals(req.param("oldPwd"))) {
			return Reply.fail("原密码错误");
		}
		if (password.isEmpty()) {
			return Reply.fail("请输入新密码");
		}
		user.password = password;
		return Reply.ok("修改成功");
	}

	/** Binds a phone that no account uses, with the code sent to it. */
	private Reply updateUserPhone(Request req) {
		String phone = req.param("phone", "");
		String refusal = phoneNotFree(phone);
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		if (!mStore.checkCode(phone, req.param("code"))) {
			return Reply.fail("验证码错误");
		}
		mStore.dropCode(phone);
		req.caller().phone = phone;
		return Reply.ok("绑定成功");
	}

	/** Binds a third-party account to the logged-in user. */
	private Reply bindLoginUser(Request req) {
		User user = req.caller();
		int type = req.intParam("type", 0);
		String uid = req.param("code", "");
		if (uid.isEmpty()) {
			return Reply.fail("授权失败");
		}
		User owner = mStore.userByBind(type, uid);
		if (owner != null && owner != user) {
			return Reply.fail("该账号已绑定其他用户");
		}
		user.binds.put(type, uid);
		return Reply.ok("绑定成功");
	}

	private Reply cancelBind(Request req) {
		if (req.caller().binds.remove(req.intParam("type", 0)) == null) {
			return Reply.fail("未绑定该账号");
		}
		return Reply.ok("解除绑定成功");
	}

	private Reply bindList(Request req) {
		User user = req.caller();
		return Reply.ok("查询成功").put("isQQBind", user.binds.containsKey(10))
				.put("isSinaBind", user.binds.containsKey(20));
	}

	/** Logs the user in (family B: on this session) and answers the user with its token and key. */
	private Reply loggedIn(Request req, User user, String message) {
		mStore.logIn(user, req.session());
		ObjectNode content = Reply.JSON.valueToTree(user);
		content.put("token", user.token);
		content.put("key", user.key);
		return Reply.ok(message).content(content);
	}

	/** A client older than the release on offer is offered it (forceUpdate, downUrl, forceReason). */
	private Reply versionUpdate(Request req) {
		String version = req.param("appVersion", "");
		if (mReleaseVersion == null || compareVersions(version, mReleaseVersion) >= 0) {
			return Reply.ok("已经是最新版本");
		}
		return Reply.ok("有新版本").put("forceUpdate", mReleaseForce).put("downUrl", mReleaseUrl)
				.put("forceReason", mReleaseReason);
	}

	/** Feedback of the caller (family A and B send "content"). */
	private Reply addSuggestion(Request req) {
		String content = req.param("content", "").trim();
		if (content.isEmpty()) {
			return Reply.fail("意见不能为空");
		}
		mSuggestions.computeIfAbsent(req.caller().userID, id -> new ArrayList<String>()).add(content);
		return Reply.ok("提交成功");
	}

	/** The caller's device and push client id; the latest report replaces the earlier one. */
	private Reply regDevice(Request req) {
		String deviceToken = req.param("deviceToken", "");
		if (deviceToken.isEmpty()) {
			return Reply.fail("设备号为空");
		}
		Map<String, String> device = new HashMap<String, String>();
		device.put("deviceToken", deviceToken);
		device.put("deviceType", req.param("deviceType", ""));
		device.put("cID", req.param("cID", ""));
		mDevices.put(req.caller().userID, device);
		return Reply.ok("注册成功");
	}

	/** "3.0.10" > "3.0.9": dotted numbers compared part by part, a missing part is 0. */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int diff = Integer.compare(versionPart(pa, i), versionPart(pb, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- for tests and the start runner

	/**
	 * Offers a release to the version check (version null: nothing on offer): clients with an older
	 * version are offered it, forceUpdate 1 = forced, 2 = optional; its file is served for download.
	 */
	public void setRelease(String version, int forceUpdate, String reason, byte[] apk) {
		synchronized (mStore) {
			mReleaseVersion = version;
			mReleaseForce = forceUpdate;
			mReleaseReason = reason;
			mReleaseUrl = version == null ? null : mStore.files().save("release", version + ".apk", apk);
		}
	}

	/** The feedback texts the user sent, oldest first. */
	public List<String> suggestions(int userID) {
		synchronized (mStore) {
			return new ArrayList<String>(mSuggestions.getOrDefault(userID, new ArrayList<String>()));
		}
	}

	/** The device the user's app reported (deviceToken, deviceType, cID), or null. */
	public Map<String, String> device(int userID) {
		synchronized (mStore) {
			return mDevices.get(userID);
		}
	}
}
