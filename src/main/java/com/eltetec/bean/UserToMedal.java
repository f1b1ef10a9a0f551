package com.eltetec.bean;

import java.io.Serializable;

/**
 * A medal a user holds, one element of the "userToMedalList" reply. The honour screen only
 * collects the elements and reads no property, so the reply's fields are ignored when parsed.
 */
public class UserToMedal implements Serializable {

	private static final long serialVersionUID = 1L;

}
