/*
 * Covers the dashboard grids, the add, sell, ask and feedback posts, the slide menu and the
 * profile, details and payment screens, each against a fresh web service. Posting tests sign in
 * with a distinct id, submit through the screen, then check both the toast and the fields the
 * service recorded; grid tests then open a dashboard and read the item views its adapters build
 * from the service's lists. One test blocks the AsyncTask queue to show that a dashboard closed
 * mid-load ignores its results.
 */
package com.fenmetra.blassbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dashboard, the screens that post books, requests and feedback, and the slide menu. */
public class BooksTest extends ScreenTest {

    /** Waits for the dashboard's two loads and returns the item view of a grid. */
    static View gridItem(DashBoard dashBoard, int gridId, int position) throws Exception {
        GridView grid = dashBoard.findViewById(gridId);
        // The grid gets an adapter only once the background load finishes, so this polls until it
        // holds more than position items.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        // Passing null as convertView makes the adapter inflate a fresh item view.
        return grid.getAdapter().getView(position, null, grid);
    }

    static String nameOf(View item) {
        return ((TextView) item.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void addedBookFillsTheBuyGridWithItsImageAndATapOpensDetails() throws Exception {
        signIn("4");
        AddBook screen = Robolectric.setupActivity(AddBook.class);
        type(screen, R.id.isbnnumet, "9780140449136");
        type(screen, R.id.nameet, "The Odyssey");
        type(screen, R.id.priceet, "120");
        // Both photos are taken because the submit encodes both image views.
        takePhotos(screen, R.id.frontbtn, R.id.backbtn);
        click(screen, R.id.addbookbtn);
        assertEquals("Book added: The Odyssey", awaitToast());
        assertEquals("4", service.books.get(0).get("siteUserID"));
        assertEquals("9780140449136", service.books.get(0).get("bookISBN"));

        DashBoard dashBoard = Robolectric.setupActivity(DashBoard.class);
        View item = gridItem(dashBoard, R.id.grid, 0);
        assertEquals("The Odyssey", nameOf(item));
        // A book nobody has rated yet shows zero stars.
        assertEquals(0f, ((RatingBar) item.findViewById(R.id.ratingBarSmall)).getRating(), 0f);
        ImageView image = item.findViewById(R.id.imageurl);
        // The adapter first shows the book_cover placeholder; the image counts as loaded once the
        // drawable changes.
        Drawable placeholder = image.getDrawable();
        await(() -> image.getDrawable() != placeholder);
        item.performClick();
        assertStarted(DetailsBook.class, dashBoard);
    }

    @Test
    public void soldBookReachesTheServiceWithTheSellerEmailAndFillsTheSellGrid()
            throws Exception {
        signIn("5");
        SellBooks screen = Robolectric.setupActivity(SellBooks.class);
        type(screen, R.id.nameetsell, "Ulysses");
        type(screen, R.id.emailetsell, "seller@example.com");
        type(screen, R.id.contactnoetsell, "5550100");
        takePhotos(screen, R.id.frontbtnsell, R.id.backbtnsell);
        click(screen, R.id.addbookbtnsell);
        assertEquals("Book listed for sale: Ulysses", awaitToast());
        Map<String, String> listing = service.sellBooks.get(0);
        assertEquals("5", listing.get("siteUserID"));
        // The seller email typed on the screen reaches the service as userEmail.
        assertEquals("seller@example.com", listing.get("userEmail"));

        DashBoard dashBoard = Robolectric.setupActivity(DashBoard.class);
        // grid2 holds the sell listings.
        View item = gridItem(dashBoard, R.id.grid2, 0);
        assertEquals("Ulysses", nameOf(item));
        item.performClick();
        assertStarted(DetailsBook.class, dashBoard);
    }

    @Test
    public void askForBooksPostsTheRequestWithTheUserId() throws Exception {
        signIn("6");
        AskForBooks screen = Robolectric.setupActivity(AskForBooks.class);
        type(screen, R.id.etbookname, "Dubliners");
        // A non-ASCII writer name checks that the text survives the form encoding to the service.
        type(screen, R.id.etwriter, "Джеймс Джойс");
        click(screen, R.id.askbtn);
        assertEquals("Request Posted We will look for Dubliners", awaitToast());
        assertEquals("6", service.askBooks.get(0).get("siteUserID"));
        assertEquals("Джеймс Джойс", service.askBooks.get(0).get("askBookWriter"));
    }

    @Test
    public void askForBooksWithTheServiceDownToastsThatItFailed() throws Exception {
        // Stopped before the screen opens, so the empty submit fails to connect.
        service.stop();
        AskForBooks screen = Robolectric.setupActivity(AskForBooks.class);
        click(screen, R.id.askbtn);
        assertEquals("Request failed, please try again", awaitToast());
    }

    @Test
    public void dashBoardClosedWhileLoadingLeavesItsGridAndStartsNoMoreLoads() throws Exception {
        CompletableFuture<Void> closedFirst = new CompletableFuture<>();
        // Occupies the serial executor so the dashboard's loads queue behind this blocked job.
        AsyncTask.SERIAL_EXECUTOR.execute(closedFirst::join);
        ActivityController<DashBoard> closed = Robolectric.buildActivity(DashBoard.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The activity is destroyed while its loads are still waiting.
        closed.pause().stop().destroy();
        closedFirst.complete(null);
        // The serial executor runs jobs in order, so once this empty job finishes every queued
        // load has run.
        CompletableFuture.runAsync(() -> {}, AsyncTask.SERIAL_EXECUTOR).join();
        // Delivers any results the loads posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // A closed dashboard must not attach an adapter or open a second dialog, and its first
        // dialog must be closed.
        assertNull(((GridView) closed.get().findViewById(R.id.grid)).getAdapter());
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertFalse(loading.isShowing());
    }

    @Test
    public void feedBackPostsWhatWasTypedWithTheUserId() throws Exception {
        signIn("7");
        FeedBack screen = Robolectric.setupActivity(FeedBack.class);
        type(screen, R.id.subject, "Search");
        type(screen, R.id.message, "Please add a search box");
        click(screen, R.id.submitbtn);
        assertEquals("Thank you for your feedback", awaitToast());
        Map<String, String> feedBack = service.feedBacks.get(0);
        assertEquals("7", feedBack.get("siteUserID"));
        assertEquals("Search", feedBack.get("feedBackSubject"));
        assertEquals("Please add a search box", feedBack.get("feedBackMessage"));
    }

    @Test
    public void menuButtonSlidesThePanelOpenAndShutAndARowOpensItsScreen() throws Exception {
        MyStatus screen = Robolectric.setupActivity(MyStatus.class);
        View panel = screen.findViewById(R.id.slidingPanel);
        DisplayMetrics metrics = new DisplayMetrics();
        screen.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        click(screen, R.id.menuViewButton);
        // One second outlasts the 400 ms slide, so the end listener has set the margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The open margin is three quarters of the screen width, truncated: a 480 px wide screen
        // gives 360.
        assertEquals((int) (metrics.widthPixels * 0.75), leftMargin(panel));
        click(screen, R.id.menuViewButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Collapsing restores the margin to 0.
        assertEquals(0, leftMargin(panel));

        // A menu row opens its screen.
        click(screen, R.id.rlfeedback);
        assertStarted(FeedBack.class, screen);
    }

    static int leftMargin(View panel) {
        return ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin;
    }

    @Test
    public void myProfileShowsTheSignedInUser() {
        signIn("8");
        Activity screen = Robolectric.setupActivity(MyProfile.class);
        // Expects the first and last names from signIn joined by one space.
        assertEquals("Asha Rao", text(screen, R.id.tvname));
        assertEquals("asha@example.com", text(screen, R.id.tvemail));
        assertEquals("Female", text(screen, R.id.tvgender));
        assertEquals("2001-3-7", text(screen, R.id.tvdob));
    }

    @Test
    public void detailsBuyButtonOpensPayment() throws Exception {
        DetailsBook screen = Robolectric.setupActivity(DetailsBook.class);
        click(screen, R.id.button1);
        assertStarted(Payment.class, screen);
        // The payment screen shows only its title text.
        assertEquals("Payment", text(Robolectric.setupActivity(Payment.class), R.id.paymnttxt));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
