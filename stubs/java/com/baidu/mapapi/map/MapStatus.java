// Stand-in for the Baidu map SDK's camera state (the map renderer is not rebuilt; nothing is drawn, so nothing is kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	MapStatus() {
	}

	public static class Builder {

		public Builder overlook(float overlook) {
			return this;
		}

		public Builder target(LatLng target) {
			return this;
		}

		public Builder zoom(float zoom) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
