/*
 * Posts the typed subject and message with the stored user id to the URL in the FeedBack string,
 * reusing AddBook's PostForm for the progress dialog, the background post and the reply toast. The
 * task field keeps the latest post so onDestroy can cancel it and close its dialog before the
 * window goes.
 */
package com.fenmetra.blassbooks;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.wakim.others.Sharedpreference;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the user's feedback, a subject and a message, with the signed-in user's id.
 */
public class FeedBack extends Activity {

	/**
	 * Null until the first submit; each tap overwrites it.
	 */
	AddBook.PostForm task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back);

		final EditText et_subject = (EditText) findViewById(R.id.subject);
		final EditText et_message = (EditText) findViewById(R.id.message);
		Button submitbtn = (Button) findViewById(R.id.submitbtn);
		submitbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userid = new Sharedpreference(getApplicationContext()).getUserDetails()
						.get("siteUserID");
				// Only the URL and field names differ from the add-book post; the reply's message
				// field is what gets toasted.
				task = new AddBook.PostForm(FeedBack.this, getString(R.string.FeedBack));
				task.execute(
						new BasicNameValuePair("siteUserID", userid),
						new BasicNameValuePair("feedBackSubject", et_subject.getText().toString()),
						new BasicNameValuePair("feedBackMessage", et_message.getText().toString()));
			}
		});
	}

	/**
	 * Drops the answer of a form still posting when the screen closes.
	 */
	@Override
	protected void onDestroy() {
		if (task != null) {
			task.drop();
		}
		super.onDestroy();
	}
}
