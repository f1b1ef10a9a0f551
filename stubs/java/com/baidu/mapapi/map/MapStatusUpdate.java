// Stand-in for the Baidu map SDK's camera change (the map renderer is not rebuilt; nothing is drawn).
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
