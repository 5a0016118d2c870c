/*
 * Shows a splash layout for 4000 ms, then opens DashBoard if the stored user has both a siteUserID
 * and a userEmail, and LoginPage otherwise. It finishes itself afterwards, so Back does not return
 * to the splash.
 */
package com.fenmetra.blassbooks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.wakim.others.Sharedpreference;

import java.util.HashMap;

public class Splash_screen extends Activity {

	Sharedpreference session;
	Sharedpreference pref;
	private static int SPLASH_TIME_OUT = 4000;
	/**
	 * Created on the main thread, so the delayed runnable runs there; it is kept as a field so
	 * onDestroy can remove the pending post.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_screen);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				session = new Sharedpreference(getApplicationContext());
				HashMap<String, String> user = session.getUserDetails();
				String userid = user.get("siteUserID");
				String useremail = user.get("userEmail");
				if (userid != null && useremail != null) {
					Intent intent = new Intent(Splash_screen.this,
							DashBoard.class);
					startActivity(intent);

				} else {
					Intent personalIntent = new Intent(Splash_screen.this,
							LoginPage.class);
					startActivity(personalIntent);
				}
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	/**
	 * A splash closed before the wait ends opens nothing.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
