// Stand-in for the Baidu location SDK's fix (positioning is a device service; see LocationClient).
package com.baidu.location;

/**
 * One location fix as LocationClient delivers it.
 */
public class BDLocation {
	/** Location types of a successful fix: satellite, network, offline, cached. */
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeCacheLocation = 65;

	private final double mLatitude;
	private final double mLongitude;
	private final String mAddrStr;
	private final String mCity;
	private final String mTime;

	BDLocation(double latitude, double longitude, String addrStr, String city, String time) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
		mCity = city;
		mTime = time;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * @return accuracy radius in metres; a fix from the setting is exact: 0
	 */
	public float getRadius() {
		return 0f;
	}

	/**
	 * @return when the fix was made, "yyyy-MM-dd HH:mm:ss"
	 */
	public String getTime() {
		return mTime;
	}

	/**
	 * @return the stand-in's fix comes from the setting, as a network fix
	 */
	public int getLocType() {
		return TypeNetWorkLocation;
	}

	/**
	 * @return the address of the fix, null when the setting names none
	 */
	public String getAddrStr() {
		return mAddrStr;
	}

	/**
	 * @return the city of the fix, null when the setting names none
	 */
	public String getCity() {
		return mCity;
	}
}
