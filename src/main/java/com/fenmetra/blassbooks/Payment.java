package com.fenmetra.blassbooks;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The payment screen that a book's buy button opens; the code names no payment service, so it
 * shows its title only.
 */
public class Payment extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the layout is shown; nothing reads the intent that opened this screen.
		setContentView(R.layout.activity_payment);
	}
}
