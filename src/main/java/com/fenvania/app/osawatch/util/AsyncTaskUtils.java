package com.fenvania.app.osawatch.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A background task over request strings, for a screen's server calls. Callers subclass it
 * and run it with execute(url).
 */
public abstract class AsyncTaskUtils extends AsyncTask<String, Integer, String> {
	/**
	 * The context given at construction, held until the task is let go.
	 */
	protected final Context context;

	public AsyncTaskUtils(Context context) {
		this.context = context;
	}
}
