/*
 * Launches AndroidLauncher under Robolectric and checks what its startup sets up: the libGDX
 * Android application, Global.play, the notfirst marker file, the crash handler, an analytics
 * tracker, the Unity monetization listener and the billing manager. A first start plays at once. A
 * returning user, set up through GameOnAndroid.returningUser, gets the wrapper popup and waits for
 * its play button. A stored purchase flag or a recreated activity skips that wait.
 */
package com.lantanix.flipworld.androidfull;

import static com.lantanix.flipworld.androidfull.GameOnAndroid.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.widget.PopupWindow;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lantanix.flipworld.Global;
import com.lantanix.flipworld.Pay;
import com.lantanix.flipworld.android.R;
import com.unity3d.services.monetization.UnityMonetization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** What the launcher decides and starts in its onCreate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    @Test
    public void firstStartPlaysAtOnceWithItsServicesStarted() {
        List<Tracker> trackers = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).trackers;
        // Trackers are counted before launch so the one the launcher adds can be picked out at
        // index made.
        int made = trackers.size();
        AndroidLauncher launcher = launch().get();

        assertEquals(Application.ApplicationType.Android, Gdx.app.getType());
        assertTrue(Global.play);
        assertNull(GameOnAndroid.wrapper());
        // The notfirst file in filesDir is the marker that a later launch finds.
        assertTrue(new File(launcher.getFilesDir(), "notfirst").exists());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UnCaughtException);
        assertEquals(made + 1, trackers.size());
        assertTrue(trackers.get(made).autoActivityTracking && trackers.get(made).exceptionReporting);
        assertSame(launcher.unityMonetizationListener, UnityMonetization.getListener());
        assertTrue(Pay.PurchaseSystem instanceof PurchaseManagerGoogleBilling);
    }

    @Test
    public void returningUserWaitsForTheWrappersPlayButton() throws Exception {
        GameOnAndroid.returningUser();
        launch();
        // The popup must be showing with play off. Clicking iplay starts play, closes the popup
        // and leaves the wrapper's link null.
        PopupWindow popup = GameOnAndroid.wrapper().popupWindow;

        assertFalse(Global.play);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iplay).performClick();
        assertTrue(Global.play);
        assertFalse(popup.isShowing());
        assertNull(GameOnAndroid.wrapper().link);
    }

    @Test
    public void storedPurchasePlaysAtOnce() throws Exception {
        GameOnAndroid.returningUser();
        GameOnAndroid.stored("awesome2");
        launch();

        assertTrue(Global.play);
        assertNull(GameOnAndroid.wrapper());
    }

    @Test
    public void recreatedActivityPlaysAtOnce() throws Exception {
        GameOnAndroid.returningUser();
        ActivityController<AndroidLauncher> launcher = launch();
        assertFalse(Global.play);

        // Recreating the activity of a returning user must start play without the popup.
        launcher.recreate();
        assertTrue(Global.play);
    }

    @Test
    public void crashHandlerHandsCrashesOnToThePreviousHandler() {
        // The JVM-wide default handler is saved here and restored in finally so later tests keep
        // it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler previous = mock(Thread.UncaughtExceptionHandler.class);
        // The mock is installed before launch, so the launcher's handler is built on top of it.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        try {
            launch();
            RuntimeException crash = new RuntimeException("crash");
            // A crash given to the installed handler must reach the previous one with the same
            // thread and exception.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            verify(previous).uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
