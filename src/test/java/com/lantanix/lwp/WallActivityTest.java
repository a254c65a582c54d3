/*
 * Runs the live wallpaper the way a home screen would. start resolves the service from the
 * manifest, builds it, creates and shows its engine, then makes a portrait GL surface so the
 * backend creates the game, whose screen is a MainWP. HomeScreen answers the engine's preview and
 * visibility queries and records whether touches were asked for. Frames are drawn by hand through
 * GameOnAndroid.frames, each lasting a fixed 0.25 s, and each test then checks one behaviour: the
 * saved mode, the lamp tables, blinking and hands, the eyes, resuming with a changed mode, and
 * panning.
 */
package com.lantanix.lwp;

import static com.lantanix.flipworld.androidfull.GameOnAndroid.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.lantanix.flipworld.Utils;
import com.lantanix.flipworld.androidfull.GameOnAndroid;
import com.lantanix.flipworld.androidfull.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** The live wallpaper, as the home screen runs the service of the manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAndroidGraphics.class, WallActivityTest.HomeScreen.class},
        instrumentedPackages = "com.badlogic.gdx.backends.android")
public class WallActivityTest {
    /** The home screen that hosts the engine: shown, not a preview, touches passed on if asked. */
    @Implements(WallpaperService.Engine.class)
    public static class HomeScreen {
        /**
         * visible is what isVisible answers, set by visible(boolean). touches holds the last
         * argument the engine passed to setTouchEventsEnabled.
         */
        boolean visible, touches;

        @Implementation
        protected boolean isPreview() {
            // Always false, so the engine acts as the installed wallpaper rather than as a
            // preview.
            return false;
        }

        @Implementation
        protected boolean isVisible() {
            return visible;
        }

        @Implementation
        protected void setTouchEventsEnabled(boolean enabled) {
            touches = enabled;
        }
    }

    // The engine and its HomeScreen shadow are set by start and used by the visibility, touch and
    // offset calls.
    WallpaperService.Engine engine;
    HomeScreen home;

    // The mode is written to the wallpaper preferences before the service exists, so the screen
    // built later reads it. For example, start(5) must give the scene lwp_bg3 in the first test.
    MainWP start(int savedMode) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("bears-preferences-lwp", Context.MODE_PRIVATE).edit().putInt("mode", savedMode).commit();
        Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // Setting the package limits the lookup to this app. The asserts then require the manifest
        // to declare WallActivity behind BIND_WALLPAPER. If nothing matches, resolveService gives
        // null and the dereference fails the test.
        ServiceInfo declared = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(WallActivity.class.getName(), declared.name);
        assertEquals(android.Manifest.permission.BIND_WALLPAPER, declared.permission);

        WallpaperService service = Robolectric.buildService(WallActivity.class, bind).create().get();
        engine = service.onCreateEngine();
        // Shadow.extract gives this engine's own HomeScreen, so visible and touches belong to this
        // engine.
        home = Shadow.extract(engine);
        // onCreate comes before onSurfaceCreated, and both come before the engine is made visible,
        // the same order the system uses.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        visible(true);
        // prefs is bound to the same file the mode was written to, so later saves and reads go
        // through one store.
        MainWP.prefs = Gdx.app.getPreferences("bears-preferences-lwp");
        GameOnAndroid.surface(1080, 1920);
        // Set after the surface is made, so every later frame lasts a quarter second. The lamp
        // test expects exactly one table entry per frame at this delta.
        ShadowAndroidGraphics.delta = 0.25f;
        return screen();
    }

    // The cast fails unless the game's current screen is a MainWP.
    static MainWP screen() {
        return (MainWP) ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** The home screen shows or hides the wallpaper; showing it again waits for a drawn frame. */
    void visible(boolean shown) throws InterruptedException {
        // The visibility change runs on its own thread because it waits for a drawn frame. Doing
        // it on this thread would block the only thread that draws. The loop draws one frame
        // whenever screen() is non-null and polls the host thread every 10 ms until it ends.
        home.visible = shown;
        Thread host = new Thread(() -> engine.onVisibilityChanged(shown));
        host.start();
        while (host.isAlive()) {
            if (screen() != null) frames(1);
            host.join(10);
        }
    }

    @Test
    public void drawsTheSavedModesSceneWithoutControls() throws Exception {
        // Mode 5 selects the scene lwp_bg3. With no controls, the controls texture arrow_ok must
        // stay unloaded.
        MainWP wallpaper = start(5);
        frames(2);

        assertFalse(wallpaper.controls);
        assertNull(wallpaper.controlsScene);
        assertEquals("lwp_bg3", wallpaper.background.sceneName);
        assertTrue(wallpaper.background.objs.containsAll(wallpaper.bear.objs));
        assertNotNull(wallpaper.snow);
        // The bear's parts sit inside the background scene. Each part's texture is looked up under
        // bearsanta if the bear owns that part, otherwise under lwp_bg3.
        for (LightScene.SceneObject part : wallpaper.background.objs)
            assertTrue(part.name, wallpaper.manager.isLoaded("textures/" + (wallpaper.bear.objs.contains(part) ? "bearsanta" : "lwp_bg3") + "/" + part.name + ".png"));
        assertFalse(wallpaper.manager.isLoaded("textures/lwp_controls/arrow_ok.png"));
    }

    @Test
    public void lampsFollowTheirTables() throws Exception {
        MainWP wallpaper = start(0);
        // Indexing by step % length checks that each lamp restarts at entry 0 after its last
        // entry. 34 frames cover that wrap for any table shorter than 34, and the tolerance of 0
        // demands the exact table value.
        for (int step = 0; step < 34; step++) {
            frames(1);
            assertEquals(wallpaper.cvalues[step % wallpaper.cvalues.length], wallpaper.ls_light.color.a, 0);
            assertEquals(wallpaper.c3values[step % wallpaper.c3values.length], wallpaper.ls_light2.color.a, 0);
        }
    }

    @Test
    public void bearBlinksAndSwingsItsHands() throws Exception {
        MainWP wallpaper = start(0);
        LightScene.SceneObject body = wallpaper.bear.Get("bear_body");
        float darkest = 1, swing = wallpaper.ls_lhand.r;
        boolean fast = false;
        // 44 frames at 0.25 s make 11 s. Within them the body must go fully dark at least once and
        // mod must reach 4 at least once, while the hands mirror each other every frame and the
        // eye stays at red 1. At the end the body is back at 1 and mod is back to 1.
        for (int step = 0; step < 20 + 24; step++) {
            frames(1);
            darkest = Math.min(darkest, body.color.r);
            fast |= wallpaper.mod == 4;
            assertEquals(1, wallpaper.ls_leye.color.r, 0);
            assertEquals(-wallpaper.ls_lhand.r, wallpaper.ls_rhand.r, 0);
        }
        assertEquals(0, darkest, 0);
        assertTrue(fast);
        assertNotEquals(swing, wallpaper.ls_lhand.r);
        assertEquals(1, body.color.r, 0);
        assertEquals(1, wallpaper.mod, 0);
    }

    @Test
    public void eyesTurnToTheLastTouch() throws Exception {
        MainWP wallpaper = start(0);
        assertTrue(home.touches);
        // Touches must already be enabled. The down and up at pixel (100, 1700), near the lower
        // left of the 1080x1920 surface, each get a frame so the game handles them.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1700, 0));
        frames(1);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 1700, 0));
        frames(3);

        // unproject maps the same pixel into world space. Each eye's rotation must equal the angle
        // from the eye to that point, converted at 57.295776 degrees per radian, plus 90, within
        // 0.01.
        Vector3 touched = wallpaper.viewport.unproject(new Vector3(100, 1700, 0));
        for (LightScene.SceneObject eye : new LightScene.SceneObject[] {wallpaper.ls_leye, wallpaper.ls_reye})
            assertEquals(Utils.ang(eye.GetX(), eye.GetY(), touched.x, touched.y) * 57.295776f + 90, eye.r, 0.01f);
    }

    @Test
    public void modeChangedElsewhereIsPickedUpOnResume() throws Exception {
        MainWP unchanged = start(0);
        frames(1);
        visible(false);
        visible(true);
        // Hiding and showing with an unchanged mode must keep the very same MainWP instance.
        assertSame(unchanged, screen());
        visible(false);
        // The mode is changed in the preference file while the wallpaper is hidden. Showing it
        // again must then bring up mode 2 with the scene lwp_bg2.
        RuntimeEnvironment.getApplication().getSharedPreferences("bears-preferences-lwp", Context.MODE_PRIVATE)
                .edit().putInt("mode", 2).commit();
        visible(true);

        assertEquals(2, screen().mode);
        assertEquals("lwp_bg2", screen().background.sceneName);
    }

    @Test
    public void scenePansWithTheHomeScreensOffsets() throws Exception {
        MainWP wallpaper = start(0);
        // The arguments are x offset 0.5, y offset 0, x step 0.25, y step 0, x pixels -270 and y
        // pixels 0. Only the horizontal pixel shift should move the camera.
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -270, 0);
        frames(1);

        // scale converts screen pixels into world units. A -270 pixel shift moves the camera 270 *
        // scale to the right, so with a scale of 0.5 the x position would be 512 + 135 = 647,
        // while y stays at 512.
        float scale = wallpaper.viewport.getWorldWidth() / wallpaper.viewport.getScreenWidth();
        assertEquals(512 + 270 * scale, wallpaper.camera.position.x, 0.01f);
        assertEquals(512, wallpaper.camera.position.y, 0.01f);
    }
}
