package com.fentalix.da.wrapper;

import android.content.Context;
import android.content.Intent;

/**
 * An ad platform: it gets its parameters through onInitResult, keeps the user's point balance and
 * carries the host app's ad calls to its hooks.
 */
public abstract class AdPlatform {

	private final Context context;
	private AdLoadResult initResult;
	private GettingStatus gettingStatus = GettingStatus.NOT_GOT;
	/**
	 * This is package-private so PointManager can read the balance and subtract from it directly,
	 * without updatePoints and its broadcast.
	 */
	int points;

	protected AdPlatform(Context context, String name) {
		this.context = context;
	}

	protected abstract QuitAdView getQuitAdView(Context context);

	protected abstract void onShowPopAd(Context context);

	protected abstract void onClosePopAd(Context context);

	protected abstract void onShowPush(Context context);

	protected abstract void onShowMore(Context context);

	protected abstract void refreshPoints(Context context);

	protected abstract int getPointLimit();

	/**
	 * A later call replaces the parameters. Until the first call, getPlatformParam and getAppKey
	 * return null.
	 */
	protected void onInitResult(AdLoadResult initResult) {
		this.initResult = initResult;
	}

	protected String getPlatformParam() {
		return initResult == null ? null : initResult.platformParam;
	}

	protected String getAppKey() {
		return initResult == null ? null : initResult.appKey;
	}

	protected GettingStatus getGettingStatus() {
		return gettingStatus;
	}

	protected void setGettingStatus(GettingStatus gettingStatus) {
		this.gettingStatus = gettingStatus;
	}

	/**
	 * This re-reads the balance through the subclass, using the context given at construction.
	 */
	protected void notifyGot() {
		refreshPoints(context);
	}

	/**
	 * Sets the balance and, when it changed, tells the screen through the point_change broadcast.
	 */
	protected void updatePoints(int points) {
		// An unchanged balance sends nothing, so receivers hear only real changes.
		if (this.points != points) {
			this.points = points;
			// The test sends this same action to make an open points screen react.
			context.sendBroadcast(new Intent("com.fentalix.da.wrapper.point_change"));
		}
	}

	public void showPopAd(Context context) {
		onShowPopAd(context);
	}

	public void closePopAd(Context context) {
		onClosePopAd(context);
	}

	public void showPush(Context context) {
		onShowPush(context);
	}

	public void showMore(Context context) {
		onShowMore(context);
	}

	public QuitAdView getQuitAd(Context context) {
		return getQuitAdView(context);
	}
}
