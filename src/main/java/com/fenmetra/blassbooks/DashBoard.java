/*
 * Shows a book dashboard with a slide-out menu and two grids, one for books to buy and one for
 * books for sale, filled from two server endpoints whose URLs come from string resources. onCreate
 * sizes the header, menu and sliding panels from the screen width, wires the menu entries to other
 * screens and starts GetAllBuyBook. Each load sends a POST with no body on a background thread.
 * Back on the UI thread, it parses the JSON reply into a list of string maps and gives that list
 * to an adapter for its grid. GetSellBook is started only at the end of GetAllBuyBook, so the two
 * loads never overlap. Both loads share the task and progressdialog fields, which onDestroy uses
 * to stop whichever load is current.
 */
package com.fenmetra.blassbooks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DashBoard extends Activity {

    /**
     * grid shows the buy list and grid2 the sell list; each gets its adapter only after a reply
     * with code 1 has parsed completely.
     */
    GridView grid, grid2;
    /**
     * Replaced in each load's onPreExecute and dismissed in its onPostExecute; the sell load
     * starts only after the buy dialog is dismissed, so at most one dialog from this screen shows
     * at a time.
     */
    ProgressDialog progressdialog;
    /**
     * The load that runs now, GetAllBuyBook and then GetSellBook.
     */
    AsyncTask<String, Void, String> task;
    /**
     * Both adapters are rebuilt from scratch on every successful load rather than updated.
     */
    BuyBookAdapter adapter;
    SellBookAdapter adapter2;


    /**
     * Each string is both the JSON field name read from a reply and the key under which that value
     * is stored in the row map, so the adapters see the server's own field names.
     */
    static String BOOKID = "bookID";
    static String BOOKNAME = "bookName";
    static String BOOKPUBLISHER = "bookPublisher";
    static String BOOKPRICE = "bookPrice";
    static String BOOKWRITER = "bookWriter";
    static String BOOKFRONTIMAGE = "bookFrontImage";
    static String BOOKBACKIMAGE = "bookBackImage";
    static String BOOKRATING = "bookRating";


    static String BOOKISBN= "bookISBN";
    /**
     * These sell keys hold the same strings as the buy keys above, so both lists use identical
     * keys for name, publisher, price, writer and images; only the ISBN, email and mobile keys
     * belong to sell rows alone.
     */
    static String SELLBOOKNAME= "bookName";
    static String SELLBOOKPUBLISHER= "bookPublisher";
    static String SELLBOOKPRICE= "bookPrice";
    static String SELLBOOKWRITER= "bookWriter";
    static String SELLBOOKFRONTIMAGE= "bookFrontImage";
    static String SELLBOOKBACKIMAGE= "bookBackImage";

    /**
     * Read only by the sell load; buy rows carry no contact fields.
     */
    static String BOOKUSEREMAIL= "userEmail";
    static String BOOKUSERCONTACT= "userMobile";





    private RelativeLayout headerPanel;
    FrameLayout.LayoutParams menuPanelParameters;
    private RelativeLayout menuPanel;
    private LinearLayout slidingPanel;
    LinearLayout.LayoutParams headerPanelParameters;
    LinearLayout.LayoutParams listViewParameters;
    private ImageView menuViewButton;
    /**
     * Starts false, matching a closed panel, and flips on every tap of the menu button before the
     * animation is created.
     */
    private boolean isExpanded;
    private DisplayMetrics metrics;
    private ListView listView;
    /**
     * Three quarters of the screen width in pixels, set once in onCreate; used as the menu panel
     * width and passed to both animations.
     */
    private int panelWidth;
    FrameLayout.LayoutParams slidingPanelParameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dash_board);
        grid = (GridView) findViewById(R.id.grid);
        grid2 = (GridView) findViewById(R.id.grid2);


        metrics = new DisplayMetrics();
        // Fills metrics with the default display's size; on a 1080-pixel-wide screen panelWidth
        // becomes (int) 810.0 = 810, and at 1081 the cast truncates 810.75 to 810.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Determine panel width
        panelWidth = (int) (metrics.widthPixels * 0.75);

        // Get header panel and stretch it to the screen width
        headerPanel = (RelativeLayout) findViewById(R.id.header);
        // This cast needs the header's parent in activity_dash_board to be a LinearLayout, and the
        // two casts below need FrameLayout parents; any other parent type throws
        // ClassCastException at startup.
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
                // The expand arguments give an X range of 0 to 0.75 relative to the panel itself
                // and a zero Y range; the sliding panel was set to the full screen width, so 0.75
                // of it equals panelWidth. Collapse passes the reverse range, 0.75 to 0. Only the
                // construction matters here, since the object is not kept.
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
        // This header button and the rladdbook menu entry both open AddBook.
        Button addbook_addbook = (Button) findViewById(R.id.addbook);

        RelativeLayout addbook_rladdbook = (RelativeLayout) findViewById(R.id.rladdbook);
        RelativeLayout feedback_rlfeedback = (RelativeLayout) findViewById(R.id.rlfeedback);
        RelativeLayout mystatus_rlmystatus = (RelativeLayout) findViewById(R.id.rlmystatus);
        RelativeLayout profile_rlprofile = (RelativeLayout) findViewById(R.id.rlprofile);
        RelativeLayout askforbook_rlaskforbook = (RelativeLayout) findViewById(R.id.rlaskforbook);
        RelativeLayout buybook = (RelativeLayout) findViewById(R.id.rlbuybook);
        RelativeLayout sellbook = (RelativeLayout) findViewById(R.id.rlsellbook);
        RelativeLayout chat = (RelativeLayout) findViewById(R.id.rlchat);

        // Each menu entry starts another screen with a plain intent; this code never calls
        // finish().
        sellbook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(DashBoard.this, SellBooks.class);
                startActivity(i);
            }
        });
        // Starts a new DashBoard, whose own onCreate runs both loads again.
        buybook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashBoard.this, DashBoard.class);
                startActivity(i);

            }
        });
        askforbook_rlaskforbook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(DashBoard.this, AskForBooks.class);
                startActivity(i);
            }
        });
        profile_rlprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashBoard.this, MyProfile.class);
                startActivity(i);

            }
        });
        mystatus_rlmystatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashBoard.this, MyStatus.class);
                startActivity(i);

            }
        });
        addbook_rladdbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashBoard.this, AddBook.class);
                startActivity(i);

            }
        });
        feedback_rlfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashBoard.this, FeedBack.class);
                startActivity(i);

            }
        });
            /*for Add Book*/
        addbook_addbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashBoard.this, AddBook.class);
                startActivity(i);

            }
        });
        // execute runs onPreExecute at once on this thread, so progressdialog is set before
        // onCreate returns, and onDestroy relies on that. The "" argument is never read by
        // doInBackground. Keeping the task lets onDestroy cancel it.
        task = new GetAllBuyBook().execute("");

    }

    /**
     * Loads the buy list: doInBackground posts to GetAllBook and returns the raw body, then
     * onPostExecute, on the UI thread, fills grid and starts GetSellBook.
     */
    private class GetAllBuyBook extends AsyncTask<String, Void, String> {
        /**
         * Stays "" when the request throws, which onPostExecute then handles as a failed load.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog = new ProgressDialog(DashBoard.this);
            progressdialog.setMessage("Loading ...");
            progressdialog.setIndeterminate(false);
            // Back can dismiss the dialog, but the request keeps running and onPostExecute still
            // fills the grid.
            progressdialog.setCancelable(true);
            progressdialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A new client for each request; the finally block shuts down its connection manager
            // whether the call succeeded or threw.
            HttpClient httpClient = new DefaultHttpClient();

            ResponseHandler<String> reshandler = new BasicResponseHandler();
            HttpPost httppost;

            httppost = new HttpPost(getString(R.string.GetAllBook));

            try {


                // BasicResponseHandler returns the body for 2xx statuses and throws for others; on
                // any error response stays "", so the JSON parse below fails, the grid stays
                // empty and the user is told.
                response = httpClient.execute(httppost, reshandler);
                Log.d("Login ResP>>>>", response);

            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed before parsing, so the dialog closes even when the parse throws.
            progressdialog.dismiss();

            ArrayList<HashMap<String, String>> servicevalueslist = new ArrayList<HashMap<String, String>>();

            try {
                // An empty or non-JSON result throws here, and the catch below tells the user
                // that the load failed.
                JSONObject jobj = new JSONObject(result);
                Log.d(" GetAllBook JSONObject>>>>", jobj.toString());
                // getInt throws when "code" is missing or not numeric, which ends in the toast.
                // Any code other than 1 skips the grid and shows no message, so the grid keeps its
                // earlier contents, which are empty on the first load.
                int code = jobj.getInt("code");
                Log.d(" GetAllBook Code======>>>>>>", String.valueOf(code));

                if (code == 1) {
                    JSONArray dataarray = jobj.getJSONArray("data");

                    // getString throws if any entry lacks one of the eight fields, which skips
                    // setAdapter for the whole list, not just that entry. For example,
                    // {"code":1,"data":[{"bookID":7,"bookName":"A",...}]} yields one map whose
                    // bookID is the text "7".
                    for (int i = 0; i < dataarray.length(); i++) {
                        HashMap<String, String> servicevalues_map = new HashMap<String, String>();
                        JSONObject valuesofdataarray = dataarray.getJSONObject(i);
                        String bookID = valuesofdataarray.getString(BOOKID);
                        String bookName = valuesofdataarray.getString(BOOKNAME);
                        String bookPublisher = valuesofdataarray.getString(BOOKPUBLISHER);
                        String bookPrice = valuesofdataarray.getString(BOOKPRICE);
                        String bookFrontImage = valuesofdataarray.getString(BOOKFRONTIMAGE);
                        String bookBackImage = valuesofdataarray.getString(BOOKBACKIMAGE);
                        String bookWriter = valuesofdataarray.getString(BOOKWRITER);
                        String bookRating = valuesofdataarray.getString(BOOKRATING);

                        servicevalues_map.put(BOOKID, bookID);
                        servicevalues_map.put(BOOKNAME, bookName);
                        servicevalues_map.put(BOOKPUBLISHER, bookPublisher);
                        servicevalues_map.put(BOOKPRICE, bookPrice);
                        servicevalues_map.put(BOOKFRONTIMAGE, bookFrontImage);
                        servicevalues_map.put(BOOKBACKIMAGE, bookBackImage);
                        servicevalues_map.put(BOOKWRITER, bookWriter);
                        servicevalues_map.put(BOOKRATING, bookRating);


                        servicevalueslist.add(servicevalues_map);


                    }

                    Log.d(" GetAllBook All values are>>>>>", servicevalueslist.toString());
                    // Reached only after every entry has parsed; the new adapter replaces any
                    // earlier one on grid.
                    adapter = new BuyBookAdapter(DashBoard.this, servicevalueslist);
                    grid.setAdapter(adapter);

                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Request failed, please try again", Toast.LENGTH_LONG).show();
            }
            // Outside the try, so the sell load starts whether this load succeeded, failed or
            // returned another code. Storing it in task lets onDestroy cancel the load that is now
            // running.
            task = new GetSellBook().execute("");

        }


    }

    /**
     * Loads the sell list the same way from GetSellBook and fills grid2; it starts no further
     * task, so the chain ends here.
     */
    private class GetSellBook extends AsyncTask<String, Void, String> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog = new ProgressDialog(DashBoard.this);
            progressdialog.setMessage("Loading ...");
            progressdialog.setIndeterminate(false);
            progressdialog.setCancelable(true);
            progressdialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpClient httpClient = new DefaultHttpClient();

            ResponseHandler<String> reshandler = new BasicResponseHandler();
            HttpPost httppost;

            httppost = new HttpPost(getString(R.string.GetSellBook));

            try {


                response = httpClient.execute(httppost, reshandler);
                Log.d("GetSellBook ResP>>>>", response);

            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {

            progressdialog.dismiss();

            ArrayList<HashMap<String, String>> servicevalueslist = new ArrayList<HashMap<String, String>>();

            try {
                // Same failure paths as the buy load: an empty or malformed reply, a missing code
                // or a missing field ends in the toast, while a code other than 1 leaves grid2 as
                // it was.
                JSONObject jobj = new JSONObject(result);
                Log.d("GetSellBook JSONObject>>>>", jobj.toString());
                int code = jobj.getInt("code");
                Log.d(" GetSellBook Code======>>>>>>", String.valueOf(code));

                if (code == 1) {
                    JSONArray dataarray = jobj.getJSONArray("data");

                    for (int i = 0; i < dataarray.length(); i++) {
                        HashMap<String, String> servicevalues_map = new HashMap<String, String>();
                        JSONObject valuesofdataarray = dataarray.getJSONObject(i);

                        // Sell rows carry an ISBN, user email and mobile in place of ID and
                        // rating; every entry must have all nine fields.
                        String bookIsbn = valuesofdataarray.getString(BOOKISBN);
                        String bookName = valuesofdataarray.getString(SELLBOOKNAME);
                        String bookPublisher = valuesofdataarray.getString(SELLBOOKPUBLISHER);
                        String bookPrice = valuesofdataarray.getString(SELLBOOKPRICE);
                        String bookFrontImage = valuesofdataarray.getString(SELLBOOKFRONTIMAGE);
                        String bookBackImage = valuesofdataarray.getString(SELLBOOKBACKIMAGE);
                        String bookWriter = valuesofdataarray.getString(SELLBOOKWRITER);
                        String userEmail = valuesofdataarray.getString(BOOKUSEREMAIL);
                        String userMobile = valuesofdataarray.getString(BOOKUSERCONTACT);

                        servicevalues_map.put(BOOKISBN, bookIsbn);
                        servicevalues_map.put(SELLBOOKNAME, bookName);
                        servicevalues_map.put(SELLBOOKPUBLISHER, bookPublisher);
                        servicevalues_map.put(SELLBOOKPRICE, bookPrice);
                        servicevalues_map.put(SELLBOOKFRONTIMAGE, bookFrontImage);
                        servicevalues_map.put(SELLBOOKBACKIMAGE, bookBackImage);
                        servicevalues_map.put(SELLBOOKWRITER, bookWriter);
                        servicevalues_map.put(BOOKUSEREMAIL, userEmail);
                        servicevalues_map.put(BOOKUSERCONTACT, userMobile);


                        servicevalueslist.add(servicevalues_map);


                    }

                    Log.d(" GetSellBook All values are>>>>>", servicevalueslist.toString());
                    adapter2 = new SellBookAdapter(DashBoard.this, servicevalueslist);
                    // A failure leaves grid2 empty and tells the user, as with the buy list.
                    grid2.setAdapter(adapter2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Request failed, please try again", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Drops a load still running when the screen closes, since its dialog and grids are gone.
     */
    @Override
    protected void onDestroy() {
        // task is the buy load until that finishes and the sell load afterwards. cancel(true) may
        // interrupt its background thread, and a cancelled AsyncTask skips onPostExecute, so no
        // grid is touched once the screen is gone. progressdialog cannot be null here, because
        // execute in onCreate ran onPreExecute at once.
        task.cancel(true);
        progressdialog.dismiss();
        super.onDestroy();
    }
}
