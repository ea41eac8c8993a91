/*
 * Thin facade over ServerHelper for account, password, play-result, leaderboard and image calls.
 * Most methods pass their string argument straight to the matching ServerHelper call and return
 * its result unchanged, adding no checks of their own.
 */
package com.fenvania.app.osawatch.service;

import android.content.Context;

import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.model.ImageList;
import com.fenvania.app.osawatch.model.User;
import com.fenvania.app.osawatch.model.UsersData;

import java.util.List;

public class AuthorityService {
	/**
	 * One ServerHelper per service instance, created at construction and shared by all delegating
	 * methods.
	 */
	private ServerHelper server = new ServerHelper();

	public User findUser(String jsonStr) {
		return null;
	}
	
	public User downloadrecord(String jsonStr) {
		return server.downloadrecord(jsonStr);
	}
	
	public UsersData login(String jsonStr) {
		return server.logIn(jsonStr);
	}
	
	/**
	 * The only call that forwards an Android Context along with the JSON.
	 */
	public boolean sendForgetPassword(Context context, String jsonStr) {
		return server.forgotPassword(context,jsonStr);
	}
	
	public boolean updateDelete(String jsonStr) {
		return server.updateDelete(jsonStr);
	}
	
	public boolean addPlayResult(String jsonStr) {
		return server.addPlayResult(jsonStr);
	}
	
	public String register(String account) {
		return server.register(account);
	}
	
	public boolean updateUser(String result) {
		return server.updateUser(result);
	}

	public String checkEmail(String email) {
		return server.checkEmail(email);
	}

	/**
	 * Returns a boxed Boolean; unboxing it at a caller throws if the helper yields null.
	 */
	public Boolean deletePlayResult(String result) {
		return server.deletePlayResult(result);
	}
	
	public Boolean updateJoinLeaderboard(String result) {
		return server.updateJoinLeaderboard(result);
	}

	public boolean changePassword(String result) {
		return server.changePassword(result);
	}
	
	public List<ImageList> downloadServerImage(String result) {
		return server.downloadImage(result);
	}

}
