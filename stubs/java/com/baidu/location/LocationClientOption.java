// Stand-in for the Baidu location SDK's options (positioning is a device service; see LocationClient).
package com.baidu.location;

/**
 * Options of a LocationClient. The stand-in has one fix (the setting) and no modes or schedule, so the options
 * are accepted and change nothing.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpanMillis) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setLocationMode(LocationMode mode) {
	}
}
