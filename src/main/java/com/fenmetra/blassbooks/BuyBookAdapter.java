package com.fenmetra.blassbooks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills the dashboard's buy grid: each book shows its name, front image and rating, and a tap
 * opens the book's details.
 */
public class BuyBookAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<HashMap<String, String>> data;

	public BuyBookAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position; items carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> book = data.get(position);
		View grid = bookView(R.layout.grid_single_buybook, convertView, parent,
				book.get(DashBoard.BOOKNAME), book.get(DashBoard.BOOKFRONTIMAGE));
		RatingBar rating = (RatingBar) grid.findViewById(R.id.ratingBarSmall);
		// BOOKRATING must hold a number; for example, "0" shows no stars.
		rating.setRating(Float.parseFloat(book.get(DashBoard.BOOKRATING)));
		return grid;
	}

	/**
	 * Inflates the item layout unless the grid hands one back, shows the name, starts loading the
	 * image and opens DetailsBook on a tap.
	 */
	View bookView(int layout, View convertView, ViewGroup parent, String name, String imageUrl) {
		View grid = convertView;
		if (grid == null) {
			grid = LayoutInflater.from(activity).inflate(layout, parent, false);
		}
		TextView bookName = (TextView) grid.findViewById(R.id.text);
		bookName.setText(name);
		ImageView bookImage = (ImageView) grid.findViewById(R.id.imageurl);
		// A recycled view still shows the previous book's image, so the placeholder goes back
		// first.
		bookImage.setImageResource(R.drawable.book_cover);
		new LoadImage(bookImage).execute(imageUrl);
		grid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each bind replaces the view's earlier listener rather than adding another.
				activity.startActivity(new Intent(activity, DetailsBook.class));
			}
		});
		return grid;
	}

	/**
	 * Downloads an image off the UI thread; a failed download leaves the placeholder.
	 */
	private static class LoadImage extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;

		LoadImage(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
				InputStream in = new URL(urls[0]).openStream();
				try {
					// decodeStream returns null for data it can't decode, which also leaves the
					// placeholder.
					return BitmapFactory.decodeStream(in);
				} finally {
					// Closes the stream even when decoding throws.
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
