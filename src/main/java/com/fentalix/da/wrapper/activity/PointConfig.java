/*
 * Holds the app's manifest meta-data in a static Bundle that init fills and the getters read;
 * PointManager's constructor calls init before any getter is used.
 */
package com.fentalix.da.wrapper.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The points settings, read from the manifest's meta-data.
 */
public class PointConfig {

	private static Bundle metaData;

	public static void init(Context context) {
		try {
			metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException exp) {
			throw new IllegalStateException(exp);
		}
	}

	public static int getVipCost() {
		// Bundle.getInt gives 0 when vip_cost is absent; the string getters give null.
		return metaData.getInt("vip_cost");
	}

	public static String getPointUnit() {
		return metaData.getString("point_unit");
	}

	public static String getPlatformParam() {
		return metaData.getString("platform_param");
	}

	public static String getAppKey() {
		return metaData.getString("app_key");
	}
}
