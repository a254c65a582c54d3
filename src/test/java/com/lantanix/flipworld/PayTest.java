/*
 * Launches the Android game under Robolectric and checks Pay against the Google Billing purchase
 * manager found in Pay.PurchaseSystem. start stores the given flags, launches, captures the
 * manager and then sizes the surface to 1280×720. Tests mark products owned with the manager's own
 * method and call its observer directly to feed errors. They check that stored awesome flags set
 * the matching now flags, that restore and errors clear Pay.processing, and that requests wait
 * while the manager is not installed.
 */
package com.lantanix.flipworld;

import static com.lantanix.flipworld.androidfull.GameOnAndroid.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.lantanix.flipworld.androidfull.GameOnAndroid;
import com.lantanix.flipworld.androidfull.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Purchases through the billing manager the launcher hands to Pay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PayTest {
    PurchaseManagerGoogleBilling billing;

    /**
     * Flags are stored before launch so they are present when the game starts; the cast fails if
     * the launcher installed some other manager.
     */
    void start(String... storedFlags) {
        for (String flag : storedFlags) GameOnAndroid.stored(flag);
        GameOnAndroid.launch();
        billing = (PurchaseManagerGoogleBilling) Pay.PurchaseSystem;
        GameOnAndroid.surface(1280, 720);
    }

    @Test
    public void gameStartInstallsTheThreeOffersWithTheStoredFlags() {
        start("awesome1");

        // Exactly three offers, one each for the no-ads, unlock and live ids.
        assertTrue(billing.installed() && Pay.setupDone);
        assertEquals(3, billing.config.getOfferCount());
        for (String id : new String[] {Pay.IAP_NOAD, Pay.IAP_UNLOCK, Pay.IAP_LIVE})
            assertEquals(id, billing.config.getOfferForStore(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE, id).getIdentifier());
        // A stored awesome1 alone sets only nownoad.
        assertTrue(Pay.nownoad);
        assertFalse(Pay.nowunlock || Pay.nowlive);
    }

    @Test
    public void storedFlagsHoldWithoutAStore() {
        GameOnAndroid.stored("awesome3");
        GameOnAndroid.launch();
        // The manager is dropped after launch and before the surface is sized, so the game carries
        // on with no store.
        Pay.PurchaseSystem = null;
        GameOnAndroid.surface(1280, 720);

        // awesome3 still gives nowlive, setup never completes, and offer info for pok3 comes back
        // empty.
        assertTrue(Pay.nowlive);
        assertFalse(Pay.setupDone);
        assertEquals("", Pay.GetInfo("pok3"));
    }

    @Test
    public void restoreUnlocksOnlyWhatTheStoreReportsOwned() {
        start();
        Global.prefs.putInteger("night", 3).flush();
        billing.own(Pay.IAP_UNLOCK);
        billing.own(Pay.IAP_LIVE);
        // processing is raised by hand to stand for an open request; one frame must answer the
        // restore and clear it.
        Pay.processing = true;
        Pay.restore();
        frames(1);

        assertFalse(Pay.processing);
        assertTrue(Pay.nowunlock && Pay.nowlive);
        // Unlock and live map to awesome2 and awesome3; the unowned no-ads leaves awesome1 unset.
        assertFalse(Pay.nownoad || Global.prefs.getBoolean("awesome1", false));
        assertTrue(Global.prefs.getBoolean("awesome2", false) && Global.prefs.getBoolean("awesome3", false));
        // Restoring the unlock raises the stored night 3 to maxnights, in prefs and in
        // Global.night.
        assertEquals(Global.maxnights, Global.prefs.getInteger("night", 1));
        assertEquals(Global.maxnights, Global.night);
    }

    @Test
    public void errorsClearProcessingAndOnlyItemAlreadyOwnedRestores() {
        start();
        billing.own(Pay.IAP_NOAD);

        Pay.processing = true;
        // A plain purchase error clears processing and sets error, even though no-ads is owned it
        // is not granted.
        billing.observer.handlePurchaseError(new GdxPayException("6:Error"));
        assertFalse(Pay.processing);
        assertTrue(Pay.error);
        assertFalse(Pay.nownoad);

        Pay.processing = true;
        billing.observer.handleRestoreError(new GdxPayException("network"));
        assertFalse(Pay.processing);

        // An error whose text reports item already owned grants the product and stores its
        // awesome1 flag, with no restore call.
        billing.observer.handlePurchaseError(new GdxPayException("IAB returned (response: 7:Item Already Owned)"));
        assertTrue(Pay.nownoad && Global.prefs.getBoolean("awesome1", false));
    }

    @Test
    public void requestsWaitForTheInstall() {
        start();
        // A Mockito mock answers false for installed(), so Pay must hold both requests; processing
        // stays true because nothing answered.
        PurchaseManager notInstalled = mock(PurchaseManager.class);
        Pay.PurchaseSystem = notInstalled;
        Pay.processing = true;
        Pay.purchase(Pay.IAP_LIVE);
        Pay.restore();
        frames(1);

        verify(notInstalled, never()).purchase(any());
        verify(notInstalled, never()).purchaseRestore();
        assertTrue(Pay.processing);
    }
}
