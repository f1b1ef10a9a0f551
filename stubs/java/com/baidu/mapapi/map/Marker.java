// Stand-in for the Baidu map SDK's marker (the map renderer is not rebuilt; nothing is drawn to remove).
package com.baidu.mapapi.map;

public class Marker {

	Marker() {
	}

	public void remove() {
	}
}
