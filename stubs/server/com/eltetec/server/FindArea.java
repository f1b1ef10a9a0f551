package com.eltetec.server;

/**
 * Part of the stand-in backend (see StandInServer): the find tab of the older app (family B): labels, user search, partners, groups, topics, activities.
 */
public class FindArea implements StandInServer.Area {

	private Store mStore;

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
	}
}
