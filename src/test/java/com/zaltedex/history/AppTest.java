package com.zaltedex.history;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Shared steps for the tests: start what the app's manifest provider starts on a phone, and let
 * the main looper run while the back end (started by `mvn test`) answers.
 */
public final class AppTest {

    /** WorkManager and ProcessLifecycleOwner, as androidx.startup starts them on a phone. */
    public static void startProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zaltedex.history.androidx-startup");
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
