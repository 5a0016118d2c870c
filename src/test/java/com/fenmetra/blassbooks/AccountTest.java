/*
 * Drives the launcher, sign-up, login and forgot-password screens under Robolectric against the
 * web service that ScreenTest starts fresh for every test, so each test begins with no users.
 * Tests register users either through the screens or directly with post, then check the started
 * activity, the latest toast or the stored session. Sessions come from signIn, which writes the
 * preferences that the splash screen reads.
 */
package com.fenmetra.blassbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.wakim.others.Sharedpreference;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher, sign-up, login and password reminder screens. */
public class AccountTest extends ScreenTest {

    @Test
    public void splashOpensLoginPageWithoutSessionAndDashBoardWithOne() throws Exception {
        ActivityController<Splash_screen> left = Robolectric.buildActivity(Splash_screen.class)
                .setup();
        // Destroying the splash before its delay elapses must keep it from starting anything once
        // the clock moves on.
        left.pause().stop().destroy();
        // Advances the main looper's clock by four seconds so any delayed start has had its chance
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        Splash_screen first = Robolectric.setupActivity(Splash_screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertStarted(LoginPage.class, first);
        // The splash finishes itself, so back does not return to it.
        assertTrue(first.isFinishing());

        // With a stored session the next splash must pick the dashboard instead.
        signIn("3");
        Splash_screen second = Robolectric.setupActivity(Splash_screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertStarted(DashBoard.class, second);
    }

    @Test
    public void signUpSendsFieldsDateAndPhotoThenOpensLoginPage() throws Exception {
        SignUp screen = Robolectric.setupActivity(SignUp.class);
        type(screen, R.id.firstname, "Asha");
        type(screen, R.id.lastname, "Rao");
        type(screen, R.id.email, "asha@example.com");
        type(screen, R.id.Password, "secret");
        type(screen, R.id.cnfpassword, "secret");
        click(screen, R.id.calender);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March and the expected birth date reads
        // 2001-3-7.
        picker.updateDate(2001, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's date callback run before the photo and submit steps.
        shadowOf(Looper.getMainLooper()).idle();
        takePhotos(screen, R.id.ivprofilepic);
        click(screen, R.id.signupbtn);

        assertStarted(LoginPage.class, screen);
        Map<String, String> user = service.users.get(0);
        assertEquals("Asha", user.get("userFName"));
        assertEquals("secret", user.get("userPassword"));
        // No gender is picked in this test, so this pins the screen's default.
        assertEquals("Male", user.get("userGender"));
        assertEquals("2001-3-7", user.get("userBirthDate"));
        assertTrue(user.get("userProfilePic").endsWith(".png"));
    }

    @Test
    public void signUpWithUnconfirmedPasswordOrRegisteredEmailToastsAndStays() throws Exception {
        // Registers the email straight through the service first, so the second submit below meets
        // a taken address.
        post(R.string.Signup, "userEmail", "asha@example.com", "userPassword", "secret");
        SignUp screen = Robolectric.setupActivity(SignUp.class);
        type(screen, R.id.email, "asha@example.com");
        type(screen, R.id.Password, "secret");
        // Two letters swapped, so the confirmation does not match.
        type(screen, R.id.cnfpassword, "secrte");
        takePhotos(screen, R.id.ivprofilepic);
        click(screen, R.id.signupbtn);
        assertEquals("Passwords do not match", awaitToast());

        type(screen, R.id.cnfpassword, "secret");
        click(screen, R.id.signupbtn);
        // The mismatch toast is still the latest one, so awaitToast would return at once; waiting
        // for this exact text avoids that.
        await(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Only the user posted at the start exists.
        assertEquals(1, service.users.size());
    }

    @Test
    public void loginStoresSessionAndOpensDashBoard() throws Exception {
        post(R.string.Signup, "userFName", "Asha", "userEmail", "asha@example.com",
                "userPassword", "secret");
        LoginPage screen = Robolectric.setupActivity(LoginPage.class);
        type(screen, R.id.editText1, "asha@example.com");
        type(screen, R.id.editText2, "secret");
        click(screen, R.id.login);

        assertStarted(DashBoard.class, screen);
        Map<String, String> session = new Sharedpreference(RuntimeEnvironment.getApplication())
                .getUserDetails();
        // The service is fresh, so the first registered user gets id 1.
        assertEquals("1", session.get("siteUserID"));
        assertEquals("Asha", session.get("userFName"));
        assertEquals("asha@example.com", session.get("userEmail"));
    }

    @Test
    public void loginWithWrongPasswordOrServiceDownToastsAndStoresNothing() throws Exception {
        post(R.string.Signup, "userEmail", "asha@example.com", "userPassword", "secret");
        LoginPage screen = Robolectric.setupActivity(LoginPage.class);
        type(screen, R.id.editText1, "asha@example.com");
        type(screen, R.id.editText2, "guess");
        click(screen, R.id.login);

        assertEquals("Wrong email or password", awaitToast());
        // With the service stopped the connection fails, which shows the generic failure toast.
        service.stop();
        type(screen, R.id.editText2, "secret");
        click(screen, R.id.login);
        await(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The failed attempts leave no session behind.
        assertNull(new Sharedpreference(screen).getUserDetails().get("siteUserID"));
    }

    @Test
    public void loginLinksOpenForgotPasswordAndSignUp() throws Exception {
        LoginPage screen = Robolectric.setupActivity(LoginPage.class);
        click(screen, R.id.forgtpass);
        assertStarted(ForgotPassword.class, screen);
        // assertStarted consumed the first intent, so this one sees the sign-up start.
        click(screen, R.id.signup);
        assertStarted(SignUp.class, screen);
    }

    @Test
    public void forgotPasswordNoticesRegisteredEmailAndToastsUnknownOneOrFailure()
            throws Exception {
        post(R.string.Signup, "userEmail", "asha@example.com", "userPassword", "secret");
        ForgotPassword screen = Robolectric.setupActivity(ForgotPassword.class);
        TextView notification = screen.findViewById(R.id.notification);
        type(screen, R.id.forgotemail, "asha@example.com");
        click(screen, R.id.forsubmit);
        await(() -> notification.getText().length() > 0);
        assertEquals("Please check Your Mail", notification.getText().toString());

        // Cleared so the next check proves an unknown email leaves the notice empty.
        notification.setText("");
        type(screen, R.id.forgotemail, "nobody@example.com");
        click(screen, R.id.forsubmit);
        await(() -> "This email is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", notification.getText().toString());

        service.stop();
        // Resubmits the unknown email with the service down to reach the failure path.
        click(screen, R.id.forsubmit);
        await(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
