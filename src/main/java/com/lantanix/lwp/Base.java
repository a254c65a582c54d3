package com.lantanix.lwp;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The libGDX Screen under MainWP. render clears the frame and, when a Resolver is given (the
 * wallpaper's), moves the camera with the home screen's pixel offsets.
 */
public class Base implements Screen {
    /**
     * Frames on Android are kept at least this long, as the wallpaper runs all day.
     */
    static final long FRAME_MS = 1000 / 30;

    public OrthographicCamera camera;
    public Viewport viewport;
    public Resolver resolver;
    public boolean isAndroid;
    long frameStart = System.currentTimeMillis();

    public Base(Game game, Resolver resolver) {
        this.resolver = resolver;
        isAndroid = Gdx.app.getType().equals(Application.ApplicationType.Android);
    }

    public void limitFPS() {
        long left = FRAME_MS - (System.currentTimeMillis() - frameStart);
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
            }
        }
        frameStart = System.currentTimeMillis();
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (resolver != null && camera != null && viewport != null && viewport.getScreenWidth() > 0) {
            // pixel offsets are screen pixels; the camera moves in world units
            float scale = viewport.getWorldWidth() / viewport.getScreenWidth();
            camera.position.x = viewport.getWorldWidth() / 2 - resolver.getxPixelOffset() * scale;
            camera.position.y = viewport.getWorldHeight() / 2 + resolver.getyPixelOffset() * scale;
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
