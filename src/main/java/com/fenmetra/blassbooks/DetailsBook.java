/*
 * Shows a book details screen with the same slide-out menu as the dashboard. onCreate sizes the
 * header, menu and sliding panels from the screen width and lets the menu button toggle the
 * sliding panel. It applies a bundled Raleway Bold font to the menu labels and the details title,
 * and wires each menu entry and the buy button to another screen. It loads no data and reads
 * nothing from its intent, so the details shown come only from the layout.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DetailsBook extends Activity{

    private RelativeLayout headerPanel;
    FrameLayout.LayoutParams menuPanelParameters;
    private RelativeLayout menuPanel;
    private LinearLayout slidingPanel;
    LinearLayout.LayoutParams headerPanelParameters;
    LinearLayout.LayoutParams listViewParameters;
    private ImageView menuViewButton;
    /**
     * Starts false, matching a closed panel, and flips on each tap of the menu button.
     */
    private boolean isExpanded;
    private DisplayMetrics metrics;
    private ListView listView;
    /**
     * Three quarters of the screen width in pixels; sets the menu panel width and is passed to
     * both animations.
     */
    private int panelWidth;
    FrameLayout.LayoutParams slidingPanelParameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_details_book);
        metrics = new DisplayMetrics();
        // On a 1080-pixel-wide screen panelWidth becomes 810; at 1081 the int cast truncates
        // 810.75 to 810.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Determine panel width
        panelWidth = (int) (metrics.widthPixels * 0.75);

        // Get header panel and stretch it to the screen width
        headerPanel = (RelativeLayout) findViewById(R.id.header);
        // This cast needs the header's parent in activity_details_book to be a LinearLayout, and
        // the two casts below need FrameLayout parents, otherwise ClassCastException is thrown at
        // startup.
        headerPanelParameters = (LinearLayout.LayoutParams) headerPanel
                .getLayoutParams();
        headerPanelParameters.width = metrics.widthPixels;
        headerPanel.setLayoutParams(headerPanelParameters);

        // Store Menu panel parameters
        menuPanel = (RelativeLayout) findViewById(R.id.menuPanel);
        menuPanelParameters = (FrameLayout.LayoutParams) menuPanel.getLayoutParams();
        menuPanelParameters.width = panelWidth;
        menuPanel.setLayoutParams(menuPanelParameters);
        // Store Sliding Panel View params and stretch it to the screen width
        slidingPanel = (LinearLayout) findViewById(R.id.slidingPanel);
        slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
        slidingPanelParameters.width = metrics.widthPixels;
        slidingPanel.setLayoutParams(slidingPanelParameters);

        menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
        menuViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the animation is built, so each tap alternates between an
                // X range of 0 to 0.75 and 0.75 to 0. Because the sliding panel spans the full
                // width, 0.75 of it equals panelWidth. The animation objects are not kept.
                if (!isExpanded) {
                    isExpanded = true;

                    new ExpandAnimation(slidingPanel, panelWidth,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                            0.75f, Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, 0f);
                } else {
                    isExpanded = false;

                    new CollapseAnimation(slidingPanel, panelWidth,
                            Animation.RELATIVE_TO_SELF, 0.75f,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, 0f);
                }
            }
        });

        // These labels are looked up only to set their font; none of their text is changed here.
        TextView txt_tvprofile = (TextView) findViewById(R.id.tvprofile);
        TextView txt_tvaddbook = (TextView) findViewById(R.id.tvaddbook);
        TextView txt_tvbuybook = (TextView) findViewById(R.id.tvbuybook);
        TextView txt_tvmystatus = (TextView) findViewById(R.id.tvmystatus);
        TextView txt_tvaskforbook = (TextView) findViewById(R.id.tvaskforbook);
        TextView txt_tvsellbook = (TextView) findViewById(R.id.tvsellbook);
        TextView txt_tvfeedback = (TextView) findViewById(R.id.tvfeedback);

	/*for detialsbook*/
        TextView txt_detailsbooktxt = (TextView) findViewById(R.id.detailsbooktxt);



        // Loaded from the assets root under this exact file name; a single Typeface is shared by
        // all eight text views below.
        Typeface font0  = Typeface.createFromAsset(getAssets(),"Raleway-Bold.ttf");
        txt_tvprofile.setTypeface(font0);
        txt_tvaddbook.setTypeface(font0);
        txt_tvbuybook.setTypeface(font0);
        txt_tvmystatus.setTypeface(font0);
        txt_tvaskforbook.setTypeface(font0);
        txt_tvsellbook.setTypeface(font0);
        txt_tvfeedback.setTypeface(font0);

	    /*For Detail book*/
        txt_detailsbooktxt.setTypeface(font0);

        // Each entry starts another screen with a plain intent, and this activity never calls
        // finish().
        RelativeLayout addbook_rladdbook = (RelativeLayout)findViewById(R.id.rladdbook);
        RelativeLayout feedback_rlfeedback = (RelativeLayout)findViewById(R.id.rlfeedback);
        RelativeLayout mystatus_rlmystatus = (RelativeLayout)findViewById(R.id.rlmystatus);
        RelativeLayout profile_rlprofile = (RelativeLayout)findViewById(R.id.rlprofile);
        RelativeLayout askforbook_rlaskforbook = (RelativeLayout)findViewById(R.id.rlaskforbook);
        RelativeLayout buybook = (RelativeLayout)findViewById(R.id.rlbuybook);
        RelativeLayout sellbook = (RelativeLayout)findViewById(R.id.rlsellbook);
        RelativeLayout chat = (RelativeLayout)findViewById(R.id.rlchat);


        // On this screen both the sell entry and the buy entry open DashBoard.
        sellbook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(DetailsBook.this, DashBoard.class);
                startActivity(i);
            }
        });
        buybook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailsBook.this, DashBoard.class);
                startActivity(i);

            }
        });
        askforbook_rlaskforbook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(DetailsBook.this, AskForBooks.class);
                startActivity(i);
            }
        });
        profile_rlprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailsBook.this, MyProfile.class);
                startActivity(i);

            }
        });
        mystatus_rlmystatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailsBook.this, MyStatus.class);
                startActivity(i);

            }
        });
        addbook_rladdbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailsBook.this, AddBook.class);
                startActivity(i);

            }
        });
        feedback_rlfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailsBook.this, FeedBack.class);
                startActivity(i);

            }
        });
        /*For buy button */
        Button buybook_button1 = (Button)findViewById(R.id.button1);
        // Opens Payment with an intent that carries no extras, so Payment gets no book data from
        // this screen.
        buybook_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailsBook.this, Payment.class);
                startActivity(i);

            }
        });

    }
}
