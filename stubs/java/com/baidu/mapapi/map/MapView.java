// Stand-in for the Baidu map SDK's map view (the map renderer is not rebuilt): an empty map with a zoom control and a logo.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

/**
 * Draws no map. Like the SDK's view it is a ViewGroup holding its own controls: child 0 is the built-in
 * ZoomControls, child 1 the logo (the screens remove the logo with removeViewAt(1) and hide the ZoomControls they
 * find among the children).
 */
public class MapView extends FrameLayout {
	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new ZoomControls(context));
		addView(new ImageView(context));
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
