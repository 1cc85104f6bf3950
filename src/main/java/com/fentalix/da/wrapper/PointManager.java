package com.fentalix.da.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fentalix.da.wrapper.activity.PointConfig;
import com.fentalix.da.wrapper.activity.PointNoEnoughActivity;
import com.fentalix.da.wrapper.fw.SubDaPlatform;

/**
 * Keeps the app's ad platform, its point balance, the unlocked rules and the rule being shown.
 */
public class PointManager {

	private static PointManager instance;

	private final SharedPreferences unlocked;
	private final AdPlatform platform;
	private PointRule currentRule;

	/**
	 * PointConfig.init must run before the getters below, which read its static meta-data. The
	 * platform is built before it gets its parameters.
	 */
	private PointManager(Context context) {
		unlocked = context.getSharedPreferences("point_unlocked", Context.MODE_PRIVATE);
		PointConfig.init(context);
		platform = new SubDaPlatform(context);
		platform.onInitResult(new AdLoadResult(PointConfig.getPlatformParam(),
				PointConfig.getAppKey()));
	}

	public static synchronized PointManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Opens the points screen for the rule.
	 */
	public void showPointNoEnough(Context context, PointRule rule) {
		// The screen reads the rule back through getCurrentRule. saveState and restoreState carry
		// it across a recreation.
		currentRule = rule;
		Intent intent = new Intent(context, PointNoEnoughActivity.class);
		intent.putExtra("action", rule.key);
		if (!(context instanceof Activity)) {
			// startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or Android
			// throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public AdPlatform getPlatform() {
		return platform;
	}

	public int getPoints() {
		return platform.points;
	}

	public void refreshPoints(Context context) {
		platform.refreshPoints(context);
	}

	public void earnPoints(Context context, PointRule rule) {
		platform.showMore(context);
	}

	/**
	 * Takes the rule's cost, unlocks its key and runs the action; nothing happens when the balance
	 * is short. No broadcast is sent, or the screen's VIP upgrade would fire again.
	 */
	public void spendPoints(Context context, PointRule rule, PointAction action) {
		int cost = PointCostCalculator.getInstance(context).getCost(rule);
		// Example: at balance 100000, a cost of 200000 returns with nothing changed. A cost of 0
		// (unlocked or vip) always passes and runs the action.
		if (platform.points < cost) {
			return;
		}
		// Only the in-memory balance changes. Unlocks are what persist, in point_unlocked.
		platform.points -= cost;
		// apply updates the in-memory preferences at once, so getCost returns 0 for this key right
		// after.
		unlocked.edit().putBoolean(rule.key, true).apply();
		action.onSpent();
	}

	public boolean isUnlocked(String key) {
		return unlocked.getBoolean(key, false);
	}

	public PointRule getCurrentRule() {
		return currentRule;
	}

	public void saveState(Bundle outState) {
		// PointRule is Serializable, so it fits in the Bundle. A null rule is stored as null.
		outState.putSerializable("point_current_rule", currentRule);
	}

	public void restoreState(Context context, Bundle savedInstanceState) {
		// savedInstanceState must be non-null. A missing key restores null.
		currentRule = (PointRule) savedInstanceState.getSerializable("point_current_rule");
	}
}
