package com.eltetec.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see StandInServer): its in-memory data. Holds the accounts, the SMS
 * codes it issued, the family-B sessions and the uploaded files.
 * The server locks the store for every request, so a test thread may seed it at any time.
 */
public class Store {

	private final SecureRandom mRandom = new SecureRandom();
	private final String mBaseUrl;
	private FileStore mFiles;
	private final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
	private int mLastUserId;
	/** phone -> the last SMS code sent to it */
	private final Map<String, String> mCodes = new HashMap<String, String>();
	/** JSESSIONID -> userID, 0 while nobody is logged in on it */
	private final Map<String, Integer> mSessions = new HashMap<String, Integer>();

	Store(String baseUrl) {
		mBaseUrl = baseUrl;
		mFiles = new FileStore(baseUrl);
	}

	/** Forgets all data (users, codes, sessions, files). */
	public synchronized void reset() {
		mUsers.clear();
		mCodes.clear();
		mSessions.clear();
		mFiles = new FileStore(mBaseUrl);
	}

	public synchronized FileStore files() {
		return mFiles;
	}

	// ---------------------------------------------------------------- users

	/** Adds an account as registering does (phone may be null for a third-party account). */
	public synchronized User addUser(String phone, String password, String nickName) {
		User user = new User();
		user.userID = ++mLastUserId;
		user.phone = phone;
		user.password = password;
		user.nickName = nickName;
		mUsers.put(user.userID, user);
		return user;
	}

	public synchronized User user(int userID) {
		return mUsers.get(userID);
	}

	/** All accounts, in the order they were made. */
	public synchronized List<User> users() {
		return new ArrayList<User>(mUsers.values());
	}

	public synchronized User userByPhone(String phone) {
		for (User user : mUsers.values()) {
			if (phone != null && phone.equals(user.phone)) {
				return user;
			}
		}
		return null;
	}

	/** The user bound to this third-party account, or null. */
	public synchronized User userByBind(int type, String uid) {
		for (User user : mUsers.values()) {
			if (uid != null && uid.equals(user.binds.get(type))) {
				return user;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- SMS codes

	/** Issues a new 6-digit code for the phone (replacing an earlier one) and returns it. */
	public synchronized String issueCode(String phone) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(phone, code);
		return code;
	}

	/** The code last issued for the phone, or null. */
	public synchronized String codeFor(String phone) {
		return mCodes.get(phone);
	}

	public synchronized boolean checkCode(String phone, String code) {
		return code != null && code.equals(mCodes.get(phone));
	}

	/** A used code does not work twice. */
	public synchronized void dropCode(String phone) {
		mCodes.remove(phone);
	}

	// ---------------------------------------------------------------- login

	/** Logs the user in: a new token and key, and (family B) the session belongs to the user. */
	public synchronized void logIn(User user, String session) {
		user.token = randomHex(16);
		user.key = randomHex(8);
		user.loginDays.add(LocalDate.now());
		if (session != null) {
			mSessions.put(session, user.userID);
		}
	}

	/** Ends the user's login: token and key are void, its sessions are anonymous again. */
	public synchronized void logOut(User user) {
		user.token = null;
		user.key = null;
		for (Map.Entry<String, Integer> entry : mSessions.entrySet()) {
			if (entry.getValue() == user.userID) {
				entry.setValue(0);
			}
		}
	}

	// ---------------------------------------------------------------- family-B sessions

	public synchronized String newSession() {
		String session = randomHex(16).toUpperCase();
		mSessions.put(session, 0);
		return session;
	}

	public synchronized boolean hasSession(String session) {
		return session != null && mSessions.containsKey(session);
	}

	/** The user logged in on the session, or null. */
	public synchronized User sessionUser(String session) {
		Integer userID = session == null ? null : mSessions.get(session);
		return userID == null ? null : mUsers.get(userID);
	}

	private String randomHex(int bytes) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			hex.append(String.format("%02x", mRandom.nextInt(256)));
		}
		return hex.toString();
	}
}
