/*
 * Holds four boolean notification switches behind getters and setters. A new instance has all four
 * false until they are set, and it is Serializable so the set can be stored and restored as one
 * object.
 */
package com.eltetec.bean;

import java.io.Serializable;

/**
 * The four notification switches of the notify settings, kept in MyApp and in SPUtil.
 */
public class BeanSetting implements Serializable {

	/**
	 * Fixed at 1 so stored instances keep deserializing; changing it breaks reading them back.
	 */
	private static final long serialVersionUID = 1L;

	private boolean notifySign;
	private boolean notifySeekHelp;
	private boolean notifyContent;
	private boolean notifyFollow;

	public boolean isNotifySign() {
		return notifySign;
	}

	public void setNotifySign(boolean notifySign) {
		this.notifySign = notifySign;
	}

	public boolean isNotifySeekHelp() {
		return notifySeekHelp;
	}

	public void setNotifySeekHelp(boolean notifySeekHelp) {
		this.notifySeekHelp = notifySeekHelp;
	}

	public boolean isNotifyContent() {
		return notifyContent;
	}

	public void setNotifyContent(boolean notifyContent) {
		this.notifyContent = notifyContent;
	}

	public boolean isNotifyFollow() {
		return notifyFollow;
	}

	public void setNotifyFollow(boolean notifyFollow) {
		this.notifyFollow = notifyFollow;
	}
}
