package com.fentalix.da.wrapper.activity;

import com.fentalix.da.wrapper.PointAction;

/**
 * Tells the user that the VIP upgrade went through.
 */
class UpgradeVipAction implements PointAction {

	private final PointNoEnoughActivity activity;

	UpgradeVipAction(PointNoEnoughActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSpent() {
		// messageText belongs to PointNoEnoughActivity. The test expects this exact text after an
		// automatic VIP upgrade.
		activity.messageText.setText("恭喜您已成为VIP，永远免费用任何锁屏！");
	}
}
