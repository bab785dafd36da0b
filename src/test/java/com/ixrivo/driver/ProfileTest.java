/*
 * Robolectric tests of the profile screen and of the terms and privacy links. profileOf signs in
 * through LoginActivity with real form input, waits until the session records the sign-in, then
 * opens ProfileActivity and waits until the profile answer has filled the first-name field.
 * alertAfterOpeningProfile opens the profile under whatever session or network state the test set
 * up and returns the message of the alert that follows, so the failure tests only differ in what
 * they change beforehand.
 */
package com.ixrivo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits on the stored logged-in flag because sign-in finishes on a background request; the
     * profile is opened only after that, so it is built with a valid session token.
     */
    private static ProfileActivity profileOf(String email, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> new SessionManager(login).getIsDriverLoggedIn());
        final ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The first-name field stays empty until the profile request answers, so a non-empty value
        // marks the data as shown.
        waitFor(() -> text(p, R.id.tv_fname).length() > 0);
        return p;
    }

    private static String alertAfterOpeningProfile() {
        // Built without signing in, so the profile request runs with whatever token and network
        // the test has set.
        Robolectric.buildActivity(ProfileActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void profileShowsSignedInDriver() {
        ProfileActivity p = profileOf("driver@example.com", "secret1");
        // The two arrays run in parallel: the view at ids[i] must show expected[i].
        int[] ids = {R.id.tv_fname, R.id.tv_lname, R.id.tv_email, R.id.tv_moble_number, R.id.tv_vehicle_make,
                R.id.tv_vehicle_type, R.id.tv_lic_plate_no, R.id.tv_seat_cap, R.id.tv_insurance_no};
        String[] expected = {"Omar", "Haddad", "driver@example.com", "5550101", "Toyota", "Sedan", "ABC-1234", "4", "INS-778"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(p, ids[i]));
        }
        // The insurance row is visible for a driver with an insurance number and expected to be
        // GONE (not just hidden) when that number is empty, as in the next test.
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_insurance).getVisibility());
    }

    @Test
    public void profileHidesEmptyInsurance() {
        ProfileActivity p = profileOf("lina@example.com", "secret3");
        assertEquals("Lina", text(p, R.id.tv_fname));
        assertEquals(View.GONE, p.findViewById(R.id.ll_insurance).getVisibility());
    }

    @Test
    public void profileEndedSessionShowsServerMessage() {
        // The server knows no such token, so the profile request is answered with the
        // session-expired message, which the alert shows word for word.
        new SessionManager(RuntimeEnvironment.getApplication()).setSessionToken("unknown-token");
        assertEquals("Session token expired, please login again", alertAfterOpeningProfile());
    }

    @Test
    public void profileWithoutNetworkAlerts() {
        // A null active network makes the device look offline; the alert text must be the app's
        // own no-internet string.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_no_internet_msg),
                alertAfterOpeningProfile());
    }

    @Test
    public void termsAndPrivacyOpenWebView() {
        TermandCondtion t = Robolectric.buildActivity(TermandCondtion.class).setup().get();
        // Buttons, titles and URLs run in parallel: each click must start WebViewActivity with
        // that title and load that URL.
        int[] buttons = {R.id.terms_of_use_btn, R.id.policy_btn};
        int[] titles = {R.string.terms_of_use, R.string.privacy_policy_btn};
        String[] urls = {"http://superadmin.driverapp.example/drv_terms_of_use.php",
                "http://superadmin.driverapp.example/drv_privacy_policy.php"};
        for (int i = 0; i < 2; i++) {
            t.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(t).getNextStartedActivity();
            WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
            assertEquals(t.getString(titles[i]), text(w, R.id.tv_title));
            assertEquals(urls[i], shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        // Offline, the same terms button is expected to start no activity at all.
        shadowOf((ConnectivityManager) t.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        t.findViewById(R.id.terms_of_use_btn).performClick();
        assertNull(shadowOf(t).getNextStartedActivity());
    }
}
