/*
 * Collects a book's ISBN, name, publisher, price and writer plus two camera thumbnails, and posts
 * them with the stored user id to the URL in the Addbook string. Each photo button starts the
 * camera with its own request code, onActivityResult puts the returned bitmap into the matching
 * image view, and the submit handler reads it back from there. PostForm runs the post off the UI
 * thread between a progress dialog and a toast; the task field lets onDestroy cancel the last one
 * started.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wakim.others.Sharedpreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Adds a book to the buy list: its details and a front and back camera photo, sent as Base64 PNG
 * text with the signed-in user's id.
 */
public class AddBook extends Activity {

	/**
	 * These views hold the only copy of each photo; submit encodes whatever they show at that
	 * moment.
	 */
	ImageView frontImageView, backImageView;
	/**
	 * Each tap replaces this reference, so onDestroy drops only the latest post.
	 */
	PostForm task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_book);

		final EditText et_isbnnumet = (EditText) findViewById(R.id.isbnnumet);
		final EditText et_nameet = (EditText) findViewById(R.id.nameet);
		final EditText et_publisheret = (EditText) findViewById(R.id.publisheret);
		final EditText et_priceet = (EditText) findViewById(R.id.priceet);
		final EditText et_writeret = (EditText) findViewById(R.id.writeret);
		frontImageView = (ImageView) findViewById(R.id.imageView1);
		backImageView = (ImageView) findViewById(R.id.imageView2);

		// Request code 0 takes the front photo, 1 the back one, as on the sell screen.
		takePhotoOnClick((Button) findViewById(R.id.frontbtn), 0);
		takePhotoOnClick((Button) findViewById(R.id.backbtn), 1);

		Button addbookbtn = (Button) findViewById(R.id.addbookbtn);
		addbookbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userid = new Sharedpreference(getApplicationContext()).getUserDetails()
						.get("siteUserID");
				task = new PostForm(AddBook.this, getString(R.string.Addbook));
				task.execute(
						new BasicNameValuePair("siteUserID", userid),
						new BasicNameValuePair("bookISBN", et_isbnnumet.getText().toString()),
						new BasicNameValuePair("bookName", et_nameet.getText().toString()),
						new BasicNameValuePair("bookPublisher", et_publisheret.getText().toString()),
						new BasicNameValuePair("bookPrice", et_priceet.getText().toString()),
						new BasicNameValuePair("bookWriter", et_writeret.getText().toString()),
						new BasicNameValuePair("bookFrontImage", toBase64Png(frontImageView)),
						new BasicNameValuePair("bookBackImage", toBase64Png(backImageView)),
						new BasicNameValuePair("bookFrontImageExt", "png"),
						new BasicNameValuePair("bookBackImageExt", "png"));
			}
		});
	}

	private void takePhotoOnClick(Button button, final int requestCode) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no output extra, the camera app returns a small thumbnail Bitmap in the
				// result's data extra.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the view's current image unchanged.
		if (resultCode == RESULT_OK && data != null) {
			// Any request code other than 0 goes to the back view.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			(requestCode == 0 ? frontImageView : backImageView).setImageBitmap(photo);
		}
	}

	/**
	 * Drops the answer of a form still posting when the screen closes.
	 */
	@Override
	protected void onDestroy() {
		// Null until the first submit.
		if (task != null) {
			task.drop();
		}
		super.onDestroy();
	}

	private static String toBase64Png(ImageView imageView) {
		Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// PNG is lossless, so Bitmap.compress ignores the quality of 90.
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, bao);
		return Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Posts the pairs as a UTF-8 form to the url and toasts the server's message, or that the
	 * request failed.
	 */
	static class PostForm extends AsyncTask<NameValuePair, Void, String> {
		private final Activity activity;
		private final String url;
		private ProgressDialog progressdialog;

		PostForm(Activity activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			// setCancelable lets the back key close the dialog but does not cancel the task.
			progressdialog = new ProgressDialog(activity);
			progressdialog.setMessage("Please Wait...");
			progressdialog.setCancelable(true);
			progressdialog.show();
		}

		@Override
		protected String doInBackground(NameValuePair... pairs) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);
			try {
				// UTF-8 keeps non-ASCII field text intact in the form body.
				request.setEntity(new UrlEncodedFormEntity(Arrays.asList(pairs), "UTF-8"));
				// BasicResponseHandler returns the body for a status below 300 and otherwise
				// throws HttpResponseException, an IOException, so server errors land in the catch
				// too.
				return client.execute(request, new BasicResponseHandler());
			} catch (IOException e) {
				e.printStackTrace();
				// Empty text fails JSON parsing, so onPostExecute shows the failure toast for it.
				return "";
			} finally {
				// Runs on both paths so each call's client releases its connections.
				client.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progressdialog.dismiss();
			try {
				// A reply of {"message":"Book added: The Odyssey"} toasts exactly Book added: The
				// Odyssey.
				String message = new JSONObject(result).getString("message");
				Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG)
						.show();
			} catch (Exception e) {
				// Malformed JSON, a missing message key and a null body all end here.
				e.printStackTrace();
				Toast.makeText(activity.getApplicationContext(), "Request failed, please try again",
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Cancels the post so that its answer is dropped, and closes its dialog while the
		 * screen's window is still there.
		 */
		void drop() {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a closed
			// screen gets no toast.
			cancel(true);
			// Runs before super.onDestroy, while the dialog's window can still be removed.
			progressdialog.dismiss();
		}
	}
}
