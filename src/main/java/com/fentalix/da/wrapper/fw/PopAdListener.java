/*
 * Receives the interstitial ad's closed, failed and shown callbacks, and only writes each one to
 * the log under the tag output.
 */
package com.fentalix.da.wrapper.fw;

import android.util.Log;

import com.adc.api.listener.AdcAIListener;

class PopAdListener implements AdcAIListener{

	@Override
	public final void onClosed() {
		Log.i("output", "显示关闭");
	}

	@Override
	public final void onFailure() {
		Log.i("output", "显示失败");
	}

	@Override
	public final void onSuccess() {
		Log.i("output", "显示成功");		
	}
}
