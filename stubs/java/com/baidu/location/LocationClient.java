// Stand-in for the Baidu location SDK's client: positioning is a device service; it delivers the fix given by the system property "eltetec.location".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers the location fix named by the system property {@value #PROPERTY}, format
 * <pre>lat,lng[,address[,city]]</pre>
 * e.g. "39.915,116.404,东城区东长安街1号,北京市" (decimal degrees; the fields hold no ASCII comma; address and city
 * are optional). The property is read at each delivery.
 * <p>
 * start() (when not started yet) and requestLocation() (when started) each deliver that fix once to every
 * registered listener, posted to the main looper as the SDK does on a device. stop() drops what is still
 * pending. When the property is unset nothing is delivered (no fix). There is no periodic scan and no offline
 * cache: requestOfflineLocation() does nothing.
 */
public class LocationClient {
	public static final String PROPERTY = "eltetec.location";

	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	/**
	 * @return the fix named by {@value #PROPERTY}, null when it is unset (the geocoder stand-in reads it too)
	 * @throws NumberFormatException when lat or lng is not a number
	 */
	public static BDLocation getSettingFix() {
		String setting = System.getProperty(PROPERTY);
		if (setting == null || setting.trim().isEmpty()) {
			return null;
		}
		String[] fields = setting.split(",", -1);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		return new BDLocation(Double.parseDouble(fields[0].trim()), Double.parseDouble(fields[1].trim()),
				fields.length > 2 ? fields[2].trim() : null, fields.length > 3 ? fields[3].trim() : null, time);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			deliver();
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	public void requestLocation() {
		if (mStarted) {
			deliver();
		}
	}

	public void requestOfflineLocation() {
	}

	private void deliver() {
		final BDLocation fix = getSettingFix();
		if (fix == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : mListeners) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}
}
