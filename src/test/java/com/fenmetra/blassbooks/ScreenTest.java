/*
 * Gives every screen test a new WebService on its fixed port before each test and stops it after,
 * so no records carry between tests. The static helpers type into and click views, poll until
 * background tasks deliver results, answer camera requests with a small bitmap, write a login
 * session and post forms directly to the service. Most waits go through await, which idles the
 * main looper so AsyncTask results reach the views.
 */
package com.fenmetra.blassbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.wakim.others.Sharedpreference;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webservice.WebService;

/**
 * Runs the screens against the web service stand-in, started on the port that the URL strings
 * name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    WebService service;

    @Before
    public void startService() throws Exception {
        service = new WebService(WebService.PORT);
    }

    @After
    public void stopService() {
        service.stop();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Idles the main looper until done holds, while the background tasks work. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, before giving up.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs queued main-thread work such as onPostExecute and toasts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static String awaitToast() throws InterruptedException {
        // Any toast satisfies this, including one shown earlier in the test.
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static void assertStarted(Class<?> screen, Activity from) throws InterruptedException {
        // peek leaves the intent queued, and the get below removes it so the next call sees the
        // following start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(screen.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps each camera button and answers the camera intent that it starts with a photo. */
    static void takePhotos(Activity activity, int... cameraButtons) {
        for (int id : cameraButtons) {
            click(activity, id);
            Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The camera start is also recorded as a plain start; taking it here keeps later
            // assertStarted calls from seeing it.
            shadowOf(activity).getNextStartedActivity();
            // An 8 by 8 bitmap in the data extra mirrors the camera thumbnail that
            // onActivityResult reads.
            Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                    new Intent().putExtra("data", photo));
        }
    }

    static void signIn(String userId) {
        new Sharedpreference(RuntimeEnvironment.getApplication()).createLoginSession(userId,
                "Asha", "Rao", "2001-3-7", "asha@example.com", "Female", "", "secret");
    }

    /** Posts a form to the URL string urlId, as a screen does. */
    static String post(int urlId, String... fields) throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // fields alternate name and value, so an odd count indexes past the end.
        for (int i = 0; i < fields.length; i += 2) {
            pairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        HttpPost request = new HttpPost(RuntimeEnvironment.getApplication().getString(urlId));
        request.setEntity(new UrlEncodedFormEntity(pairs));
        // Returns the body, and throws for any status of 300 or above.
        return new DefaultHttpClient().execute(request, new BasicResponseHandler());
    }
}
