/*
 * Carries the platform param and app key that AdPlatform's getters read after onInitResult.
 */
package com.fentalix.da.wrapper;

/**
 * A platform's loaded parameters.
 */
public class AdLoadResult {
	final String platformParam;
	final String appKey;

	public AdLoadResult(String platformParam, String appKey) {
		this.platformParam = platformParam;
		this.appKey = appKey;
	}
}
