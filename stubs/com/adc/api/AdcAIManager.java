// Stand-in for the ad SDK's interstitial manager: no ad is drawn. show fails without a key from
// init, else reports success, then closing.
package com.adc.api;

import android.content.Context;

import com.adc.api.listener.AdcAIListener;

public class AdcAIManager {

	private static AdcAIManager instance;

	private String appKey;

	public static synchronized AdcAIManager getInstance() {
		if (instance == null) {
			instance = new AdcAIManager();
		}
		return instance;
	}

	public void init(Context context, String appKey) {
		this.appKey = appKey;
	}

	public void show(Context context, AdcAIListener listener) {
		if (appKey == null || appKey.isEmpty()) {
			listener.onFailure();
			return;
		}
		listener.onSuccess();
		listener.onClosed();
	}
}
