package com.eltetec.server;

/**
 * Part of the stand-in backend (see StandInServer): the profiles of the newer app: my profile and its edits, album, good-at labels, my posts, other people's profiles, follow and block.
 */
public class ProfileArea implements StandInServer.Area {

	private Store mStore;

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
	}
}
