/*
 * Opens the wallpaper settings screen from the game's day scene and drives its on-screen controls
 * with touches on the game's view. open launches the game, plays it to the day, taps a named day
 * button and draws one frame. press finds a control's centre in the controls scene, projects it to
 * screen pixels and holds a touch there. The tests cover the arrows stepping and saving the mode,
 * OK with and without a stored purchase, and back returning to the day.
 */
package com.lantanix.lwp;

import static com.lantanix.flipworld.androidfull.GameOnAndroid.frames;
import static com.lantanix.flipworld.androidfull.GameOnAndroid.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.lantanix.flipworld.Global;
import com.lantanix.flipworld.Pay;
import com.lantanix.flipworld.androidfull.AndroidLauncher;
import com.lantanix.flipworld.androidfull.GameOnAndroid;
import com.lantanix.flipworld.androidfull.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The wallpaper settings screen the day's buttons open in the game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class WallpaperScreenTest {
    /**
     * Kept so the tests can read the activities the launcher started.
     */
    AndroidLauncher launcher;

    MainWP open(String button) {
        launcher = GameOnAndroid.launch().get();
        GameOnAndroid.toDay();
        GameOnAndroid.tap(button);
        frames(1);
        // With no input processor, the day's stage stops taking touches while the settings screen
        // is up. OK and back must hand input back to Global.stage.
        assertNull(Gdx.input.getInputProcessor());
        return screen();
    }

    static MainWP screen() {
        // Null while the day scene runs, which is what the OK and back tests check after leaving.
        return (MainWP) Global.game.getScreen();
    }

    /** A finger held on a control for three frames, then lifted. */
    static void press(String control) {
        LightScene.SceneObject arrow = screen().controlsScene.Get(control);
        // camera2 projects with y counted up from the bottom, while touches count y down from the
        // top, so y is flipped against the screen height. For example, a centre projected to y 200
        // on a 720-high screen becomes 520.
        Vector3 at = screen().camera2.project(new Vector3(arrow.x + arrow.width / 2, arrow.y + arrow.height / 2, 0));
        float y = Gdx.graphics.getHeight() - at.y;
        touch(MotionEvent.ACTION_DOWN, at.x, y);
        // The touch is held for three frames, then two frames follow the release so it is handled
        // before the asserts. The mode test shows that a held press still makes exactly one step.
        frames(3);
        touch(MotionEvent.ACTION_UP, at.x, y);
        frames(2);
    }

    @Test
    public void arrowsStepTheModeOncePerPressWithWrapAndSaveIt() {
        assertTrue(open("wallp").controls);
        assertEquals(0, screen().mode);

        // Starting from mode 0, left wraps to 6, right wraps back to 0, and right again gives 1.
        // Each step must also be saved under "mode", read with a default of -1 so a missing save
        // fails.
        int[] after = {6, 0, 1};
        String[] arrows = {"arrow_left", "arrow_right", "arrow_right"};
        for (int i = 0; i < after.length; i++) {
            press(arrows[i]);
            assertEquals(after[i], screen().mode);
            assertEquals(after[i], MainWP.prefs.getInteger("mode", -1));
        }
    }

    @Test
    public void okAsksTheStoreForTheWallpaperUntilItIsBought() {
        open("livew1");
        // With nothing bought, OK must ask the store for IAP_LIVE. The purchase does not go
        // through, so Pay.error is set, nowlive stays false, the settings screen remains and no
        // chooser is started.
        press("arrow_ok");

        assertTrue(ShadowLog.getLogsForTag("---PAY---!").stream().anyMatch(log -> log.msg.contains("purchasing: " + Pay.IAP_LIVE)));
        assertTrue(Pay.error);
        assertFalse(Pay.nowlive);
        assertTrue(Global.game.getScreen() instanceof MainWP);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void okSetsTheBoughtWallpaper() {
        // The purchase flag is stored before launch so the game starts with it. OK then opens the
        // live wallpaper chooser and returns input to the day's stage.
        GameOnAndroid.stored("awesome3");
        open("wallp");
        press("arrow_ok");

        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(launcher, WallActivity.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertNull(Global.game.getScreen());
        assertSame(Global.stage, Gdx.input.getInputProcessor());
    }

    @Test
    public void backReturnsToTheGame() {
        open("wallp");
        press("arrow_back");

        assertNull(Global.game.getScreen());
        assertSame(Global.stage, Gdx.input.getInputProcessor());
        // Back must clear the screen, give input to Global.stage and show the motel_day actor
        // again.
        assertTrue(Global.stage.getRoot().findActor("motel_day").isVisible());
    }
}
