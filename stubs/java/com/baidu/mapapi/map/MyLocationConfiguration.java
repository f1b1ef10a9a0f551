// Stand-in for the Baidu map SDK's location layer settings (the map renderer is not rebuilt; only the mode is named).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}
}
