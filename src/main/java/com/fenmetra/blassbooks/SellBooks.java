/*
 * Lets a signed-in user list a book for sale, and slides a side menu in and out from a header
 * button. The two camera buttons fill the front and back image views through onActivityResult. The
 * send button then copies the form text, the stored user ID and both pictures (as Base64 PNG) into
 * fields of the activity. It starts addbooksell, which posts them as a URL-encoded form off the
 * main thread and shows the server's JSON message as a toast. The fields are all written on the
 * main thread before execute, and AsyncTask makes those writes visible to doInBackground.
 */
package com.fenmetra.blassbooks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wakim.others.Sharedpreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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

public class SellBooks extends Activity {

	private ListView listView;
	String useridval, isbnnoval, booknameval, publisherval, priceval, writerval,
			contactnoval, emailidval, bookFrontImageExt, bookBackImageExt;

	String bookFrontImage;
	String bookBackImage;
	ProgressDialog progressdialog;
	AsyncTask<String, Void, String> task;

	Sharedpreference session;
	Sharedpreference pref;

	private ImageView menuViewButton;

	/**
	 * True while the menu is open; it is flipped before each animation, so the next tap runs the
	 * other one.
	 */
	private boolean isExpanded;
	private DisplayMetrics metrics;
	/**
	 * Three quarters of the screen width, with the fraction dropped by the cast, for example 1080
	 * px gives 810 and 1081 px gives 810 (from 810.75).
	 */
	private int panelWidth;

	private RelativeLayout headerPanel;
	private LinearLayout slidingPanel;
	private RelativeLayout menuPanel;

	LinearLayout.LayoutParams headerPanelParameters;
	LinearLayout.LayoutParams listViewParameters;
	FrameLayout.LayoutParams slidingPanelParameters;
	FrameLayout.LayoutParams menuPanelParameters;

	Bitmap frontphoto, backphoto;

	ImageView front_imageView1sell, back_imageView2sell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sell_books);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		panelWidth = (int) ((metrics.widthPixels) * 0.75);

		headerPanel = (RelativeLayout) findViewById(R.id.header);
		// The casts need the header's parent to be a LinearLayout and both panels' parent to be a
		// FrameLayout in the layout file, or a ClassCastException is thrown here.
		headerPanelParameters = (LinearLayout.LayoutParams) headerPanel
				.getLayoutParams();
		headerPanelParameters.width = metrics.widthPixels;
		headerPanel.setLayoutParams(headerPanelParameters);

		menuPanel = (RelativeLayout) findViewById(R.id.menuPanel);
		menuPanelParameters = (FrameLayout.LayoutParams) menuPanel
				.getLayoutParams();
		menuPanelParameters.width = panelWidth;
		menuPanel.setLayoutParams(menuPanelParameters);

		slidingPanel = (LinearLayout) findViewById(R.id.slidingPanel);
		slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel
				.getLayoutParams();
		// The sliding panel is as wide as the screen, so it covers the 75% menu panel until it is
		// moved aside.
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);

		menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
		menuViewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isExpanded) {
					isExpanded = true;
					// The X move runs from 0 to 0.75 of the panel's own width, which matches
					// panelWidth, so the panel clears exactly the menu's width; the collapse call
					// uses the same values in reverse.
					new ExpandAnimation(slidingPanel, panelWidth,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
							0.75f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
							0.0f);
				} else {
					isExpanded = false;
					new CollapseAnimation(slidingPanel, panelWidth,
							Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF,
							0.0f, Animation.ABSOLUTE, 0.0f,
							Animation.ABSOLUTE, 0.0f);
				}
			}

		});

		final EditText et_isbnnumetsell = (EditText) findViewById(R.id.isbnnumetsell);
		final EditText et_nameetsell = (EditText) findViewById(R.id.nameetsell);
		final EditText et_publisheretpublisher = (EditText) findViewById(R.id.publisheretpublisher);
		final EditText et_priceetsell = (EditText) findViewById(R.id.priceetsell);
		final EditText et_writeretsell = (EditText) findViewById(R.id.writeretsell);
		final EditText et_contactnoetsell = (EditText) findViewById(R.id.contactnoetsell);
		final EditText et_emailetsell = (EditText) findViewById(R.id.emailetsell);

		front_imageView1sell = (ImageView) findViewById(R.id.imageView1sell);
		back_imageView2sell = (ImageView) findViewById(R.id.imageView2sell);

		Button front_frontbtnsell = (Button) findViewById(R.id.frontbtnsell);
		Button back_backbtnsell = (Button) findViewById(R.id.backbtnsell);
		Button sellbtn_addbookbtnsell = (Button) findViewById(R.id.addbookbtnsell);

		front_frontbtnsell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 0 marks the front picture in onActivityResult, and 1 marks the
				// back.
				startActivityForResult(intent, 0);

			}
		});
		back_backbtnsell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 1);

			}
		});
		sellbtn_addbookbtnsell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The user ID comes from stored preferences rather than from the form; if no
				// "siteUserID" is stored, useridval is null.
				session = new Sharedpreference(getApplicationContext());
				HashMap<String, String> user = session.getUserDetails();
				useridval = user.get("siteUserID");
				isbnnoval = et_isbnnumetsell.getText().toString();
				booknameval = et_nameetsell.getText().toString();
				publisherval = et_publisheretpublisher.getText().toString();
				writerval = et_writeretsell.getText().toString();
				priceval = et_priceetsell.getText().toString();
				contactnoval = et_contactnoetsell.getText().toString();
				emailidval = et_emailetsell.getText().toString();
				// Both extensions are always "png", to match the PNG compression used for both
				// images below.
				String extension = "png";
				bookFrontImageExt = extension;
				bookBackImageExt = extension;

				BitmapDrawable drawable = (BitmapDrawable) front_imageView1sell
						.getDrawable();

				Bitmap bitmap = drawable.getBitmap();
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				// PNG is lossless, so Android ignores the quality value of 90 here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, bao);
				byte[] ba = bao.toByteArray();
				System.out.println("byte array:" + ba);
				// Base64.DEFAULT puts a line break after every 76 characters; the form encoding
				// escapes these breaks along with the other characters.
				String ba1 = Base64.encodeToString(ba, Base64.DEFAULT);
				System.out.println("string:" + ba1);
				bookFrontImage = ba1;
				Log.e("base64", "-----" + bookFrontImage);

				// back image

				BitmapDrawable drawable2 = (BitmapDrawable) back_imageView2sell
						.getDrawable();

				Bitmap bitmap2 = drawable2.getBitmap();
				ByteArrayOutputStream bao2 = new ByteArrayOutputStream();
				bitmap2.compress(Bitmap.CompressFormat.PNG, 90, bao2);
				byte[] ba1b = bao2.toByteArray();
				System.out.println("byte array:" + ba1b);
				String ba2b = Base64.encodeToString(ba1b, Base64.DEFAULT);
				System.out.println("string:" + ba2b);
				bookBackImage = ba2b;
				Log.e("base64", "-----" + bookBackImage);

				// The task is kept so that onDestroy can cancel it; doInBackground does not read
				// the "" argument.
				task = new addbooksell().execute("");
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code needs RESULT_OK and a non-null intent; if the capture is cancelled,
		// the view keeps its earlier image.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {

			// Without an output URI, the camera returns only a small thumbnail bitmap in the
			// "data" extra, and that thumbnail is what gets uploaded.
			frontphoto = (Bitmap) data.getExtras().get("data");
			front_imageView1sell.setImageBitmap(frontphoto);
			Log.d("camera front ---- > ", data.getExtras().get("data") + "");

		}

		// back picture

		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

			backphoto = (Bitmap) data.getExtras().get("data");
			back_imageView2sell.setImageBitmap(backphoto);
			Log.d("camera back ---- > ", data.getExtras().get("data") + "");

		}

	}

	/**
	 * Reads the fields of the outer activity that the send handler filled, and reports back
	 * through the shared progressdialog.
	 */
	private class addbooksell extends AsyncTask<String, Void, String> {
		/**
		 * Stays empty if the request throws, and onPostExecute then fails to parse it and tells the
		 * user that the request failed.
		 */
		String response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made for each send and stored in the outer field so onDestroy can
			// dismiss it; being cancelable, Back closes the dialog but leaves the request running.
			progressdialog = new ProgressDialog(SellBooks.this);
			progressdialog.setMessage("Loading ...");
			progressdialog.setIndeterminate(false);
			progressdialog.setCancelable(true);
			progressdialog.show();

		}

		/**
		 * BasicResponseHandler throws HttpResponseException, a kind of IOException, on any status
		 * of 300 or above, so the catch below also covers server errors.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			// initialize POST
			HttpClient client = new DefaultHttpClient();
			// create handler for response
			ResponseHandler<String> res = new BasicResponseHandler();

			// create HTTP POST
			HttpPost request = new HttpPost(getString(R.string.AddsellBook));

			try {
				// Add POST name value pairs
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);

				nameValuePairs.add(new BasicNameValuePair("siteUserID",
						useridval));
				nameValuePairs.add(new BasicNameValuePair("bookISBN",
						isbnnoval));
				nameValuePairs.add(new BasicNameValuePair("bookName",
						booknameval));
				nameValuePairs.add(new BasicNameValuePair("bookPublisher",
						publisherval));
				nameValuePairs.add(new BasicNameValuePair("bookPrice",
						priceval));
				nameValuePairs.add(new BasicNameValuePair("bookWriter",
						writerval));

				nameValuePairs.add(new BasicNameValuePair("userEmail",
						emailidval));
				nameValuePairs.add(new BasicNameValuePair("userMobile",
						contactnoval));

				nameValuePairs.add(new BasicNameValuePair("bookFrontImage",
						bookFrontImage));
				nameValuePairs
						.add(new BasicNameValuePair("bookBackImage", bookBackImage));
				nameValuePairs.add(new BasicNameValuePair("bookFrontImageExt",
						bookFrontImageExt));
				nameValuePairs.add(new BasicNameValuePair("bookBackImageExt",
						bookBackImageExt));

				// Sent as UTF-8, so text in any script arrives as it was typed.
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				Log.d("NameValuePair>>>>", nameValuePairs.toString());

				// Use a post to receive and store a response to log and return
				response = client.execute(request, res);

				Log.d("sellBook Adding ResP>>>>", response);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not execute threw, and releases the connections of this one-use
				// client.
				client.getConnectionManager().shutdown();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed before parsing, so it goes away on failure as well.
			progressdialog.dismiss();
			try {
				JSONObject jobj = new JSONObject(result);
				Log.d("JSONObject>>>>", jobj.toString());
				// The code is only logged and never checked; the server's message is shown whether
				// the listing was accepted or not.
				int code = jobj.getInt("code");
				Log.d("Code>>>>>", String.valueOf(code));

				String responseofpost1 = jobj.getString("message");
				Toast.makeText(getApplicationContext(), responseofpost1,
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
			// cancel(true) also interrupts the worker thread, and a cancelled task calls
			// onCancelled instead of onPostExecute.
			task.cancel(true);
			progressdialog.dismiss();
		}
		super.onDestroy();
	}
}
