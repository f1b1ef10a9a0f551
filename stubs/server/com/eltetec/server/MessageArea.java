package com.eltetec.server;

/**
 * Part of the stand-in backend (see StandInServer): the messages of the newer app: one-to-one and group chats, conversations, notices, unread counts, follows/fans/hugs/visitors lists.
 */
public class MessageArea implements StandInServer.Area {

	private Store mStore;

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
	}
}
