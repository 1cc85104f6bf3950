package com.fentalix.da.wrapper.activity;

import com.fentalix.da.wrapper.PointAction;

/**
 * Closes the screen once the points are spent.
 */
class SpendPointAction implements PointAction {

	private final PointNoEnoughActivity activity;

	SpendPointAction(PointNoEnoughActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSpent() {
		// This runs inside spendPoints after the unlock, so the screen closes on the spend click.
		activity.finish();
	}
}
