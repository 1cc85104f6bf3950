package com.fentalix.da.wrapper;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An ad view that a platform may hand the app for its exit dialog.
 */
public class QuitAdView extends FrameLayout {
	/**
	 * There is only the one-argument constructor, so this view can be built in code but not
	 * inflated from XML.
	 */
	public QuitAdView(Context context) {
		super(context);
	}
}
