/*
 * Launches the Android game, goes to the day and taps a named button to open room_store, then
 * checks offer labels, touchability and the way back to motel_day. Actors are looked up by name
 * from the stage root. shown counts a scene as on screen only when its actor exists, is visible
 * and has a white color, and tests run frames to wait for that.
 */
package com.lantanix.flipworld;

import static com.lantanix.flipworld.androidfull.GameOnAndroid.frames;
import static com.lantanix.flipworld.androidfull.GameOnAndroid.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.lantanix.flipworld.androidfull.GameOnAndroid;
import com.lantanix.flipworld.androidfull.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store, entered from the day on Android. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StoreTest {
    PurchaseManagerGoogleBilling billing;

    static Actor actor(String name) {
        return Global.stage.getRoot().findActor(name);
    }

    static LevelScene.SceneObject object(String name) {
        return (LevelScene.SceneObject) actor(name);
    }

    static boolean shown(String scene) {
        // The null check comes first because the scene actor is absent before it opens and after
        // it closes.
        return actor(scene) != null && actor(scene).isVisible() && actor(scene).getColor().equals(Color.WHITE);
    }

    void enter(String button) {
        GameOnAndroid.launch();
        GameOnAndroid.toDay();
        billing = (PurchaseManagerGoogleBilling) Pay.PurchaseSystem;
        tap(button);
        // 20 frames let the store come fully on screen before the assertion.
        frames(20);
        assertTrue(shown("room_store"));
    }

    @Test
    public void shopLabelsTheOffersAndGreysWhatIsOwned() {
        GameOnAndroid.stored("awesome3");
        enter("lshop");

        // Every offer takes its label from the localized pok1–pok3 strings; unowned pok2 keeps
        // ">>" and stays tappable.
        for (int i = 1; i <= 3; i++) assertEquals(Global.loc.get("pok" + i), object("pok" + i).label);
        assertEquals(">>", object("prip2").label);
        assertEquals(Touchable.enabled, actor("pok2").getTouchable());
        // With awesome3 stored, both pok3 and pok1 must show as owned: dark grey, untouchable,
        // marked with a check.
        for (String owned : new String[] {"3", "1"}) {
            assertEquals(Color.DARK_GRAY, object("pok" + owned).label_color);
            assertEquals(Touchable.disabled, actor("pok" + owned).getTouchable());
            assertEquals("\u2713", object("prip" + owned).label);
        }
    }

    @Test
    public void purchaseWaitsForTheStoreAndComesBackUnpaid() {
        enter("sbox");
        tap("pok2");
        // The tap starts a request at once and locks the whole store until it ends.
        assertTrue(Pay.processing);
        assertEquals(Touchable.disabled, actor("room_store").getTouchable());

        // One frame later the test store answers with an error and nothing is unlocked. After 150
        // frames the day is back, and reopening the shop leaves pok2 tappable again.
        frames(1);
        assertFalse(Pay.processing);
        assertTrue(Pay.error);
        assertFalse(Pay.nowunlock || Global.prefs.getBoolean("awesome2", false));
        frames(150);
        assertTrue(shown("motel_day"));
        tap("lshop");
        frames(20);
        assertEquals(Touchable.enabled, actor("pok2").getTouchable());
    }

    @Test
    public void restoreUnlocksWhatTheStoreReportsOwned() {
        enter("lshop");
        billing.own(Pay.IAP_LIVE);
        // resp restores the owned live product only, then returns to the day after 150 frames.
        tap("resp");
        frames(1);

        assertTrue(Pay.nowlive && Global.prefs.getBoolean("awesome3", false));
        assertFalse(Pay.nownoad || Pay.nowunlock);
        frames(150);
        assertTrue(shown("motel_day"));
    }

    @Test
    public void returnGoesBackToTheDay() {
        enter("lshop");
        tap("return");
        frames(150);

        // Leaving removes room_store from the stage rather than hiding it.
        assertTrue(shown("motel_day"));
        assertNull(actor("room_store"));
    }
}
