// Stand-in for the Baidu location SDK's listener interface (positioning is a device service; see LocationClient).
package com.baidu.location;

/**
 * Gets the fixes of a LocationClient, on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	/**
	 * Point-of-interest answers. The stand-in sends none; a default method, so listeners with and without it
	 * compile.
	 */
	default void onReceivePoi(BDLocation poiLocation) {
	}
}
