package com.eltetec.server;

/**
 * Part of the stand-in backend (see StandInServer): the square feed of the older app (family B): posts, labels, ads, details, comments, help requests.
 */
public class SquareArea implements StandInServer.Area {

	private Store mStore;

	@Override
	public void register(StandInServer server, Store store) {
		mStore = store;
	}
}
