// Stand-in for the Baidu map SDK's marker image (the map renderer is not rebuilt; nothing is drawn).
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
