package com.fentalix.da.wrapper;

import android.content.Context;

/**
 * A rule costs its points until its key is unlocked; VIP users get everything free.
 */
public class PointCostCalculator {

	private static PointCostCalculator instance;

	private final Context context;

	private PointCostCalculator(Context context) {
		this.context = context;
	}

	public static synchronized PointCostCalculator getInstance(Context context) {
		if (instance == null) {
			instance = new PointCostCalculator(context.getApplicationContext());
		}
		return instance;
	}

	public int getCost(PointRule rule) {
		PointManager manager = PointManager.getInstance(context);
		// Example: rule theme at 10 points costs 10 until theme or vip is unlocked, and 0 after.
		// The rule itself is not changed.
		return manager.isUnlocked(rule.key) || manager.isUnlocked("vip") ? 0 : rule.points;
	}
}
