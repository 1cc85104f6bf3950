package com.fentalix.controler.tools.entry.match;

/**
 * One entry of entry/entries.json: a title that links to a url.
 */
public class Entry {
	/**
	 * EntryManager fills both fields from the title and url keys.
	 */
	public String title;
	public String url;
}
