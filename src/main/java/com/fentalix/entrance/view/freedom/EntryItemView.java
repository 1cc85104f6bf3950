/*
 * Wraps one Entry: the constructor looks up a layout by name, and createView inflates it as a
 * TextView showing the title, whose click opens the url in a viewing activity.
 */
package com.fentalix.entrance.view.freedom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.tool.ResourceUtil;

/**
 * Shows an entry's title in the named layout and opens its url when tapped.
 */
public class EntryItemView {

	public boolean loadFailed;

	private final Context context;
	private final Entry entry;
	private final int layoutId;

	public EntryItemView(Context context, Entry entry, String layoutName) {
		this.context = context;
		this.entry = entry;
		layoutId = ResourceUtil.getLayoutId(context, layoutName);
		// getIdentifier returns 0 for an unknown name; callers check loadFailed before createView,
		// which needs a real layout.
		loadFailed = layoutId == 0;
	}

	public View createView() {
		TextView view = (TextView) LayoutInflater.from(context).inflate(layoutId, null);
		view.setText(entry.title);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url)));
			}
		});
		return view;
	}
}
