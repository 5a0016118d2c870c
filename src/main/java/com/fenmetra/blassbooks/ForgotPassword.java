/*
 * Password-reset screen: the user types an email, and a background task posts it as the form field
 * userEmail to the URL held in the Forgotpassword string resource. When the JSON reply has code 1,
 * a toast and the notification text tell the user to check their mail; any other code shows the
 * server's message, and an unreadable reply shows a generic failure toast. The click handler hands
 * the email to the worker thread through emailval. The progress dialog is created in onPreExecute,
 * and both onPostExecute and onDestroy dismiss it.
 */
package com.fenmetra.blassbooks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPassword extends Activity {
	/**
	 * Written on the UI thread just before each task starts, then read on the worker thread in
	 * doInBackground.
	 */
	String emailval;
	TextView notiTextView;
	ProgressDialog progressdialog;
	/**
	 * Each click replaces this with the newest task, so onDestroy cancels only the most recent
	 * request.
	 */
	AsyncTask<String, Void, String> task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgot_password);
		
		final EditText forgotEditText= (EditText) findViewById(R.id.forgotemail);
		Button forgotButton = (Button) findViewById(R.id.forsubmit);
		notiTextView = (TextView) findViewById(R.id.notification);
		
		forgotButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				emailval = forgotEditText.getText().toString();
				
				// The empty argument is ignored, because the email reaches the task through
				// emailval.
				task = new forgot().execute("");
			}
		});
	}
	 private class forgot extends AsyncTask<String, Void, String>{
		 /**
		  * Stays "" when the request throws, and new JSONObject("") then throws JSONException, so
		  * onPostExecute shows the generic failure toast.
		  */
		 String response="";

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Stored in the activity field rather than locally so onDestroy can dismiss it.
				progressdialog = new ProgressDialog(ForgotPassword.this);
				progressdialog.setMessage("Please Wait...");
				progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressdialog.setIndeterminate(false);
				// Back dismisses the spinner only; the request keeps running and onPostExecute
				// still fires.
				progressdialog.setCancelable(true);
				progressdialog.show();
			}
			@Override
			protected String doInBackground(String... params) {
				HttpClient client = new DefaultHttpClient();
				ResponseHandler<String> res = new BasicResponseHandler();
				HttpPost request = new HttpPost(getString(R.string.Forgotpassword));
				try {
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					
					nameValuePairs.add(new BasicNameValuePair("userEmail", emailval));

					request.setEntity(new UrlEncodedFormEntity(
							nameValuePairs, "UTF-8"));
					Log.d("NameValuePair>>>>", nameValuePairs.toString());
					// BasicResponseHandler returns the body only for 2xx statuses; any other
					// status throws HttpResponseException, a ClientProtocolException, which leaves
					// response empty.
					response = client.execute(request, res);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs on success and failure alike, releasing the connections of this one-use
					// client.
					client.getConnectionManager().shutdown();
				}
				return response;
				
			}
			@Override
			protected void onPostExecute(String result) {
				progressdialog.dismiss();
				
				try {
					JSONObject jobj = new JSONObject(result);
					// A reply without an integer "code" throws here and falls to the generic
					// failure toast.
					int code = jobj.getInt("code");
					
					Log.d("Code======>>>>>>", String.valueOf(code));
					if (code==1) {
						JSONObject data = jobj.getJSONObject("data");
						String UserEmail = data.getString("userEmail");
						// Both keys must be present; if either is missing, the user sees the
						// failure toast even though the server reported success.
						String UserPassword = data.getString("userPassword");
						
						Log.d("All Values>>>>>>>", UserEmail);
						Toast.makeText(getApplicationContext(), "Reset Successful", Toast.LENGTH_LONG).show();
						notiTextView.setText("Please check Your Mail");
					}
					else {
						// Any code other than 1 needs a "message" key, or the catch shows the
						// generic failure toast instead.
						String message = jobj.getString("message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}	
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Request failed, please try again", Toast.LENGTH_LONG).show();
				}
			}
	}

	/**
	 * Drops the answer of a request still running when the screen closes, since its dialog and
	 * views are gone.
	 */
	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancel(true);
			progressdialog.dismiss();
		}
		super.onDestroy();
	}
}
