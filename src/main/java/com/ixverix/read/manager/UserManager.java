/*
 * Keeps the signed-in user cached in a static field, loaded lazily from the MissUser table. It
 * keeps that cache, the table and the AVUser session in step: saveUser replaces the single row and
 * becomes that user, and logout clears all three. getCurrentUser reads the database only while
 * loaded is false; saveUser and logout set the flag themselves, so later reads use the cache. The
 * login type is held in the preferences and copied onto the user on save.
 */
package com.ixverix.read.manager;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.quavatra.base.manager.PreferenceHelper;
import com.ixverix.read.db.DbUtils;
import com.ixverix.read.model.MissUser;

import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user is the one row of the MissUser table; the login type and the onboarding
 * mark live in the shared preferences.
 */
public class UserManager {

	private static MissUser currentUser;
	/**
	 * False until init, saveUser or logout has run; getCurrentUser calls init while it is false.
	 */
	private static boolean loaded = false;

	/**
	 * Reads the stored user from the database. Called by the splash before any other member.
	 */
	public static synchronized void init() {
		List<MissUser> users = DbUtils.queryAll(MissUser.class);
		// Only the first row counts; an empty or null result means nobody is signed in.
		currentUser = (users != null && users.size() > 0) ? users.get(0) : null;
		loaded = true;
	}

	/**
	 * True once onboarding (gender, birthday, categories) has been finished: CategoryActivity
	 * stores "first_welcome_version" at its end.
	 */
	public static boolean isWelcomeShown() {
		return !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("first_welcome_version"));
	}

	public static boolean isLoggedIn() {
		return getCurrentUser() != null;
	}

	public static boolean isLogin() {
		return isLoggedIn();
	}

	/**
	 * Profile complete: sex, birthday and the liked categories are all set.
	 */
	public static boolean isProfileComplete() {
		MissUser user = getCurrentUser();
		// Any one of the three fields being empty makes the profile incomplete.
		return user != null && !TextUtils.isEmpty(user.sex) && !TextUtils.isEmpty(user.birthday)
				&& !TextUtils.isEmpty(user.like);
	}

	/**
	 * Null when nobody is signed in.
	 */
	public static MissUser getCurrentUser() {
		if (!loaded) {
			init();
		}
		return currentUser;
	}

	public static MissUser getUser() {
		return getCurrentUser();
	}

	public static String getAvatarUrl() {
		MissUser user = getCurrentUser();
		return user == null ? null : user.photo;
	}

	/**
	 * Replaces the stored user with this one, with the login type saved by saveLoginType.
	 */
	public static synchronized void saveUser(MissUser user) {
		// A stored login type overrides the one on the passed user; an empty stored type leaves
		// the user's own.
		String loginType = PreferenceHelper.getInstance().getString("loginType");
		if (!TextUtils.isEmpty(loginType)) {
			user.loginType = loginType;
		}
		// The table is emptied first, so the empty filter matches nothing and the row is created.
		DbUtils.clearTable(MissUser.class);
		DbUtils.saveOrUpdate(user, new HashMap<String, Object>());
		currentUser = user;
		loaded = true;
		try {
			// The Q&A and forum write as the signed-in user.
			AVUser.becomeWithName(user.userName, user.loginType);
		} catch (AVException e) {
			e.printStackTrace();
		}
	}

	public static void saveLoginType(String loginType) {
		PreferenceHelper.getInstance().putString("loginType", loginType);
		// The cached user, if any, gets the same type so it matches the preference without a
		// reload.
		if (currentUser != null) {
			currentUser.loginType = loginType;
		}
	}

	public static void setLoginType(String loginType) {
		saveLoginType(loginType);
	}

	public static synchronized void logout() {
		DbUtils.clearTable(MissUser.class);
		// Clearing the stored login type stops a later saveUser from copying the old type onto the
		// next user.
		PreferenceHelper.getInstance().putString("loginType", "");
		currentUser = null;
		// loaded stays true so getCurrentUser returns null without rereading the now empty table.
		loaded = true;
		AVUser.logOut();
	}
}
