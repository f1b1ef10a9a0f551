// Stand-in for the Baidu map SDK's geocoder (an online service): answers with the address of the "eltetec.location" setting.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * reverseGeoCode answers, posted to the main looper, with the address and city of the fix named by the system
 * property "eltetec.location" (format: see LocationClient) and the point asked about; RESULT_NOT_FOUND when the
 * property is unset.
 */
public class GeoCoder {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** Drops the listener and every answer still pending. */
	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		BDLocation fix = LocationClient.getSettingFix();
		final ReverseGeoCodeResult result = fix == null
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, option.mLocation)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, fix.getAddrStr(), fix.getCity(),
						option.mLocation);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}
}
