/*
 * Shows the screen for a rule whose point cost may exceed the user's balance. It reads the current
 * rule from PointManager, shows its title, image and cost, and lets the user earn points, spend
 * them, or earn toward a VIP rule built here. onCreate finds the views and registers a receiver
 * for point_change broadcasts. onResume and each broadcast call refreshView, which compares the
 * balance with the cost to choose between the earn and spend layouts. Entry, click and give-up
 * events go to DataCollector, and three fields survive recreation through the saved-state Bundle.
 */
package com.fentalix.da.wrapper.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.da.wrapper.PointAction;
import com.fentalix.da.wrapper.PointCostCalculator;
import com.fentalix.da.wrapper.PointManager;
import com.fentalix.da.wrapper.PointRule;
import com.fentalix.entrance.view.freedom.EntryItemView;
import com.fentalix.tool.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PointNoEnoughActivity extends Activity implements
		View.OnClickListener {

	private TextView guideText;
	private TextView currentPointText;
	private TextView statusText;

	private Button vipButton;
	private Button earnButton;
	private Button spendButton;

	TextView messageText;

	private RelativeLayout introduceLayout;
	private LinearLayout vipLayout;

	private ImageView closeButton;
	ImageView refreshButton;
	private LinearLayout insertLayout;

	/**
	 * vipInfo is built in onCreate with the VIP cost from PointConfig. pointInfo is the rule
	 * PointManager reports as current, and its cost decides which layout refreshView shows.
	 */
	private PointRule vipInfo;
	private PointRule pointInfo;

	/**
	 * Handed to spendPoints: spendAction for the current rule, upgradeAction for the automatic VIP
	 * upgrade in refreshView.
	 */
	private PointAction spendAction;
	private PointAction upgradeAction;

	/**
	 * Decoded rule image, kept so onDestroy can recycle it.
	 */
	private Bitmap bitmap = null;
	private String pointUnit = null;

	/**
	 * hasClickedGetPoint is set by the earn button, also reached through guideText, and suppresses
	 * the give-up event in finish. vipBecomeCount counts VIP and spend clicks. These and
	 * initPointCount are written to and read back from the saved-state Bundle.
	 */
	boolean hasClickedGetPoint;
	int vipBecomeCount;
	int initPointCount = -1;

	/**
	 * 收集 assets 中 point/pay_guide 目录下的引导图片路径
	 */
	private void loadGuideImages() {
		List<String> guidePics = new ArrayList<String>();

		try {
			// A missing or unreadable directory only prints the stack trace; each name is prefixed
			// with the directory to form a path relative to the assets root.
			String files[] = getResources().getAssets().list("point/pay_guide");
			for (int i = 0; i < files.length; i++) {
				guidePics.add("point/pay_guide/" + files[i]);
			}
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * 刷新界面，展示用户最新信息
	 */
	final void refreshView() {
		String currentPointDesc = "当前积分:";
		int currentPoint = PointManager.getInstance(this).getPoints();

		// The word 积分 in the label is swapped for the configured unit, so pointUnit must be
		// non-null here, since String.replace throws on a null replacement.
		currentPointDesc = currentPointDesc.replace("积分", pointUnit);
		currentPointText.setText(currentPointDesc + currentPoint);

		int costPoint = PointCostCalculator
				.getInstance(this).getCost(
						pointInfo);

		// Below the cost, this shows the shortfall status, the introduction and the earn button.
		// At or above it, it shows the VIP area and the spend button instead.
		if (currentPoint < costPoint) {
			statusText.setVisibility(View.VISIBLE);
			introduceLayout.setVisibility(View.VISIBLE);
			vipLayout.setVisibility(View.GONE);

			spendButton.setVisibility(View.GONE);
			earnButton.setVisibility(View.VISIBLE);
		} else {
			statusText.setVisibility(View.GONE);
			introduceLayout.setVisibility(View.GONE);
			vipLayout.setVisibility(View.VISIBLE);

			spendButton.setVisibility(View.VISIBLE);
			earnButton.setVisibility(View.GONE);

			int myPoints = PointManager.getInstance(this)
					.getPoints();
			PointConfig.init(this);
			int vipCost = PointConfig.getVipCost();

			// Once the balance also covers the VIP cost, the upgrade is requested at once through
			// upgradeAction. Because refreshView runs on every resume and broadcast, the request
			// is made again each time the balance stays at or above that cost.
			if (myPoints >= vipCost) {
				messageText.setText("积分足够，正在升级成为VIP，请稍等...");
				PointManager.getInstance(this).spendPoints(this,
						vipInfo, upgradeAction);
			} else {
				// For example, 30 points against a VIP cost of 100 gives a message saying 30 were
				// earned and 70 more are needed.
				String rawStr = "您已经成功赚取@个积分，可以立即体验该功能，再赚取#个积分即可以成为VIP，永远免费用任何锁屏！".replace("@", myPoints
						+ "").replace("#", (vipCost - myPoints) + "");

				ForegroundColorSpan foregSpan = new ForegroundColorSpan(
						Color.RED);
				SpannableString spanStr = new SpannableString(rawStr);
				// The span starts at 成为VIP and covers ten characters, 成为VIP，永远免费, which ends
				// before the string does.
				spanStr.setSpan(foregSpan, rawStr.indexOf("成为VIP"),
						rawStr.indexOf("成为VIP") + 10,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				messageText.setText(spanStr);
			}
		}
	}

	@Override
	public void finish() {
		// Any close logs a give-up unless the earn button was pressed first, including the close
		// that comes before the receiver restarts the screen.
		if (!hasClickedGetPoint) {
			DataCollector.getInstance(getApplicationContext()).onEvent(
					this, "payProgress", "once_get_point_giveup");
		}

		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		} else if (v == guideText) {
			// Delegating to the earn button also logs its event and sets hasClickedGetPoint.
			earnButton.performClick();
		} else if (v == vipButton) {
			DataCollector.getInstance(
					getApplicationContext()).onEvent(
					this, "payProgress", "once_click_to_vip");

			vipBecomeCount++;
			// Earns against vipInfo, whose points equal the VIP cost.
			PointManager.getInstance(this).earnPoints(
					this, vipInfo);
		} else if (v == earnButton) {
			DataCollector.getInstance(
					getApplicationContext()).onEvent(
					this, "payProgress", "once_get_point_click");
			hasClickedGetPoint = true;
			PointManager.getInstance(this).earnPoints(
					this, pointInfo);
		} else if (v == spendButton) {
			vipBecomeCount++;
			// Passes the current rule and spendAction to PointManager to pay the rule's cost.
			PointManager.getInstance(this).spendPoints(
					this, pointInfo, spendAction);
		} else if (v == refreshButton) {
			// The pivot uses the view's current size, so the view must already be laid out. The
			// spin repeats until the point_change broadcast arrives, or stops here at once when the
			// refresh leaves the balance as it was and so sends none.
			// 旋转动画
			RotateAnimation rotate = new RotateAnimation(0f, 359f,
					refreshButton.getWidth() / 2, refreshButton.getHeight() / 2);
			rotate.setDuration(500);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			this.refreshButton.startAnimation(rotate);

			int pointsBefore = PointManager.getInstance(this).getPoints();
			PointManager.getInstance(getApplicationContext())
					.refreshPoints(this);
			if (PointManager.getInstance(this).getPoints() == pointsBefore) {
				this.refreshButton.clearAnimation();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DataCollector.getInstance(getApplicationContext()).onEvent(this,
				"payProgress", "once_enter_activity");
		setContentView(ResourceUtil.getLayoutId(this, "activity_point_main"));

		// 恢复积分管理器保存的状态
		if (savedInstanceState != null) {
			// This runs before getCurrentRule, so any state it restores is in place when the
			// current rule is read.
			PointManager.getInstance(this).restoreState(this,
					savedInstanceState);
		}

		pointInfo = PointManager.getInstance(this).getCurrentRule();
		PointConfig.init(this);
		pointUnit = PointConfig.getPointUnit();

		// 订阅积分变化通知
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fentalix.da.wrapper.point_change");
		// Registered before the views below are found. Delivery runs on the main thread, so
		// onReceive cannot run until onCreate returns and refreshButton is set. onDestroy
		// unregisters it.
		registerReceiver(pointChangeReceiver, intentFilter);

		TextView title = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_text_title"));
		title.setText(pointInfo.title);

		closeButton = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_image_close"));
		closeButton.setOnClickListener(this);

		ImageView iconImage = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_image_src"));

		if (pointInfo.imagePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes half the width and half the height, a quarter of the
			// pixels.
			options.inSampleSize = 2;

			bitmap = BitmapFactory
					.decodeFile(pointInfo.imagePath, options);
			iconImage.setImageBitmap(bitmap);
		}

		TextView needPointText = this.findViewById(ResourceUtil.getViewId(
				this, "point_main_text_need_point"));
		String needPointDesc = "所需积分:";
		needPointDesc = needPointDesc.replace("积分", pointUnit);
		needPointText.setText(needPointDesc
				+ PointCostCalculator.getInstance(
						this).getCost(pointInfo));

		currentPointText = this.findViewById(ResourceUtil.getViewId(
				this, "point_main_text_current_point"));
		statusText = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_text_status"));
		statusText.setText("(积分不足)");

		refreshButton = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_image_refresh"));
		refreshButton.setOnClickListener(this);

		introduceLayout = this.findViewById(ResourceUtil.getViewId(
				this, "point_main_layout_introduce"));
		guideText = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_text_guide"));
		guideText.setOnClickListener(this);

		vipLayout = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_layout_vip"));
		messageText = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_text_message"));

		spendButton = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_btn_spend"));
		spendButton.setOnClickListener(this);
		vipButton = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_btn_vip"));
		vipButton.setOnClickListener(this);

		earnButton = this.findViewById(ResourceUtil.getViewId(this,
				"point_main_btn_earn"));
		earnButton.setOnClickListener(this);

		insertLayout = this.findViewById(ResourceUtil.getViewId(
				this, "point_main_insertview"));

		EntryManager emanager = EntryManager.getInstance(this);
		// Only the first returned entry is shown. Nothing is inserted when the list is null or
		// empty, the item failed to load, or createView returns null.
		List<Entry> product_entrys = emanager.getEntries("30", -1);
		EntryItemView popEntryView = null;
		if (product_entrys != null && product_entrys.size() > 0) {
			popEntryView = new EntryItemView(
					this, product_entrys.get(0), "mobi_h_entrance_item_gg_pop");
		}

		View productEntryView = null;
		if (popEntryView != null && !popEntryView.loadFailed)
		{
			productEntryView = popEntryView.createView();
		}

		if (productEntryView != null) {
			insertLayout.addView(productEntryView);
		}

		loadGuideImages();

		// The VIP rule is built locally; its cost comes from PointConfig, the same value
		// refreshView compares against.
		vipInfo = new PointRule();
		vipInfo.title = "VIP";
		vipInfo.key = "vip";
		vipInfo.type = 0;
		PointConfig.init(this);
		vipInfo.points = PointConfig.getVipCost();

		spendAction = new SpendPointAction(this);
		upgradeAction = new UpgradeVipAction(this);
	}

	private BroadcastReceiver pointChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 立刻返回，关闭界面
			if (getIntent() != null) {
				// When the action named in the launching intent is now unlocked, the screen
				// restarts itself with the same intent instead of refreshing. Otherwise the spin
				// started by the refresh button stops and the layout is recomputed.
				String action = getIntent().getStringExtra("action");

				if (PointManager.getInstance(context).isUnlocked(
						action)) {
					// 刷新ui
					finish();
					startActivity(getIntent());
					return;
				}
			}

			refreshButton.clearAnimation();
			refreshView();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The bitmap exists only when the rule had an image path.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		unregisterReceiver(pointChangeReceiver);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Keys match onSaveInstanceState; a Bundle without them yields false, 0 and -1.
		hasClickedGetPoint = savedInstanceState.getBoolean("hasClickGetPoint",
				false);
		vipBecomeCount = savedInstanceState.getInt("becomeToVipCount", 0);
		initPointCount = savedInstanceState.getInt("initPointCount", -1);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A refresh of the balance is requested before refreshView reads it.
		PointManager.getInstance(this).refreshPoints(this);
		refreshView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// PointManager writes its own state into the same Bundle that onCreate later hands to
		// restoreState.
		PointManager.getInstance(this).saveState(
				outState);

		outState.putBoolean("hasClickGetPoint", hasClickedGetPoint);
		outState.putInt("becomeToVipCount", vipBecomeCount);
		outState.putInt("initPointCount", initPointCount);

		super.onSaveInstanceState(outState);
	}
}
