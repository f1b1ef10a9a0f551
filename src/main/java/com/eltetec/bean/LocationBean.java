package com.eltetec.bean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent;

/**
 * A reverse-geocoded place: its address text, the address parts and the coordinate.
 */
public class LocationBean {

	private String address;//地址
	private AddressComponent addressDetail;//省、市、区、街道
	private LatLng location;//坐标

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(AddressComponent addressDetail) {
		this.addressDetail = addressDetail;
	}

	public LatLng getLocation() {
		return location;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}
}
