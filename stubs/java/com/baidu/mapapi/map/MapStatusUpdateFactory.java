// Stand-in for the Baidu map SDK's camera change factory (the map renderer is not rebuilt; nothing is drawn).
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate();
	}
}
