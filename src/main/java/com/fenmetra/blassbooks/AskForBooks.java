/*
 * Shows a book-request form under a header and a side menu that slides open and closed, and posts
 * the filled-in request to a server. Tapping the ask button copies the form text and the stored
 * user id into fields. It then starts an AsyncTask that sends them as a UTF-8 form POST on a
 * background thread. Back on the UI thread, the task reads "code" and "message" from the JSON
 * reply and shows them as toasts. The progress dialog and the running task are kept in fields, so
 * that onDestroy can cancel the task and close the dialog. Each side-menu row starts another
 * screen.
 */
package com.fenmetra.blassbooks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class AskForBooks extends Activity {
    /**
     * Filled from the form on each click of the ask button and read by the background task when it
     * builds the POST body, so they must be set before the task is executed.
     */
    String publisherval,msgsval,writerval,booknameval;
    private DisplayMetrics metrics;
    /**
     * False while the menu is closed; each tap of the menu button flips it and picks the matching
     * animation.
     */
    private boolean isExpanded;
    LinearLayout.LayoutParams headerPanelParameters;
    LinearLayout.LayoutParams listViewParameters;
    FrameLayout.LayoutParams menuPanelParameters;
    FrameLayout.LayoutParams slidingPanelParameters;
    private RelativeLayout headerPanel, menuPanel;
    private ListView listView;
    private LinearLayout slidingPanel;
    private ImageView menuViewButton;
    /**
     * Three quarters of the screen width, truncated to an int; a 1080-pixel-wide screen gives 810.
     */
    private int panelWidth;
    ProgressDialog progressdialog;
    Sharedpreference pref, session;
    String  userid;
    /**
     * Holds only the most recently started request, which is the one onDestroy cancels.
     */
    AsyncTask<String, Void, String> task;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android refuses the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keeps the keyboard closed when the screen opens, even though the form has text fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_ask_for_books);
        {
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            panelWidth = (int) ((metrics.widthPixels) * (0.75));
            headerPanel = (RelativeLayout) findViewById(R.id.header);

            // The cast holds only while the header's parent in the layout is a LinearLayout; any
            // other parent type throws ClassCastException here.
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
            // With the sliding panel exactly one screen wide, the 0.75 RELATIVE_TO_SELF offset
            // used below moves it by the same amount as panelWidth, the menu's width.
            slidingPanelParameters.width = metrics.widthPixels;
            slidingPanel.setLayoutParams(slidingPanelParameters);
            menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
            menuViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed goes to the expand animation, shifting the panel from 0 to 0.75 of
                    // its width; open goes to the collapse animation, which runs the same offsets
                    // in reverse.
                    if (!isExpanded) {
                        isExpanded = true;
                        new ExpandAnimation(slidingPanel, panelWidth,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.75f,
                                Animation.ABSOLUTE, 0.0f,
                                Animation.ABSOLUTE, 0.0f);
                    } else {
                        isExpanded = false;
                        new CollapseAnimation(slidingPanel, panelWidth,
                                Animation.RELATIVE_TO_SELF, 0.75f,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.ABSOLUTE, 0.0f,
                                Animation.ABSOLUTE, 0.0f);
                    }
                }
            });

        }
        final TextView txt_askfrbktxt = (TextView)findViewById(R.id.askfrbktxt);
        final TextView txt_tvbookname = (TextView)findViewById(R.id.tvbookname);
        final TextView txt_tvwriter = (TextView)findViewById(R.id.tvwriter);
        final TextView txt_tvpublisher =(TextView)findViewById(R.id.tvpublisher);
        final EditText et_etbookname = (EditText)findViewById(R.id.etbookname);
        final EditText et_etwriter = (EditText)findViewById(R.id.etwriter);
        final EditText et_etpublisher = (EditText)findViewById(R.id.etpublisher);
        final EditText et_etmsgs = (EditText)findViewById(R.id.etmsgs);
        final Button btn_askbtn = (Button)findViewById(R.id.askbtn);

        // One typeface is loaded from the assets once and shared by all nine labels, fields and
        // the button.
        Typeface font = Typeface.createFromAsset(getAssets(), "Raleway-Regular.ttf");
        txt_askfrbktxt.setTypeface(font);
        txt_tvbookname.setTypeface(font);
        txt_tvwriter.setTypeface(font);
        txt_tvpublisher.setTypeface(font);
        et_etbookname.setTypeface(font);
        et_etwriter.setTypeface(font);
        et_etpublisher.setTypeface(font);
        et_etmsgs.setTypeface(font);
        btn_askbtn.setTypeface(font);






        //onClick Listener for sidemenu
        RelativeLayout addbook_rladdbook =(RelativeLayout)findViewById(R.id.rladdbook);
        RelativeLayout feedback_rlfeedback =(RelativeLayout)findViewById(R.id.rlfeedback);
        RelativeLayout mystatus_rlmystatus = (RelativeLayout) findViewById(R.id.rlmystatus);
        RelativeLayout profile_rlprofile =(RelativeLayout)findViewById(R.id.rlprofile);
        RelativeLayout askforbook_rlaskforbook = (RelativeLayout) findViewById(R.id.rlaskforbook);
        RelativeLayout buybook = (RelativeLayout) findViewById(R.id.rlbuybook);
        RelativeLayout sellbook = (RelativeLayout) findViewById(R.id.rlsellbook);
        RelativeLayout chat = (RelativeLayout) findViewById(R.id.rlchat);


        // Each side-menu row starts its screen on top of this one without finishing it, so Back
        // returns here.
        sellbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SellBooks
                Intent intent = new Intent(AskForBooks.this,SellBooks.class);
                startActivity(intent);
            }
        });

        buybook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //DashBoard
                Intent intent = new Intent(AskForBooks.this,DashBoard.class);
                startActivity(intent);
            }
        });

        // Starts another instance of this same screen on top of the current one.
        askforbook_rlaskforbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //AskForBooks
                Intent intent = new Intent(AskForBooks.this,AskForBooks.class);
                startActivity(intent);
            }
        });

        profile_rlprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //MyProfile
                Intent intent = new Intent(AskForBooks.this,MyProfile.class);
                startActivity(intent);
            }
        });


        mystatus_rlmystatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //MyStatus
                Intent intent = new Intent(AskForBooks.this,MyStatus.class);
                startActivity(intent);
            }
        });

        addbook_rladdbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //AddBook
                Intent intent = new Intent(AskForBooks.this,AddBook.class);
                startActivity(intent);
            }
        });

        feedback_rlfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //FeedBack
                Intent intent = new Intent(AskForBooks.this,FeedBack.class);
                startActivity(intent);
            }
        });


        btn_askbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is rebuilt on every click, so the user id reflects whatever is
                // stored at the time of the tap.
                session = new Sharedpreference(getApplicationContext());
                userid = session.getUserDetails().get("siteUserID");
                // Text is captured now, so edits made while the request runs do not change what is
                // sent.
                booknameval = et_etbookname.getText().toString();
                writerval = et_etwriter.getText().toString();
                publisherval =et_etpublisher.getText().toString();
                msgsval = et_etmsgs.getText().toString();
                // Every click starts a new request, even if one is already running; the task field
                // is overwritten with the latest.
                task = new askbook().execute("");
            }
        });
    }

    private class askbook extends AsyncTask<String, Void, String> {
        /**
         * Assigned only when the server answers with a success status, so it stays "" after any
         * exception.
         */
        String response ="";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Created on the UI thread before doInBackground starts, and closed in onPostExecute
            // or onDestroy.
            progressdialog = new ProgressDialog(AskForBooks.this);
            progressdialog.setMessage("Please Wait...");
            progressdialog.setIndeterminate(false);
            // Back can close the dialog, but that does not cancel the request, which still
            // finishes and calls onPostExecute.
            progressdialog.setCancelable(true);
            progressdialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A new client is made for each request and shut down in the finally block.
            HttpClient client = new DefaultHttpClient();
            // Returns the response body as a string; a status of 300 or above throws
            // HttpResponseException, a ClientProtocolException that the first catch handles.
            ResponseHandler<String> res = new BasicResponseHandler();
            // The endpoint URL comes from a string resource.
            HttpPost request = new HttpPost(getString(R.string.Askforbook));

            try {
                // Five form fields are added in this order under the parameter names the endpoint
                // reads.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("siteUserID", userid));
                nameValuePairs.add(new BasicNameValuePair("askBookName", booknameval));
                nameValuePairs.add(new BasicNameValuePair("askBookWriter", writerval));
                nameValuePairs.add(new BasicNameValuePair("askBookPublisher", publisherval));
                nameValuePairs.add(new BasicNameValuePair("askBookComments", msgsval));
                // Sent as UTF-8, so text in any script arrives as it was typed.
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                Log.d("NameValuePair>>>>", nameValuePairs.toString());

                // Blocks this background thread until the whole reply is read.
                response = client.execute(request, res);
                Log.d("Book Adding ResP>>>>", response);
            }

            catch (ClientProtocolException e) {
                // Failures are only logged here; the empty response is what reports them to
                // onPostExecute.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the connection is always released.
                client.getConnectionManager().shutdown();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so the dialog closes even when the reply is not usable
            // JSON.
            progressdialog.dismiss();
            try {
                // If the request failed, result is the empty string set as the field's default, so
                // parsing throws and the catch below tells the user that the request failed.
                JSONObject jobj = new JSONObject(result);
                Log.d("JSONObject>>>>", jobj.toString());
                // Throws JSONException if "code" is missing or not a number, which lands in the
                // catch below.
                int code = jobj.getInt("code");
                Log.d("Code>>>>>", String.valueOf(code));
                // Only code 1 adds the extra wait notice and says the request was posted; any
                // other code shows the server's message alone.
                if (code==1){
                    Toast.makeText(AskForBooks.this , "Please give us some time. We trying to retrive your Request", Toast.LENGTH_LONG).show();
                }
                String message = jobj.getString("message");
                // A reply of {"code":1,"message":"Saved"} shows "Request Posted Saved", and code 0
                // with the same message shows just "Saved".
                Toast.makeText(getApplicationContext(), code == 1 ? "Request Posted " + message : message, Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Request failed, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Drops the answer of a request still running when the screen closes, since its dialog is
     * gone.
     */
    @Override
    protected void onDestroy() {
        // The task is still null if the ask button was never pressed, and in that case there is no
        // dialog to close.
        if (task != null) {
            task.cancel(true);
            progressdialog.dismiss();
        }
        super.onDestroy();
    }
}
