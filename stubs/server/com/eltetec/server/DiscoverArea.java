package com.eltetec.server;

/**
 * Part of the stand-in backend (see StandInServer): the "发现" (discover) tab of the newer app: banners, nearby people, hot group chats, care recommendations, identity checks.
 */
public class DiscoverArea implements StandInServer.Area {

	private Store mStore;

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
	}
}
