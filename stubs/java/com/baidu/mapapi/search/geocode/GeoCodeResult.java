// Stand-in for the Baidu map SDK's forward geocode result (see GeoCoder; no forward geocode is asked for).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	GeoCodeResult(ERRORNO error) {
		super(error);
	}
}
