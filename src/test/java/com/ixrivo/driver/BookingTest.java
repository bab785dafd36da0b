/*
 * Drives the booking popup and the cancel screen against the test backend after a real sign-in
 * through LoginActivity. popup stores a booking in the session and then builds PopupActivity,
 * which reads it on creation. cancel builds CancelActivity from Intent extras once its reason list
 * has loaded. Outcomes are checked on screen, in the session and preferences, and in the backend's
 * recorded booking status, cancel reason and published messages.
 */
package com.ixrivo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrivo.pojo.AppointmentDetailData;
import com.ixrivo.pojo.PubnubResponse;
import com.ixrivo.utility.PopupActivity;
import com.ixrivo.utility.SessionManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/** The booking popup and cancelling a booking, signed in as driver 101. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends AppTestBase {
    private SessionManager session;
    private ActivityController<PopupActivity> shown;

    @Before
    public void signIn() {
        // Every media source gets a 1000 ms duration, so the popup's sound can be prepared and
        // played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("driver@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        session = new SessionManager(login);
        // The session token is written once the login answer arrives, and by then the vehicle
        // selection screen must have been started.
        waitFor(() -> !session.getSessionToken().isEmpty());
        assertEquals(SelectVehicle.class.getName(), opened(login));
    }

    private PopupActivity popup(String bid, int seconds) {
        // A null bid removes the stored booking. Otherwise expirySecond sets the countdown and chn
        // the channel; for example, bid "9005" gives "ch_9005".
        session.setBookingDetail(bid == null ? null : new Gson().fromJson("{adr2:'12 Palm St',bid:'" + bid
                + "',dt:'2024-05-01 14:30:00',chn:'ch_" + bid + "',lt:25.1,lg:55.2,dropLat:25.3,dropLong:55.4,expirySecond:"
                + seconds + "}", PubnubResponse.class));
        shown = Robolectric.buildActivity(PopupActivity.class).setup();
        return shown.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bookingPopupAccept() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // In restricted input mode, the popup must disable the keyguard lock while shown and
        // enable it again when destroyed.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        PopupActivity p = popup("9003", 30);
        assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
        assertEquals("12 Palm St", text(p, R.id.tv_pick_up_address));
        assertEquals("9003", text(p, R.id.tv_bid));
        assertEquals("2024-05-01", text(p, R.id.tv_date));
        assertEquals("02:30 PM", text(p, R.id.tv_time));
        // The timer shows "00:SS", and substring(3) keeps the seconds. The range 28 to 30 allows
        // for time spent before the read.
        int left = Integer.parseInt(text(p, R.id.timer).substring(3));
        assertTrue(left > 27 && left <= 30);
        // Advancing the looper clock by one second must make the countdown tick once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.format("00:%02d", left - 1), text(p, R.id.timer));
        assertTrue(PopupActivity.mediaPlayer.isPlaying());
        p.findViewById(R.id.button_accept).performClick();
        waitFor(p::isFinishing);
        // Accepting sets status "6" in the backend. The answer's radius 50 and interval 5000 are
        // then stored as a long and a float.
        assertEquals("6", backend.bookingStatus("9003"));
        SharedPreferences prefs = p.getSharedPreferences("DriverSession", 0);
        assertEquals(50, prefs.getLong("minRadiusForPubnubPublish", 0));
        assertEquals(5000f, prefs.getFloat("pubnubScheduleInterval", 0), 0);
        // The booking's drop-off coordinates are kept as text.
        assertEquals("25.3", session.getDropLatPub());
        assertEquals("55.4", session.getDropLongPub());
        assertEquals(MainActivity.class.getName(), opened(p));
        // Ending the activity must release the wake lock and re-enable the keyguard.
        shown.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
    }

    @Test
    public void bookingPopupRejectTimeoutAndNone() {
        PopupActivity p = popup("9004", 30);
        p.findViewById(R.id.button_reject).performClick();
        waitFor(p::isFinishing);
        // Rejecting sets status "3" and also returns to MainActivity.
        assertEquals("3", backend.bookingStatus("9004"));
        assertEquals(MainActivity.class.getName(), opened(p));

        p = popup("9004", 2);
        assertFalse(p.isFinishing());
        // With a 2-second expiry, three seconds of looper time finish the popup and stop the
        // sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(p.isFinishing());
        assertFalse(PopupActivity.mediaPlayer.isPlaying());

        // Without a stored booking, the popup finishes during setup.
        assertTrue(popup(null, 0).isFinishing());
    }

    private CancelActivity cancel(String bid, RecyclerView[] list) {
        Intent i = new Intent().putExtra("bid", bid).putExtra("sid", "1")
                .putExtra("APPOINTMENT", new AppointmentDetailData());
        CancelActivity c = Robolectric.buildActivity(CancelActivity.class, i).setup().get();
        RecyclerView rv = c.findViewById(R.id.cancel_reasons);
        // The reasons adapter is set only after the backend answers, so layout waits for it.
        waitFor(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        // The array hands the list back to the caller alongside the returned activity.
        list[0] = rv;
        return c;
    }

    private static AlertDialog alertAfterSubmit(Activity c) {
        c.findViewById(R.id.submit).performClick();
        // ProgressDialog is itself an AlertDialog, so the loading dialog is skipped and only the
        // result alert counts.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void cancelBooking() {
        PopupActivity p = popup("9005", 30);
        p.findViewById(R.id.button_accept).performClick();
        waitFor(p::isFinishing);
        RecyclerView[] list = new RecyclerView[1];
        CancelActivity c = cancel("9005", list);
        assertTrue(list[0].getChildCount() >= 2);
        RadioButton r0 = list[0].getChildAt(0).findViewById(R.id.radio);
        RadioButton r1 = list[0].getChildAt(1).findViewById(R.id.radio);
        int shown = ShadowDialog.getShownDialogs().size();
        c.findViewById(R.id.submit).performClick();
        // Submitting with no reason chosen must show no dialog at all.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        list[0].getChildAt(0).performClick();
        list[0].getChildAt(1).performClick();
        assertFalse(r0.isChecked());
        // Reasons are single choice, so choosing the second row clears the first.
        assertTrue(r1.isChecked());
        // in a short list, scrolling binds the chosen reason's row again to another reason
        list[0].getChildAt(0).performClick();
        list[0].layout(0, 0, 480, r0.getHeight());
        list[0].scrollBy(0, 1000);
        AlertDialog alert = alertAfterSubmit(c);
        assertEquals("Booking cancelled", shadowOf(alert).getMessage().toString());
        assertEquals("5", backend.bookingStatus("9005"));
        // The reason sent must be the one in the first row, chosen before the scroll.
        assertEquals("Passenger did not show up", backend.cancelReason("9005"));
        // The cancel status reaches the passenger's channel asynchronously, so the test waits for
        // it.
        waitFor(() -> !backend.published("ch_9005").isEmpty());
        // The message carries the bid, the appointment time and status "5".
        assertEquals("{\"bid\":\"9005\",\"dt\":\"2024-05-01 14:30:00\",\"st\":\"5\"}", backend.published("ch_9005").get(0));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), opened(c));
    }

    @Test
    public void cancelUnknownBookingAndTouchOutside() {
        RecyclerView[] list = new RecyclerView[1];
        CancelActivity c = cancel("9999", list);
        list[0].getChildAt(0).performClick();
        // For an unknown bid, the backend's message is shown and the screen stays open.
        assertEquals("Booking not found", shadowOf(alertAfterSubmit(c)).getMessage().toString());
        assertFalse(c.isFinishing());
        // A touch on the transparent area at 10,10 closes the screen.
        c.findViewById(R.id.transperant_layout)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(c.isFinishing());
    }
}
