package com.eltetec.server;

/**
 * Part of the stand-in backend (see StandInServer): the account requests of the older app (family B) beyond those AccountArea answers: main screen, push registration.
 */
public class OlderAccountArea implements StandInServer.Area {

	private Store mStore;

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
	}
}
