// Stand-in for the ad SDK's full-screen manager: it only keeps the key that init gets.
package com.adc.api;

import android.content.Context;

public class AdcAFSManager {

	private static AdcAFSManager instance;

	private String appKey;

	public static synchronized AdcAFSManager getInstance() {
		if (instance == null) {
			instance = new AdcAFSManager();
		}
		return instance;
	}

	public void init(Context context, String appKey) {
		this.appKey = appKey;
	}
}
