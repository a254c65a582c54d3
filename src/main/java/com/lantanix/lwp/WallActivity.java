/*
 * Runs MainWP as an Android live wallpaper. The inner Wallpaper game hosts the screen and is also
 * its Resolver. The launcher's offsetChange stores the home screen's pixel offsets, and
 * Base.render reads them back each frame to place the camera.
 */
package com.lantanix.lwp;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

/**
 * The live-wallpaper service: shows MainWP without controls, panned by the home screen's offsets.
 */
public class WallActivity extends AndroidLiveWallpaperService {

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // MainWP's eyes follow the last touch, so the home screen has to pass its touches on.
        config.getTouchEventsForLiveWallpaper = true;
        // Wallpaper.create runs later, once libGDX has its context, so MainWP is only built then.
        initialize(new Wallpaper(), config);
    }

    static class Wallpaper extends Game implements AndroidWallpaperListener, Resolver {
        float xPixelOffset, yPixelOffset;

        @Override
        public void create() {
            // The game passes itself twice: as the Game that owns the screen and as the Resolver
            // for offsets.
            setScreen(new MainWP(this, this, false));
        }

        @Override
        public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Only the pixel offsets are kept; the fractional offsets and the steps are ignored.
            this.xPixelOffset = xPixelOffset;
            this.yPixelOffset = yPixelOffset;
        }

        @Override
        public void previewStateChange(boolean isPreview) {
        }

        @Override
        public void iconDropped(int x, int y) {
        }

        @Override
        public float getxPixelOffset() {
            return xPixelOffset;
        }

        @Override
        public float getyPixelOffset() {
            return yPixelOffset;
        }
    }
}
