package com.wakim.others;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the signed-in user's details between starts; the keys are the names of the login reply.
 */
public class Sharedpreference {

	private static final String PREF_NAME = "BlassBooksPref";
	/**
	 * createLoginSession pairs values with these keys by index, so a new key needs its parameter
	 * at the same place.
	 */
	private static final String[] KEYS = { "siteUserID", "userFName", "userLName",
			"userBirthDate", "userEmail", "userGender", "userProfilePic", "userPassword" };

	SharedPreferences pref;

	public Sharedpreference(Context context) {
		// MODE_PRIVATE keeps the file readable by this app only.
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores the values in the order of KEYS, as LoginPage passes them.
	 */
	public void createLoginSession(String siteUserID, String userFName, String userLName,
			String userBirthDate, String userEmail, String userGender, String userProfilePic,
			String userPassword) {
		String[] values = { siteUserID, userFName, userLName, userBirthDate, userEmail,
				userGender, userProfilePic, userPassword };
		SharedPreferences.Editor editor = pref.edit();
		for (int i = 0; i < KEYS.length; i++) {
			editor.putString(KEYS[i], values[i]);
		}
		// commit writes synchronously, so a screen opened right after login reads the new session.
		editor.commit();
	}

	/**
	 * Returns every stored value under its key; a value never stored is null.
	 */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		for (String key : KEYS) {
			// On a fresh install, all eight values are null.
			user.put(key, pref.getString(key, null));
		}
		return user;
	}
}
