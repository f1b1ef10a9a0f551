// Stand-in for the Baidu map SDK's reverse geocode result (see GeoCoder).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The address found for a point.
 */
public class ReverseGeoCodeResult extends SearchResult {
	private final String mAddress;
	private final AddressComponent mAddressDetail;
	private final LatLng mLocation;

	/**
	 * Parts of the address.
	 */
	public static class AddressComponent {
		public String city;
	}

	ReverseGeoCodeResult(ERRORNO error, String address, String city, LatLng location) {
		super(error);
		mAddress = address;
		mAddressDetail = new AddressComponent();
		mAddressDetail.city = city;
		mLocation = location;
	}

	public String getAddress() {
		return mAddress;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}

	/**
	 * @return the point that was looked up
	 */
	public LatLng getLocation() {
		return mLocation;
	}
}
