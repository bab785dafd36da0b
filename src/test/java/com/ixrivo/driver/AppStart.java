/*
 * Runs the app's launch screen under Robolectric with the test backend, waits for the backend's
 * answer, and prints and saves what the screen shows. The launcher Intent comes from the manifest.
 * Once the sign-up URL is stored in the session, the window is laid out at 480 by 800. Every
 * visible text is printed depth-first, and the drawn screen is written as a PNG under target.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivo.utility.SessionManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README: mvn test -Dtest=AppStart): runs the manifest's launcher under Robolectric against the
 * backend stand-in, prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("Launching " + launch.getComponent().getClassName());
        // setup runs create, start and resume, so the splash screen's request is already on its
        // way.
        final Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The sign-up URL reads "" until the backend's answer is stored.
        waitFor(() -> !new SessionManager(activity).getRegURL().isEmpty());
        System.out.println("Sign-up URL from the backend: " + new SessionManager(activity).getRegURL());
        View root = activity.getWindow().getDecorView();
        // The decor view is laid out by hand at a fixed phone size, so printing and drawing see
        // real sizes and positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }

    private static void print(View view) {
        // Hidden text views are skipped, and views that are neither text nor groups print nothing.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
