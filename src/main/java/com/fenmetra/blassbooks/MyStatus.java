/*
 * Status screen with a sliding side menu. At creation it reads the screen width, sets the header
 * and sliding panel to the full width and the menu panel to three quarters of it. The menu button
 * switches between ExpandAnimation and CollapseAnimation according to isExpanded. Five text views
 * get the bundled font, and each of seven menu rows starts another screen with a plain intent,
 * leaving this one on the back stack.
 */
package com.fenmetra.blassbooks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyStatus extends Activity{
	private RelativeLayout headerPanel, menuPanel;
	LinearLayout.LayoutParams headerPanelParameters, listViewParameters;
	FrameLayout.LayoutParams menuPanelParameters, slidingPanelParameters;
	private LinearLayout slidingPanel;
	/**
	 * Starts false, meaning closed. It is flipped before each animation, so the next click picks
	 * the opposite one.
	 */
	private boolean isExpanded;
	private ImageView menuViewButton;
	private ListView listView;
	private DisplayMetrics metrics;
	/**
	 * Three quarters of the screen width in pixels, truncated by the cast; for example 1080 gives
	 * 810, and 1081 gives 810.75, which truncates to 810.
	 */
	private int panelWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_status);

		metrics = new DisplayMetrics();
		// Fills metrics from the default display; its widthPixels sizes all three panels below.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		panelWidth = (int) ((metrics.widthPixels)*0.75);

		// Status Bar
		headerPanel = (RelativeLayout) findViewById(R.id.header);
		// These casts assume the header sits in a LinearLayout, and the menu and sliding panels in
		// a FrameLayout, in the layout file; any other parent throws ClassCastException.
		headerPanelParameters = (LinearLayout.LayoutParams) headerPanel.getLayoutParams();
		headerPanelParameters.width = metrics.widthPixels;
		headerPanel.setLayoutParams(headerPanelParameters);

		// Slide Menu
		menuPanel = (RelativeLayout) findViewById(R.id.menuPanel);
		menuPanelParameters = (FrameLayout.LayoutParams) menuPanel.getLayoutParams();
		menuPanelParameters.width = panelWidth;
		menuPanel.setLayoutParams(menuPanelParameters);

		// Left Navigation Menu
		slidingPanel = (LinearLayout) findViewById(R.id.slidingPanel);
		slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
		// The sliding panel spans the full screen width, while the menu panel is limited to
		// panelWidth.
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);		

		// Click Menu Button from Status Bar
		menuViewButton = (ImageView)findViewById(R.id.menuViewButton);
		menuViewButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!isExpanded) {
					isExpanded = true;
					// The value pairs go from 0.0 to 0.75 relative to the panel itself on the
					// first axis and stay at 0 absolute on the second; 0.75 matches the fraction
					// used for panelWidth.
					new ExpandAnimation(slidingPanel, panelWidth,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
							0.75f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				} else {
					isExpanded = false;
					// The mirror of the expand call, running from 0.75 back to 0.0.
					new CollapseAnimation(slidingPanel, panelWidth,
							Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF,
							0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				}
			}
		});
		
		
		TextView tv_mystatustxt, tv_textView1, tv_textView2, tv_tvsoldbookno, tv_tvboughtbookno;
		tv_mystatustxt=(TextView) findViewById(R.id.mystatustxt);
		tv_textView1=(TextView) findViewById(R.id.textView1);
		tv_textView2=(TextView) findViewById(R.id.textView2);
		tv_tvsoldbookno=(TextView) findViewById(R.id.tvsoldbookno);
		tv_tvboughtbookno=(TextView) findViewById(R.id.tvboughtbookno);
		// One Typeface object, loaded from assets, is shared by the five status labels.
		Typeface font=Typeface.createFromAsset(getAssets(), "Raleway-Regular.ttf");
		tv_mystatustxt.setTypeface(font);
		tv_textView1.setTypeface(font);
		tv_textView2.setTypeface(font);
		tv_tvsoldbookno.setTypeface(font);
		tv_tvboughtbookno.setTypeface(font);
		
		RelativeLayout addbook_rladdbook, feedback_rlfeedback, mystatus_rlmystatus, profile_rlprofile, askforbook_rlaskforbook, buybook, sellbook;
		addbook_rladdbook=(RelativeLayout) findViewById(R.id.rladdbook);
		feedback_rlfeedback=(RelativeLayout) findViewById(R.id.rlfeedback);
		mystatus_rlmystatus=(RelativeLayout) findViewById(R.id.rlmystatus);
		profile_rlprofile=(RelativeLayout) findViewById(R.id.rlprofile);
		askforbook_rlaskforbook=(RelativeLayout) findViewById(R.id.rlaskforbook);
		buybook=(RelativeLayout) findViewById(R.id.rlbuybook);
		sellbook=(RelativeLayout) findViewById(R.id.rlsellbook);
		RelativeLayout chat = (RelativeLayout) findViewById(R.id.rlchat);

		sellbook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyStatus.this, SellBooks.class);
				startActivity(intent);	
			}
		});
		buybook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The buy-books row opens DashBoard.
				Intent intent = new Intent(MyStatus.this, DashBoard.class);
				startActivity(intent);	
			}
		});
		askforbook_rlaskforbook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyStatus.this, AskForBooks.class);
				startActivity(intent);	
			}
		});
		profile_rlprofile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyStatus.this, MyProfile.class);
				startActivity(intent);	
			}
		});
		mystatus_rlmystatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Even on this screen, tapping the status row starts MyStatus again instead of
				// doing nothing.
				Intent intent = new Intent(MyStatus.this, MyStatus.class);
				startActivity(intent);	
			}
		});
		addbook_rladdbook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyStatus.this, AddBook.class);
				startActivity(intent);
			}
		});
		feedback_rlfeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyStatus.this, FeedBack.class);
				startActivity(intent);
			}
		});
	}
}
