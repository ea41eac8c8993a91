/*
 * Wraps a DatabaseHelper built from the given Context so callers can save and load the stored
 * user.
 */
package com.fenvania.app.osawatch.service;

import android.content.Context;
import android.util.Log;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.model.User;
import com.fenvania.app.osawatch.model.UserDataItem;

public class MainService {
	private Context context;
	private ServerHelper server;
	private DatabaseHelper database;
	
	public MainService(Context c) {
		this.context = c;
		// The helper is created once per MainService and reused by both methods.
		database = new DatabaseHelper(context);
	}
	
	public void updateUserDataItem(UserDataItem user) {
		Log.d("alex", "updateUserDataItem");
		database.updateUserDataItem(user);
	}
	
	public User loadUserDataItem() {
		return database.loadUserDataItem();
	}
}
