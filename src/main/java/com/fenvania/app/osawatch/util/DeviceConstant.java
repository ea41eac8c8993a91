package com.fenvania.app.osawatch.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics that views and adapters read while they are built. They start from the
 * display's own metrics, so they are set before any screen inflates.
 */
public class DeviceConstant {
	/**
	 * Resources.getSystem() needs no Context, so these values exist as soon as the class loads.
	 */
	private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
	public static int screenWidth = metrics.widthPixels;
	public static int screenHeight = metrics.heightPixels;
	public static int screenDPI = metrics.densityDpi;
}
