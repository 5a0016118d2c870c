package com.fenmetra.blassbooks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills the dashboard's sell grid: each listing shows its name and front image, and a tap opens
 * the book's details.
 */
public class SellBookAdapter extends BuyBookAdapter {

	public SellBookAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		super(activity, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> book = data.get(position);
		// Uses the sell keys and layout. Unlike the buy grid, it sets no rating.
		return bookView(R.layout.grid_single_sellbook, convertView, parent,
				book.get(DashBoard.SELLBOOKNAME), book.get(DashBoard.SELLBOOKFRONTIMAGE));
	}
}
