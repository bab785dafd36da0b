/*
 * Robolectric tests of the launch flow: the splash texts and language choice, the sign-up link in
 * the browser and in the app, where a returning driver is sent, and how a push message passed at
 * launch is shown. Each test builds activities with Robolectric, clicks their views and then
 * checks the intents they start, the dialogs they show and the values stored through
 * SessionManager. The sign-up URL arrives from a background request, so tests poll with waitFor
 * until the session holds it before they depend on it. Where a failing network is needed, the
 * "ixrivo.server" property is pointed at an unreachable port and restored afterwards.
 */
package com.ixrivo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivo.pojo.GetLanguagelist;
import com.ixrivo.utility.ForegroundService;
import com.ixrivo.utility.SessionManager;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {
    /**
     * Built on the application context, so it reads and writes the same stored preferences as the
     * activities; tests use it both to preset state before an activity is built and to check what
     * the activity stored.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /**
     * Casts the found view to TextView, so the id must belong to a TextView in the activity's
     * current layout.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsTextsAndKeepsLanguagesAndSignUpUrl() {
        // Registers ForegroundService as running with the shadow ActivityManager; the last
        // assertion expects the splash to answer that by starting a service intent with the
        // stop-foreground action.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), ForegroundService.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // Starts the splash through the package's launcher intent, the way a home-screen tap
        // would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixrivo.driver");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // With no language stored yet the splash is expected to show the English texts.
        assertEquals("English", text(splash, R.id.tv_langauge));
        assertEquals("Sign in", text(splash, R.id.tv_sign_in));
        assertEquals("Sign up", text(splash, R.id.tv_sign_up));
        // The sign-up URL comes from a background request, so the test polls until the session
        // holds a non-empty one.
        waitFor(() -> !session.getRegURL().isEmpty());
        assertEquals("https://signup.driverapp.example/driver", session.getRegURL());
        assertEquals("com.labaih.foregroundservice.action.stopforeground", shadowOf(splash).getNextStartedService().getAction());
    }

    @Test
    public void chosenLanguageIsStoredAndTheSplashFollowsIt() {
        // The controller is kept so the same splash can be paused and resumed later, which is when
        // it is expected to show texts in the newly chosen language.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Waiting lets the splash's background fetch finish before the language label is clicked.
        waitFor(() -> !session.getRegURL().isEmpty());
        splash.findViewById(R.id.tv_langauge).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class, intent).setup().get();
        RecyclerView list = select.findViewById(R.id.rv_language_list);
        // A RecyclerView has no child rows until it is measured and laid out; a 480 by 800 pixel
        // box gives room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        CheckBox english = list.getChildAt(0).findViewById(R.id.checkbox);
        CheckBox arabic = list.getChildAt(1).findViewById(R.id.checkbox);
        assertEquals("Arabic", ((TextView) list.getChildAt(1).findViewById(R.id.tv_language)).getText());
        assertTrue(english.isChecked());
        // One tick at a time: choosing Arabic stores index 1 and must untick English.
        arabic.performClick();
        assertEquals(1, session.getLang());
        assertTrue(arabic.isChecked());
        assertFalse(english.isChecked());
        select.findViewById(R.id.tv_done).performClick();
        assertTrue(select.isFinishing());
        // Pausing and resuming the splash makes it apply the stored language, so its sign-in label
        // is expected in Arabic.
        controller.pause().resume();
        assertEquals("تسجيل الدخول", text(splash, R.id.tv_sign_in));
        // The rows of the finished SelectLanguage still react to clicks: ticking English stores 0
        // again and unticks Arabic.
        english.performClick();
        assertEquals(0, session.getLang());
        assertFalse(arabic.isChecked());
    }

    @Test
    public void aLongLanguageListKeepsItsTicksWhenScrolled() {
        // Gson's lenient parsing accepts the unquoted keys and single quotes; six languages are
        // more than one row's height can show once the list is shrunk.
        ArrayList<GetLanguagelist> languages = new Gson().fromJson("[{id:'0',name:'English'},{id:'1',name:'Arabic'},"
                + "{id:'2',name:'French'},{id:'3',name:'Urdu'},{id:'4',name:'Hindi'},{id:'5',name:'Farsi'}]",
                new TypeToken<ArrayList<GetLanguagelist>>() {}.getType());
        // The list is passed in the "LANGUAGE" extra, so nothing has to be fetched first.
        SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class,
                new Intent().putExtra("LANGUAGE", languages)).setup().get();
        RecyclerView list = select.findViewById(R.id.rv_language_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        CheckBox english = list.getChildAt(0).findViewById(R.id.checkbox);
        assertTrue(english.isChecked());
        // in a short list, scrolling binds the ticked row again to other languages
        list.layout(0, 0, 480, english.getHeight());
        // Scrolling 1000 pixels within a list one row high moves to the last rows, and the view
        // that showed English is reused for Hindi (index 4); its box must then be unticked, so the
        // tick follows the language and not the view.
        list.scrollBy(0, 1000);
        assertEquals("Hindi", ((TextView) ((View) english.getParent()).findViewById(R.id.tv_language)).getText());
        assertFalse(english.isChecked());
        // The last child is Farsi (index 5), so clicking it is expected to store 5.
        CheckBox farsi = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.checkbox);
        assertFalse(farsi.isChecked());
        farsi.performClick();
        assertEquals(5, session.getLang());
    }

    @Test
    public void signUpOpensTheBrowserOrFetchesTheUrlAgain() throws Exception {
        String server = System.getProperty("ixrivo.server");
        System.setProperty("ixrivo.server", "http://127.0.0.1:1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The pause gives the failing request time to end before the real server is restored,
        // leaving the session without a sign-up URL.
        Thread.sleep(200);
        waitFor(() -> true);
        System.setProperty("ixrivo.server", server);
        splash.findViewById(R.id.tv_sign_up).performClick();
        // With no URL stored, tapping sign-up opens no browser; the wait that follows expects that
        // tap to fetch the URL again.
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitFor(() -> !session.getRegURL().isEmpty());
        // With language 1 stored, the browser URL is the stored URL plus "/1": ".../driver"
        // becomes ".../driver/1".
        session.setLang(1);
        splash.findViewById(R.id.tv_sign_up).performClick();
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://signup.driverapp.example/driver/1", browser.getDataString());
    }

    @Test
    public void signUpInTheAppLoadsTheStoredUrl() {
        session.setRegURL("https://signup.driverapp.example/driver");
        RegisterActWithWebView register = Robolectric.buildActivity(RegisterActWithWebView.class).setup().get();
        WebView web = register.findViewById(R.id.webview);
        assertEquals("https://signup.driverapp.example/driver", shadowOf(web).getLastLoadedUrl());
        // The latest dialog is the wait dialog shown while the page loads; calling onPageFinished
        // on the WebView's client by hand ends the load and must dismiss it.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(wait.isShowing());
        register.findViewById(R.id.llBackBtn).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void returningDriverGoesHomeOrToTheVehicleChoice() {
        // Both flags set sends the splash straight to MainActivity; with the vehicle flag cleared
        // it goes to LoginActivity, which, still signed in, moves on to SelectVehicle without any
        // typing.
        session.setIsDriverLoggedIn(true);
        session.setIsDriverVehicleSet(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        session.setIsDriverVehicleSet(false);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(SelectVehicle.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushMessageFromTheLaunchIsShownOnTheBroadcast() {
        // The "payload" extra carries the push text; the later broadcast on "com.driver.push" is
        // what makes the splash show it in an alert.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("payload", "Ride at 5");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        splash.sendBroadcast(new Intent("com.driver.push").putExtra("action", "420"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Ride at 5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Once shown, the stored notification message is expected to be cleared to the empty
        // string.
        assertEquals("", session.getNotificationMessage());
    }
}
