/*
 * Connects the BY ad platform to the shared AdPlatform base. When initialisation reports a valid
 * platform parameter, it starts both SDK managers with the app key, marks the platform as got and
 * notifies listeners. Pop-up ads go through AdcAIManager with a logging listener, and a point
 * refresh always reports the fixed limit.
 */
package com.fentalix.da.wrapper.fw;

import android.content.Context;
import android.util.Log;

import com.adc.api.AdcAFSManager;
import com.adc.api.AdcAIManager;
import com.convert.util.ValueChecker;
import com.fentalix.da.wrapper.AdLoadResult;
import com.fentalix.da.wrapper.AdPlatform;
import com.fentalix.da.wrapper.GettingStatus;
import com.fentalix.da.wrapper.QuitAdView;

/**
 * BY 平台的接入实现
 */
public class SubDaPlatform extends AdPlatform{

	private Context context;

	/**
	 * refreshPoints and getPointLimit both report this value, so updatePoints always receives
	 * 100000.
	 */
	private int pointLimit = 100000;
	
	public SubDaPlatform(Context context) {
		super(context,"BY");
		// Kept for onInitResult, which has no Context parameter of its own.
		this.context = context;
	}

	@Override
	protected QuitAdView getQuitAdView(Context context) {
		return null;
	}

	@Override
	protected void onShowPopAd(Context context) {
		Log.i("output", "插屏开始显示");
		
		AdcAIManager.getInstance().show(context, new PopAdListener());

	}

	@Override
	protected void onShowPush(Context context) {
	}

	@Override
	protected void onShowMore(Context context) {
		
	}

	@Override
	protected void refreshPoints(Context context) {
		updatePoints(pointLimit);
	}

	@Override
	protected final int getPointLimit() {
		return pointLimit;
	}

	@Override
	protected final void onInitResult(AdLoadResult initResult) {
		super.onInitResult(initResult);

		// Returning when the status is already HAVE_GOT keeps repeated results from initialising
		// the SDKs a second time.
		if (getGettingStatus() == GettingStatus.HAVE_GOT) {
			return;
		}

		// Without a valid platform parameter, the status stays as it was and no notification is
		// sent.
		if (ValueChecker.isValid(getPlatformParam())) {
			AdcAFSManager.getInstance().init(context, getAppKey());
			AdcAIManager.getInstance().init(context, getAppKey());
			setGettingStatus(GettingStatus.HAVE_GOT);
			notifyGot();
		}
	}

	@Override
	protected void onClosePopAd(Context context) {
		
	}


}
