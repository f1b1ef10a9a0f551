package com.eltetec.server;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Part of the stand-in backend (see StandInServer): a user account. Its public fields are the keys
 * of the client's UsersItem that the server sends.
 * Credentials, the login token/key and third-party bindings stay out of the JSON.
 */
public class User {
	public int userID;
	public String phone;
	public String nickName;
	public String iconUrl;
	public Integer sex = 0;
	/** user types ("15" = certified); lists need it non-null */
	public String userTypeArr = "";
	/** older app: 0 sends a new user to the label selection after login */
	public Integer finishStep = 0;
	/** where the user was last seen (the older app's lists send the caller's place); 0 while unknown */
	public Double latitude = 0.0;
	public Double longitude = 0.0;
	/** the newer profile (ProfileArea keeps it): good-at label, intro, place (city codes, the city's name as "address"), job, contact phone */
	public String goodLabContent = "";
	public String intro = "";
	public String province = "";
	public String city = "";
	public String address = "";
	public String industry = "";
	public String contactPhone = "";
	/** ms at the start of the day of birth, 0 while unknown */
	public long birthday;

	/** the days on which the user logged in (the older profile shows the streak) */
	@JsonIgnore
	public final Set<LocalDate> loginDays = new HashSet<LocalDate>();

	@JsonIgnore
	public String password;
	/** handed out at login; null while logged out */
	@JsonIgnore
	public String token;
	/** the client's DES key for "sid" (not checked here) */
	@JsonIgnore
	public String key;
	/** third-party accounts: type (10 QQ, 20 Sina, 40 WeChat) to the platform's uid */
	@JsonIgnore
	public final Map<Integer, String> binds = new HashMap<Integer, String>();
}
