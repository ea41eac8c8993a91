package com.fenvania.app.osawatch.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's Application: it follows which screen is in front, so that screens can be left and
 * opened without passing themselves around.
 */
public class ChangeView extends Application implements Application.ActivityLifecycleCallbacks {
	private static Activity current;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
	}

	/** Leaves the screen in front as Back would. */
	public static void onBack() {
		// Between one screen's pause and the next one's resume nothing is current, and onBack
		// throws.
		if (current == null) {
			throw new IllegalStateException("no screen in front");
		}
		current.onBackPressed();
	}

	public static void ChangeActivity(Activity from, Class<?> to) {
		from.startActivity(new Intent(from, to));
	}

	@Override
	public void onActivityResumed(Activity activity) {
		current = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Cleared only when it is still this screen, so a pause that comes after the next screen
		// resumed does not clear that newer screen.
		if (current == activity) {
			current = null;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
