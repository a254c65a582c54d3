package com.lantanix.flipworld.androidfull;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GPU is the device's: the JVM has no EGL, so the GL 2.0 check answers yes and the GPU stood
 * in has no extensions. The frame clock is the test's: each frame lasts {@link #delta} seconds.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    public static float delta = 0.05f;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected boolean supportsExtension(String extension) {
        return false;
    }

    @Implementation
    protected float getDeltaTime() {
        return delta;
    }
}
