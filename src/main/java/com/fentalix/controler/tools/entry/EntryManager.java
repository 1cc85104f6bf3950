/*
 * Reads the bundled JSON asset on every call and turns the array under a position key into Entry
 * objects with a title and url, returning a new list each time. The single instance holds the
 * application context, not an activity. Any exception is printed and ends the read, keeping
 * whatever was already collected.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;

import com.fentalix.controler.tools.entry.match.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Serves the entries listed per position in the asset entry/entries.json.
 */
public class EntryManager {

	private static EntryManager instance;

	private final Context context;

	private EntryManager(Context context) {
		this.context = context;
	}

	public static synchronized EntryManager getInstance(Context context) {
		if (instance == null) {
			instance = new EntryManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * At most count entries for the position, all of them when count < 0.
	 */
	public List<Entry> getEntries(String position, int count) {
		List<Entry> entries = new ArrayList<Entry>();
		try {
			InputStream in = context.getAssets().open("entry/entries.json");
			// The \A delimiter makes next() return the whole stream; an empty asset throws, which
			// yields an empty list.
			String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			JSONArray array = new JSONObject(json).optJSONArray(position);
			// A missing position gives a null array and an empty list; count 0 gives none, and
			// count 3 over five items gives three. An item without title or url throws and stops
			// the loop, keeping the earlier items.
			for (int i = 0; array != null && i < array.length()
					&& (count < 0 || i < count); i++) {
				Entry entry = new Entry();
				entry.title = array.getJSONObject(i).getString("title");
				entry.url = array.getJSONObject(i).getString("url");
				entries.add(entry);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return entries;
	}
}
