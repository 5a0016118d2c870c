/*
 * Reads the stored login details once in onCreate and copies the name, email, gender and birth
 * date into four text views; nothing refreshes them while the screen stays open.
 */
package com.fenmetra.blassbooks;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.wakim.others.Sharedpreference;

import java.util.HashMap;

/**
 * Shows the signed-in user's name, email, gender and birth date as stored at login.
 */
public class MyProfile extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_profile);

		// Values never stored come back null, and string concatenation turns a null name part into
		// the text null.
		HashMap<String, String> user = new Sharedpreference(getApplicationContext())
				.getUserDetails();
		((TextView) findViewById(R.id.tvname)).setText(user.get("userFName") + " "
				+ user.get("userLName"));
		((TextView) findViewById(R.id.tvemail)).setText(user.get("userEmail"));
		((TextView) findViewById(R.id.tvgender)).setText(user.get("userGender"));
		((TextView) findViewById(R.id.tvdob)).setText(user.get("userBirthDate"));
	}
}
