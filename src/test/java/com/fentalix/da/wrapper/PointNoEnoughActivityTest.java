/*
 * Drives PointNoEnoughActivity under Robolectric through PointManager.showPointNoEnough, then
 * checks its texts, visible views, DataCollector counters, points taken and unlocked keys.
 * Meta-data is edited before the first getInstance, since PointConfig reads it only when
 * PointManager is built. The balance starts at 100000, so rules of 200000 are short and small
 * rules are affordable.
 */
package com.fentalix.da.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adc.api.AdcAFSManager;
import com.adc.api.AdcAIManager;
import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.da.wrapper.activity.PointNoEnoughActivity;
import com.fentalix.tool.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PointNoEnoughActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final PointAction none = new PointAction() {
		public void onSpent() {
		}
	};
	private Intent intent;
	private Activity activity;

	/** Clears the singletons, as a new process would. */
	@Before
	public void reset() throws Exception {
		// Static instance fields outlive a test, so each is nulled by reflection; otherwise a
		// PointManager built with earlier meta-data or balance would be reused.
		for (Class<?> c : new Class<?>[] {PointManager.class, PointCostCalculator.class,
				DataCollector.class, EntryManager.class, AdcAIManager.class, AdcAFSManager.class}) {
			field(c, "instance").set(null, null);
		}
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Edits to this Bundle reach PointConfig.init the next time PointManager is built.
	 */
	private Bundle metaData() {
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
	}

	private static PointRule rule(String key, int points) {
		PointRule rule = new PointRule();
		rule.title = "Rule " + key;
		rule.key = key;
		rule.points = points;
		return rule;
	}

	private ActivityController<PointNoEnoughActivity> open(PointRule rule) {
		// From the application context, showPointNoEnough adds FLAG_ACTIVITY_NEW_TASK; the
		// recorded intent, carrying the rule key as the action extra, then starts the activity
		// through setup's lifecycle.
		PointManager.getInstance(app).showPointNoEnough(app, rule);
		intent = shadowOf(app).getNextStartedActivity();
		ActivityController<PointNoEnoughActivity> c = Robolectric.buildActivity(PointNoEnoughActivity.class, intent);
		activity = c.setup().get();
		return c;
	}

	private View view(String name) {
		return activity.findViewById(ResourceUtil.getViewId(activity, "point_main_" + name));
	}

	private CharSequence text(String name) {
		return ((TextView) view(name)).getText();
	}

	/** Which of status, introduce, earn and spend show, as four 0/1 digits. */
	private String shown() {
		// For example, "1110" means status, introduce and earn show while spend is hidden.
		String flags = "";
		for (String name : new String[] {"text_status", "layout_introduce", "btn_earn", "btn_spend"}) {
			flags += view(name).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return flags;
	}

	private int events(String label) {
		// DataCollector stores keys as eventId/label, so this reads the counts of event
		// payProgress; 0 means never logged.
		return app.getSharedPreferences("data_collect", 0).getInt("payProgress/" + label, 0);
	}

	private String lastOutput() {
		return ShadowLog.getLogsForTag("output").get(ShadowLog.getLogsForTag("output").size() - 1).msg;
	}

	@Test
	public void opensWithRuleAndEntry() throws Exception {
		metaData().putString("point_unit", "金币");
		PointRule rule = rule("theme", 200000);
		rule.imagePath = app.getCacheDir() + "/icon.png";
		FileOutputStream out = new FileOutputStream(rule.imagePath);
		// A 40-pixel PNG is written at the rule's imagePath; the screen is expected to show it 20
		// pixels wide.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		open(rule);
		assertEquals("Rule theme", text("text_title").toString());
		assertEquals(20, ((BitmapDrawable) ((ImageView) view("image_src")).getDrawable()).getBitmap().getWidth());
		assertEquals("所需金币:200000", text("text_need_point").toString());
		assertEquals("当前金币:100000", text("text_current_point").toString());
		// The first child of insertview is expected to be the first entry from entries.json, and
		// its click opens that entry's url.
		View entry = ((LinearLayout) view("insertview")).getChildAt(0);
		assertEquals("推荐：每日签到领积分", ((TextView) entry).getText().toString());
		entry.performClick();
		assertEquals("https://example.com/checkin", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void shortOfPointsOffersEarningAndLogsGiveup() {
		open(rule("theme", 200000));
		// 200000 needed against 100000 held: status, introduce and earn show, spend is hidden.
		assertEquals("(积分不足)", text("text_status").toString());
		assertEquals("1110", shown());
		// The guide click logs once_get_point_click, so finishing right after logs no giveup; the
		// second visit ends without a click and logs one.
		view("text_guide").performClick();
		activity.finish();
		assertEquals(1, events("once_get_point_click"));
		assertEquals(0, events("once_get_point_giveup"));
		open(rule("theme", 200000));
		activity.finish();
		assertEquals(1, events("once_get_point_giveup"));
	}

	@Test
	public void spendTakesCostUnlocksAndCloses() {
		// A vip_cost above the balance keeps the screen from upgrading to VIP on open, leaving a
		// plain spend: 100000 - 10 = 99990.
		metaData().putInt("vip_cost", 200000);
		open(rule("theme", 10));
		assertEquals("0001", shown());
		view("btn_spend").performClick();
		assertEquals(99990, PointManager.getInstance(app).getPoints());
		assertTrue(PointManager.getInstance(app).isUnlocked("theme"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void vipUpgradesByItselfAtVipCost() {
		// With the manifest's own vip_cost, opening with 100000 points unlocks vip at once, after
		// which getCost returns 0 for any rule.
		open(rule("theme", 10));
		assertTrue(PointManager.getInstance(app).isUnlocked("vip"));
		assertEquals("恭喜您已成为VIP，永远免费用任何锁屏！", text("text_message").toString());
		assertEquals(0, PointCostCalculator.getInstance(app).getCost(rule("other", 50)));
	}

	@Test
	public void underVipCostShowsWhatIsMissing() {
		// vip_cost 250000 against 100000 held gives the message's second figure, 250000 - 100000 =
		// 150000; its red span starts at the searched phrase.
		metaData().putInt("vip_cost", 250000);
		open(rule("theme", 10));
		Spanned message = (Spanned) text("text_message");
		assertTrue(message.toString().contains("赚取100000个积分，可以立即体验该功能，再赚取150000个积分"));
		ForegroundColorSpan red = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xffff0000, red.getForegroundColor());
		assertEquals(message.toString().indexOf("成为VIP"), message.getSpanStart(red));
		view("btn_vip").performClick();
		assertEquals(1, events("once_click_to_vip"));
	}

	@Test
	public void refreshSpinsAndBroadcastRedrawsOrRestarts() {
		PointRule rule = rule("theme", 200000);
		open(rule);
		// The balance is unchanged, so this refresh is expected to leave no animation.
		view("image_refresh").performClick();
		assertNull(view("image_refresh").getAnimation());
		// spendPoints sends no broadcast, so the screen keeps the old balance; this rule is the
		// object held as currentRule, so lowering its cost to 50 changes what the next refresh
		// draws.
		PointManager.getInstance(app).spendPoints(app, rule("other", 10), none);
		rule.points = 50;
		view("image_refresh").performClick();
		assertNotNull(view("image_refresh").getAnimation());
		// Idling the main looper ends the refresh: the spinner stops and, with 50 needed against
		// 99990, only spend shows.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view("image_refresh").getAnimation());
		assertEquals("0001", shown());

		// Spending the rule and then broadcasting point_change is expected to finish the screen
		// and start it again with the same action extra.
		PointManager.getInstance(app).spendPoints(app, rule, none);
		app.sendBroadcast(new Intent("com.fentalix.da.wrapper.point_change"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals("theme", shadowOf(activity).getNextStartedActivity().getStringExtra("action"));
	}

	@Test
	public void recreateKeepsRuleAndClickFlags() throws Exception {
		ActivityController<PointNoEnoughActivity> controller = open(rule("theme", 200000));
		view("btn_earn").performClick();
		Bundle state = new Bundle();
		// State is saved, singletons are cleared as in a new process, and a new activity is built
		// from the same intent and Bundle; the earn click carries over, so finishing logs no
		// giveup.
		controller.saveInstanceState(state);
		reset();
		activity = Robolectric.buildActivity(PointNoEnoughActivity.class, intent).setup(state).get();
		assertEquals("Rule theme", text("text_title").toString());
		activity.finish();
		assertEquals(0, events("once_get_point_giveup"));
	}

	@Test
	public void platformInitsSdkOnceAndShowsPopAd() throws Exception {
		AdPlatform platform = PointManager.getInstance(app).getPlatform();
		assertEquals(GettingStatus.HAVE_GOT, platform.getGettingStatus());
		assertEquals(100000, PointManager.getInstance(app).getPoints());
		// The private appKey fields are read by reflection; a second onInitResult is expected to
		// leave the interstitial manager's key unchanged.
		assertEquals("by-app-key", field(AdcAFSManager.class, "appKey").get(AdcAFSManager.getInstance()));
		platform.onInitResult(new AdLoadResult("other", "other-key"));
		assertEquals("by-app-key", field(AdcAIManager.class, "appKey").get(AdcAIManager.getInstance()));
		platform.showPopAd(app);
		assertEquals("显示关闭", lastOutput());

		reset();
		// After a reset, with platform_param replaced, the new platform stays NOT_GOT at zero
		// points and its pop ad reports failure.
		metaData().putString("platform_param", "");
		platform = PointManager.getInstance(app).getPlatform();
		assertEquals(GettingStatus.NOT_GOT, platform.getGettingStatus());
		assertEquals(0, PointManager.getInstance(app).getPoints());
		platform.showPopAd(app);
		assertEquals("显示失败", lastOutput());
	}

	@Test
	public void spendIsRefusedWhenShortAndCostIsZeroOnceUnlockedOrVip() {
		PointManager manager = PointManager.getInstance(app);
		PointCostCalculator calculator = PointCostCalculator.getInstance(app);
		// 200000 exceeds 100000, so spendPoints returns before the action is used, which is why
		// null passes here.
		manager.spendPoints(app, rule("big", 200000), null);
		manager.spendPoints(app, rule("a", 10), none);
		assertEquals(0, calculator.getCost(rule("a", 10)));
		assertEquals(20, calculator.getCost(rule("b", 20)));
		// Unlocking vip makes every rule free; only 10 and 1000 were taken.
		manager.spendPoints(app, rule("vip", 1000), none);
		assertEquals(0, calculator.getCost(rule("b", 20)));
		assertEquals(100000 - 1010, manager.getPoints());
	}
}
