package com.fentalix.da.wrapper;

/**
 * Runs after spendPoints has taken a rule's cost.
 */
public interface PointAction {
	/**
	 * This runs inside spendPoints after the key is stored as unlocked. It is never called when
	 * the balance is short.
	 */
	void onSpent();
}
