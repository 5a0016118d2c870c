/*
 * Registers a new account from a form that has a camera profile picture and a date-of-birth
 * picker. The calendar icon stores today in Year, Month and Day and opens a managed date dialog,
 * whose listener writes the chosen date back to those fields and to the birth-date text field. The
 * sign-up button copies every input into fields and encodes the picture as Base64 PNG. It starts
 * Signupexec only after a photo has been taken and the two passwords match. That task posts the
 * form and, when the reply's code is 1, opens the login screen, and in every case it toasts the
 * server's message.
 */
package com.fenmetra.blassbooks;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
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

public class SignUp extends Activity {

	/**
	 * Filled by the sign-up click on the main thread, then read by Signupexec's background thread.
	 */
	String Fname, Lname, Email, Uname, Password, gender, image, dob;
	EditText  et_dateofbirth;
	ImageView propic;
	
	ProgressDialog progressdialog;
	AsyncTask<String, Void, String> task;
	Bitmap photo;
	/**
	 * Year, Month and Day seed the date dialog and are then overwritten by the chosen date; Month
	 * counts from 0, as in Calendar.
	 */
	int Year;
	int Month;
	int Day;
	
	/**
	 * Passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 1;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_sign_up);
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	        
	        TextView tx_signtxt = (TextView) findViewById(R.id.textView1);
	        final EditText et_firstname = (EditText) findViewById (R.id.firstname);
	        final EditText et_lastname = (EditText) findViewById(R.id.lastname);
	        final EditText et_email = (EditText) findViewById(R.id.email);
	        final EditText et_username = (EditText) findViewById(R.id.username);
	        final EditText et_Password = (EditText) findViewById(R.id.Password);
	        final EditText et_cnfpassword = (EditText) findViewById(R.id.cnfpassword);
	        final Spinner sp_spinner1 = (Spinner) findViewById(R.id.spinner1);
	        final Button btn_signupbtn = (Button) findViewById(R.id.signupbtn);
	        ImageView iv_calender = (ImageView) findViewById(R.id.calender);
	        
	        propic = (ImageView) findViewById(R.id.ivprofilepic);
	        et_dateofbirth = (EditText) findViewById(R.id.dateofbirth);
	        
	        // One asset typeface is applied to the heading, the text fields and the button; the
	        // spinner keeps its default font.
	        Typeface font = Typeface.createFromAsset(getAssets(), "Raleway-Regular.ttf");
	        tx_signtxt.setTypeface(font);
	        et_firstname.setTypeface(font);
	        et_lastname.setTypeface(font);
	        et_email.setTypeface(font);
	        et_username.setTypeface(font);
	        et_Password.setTypeface(font);
	        et_cnfpassword.setTypeface(font);
	        et_dateofbirth.setTypeface(font);
	        btn_signupbtn.setTypeface(font);
	        
	        
	        
	        
	        
	        propic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		            // Request code 0 is the only one onActivityResult handles.
		            startActivityForResult(intent, 0);
					
				}
			});
	        
	        btn_signupbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Fname = et_firstname.getText().toString();
					Lname = et_lastname.getText().toString();
					Email = et_email.getText().toString();
					Uname = et_username.getText().toString();
					Password = et_Password.getText().toString();
					// The cast needs the spinner's adapter to hold String items.
					gender = (String) sp_spinner1.getSelectedItem();
					dob=et_dateofbirth.getText().toString();
					
				    // The picture is encoded before the checks below, so this work also runs when
				    // validation then stops the send.
				    BitmapDrawable drawable = (BitmapDrawable) propic.getDrawable();

					Bitmap bitmap = drawable.getBitmap();
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, bao);
					byte[] ba = bao.toByteArray();
					System.out.println("byte array:"+ba);
					String ba1=Base64.encodeToString(ba, Base64.DEFAULT);
					System.out.println("string:"+ba1);
					image = ba1;
					Log.e("base64", "-----"+image);
					
					
					// photo is set only by the camera's answer, so the placeholder picture is never
					// sent.
					if(photo == null)
		             {
						Toast.makeText(SignUp.this, "Please Take Profile Pic", 5000).show();
		             }
					else if (!Password.equals(et_cnfpassword.getText().toString()))
					{
						Toast.makeText(SignUp.this, "Passwords do not match", Toast.LENGTH_LONG).show();
					}
					else
					{
						// Kept so that onDestroy can cancel a sign-up still in flight.
						task = new Signupexec().execute("");
					}
				}
			});
	        iv_calender.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Calendar c =Calendar.getInstance();
					 Year =c.get (Calendar.YEAR);
					 Month =c.get (Calendar.MONTH);
					 Day =c.get (Calendar.DAY_OF_MONTH);
					 // showDialog makes the dialog through onCreateDialog only the first time and
					 // reuses it afterwards, so later taps show the dialog's last date rather than
					 // the fresh Year, Month and Day.
					 showDialog (DATE_DIALOG_ID);
					
				}
			});}
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // If the capture is cancelled, photo keeps its earlier value, which stays null when no
		 // picture was ever taken.
		 if(requestCode == 0 && resultCode == RESULT_OK && data != null){
	         photo = (Bitmap)data.getExtras().get("data");   
	         propic.setImageBitmap(photo);   
	         Log.d("camera ---- > "  ,data.getExtras().get("data") + "");
		 }
	}
	/**
	 * Any id other than DATE_DIALOG_ID returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog DatePic_picker = null;
		switch (id) {
		case DATE_DIALOG_ID:
			DatePic_picker = new DatePickerDialog(this, mDateSetListener, Year,
					Month, Day);
			break;
		}
		return DatePic_picker;
	}
	
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			Year = selectedYear;
			Month = selectedMonth;
			Day = selectedDay;

			// Months come back counted from 0, hence the +1; for example 5 March 2001 arrives as
			// month 2 and shows "2001/3/5", and the field gets "2001-3-5", with no zero padding.
			Toast.makeText(
					getBaseContext(),
					"Your DOB is:" + Year +"/"+ (Month+1) +"/"+ Day,
					Toast.LENGTH_LONG).show();
			
			et_dateofbirth.setText(new StringBuilder().append(Year).append("-")
					.append(Month+1).append("-").append(Day));
			
			
			
		}
	};
	
	
	/**
	 * Same request and reply pattern as the book-selling task: a new progress dialog, a form POST
	 * in the background, and a JSON reply parsed on the main thread.
	 */
	private class Signupexec extends AsyncTask<String, Void, String> {
		String response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = new ProgressDialog(SignUp.this);
			progressdialog.setMessage("Loading ...");
			progressdialog.setIndeterminate(false);
			progressdialog.setCancelable(true);
			progressdialog.show();

		}

		@Override
		protected String doInBackground(String... arg0) {
			// initialize POST
			HttpClient client = new DefaultHttpClient();
			// create handler for response
			ResponseHandler<String> res = new BasicResponseHandler();

			// create HTTP POST
			HttpPost request = new HttpPost(getString(R.string.Signup));

			try {
				// Add POST name value pairs
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);

				nameValuePairs.add(new BasicNameValuePair("userFName", Fname));
				nameValuePairs.add(new BasicNameValuePair("userLName", Lname));
				nameValuePairs.add(new BasicNameValuePair("userEmail", Email));
				nameValuePairs.add(new BasicNameValuePair("userName", Uname));
				nameValuePairs.add(new BasicNameValuePair("userPassword",
						Password));
				nameValuePairs.add(new BasicNameValuePair("userProfilePic",
						image));
				// "ext" carries a name made from the current time in milliseconds, for example
				// 1700000000000 gives "1700000000000.png", not just an extension.
				nameValuePairs.add(new BasicNameValuePair("ext",
						System.currentTimeMillis() + ".png"));
				nameValuePairs
						.add(new BasicNameValuePair("userGender", gender));
				nameValuePairs.add(new BasicNameValuePair("userBirthDate", dob));

				request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				// Use a post to receive and store a response to log and return
				response = client.execute(request, res);

				Log.d("Signin ResP>>>>", response);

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
			progressdialog.dismiss();
			try {
				JSONObject jobj = new JSONObject(result);
				Log.d("JSONObject>>>>", jobj.toString());
				int code = jobj.getInt("code");
				Log.d("Code>>>>>", String.valueOf(code));
				// Only code 1 opens the login screen; SignUp is not finished, so Back returns to
				// the filled form.
				if (code == 1) {
					Intent intent = new Intent(SignUp.this, LoginPage.class);
					startActivity(intent);

				}

				String responseofpost = jobj.getString("message");
				Toast.makeText(getApplicationContext(), responseofpost,
						Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Request failed, please try again",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Drops the answer of a request still running when the screen closes, since its dialog is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		if (task != null) {
			// The task field is set only once a send has passed validation, so taps stopped by
			// validation leave nothing to cancel here.
			task.cancel(true);
			progressdialog.dismiss();
		}
		super.onDestroy();
	}
}
