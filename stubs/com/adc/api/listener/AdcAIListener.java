// Stand-in for the ad SDK's interstitial listener; the real SDK is not available here.
package com.adc.api.listener;

public interface AdcAIListener {
	void onClosed();

	void onFailure();

	void onSuccess();
}
