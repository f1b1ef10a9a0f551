// Stand-in for the Baidu map SDK's gesture settings (the map renderer is not rebuilt; settings change nothing).
package com.baidu.mapapi.map;

public class UiSettings {

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}
}
