package com.eltetec.server;

/**
 * Part of the stand-in backend (see StandInServer): the "me" and messages tabs of the older app (family B): profile, edits, settings, private messages.
 */
public class OlderMeArea implements StandInServer.Area {

	private Store mStore;

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
	}
}
