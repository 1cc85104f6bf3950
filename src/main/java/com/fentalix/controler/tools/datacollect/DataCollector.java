/*
 * Keeps a per-key tally in private SharedPreferences: each onEvent call adds one to the count
 * stored under the event id and label joined by a slash, through one shared instance.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts each event/label pair locally in the SharedPreferences "data_collect". Nothing is sent.
 */
public class DataCollector {

	private static DataCollector instance;

	private final SharedPreferences prefs;

	private DataCollector(Context context) {
		prefs = context.getSharedPreferences("data_collect", Context.MODE_PRIVATE);
	}

	public static synchronized DataCollector getInstance(Context context) {
		if (instance == null) {
			instance = new DataCollector(context.getApplicationContext());
		}
		return instance;
	}

	public void onEvent(Context context, String eventId, String label) {
		String key = eventId + "/" + label;
		// A missing key reads as 0, so the first event for a key stores 1; apply saves in the
		// background.
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
	}
}
