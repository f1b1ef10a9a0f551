// Stand-in for the Baidu map SDK's coordinate pair (a plain value).
package com.baidu.mapapi.model;

/**
 * A point in decimal degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
