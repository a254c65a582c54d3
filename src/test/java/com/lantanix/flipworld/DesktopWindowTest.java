/*
 * Starts the real desktop launcher and inspects the live game from inside its loop. The launcher
 * blocks this thread, so a watcher thread waits for the lwjgl3 backend and 90 frames. It then
 * posts a runnable that records what it sees and exits the app. Once main returns, the recorded
 * list must match.
 */
package com.lantanix.flipworld;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.lantanix.flipworld.desktop.DesktopLauncher;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The desktop launcher opens its lwjgl3 window (an X display is needed) and plays. */
public class DesktopWindowTest {
    @Test(timeout = 120_000)
    public void theLauncherOpensA1280x720WindowAndRunsTheIntro() throws Exception {
        List<Object> seen = new ArrayList<>();
        Application app0 = Gdx.app;
        Graphics graphics0 = Gdx.graphics;
        Thread watcher = new Thread(() -> {
            while (Gdx.app == app0 || Gdx.graphics == graphics0 || !(Gdx.app instanceof Lwjgl3Application)
                    || Gdx.graphics == null || Gdx.graphics.getFrameId() < 90) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // Posted so that the reads of Global and the stage happen on the render thread.
            Gdx.app.postRunnable(() -> {
                seen.addAll(List.of(Gdx.graphics.getFrameId() >= 90, Gdx.app.getType(),
                        Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight(),
                        Global.full, Global.steam != null, Global.stage.getRoot().findActor("scene_intro") instanceof Intro));
                Gdx.app.exit();
            });
        });
        watcher.start();
        DesktopLauncher.main(new String[0]);
        watcher.join();
        assertEquals(List.of(true, Application.ApplicationType.Desktop, "1280x720", true, true, true), seen);
    }
}
