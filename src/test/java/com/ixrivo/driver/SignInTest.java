/*
 * Robolectric tests that drive the sign-in screens, the forgot-password steps, the vehicle choice,
 * sign-out and the home buttons against a running server. login types phone and password and
 * clicks sign-in; started waits for and takes the next activity an activity launches; alert waits
 * past the progress dialog and returns the answer alert's message. selectVehicle chains these,
 * signing in a known driver and opening SelectVehicle with the intent sign-in produced. The tests
 * share state through the stored SessionManager preferences and read issued one-time codes
 * straight from the backend.
 */
package com.ixrivo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.VariableConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, forgot password, select the vehicle, sign out, home. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * peek leaves the intent in place while polling; get then takes it, so a second call waits for
     * the following launch.
     */
    private static Intent started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String alert() {
        // While a request runs the latest alert is the ProgressDialog (a subclass of AlertDialog),
        // so this waits until an answer alert has replaced it; no dialog at all also ends the
        // wait.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static LoginActivity login(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    private static SelectVehicle selectVehicle() {
        Intent next = started(login("5550101", "secret1"));
        assertEquals(SelectVehicle.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SelectVehicle.class, next).setup().get();
    }

    private static ListView rows(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.lv_vehicle_list);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A ListView creates its row views only once measured and laid out; 480 by 800 pixels fits
        // every row these tests expect.
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    private static String plate(ListView lv, int i) {
        return ((TextView) lv.getChildAt(i).findViewById(R.id.tv_vehicle_no)).getText().toString();
    }

    @Test
    public void signIn() {
        // An empty password must be caught before any request: only the fields_empty toast, and no
        // dialog.
        LoginActivity a = login("driver@example.com", "");
        assertEquals(a.getString(R.string.fields_empty), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(a, R.id.et_password, "wrong");
        a.findViewById(R.id.btn_login).performClick();
        // A wrong password gets the server's message in an alert, and the session stays signed out
        // with an empty token.
        assertEquals("Invalid email or password", alert());
        SessionManager s = new SessionManager(a);
        assertFalse(s.getIsDriverLoggedIn());
        assertEquals("", s.getSessionToken());

        type(a, R.id.et_password, "secret1");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(SelectVehicle.class.getName(), started(a).getComponent().getClassName());
        assertTrue(s.getIsDriverLoggedIn());
        // The server makes a token from 16 random bytes written as two hex digits each, so 16 × 2
        // = 32 characters.
        assertEquals(32, s.getSessionToken().length());
        assertFalse(s.getDeviceId().isEmpty());
        assertEquals("101", s.getMID());
        assertEquals("driver_101", s.getPushTopic());
        // The second workplace of the sign-in answer is kept in the stored login details.
        assertEquals("XYZ-9876", s.getLoginDetail().getWorkpalce().get(1).getLicPlateNum());
    }

    @Test
    public void forgotPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_phone, "5550102");
        a.findViewById(R.id.tv_forgot_password).performClick();
        Intent otpIntent = started(a);
        assertEquals("5550102", otpIntent.getStringExtra("NUMBER"));
        ForgotPassOtpActivity otp = Robolectric.buildActivity(ForgotPassOtpActivity.class, otpIntent).setup().get();
        int[] fields = {R.id.stup2text1, R.id.stup2text2, R.id.stup2text3, R.id.stup2text4, R.id.stup2text5};

        // Picks a five-digit code sure to differ from the one issued: if "00000" was issued,
        // "11111" is used, otherwise "00000".
        String wrong = backend.lastCode("5550102").equals("00000") ? "11111" : "00000";
        // No submit click: typing the fifth digit is expected to send the code by itself.
        for (int i = 0; i < 5; i++) {
            type(otp, fields[i], wrong.substring(i, i + 1));
        }
        assertEquals("Wrong code", alert());
        // A wrong code must clear all five fields.
        for (int id : fields) {
            assertEquals("", ((EditText) otp.findViewById(id)).getText().toString());
        }

        otp.findViewById(R.id.tv_resent_otp).performClick();
        assertEquals(otp.getString(R.string.alert_otp_sent_on_ur_mobile), alert());
        // The resend issues a new code, so it is read only after the resend alert.
        String code = backend.lastCode("5550102");
        String server = System.getProperty("ixrivo.server");
        System.setProperty("ixrivo.server", "http://127.0.0.1:1"); // the network drops
        for (int i = 0; i < 5; i++) {
            type(otp, fields[i], code.substring(i, i + 1));
        }
        // With the server unreachable the verification is expected to fail with a toast; the code
        // is never checked, so it stays valid and the submit click after the server comes back can
        // use it.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        System.setProperty("ixrivo.server", server);
        otp.findViewById(R.id.submit).performClick();
        Intent newPassIntent = started(otp);
        assertEquals(ForgotpassNewPassActivity.class.getName(), newPassIntent.getComponent().getClassName());
        assertEquals("5550102", newPassIntent.getStringExtra("MOBILE"));

        ForgotpassNewPassActivity np = Robolectric.buildActivity(ForgotpassNewPassActivity.class, newPassIntent).setup().get();
        // "fresh22" and "fresh2" differ, so saving must only toast passwords_not_match.
        type(np, R.id.et_new_password, "fresh22");
        type(np, R.id.et_confirm_password, "fresh2");
        np.findViewById(R.id.btn_save).performClick();
        assertEquals(np.getString(R.string.passwords_not_match), ShadowToast.getTextOfLatestToast());
        type(np, R.id.et_confirm_password, "fresh22");
        np.findViewById(R.id.btn_save).performClick();
        assertEquals(LoginActivity.class.getName(), started(np).getComponent().getClassName());
        assertEquals(np.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());

        // After the change the old password is refused and the new one reaches SelectVehicle.
        login("5550102", "secret2");
        assertEquals("Invalid email or password", alert());
        assertEquals(SelectVehicle.class.getName(), started(login("5550102", "fresh22")).getComponent().getClassName());
    }

    @Test
    public void selectVehicle_tickSearchSubmit() {
        SelectVehicle sv = selectVehicle();
        SessionManager s = new SessionManager(sv);
        // Submitting with no vehicle ticked: after the main looper runs, no dialog is left showing
        // and no activity is started.
        sv.findViewById(R.id.tv_submit).performClick();
        shadowOf(sv.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(sv).getNextStartedActivity());

        ListView lv = rows(sv);
        assertEquals(3, lv.getChildCount());
        assertEquals("ABC-1234", plate(lv, 0));
        // Ticking the first vehicle stores its id "11"; a click on the second row is expected to
        // leave it unticked and keep "11".
        lv.getChildAt(0).performClick();
        assertEquals("11", s.getVehicleID());
        lv.getChildAt(1).performClick();
        assertFalse(((CheckBox) lv.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        assertEquals("11", s.getVehicleID());

        // The search "xyz" is expected to keep only the "XYZ-9876" row, so matching ignores case.
        type(sv, R.id.et_search, "xyz");
        lv = rows(sv);
        assertEquals(1, lv.getChildCount());
        assertEquals("XYZ-9876", plate(lv, 0));
        lv.getChildAt(0).performClick();
        assertEquals("12", s.getVehicleID());

        sv.findViewById(R.id.tv_submit).performClick();
        // A good submit goes to MainActivity and stores the city id, the vehicle type under
        // "vehTypeId" in the "DriverSession" preferences, and the vehicle-set flag.
        assertEquals(MainActivity.class.getName(), started(sv).getComponent().getClassName());
        assertEquals("7", s.getCityId());
        assertEquals("3", sv.getSharedPreferences("DriverSession", 0).getString("vehTypeId", ""));
        assertTrue(s.getIsDriverVehicleSet());
    }

    @Test
    public void selectVehicle_serverErrorSignsOut() {
        SelectVehicle sv = selectVehicle();
        SessionManager s = new SessionManager(sv);
        // No driver has id "999", so the server refuses the workplace request; the app is expected
        // to sign out and return to the splash.
        s.setMID("999");
        rows(sv).getChildAt(0).performClick();
        sv.findViewById(R.id.tv_submit).performClick();
        assertEquals(SplashActivity.class.getName(), started(sv).getComponent().getClassName());
        assertFalse(s.getIsDriverLoggedIn());
        assertEquals("", s.getSessionToken());
        // Signing out this way is expected to leave the static push topic from sign-in unchanged.
        assertEquals("driver_101", VariableConstants.PushTopic);
    }

    @Test
    public void signOut() {
        // The static field keeps its value between tests, so it is cleared first; the sign-in
        // inside selectVehicle sets it again.
        VariableConstants.PushTopic = "";
        SelectVehicle sv = selectVehicle();
        sv.findViewById(R.id.tv_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The sign-out action sits on the dialog's negative button, labelled btn_logout.
        assertEquals(sv.getString(R.string.btn_logout), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent splash = started(sv);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SessionManager s = new SessionManager(sv);
        assertFalse(s.getIsDriverLoggedIn());
        assertEquals("", s.getSessionToken());
        // Building the splash from the sign-out intent must unsubscribe "/topics/driver_101" and
        // clear the static push topic.
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        assertTrue(FirebaseMessaging.getInstance().getUnsubscribedTopics().contains("/topics/driver_101"));
        assertEquals("", VariableConstants.PushTopic);
    }

    @Test
    public void home() {
        // Built without signing in; the profile and terms labels each start their activity.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.tv_profile).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.findViewById(R.id.tv_terms).performClick();
        assertEquals(TermandCondtion.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
