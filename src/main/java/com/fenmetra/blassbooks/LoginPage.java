/*
 * Login screen: it applies a bundled font to the fields and links, opens the ForgotPassword and
 * SignUp screens, and sends the typed email and password as form fields to the LoginUrl resource
 * on a background task. A JSON reply with code 1 carries a user record under "data". That record
 * is stored through session.createLoginSession, and then DashBoard opens with the extra
 * Values=login and FLAG_ACTIVITY_CLEAR_TOP. Any other code shows the server's message as a toast.
 * The fields emailval and passval carry the input from the click to the worker thread. The
 * progress dialog and the latest task are shared with onDestroy, which cancels a request still
 * running.
 */
package com.fenmetra.blassbooks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wakim.others.Sharedpreference;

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

public class LoginPage extends Activity{
	/**
	 * Built in onCreate before the login listener is attached, so it always exists by the time
	 * onPostExecute stores a user through it.
	 */
	Sharedpreference session;
	// Declare Variable
	ProgressDialog progressdialog;
	/**
	 * Snapshot of both inputs at click time, read later on the worker thread.
	 */
	String emailval,passval;
	Sharedpreference pref;
	AsyncTask<String, Void, String> task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_page);
		final EditText et_Email = (EditText) findViewById(R.id.editText1);
		final EditText et_Password = (EditText) findViewById(R.id.editText2);
		Button bt_login = (Button) findViewById(R.id.login);
		TextView tx_forgtpass = (TextView) findViewById(R.id.forgtpass);
		TextView tx_newusr = (TextView) findViewById(R.id.textView1);
		TextView tx_signup = (TextView) findViewById(R.id.signup);
		// Loaded once and shared by all five text views below.
		Typeface font=Typeface.createFromAsset(getAssets(), "Raleway-Regular.ttf");
		et_Email.setTypeface(font);
		et_Password.setTypeface(font);
		tx_forgtpass.setTypeface(font);
		tx_newusr.setTypeface(font);
		tx_signup.setTypeface(font);
		session = new Sharedpreference(getApplicationContext());
		
		tx_forgtpass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginPage.this, ForgotPassword.class);
				startActivity(intent);

			}
		});
		tx_signup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginPage.this, SignUp.class);
				startActivity(intent);
			}
		});
		bt_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				emailval = et_Email.getText().toString();
				passval = et_Password.getText().toString();
				
				// Each click starts a new task and overwrites task; a task already running keeps
				// going and will still show its own result.
				task = new Loginexec().execute("");
			}
		});
	}
	private class Loginexec extends AsyncTask<String, Void, String>{
		 String response="";

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressdialog = new ProgressDialog(LoginPage.this);
				progressdialog.setTitle("Welcome To BlassBooks");
				progressdialog.setMessage("Please Wait...");
				progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressdialog.setIndeterminate(false);
				progressdialog.setCancelable(true);
				progressdialog.show();
			}
			@Override
			protected String doInBackground(String... params) {
				HttpClient client = new DefaultHttpClient();
				ResponseHandler<String> res = new BasicResponseHandler();
				HttpPost request = new HttpPost(getString(R.string.LoginUrl));
				try {
					
					// The capacity of 1 is only a starting size; the list grows to hold both
					// pairs.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					
					nameValuePairs.add(new BasicNameValuePair("userEmail", emailval));
					nameValuePairs.add(new BasicNameValuePair("userPassword", passval));

					request.setEntity(new UrlEncodedFormEntity(
							nameValuePairs, "UTF-8"));
					// Logs only the first pair, the email, and not the password.
					Log.d("NameValuePair>>>>", nameValuePairs.get(0).toString());
					// Non-2xx statuses throw HttpResponseException, caught as
					// ClientProtocolException; response then stays "" and parsing fails in
					// onPostExecute.
					response = client.execute(request, res);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				return response;
				
			}
			@Override
			protected void onPostExecute(String result) {
				// Dismissed before parsing so the spinner closes on every outcome, including a
				// parse failure.
				progressdialog.dismiss();
				
				try {
					JSONObject jobj = new JSONObject(result);
					int code = jobj.getInt("code");
					
					Log.d("Code======>>>>>>", String.valueOf(code));
					if (code==1) {
						// All eight keys are required; a missing one throws JSONException before
						// createLoginSession runs, so no session is stored and the failure toast
						// appears.
						JSONObject data = jobj.getJSONObject("data");
						String UserID = data.getString("siteUserID");
						String FName = data.getString("userFName");
						String LName = data.getString("userLName");
						String BirthDate = data.getString("userBirthDate");
						String Email = data.getString("userEmail");
						String Gender = data.getString("userGender");
						String ProfilePic = data.getString("userProfilePic");
						String password =  data.getString("userPassword");
						
						Log.d("All Values>>>>>>>", UserID+","+FName+","+LName+","+BirthDate+","+Email+","+Gender+","+ProfilePic);
						// The arguments are positional, in the order id, first name, last name,
						// birth date, email, gender, picture, password, and must match
						// createLoginSession's parameter order.
						session.createLoginSession(UserID,
								FName,
								LName,
								BirthDate,
								Email,
								Gender,
								ProfilePic,
								password);
						Toast.makeText(getApplicationContext(), "Login Successful", Toast.LENGTH_LONG).show();
						Intent k= new Intent(LoginPage.this, DashBoard.class);
						k.putExtra("Values", "login");
						// If a DashBoard is already in the task, the activities above it are
						// finished; LoginPage itself is not finished here.
						k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(k);
					}
					else {
						// A non-1 code needs a "message" key, or the catch shows the generic
						// failure toast.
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
		// task is assigned only after execute, and execute runs onPreExecute first, so
		// progressdialog is never null inside this check.
		if (task != null) {
			task.cancel(true);
			progressdialog.dismiss();
		}
		super.onDestroy();
	}
}
