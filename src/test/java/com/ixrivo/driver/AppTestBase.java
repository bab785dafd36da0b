/*
 * Gives each test class a running backend and a wait helper that runs the main looper until a
 * condition holds.
 */
package com.ixrivo.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrivo.stub.BackendStub;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

/** Starts the backend stand-in once and waits for the app's answers on the main looper. */
public abstract class AppTestBase {
    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        // The static field keeps one backend across the test classes that share it, and the null
        // check starts it only once.
        if (backend == null) {
            backend = BackendStub.start();
        }
    }

    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Network answers reach the app as posts to the main looper, so the looper must run
            // each round before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails after about 10 seconds; the 20 ms sleep lets background threads make progress.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
