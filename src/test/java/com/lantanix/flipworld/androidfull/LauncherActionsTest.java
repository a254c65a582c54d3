/*
 * Checks what the launcher does when the game calls it through Global.AR: the ad call, the live
 * wallpaper chooser, the two cross-promotion store links and the quit dialog. Each test starts
 * from a fresh GameOnAndroid.launch(), which clears the play and purchase flags before building
 * the activity. Results are read from the activity's Robolectric shadow. No surface is made and no
 * frame is drawn, so only the activity side of each call is checked.
 */
package com.lantanix.flipworld.androidfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lantanix.flipworld.Global;
import com.lantanix.flipworld.Pay;
import com.lantanix.lwp.WallActivity;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The actions the game asks of the launcher through its resolver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LauncherActionsTest {
    /**
     * Rebuilt before each test by launch(), which also resets Pay.nownoad, so the flag the ad test
     * sets does not leak into the next test.
     */
    AndroidLauncher launcher;
    /**
     * getNextStartedActivity takes the started intents off this shadow in the order they were
     * started, and gives null once none are left.
     */
    ShadowActivity started;

    @Before
    public void start() {
        launcher = GameOnAndroid.launch().get();
        started = shadowOf(launcher);
    }

    @Test
    public void adShowsTheNamedPlacementUnlessSomethingIsBought() {
        // The counts are read before the call rather than assumed to be zero. For example, if
        // video.shown is 0 here, one AR_AD("video") must make it 1 and must leave endVideo at its
        // own count.
        ShowAdPlacementContent video = (ShowAdPlacementContent) UnityMonetization.getPlacementContent("video");
        ShowAdPlacementContent other = (ShowAdPlacementContent) UnityMonetization.getPlacementContent("endVideo");
        int shown = video.shown, otherShown = other.shown;

        Global.AR.AR_AD("video");
        assertEquals(shown + 1, video.shown);
        assertEquals(otherShown, other.shown);

        // With nownoad set, the same call must not show the ad again, so video.shown stays at
        // shown + 1 instead of reaching shown + 2.
        Pay.nownoad = true;
        Global.AR.AR_AD("video");
        assertEquals(shown + 1, video.shown);
    }

    @Test
    public void wallpaperChooserNamesTheWallpaperService() {
        // The chooser must name WallActivity in this app's package, which is the class
        // WallActivityTest resolves from the manifest as the wallpaper service.
        Global.AR.AR_LWP();

        Intent chooser = started.getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(launcher, WallActivity.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void crossPromotionOpensTheOtherGamesStorePages() {
        Global.AR.AR_CROSSAD();
        Global.AR.AR_CROSSAD2();

        // The first intent taken comes from AR_CROSSAD and the second from AR_CROSSAD2. The final
        // null check proves each call starts exactly one activity.
        Intent first = started.getNextStartedActivity(), second = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertTrue(first.getDataString().startsWith("market://details?id="));
        assertTrue(second.getDataString().startsWith("market://details?id="));
        assertNotEquals(first.getDataString(), second.getDataString());
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void quitDialogAsksWithCancelAndOkWhileBackQuitsNothing() {
        // Back on its own must leave the activity running. Quitting is reached only through
        // quitDialog.
        launcher.onBackPressed();
        assertFalse(launcher.isFinishing());
        launcher.quitDialog();
        // Idling runs the work queued on the main looper, so the dialog is up before
        // getLatestAlertDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Really Quit?", shadowOf(dialog).getMessage());
        assertEquals(launcher.getString(android.R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals(launcher.getString(android.R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Cancel must dismiss the dialog without quitting. The second idle lets the dismissal run
        // before isShowing is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
