package com.eltetec.server;

/**
 * Part of the stand-in backend (see StandInServer): the "身边" (care) tab of the newer app: nearby care/help posts, publishing, comments, hugs, collections, reports, the map of nearby help.
 */
public class CareArea implements StandInServer.Area {

	private Store mStore;

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
	}
}
