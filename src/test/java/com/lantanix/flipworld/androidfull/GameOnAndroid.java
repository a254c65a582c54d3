package com.lantanix.flipworld.androidfull;

import static org.mockito.Mockito.mock;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.lantanix.flipworld.Assets;
import com.lantanix.flipworld.GLStandIn;
import com.lantanix.flipworld.Global;
import com.lantanix.flipworld.Pay;
import com.lantanix.lwp.MainWP;
import com.lantanix.wrapper.Wrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Android start as a device runs it, under Robolectric. Each launch is a new process (the
 * statics start as the JVM would give them). No GL surface exists, so this class stands in for
 * the GL thread: it makes the surface (the backend then creates the game) and draws frames.
 */
public final class GameOnAndroid {
    static final GL10 GL10 = mock(GL10.class);

    public static ActivityController<AndroidLauncher> launch() {
        Global.play = true;
        Global.full = false;
        Global.aend = false;
        Global.night = 0;
        Pay.nownoad = Pay.nowunlock = Pay.nowlive = false;
        Pay.processing = Pay.setupDone = Pay.error = false;
        AndroidLauncher.wr = null;
        ShadowAndroidGraphics.delta = 0.05f;
        ActivityController<AndroidLauncher> launcher = Robolectric.buildActivity(AndroidLauncher.class).setup();
        MainWP.prefs = Gdx.app.getPreferences("bears-preferences-lwp");
        return launcher;
    }

    /** The marker an earlier start leaves. */
    public static void returningUser() throws IOException {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "notfirst").createNewFile();
    }

    /** A purchase flag saved by an earlier start. */
    public static void stored(String flag) {
        RuntimeEnvironment.getApplication().getSharedPreferences("bears-preferences", Context.MODE_PRIVATE)
                .edit().putBoolean(flag, true).commit();
    }

    public static Wrapper wrapper() {
        return AndroidLauncher.wr;
    }

    /** The surface appears with a stand-in GPU: the backend creates and sizes the game. */
    public static void surface(int width, int height) {
        GdxNativesLoader.load();
        Assets.manager.clear();
        Assets.ClearSounds();
        GL20 gl = GLStandIn.create();
        Gdx.gl = Gdx.gl20 = gl;
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        graphics.setGL20(gl);
        graphics.onSurfaceChanged(GL10, width, height);
    }

    /** From the surface to the day: the intro is skipped with a touch, then the day fades in. */
    public static void toDay() {
        surface(1280, 720);
        frames(40);
        touch(MotionEvent.ACTION_DOWN, 640, 360);
        frames(2);
        touch(MotionEvent.ACTION_UP, 640, 360);
        frames(160);
    }

    /** Frames as the GL thread draws them: posted runnables, input, then the game's render. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) ((AndroidGraphics) Gdx.graphics).onDrawFrame(GL10);
    }

    /** A finger down (or up) at a screen point on the game's view. */
    public static void touch(int action, float x, float y) {
        ((AndroidGraphics) Gdx.graphics).getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A tap on a scene object: the touch down and up its listeners get from the stage. */
    public static void tap(String name) {
        Actor actor = Global.stage.getRoot().findActor(name);
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(Global.stage);
            event.setStageX(at.x);
            event.setStageY(at.y);
            actor.fire(event);
        }
    }
}
