package com.lantanix.flipworld.androidfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.lantanix.flipworld.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    @Test
    public void firstStartPlaysAtOnce() {
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        assertEquals(Application.ApplicationType.Android, Gdx.app.getType());
        assertTrue(Global.play);
    }
}
