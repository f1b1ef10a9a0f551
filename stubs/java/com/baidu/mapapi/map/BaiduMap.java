// Stand-in for the Baidu map SDK's map controller (the map renderer is not rebuilt): takes the calls and draws nothing.
package com.baidu.mapapi.map;

/**
 * The map of a MapView. Nothing is drawn and nothing is tapped, so map type, status, location layer, overlays and
 * listeners are accepted and have no effect; addOverlay gives the marker made from the options.
 */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final UiSettings mUiSettings = new UiSettings();

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	BaiduMap() {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMapType(int mapType) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public Marker addOverlay(OverlayOptions options) {
		return new Marker();
	}

	public void hideInfoWindow() {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}
}
