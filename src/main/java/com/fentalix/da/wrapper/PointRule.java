package com.fentalix.da.wrapper;

import java.io.Serializable;

/**
 * What a feature costs: its title, key, icon and price in points.
 */
public class PointRule implements Serializable {
	/**
	 * Serializable so PointManager can keep it in a saved-state Bundle.
	 */
	public String title;
	public String key;
	public String imagePath;
	public int type;
	public int points;
}
