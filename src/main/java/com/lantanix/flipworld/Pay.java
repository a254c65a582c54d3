/*
 * Keeps three store entitlements as static flags. Init reads them from saved preferences, then, if
 * a PurchaseManager has been assigned to PurchaseSystem, registers one entitlement offer per
 * product for the running platform and installs an observer. Store callbacks pass each purchased
 * or restored identifier to PostProcess, which sets the matching flag, writes it back to
 * preferences and flushes. purchase and restore queue their store call for the render thread and
 * do nothing until the manager reports itself installed, and all logging goes through message.
 */
package com.lantanix.flipworld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class Pay
{
    /**
     * Each identifier serves as the offer identifier, as its per-store identifier and as the value
     * PostProcess matches.
     */
    public static final String IAP_NOAD = "bearhaven.noad";
    public static final String IAP_UNLOCK = "bearhaven.unlock";
    public static final String IAP_LIVE = "bearhaven.livewp";

    /**
     * Entitlement flags, persisted under the preference keys awesome1, awesome2 and awesome3 in
     * that order.
     */
    public static boolean nownoad;
    public static boolean nowunlock;
    public static boolean nowlive;
    /**
     * Cleared by every observer callback except handleInstall; volatile so a write made on the
     * thread that delivers a callback is seen by readers on other threads.
     */
    public volatile static boolean processing;
    public static PurchaseManager PurchaseSystem;
    /**
     * Set on install success and on install failure alike, so it means only that installation has
     * finished.
     */
    public static boolean setupDone;
    /**
     * Raised on a purchase error or a cancellation and not reset anywhere in this class.
     */
    public static boolean error;

    /**
     * Maps a UI key to a store identifier, for example pok2 gives bearhaven.unlock.
     */
    public static String GetSKU(String s)
    {
        String sku = "IAP_NOAD";
        if (s.equals("pok1"))
            sku = IAP_NOAD;
        if (s.equals("pok2"))
            sku = IAP_UNLOCK;
        if (s.equals("pok3"))
            sku = IAP_LIVE;

        return sku;
    }

    /**
     * Returns the store's localized price for the key's product, or an empty string when no
     * purchase manager exists.
     */
    public static String GetInfo(String s)
    {
        if (PurchaseSystem == null)
            return "";
        else
        {
            Information p = PurchaseSystem.getInformation(GetSKU(s));
            return p.getLocalPricing();
        }
    }

    public static void Init()
    {
        // Loaded before the manager check, so owned entitlements take effect even when no purchase
        // manager is present.
        nownoad = Global.prefs.getBoolean("awesome1", false);
        nowunlock = Global.prefs.getBoolean("awesome2", false);
        nowlive = Global.prefs.getBoolean("awesome3", false);

        Gdx.app.getType().equals(Application.ApplicationType.Desktop);
        if (PurchaseSystem != null)
        {
            PurchaseManagerConfig config = new PurchaseManagerConfig();

            // Offers are added only for iOS and Android; on any other platform the manager is
            // installed with none.
            if (Gdx.app.getType().equals(Application.ApplicationType.iOS))
            {
                config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(IAP_NOAD).putIdentifierForStore("AppleiOS", IAP_NOAD));
                config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(IAP_UNLOCK).putIdentifierForStore("AppleiOS", IAP_UNLOCK));
                config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(IAP_LIVE).putIdentifierForStore("AppleiOS", IAP_LIVE));
            }

            if (Gdx.app.getType().equals(Application.ApplicationType.Android))
            {
                config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(IAP_NOAD).putIdentifierForStore("GooglePlay", IAP_NOAD));
                config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(IAP_UNLOCK).putIdentifierForStore("GooglePlay", IAP_UNLOCK));
                config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(IAP_LIVE).putIdentifierForStore("GooglePlay", IAP_LIVE));
            }

            config.addStoreParam("GooglePlay", "YOUR_GOOGLE_PLAY_PUBLIC_KEY");

            PurchaseSystem.install(new PurchaseObserver()
            {
                @Override
                public void handleRestore(Transaction[] transactions)
                {
                    // Each restored transaction goes through PostProcess, so a restore grants
                    // exactly what a fresh purchase would.
                    message(" - totally " + transactions.length + " purchased products\n");
                    for (int i = 0; i < transactions.length; i++)
                        PostProcess(transactions[i].getIdentifier());
                    processing = false;
                }

                @Override
                public void handleRestoreError(Throwable e)
                {
                    message(" - error during purchase manager restore: " + e + "\n");
                    processing = false;
                }

                @Override
                public void handleInstall()
                {
                    setupDone = true;
                    if (PurchaseSystem != null)
                    {
                        message(" - purchase manager installed: " + PurchaseSystem.storeName() + ".\n");
                    }
                }

                @Override
                public void handleInstallError(Throwable e)
                {
                    setupDone = true;
                    message(" - error installing purchase manager: " + e + "\n");
                    processing = false;
                }

                @Override
                public void handlePurchase(Transaction transaction)
                {
                    message(" - purchased: " + transaction.getIdentifier() + "\n");
                    PostProcess(transaction.getIdentifier());
                    processing = false;
                }

                @Override
                public void handlePurchaseError(Throwable e)
                {
                    message(" - error purchasing: " + e + "\n");
                    error = true;
                    processing = false;
                    // When the store rejects the purchase because the item is already owned, a
                    // restore is started so handleRestore grants it.
                    if (e.getMessage() != null && e.getMessage().contains("7:Item Already Owned"))
                        PurchaseSystem.purchaseRestore();
                }

                @Override
                public void handlePurchaseCanceled()
                {
                    message(" - purchase cancelled.\n");
                    error = true;
                    processing = false;
                }
            }, config, true);
        }
        else
        {
            message(" - no purchase manager found.\n");
        }
    }

    /**
     * The three checks are independent and an unknown identifier matches none of them; repeating
     * an identifier just rewrites the same values, and each grant is flushed at once so it
     * survives a restart.
     */
    static void PostProcess(String Id)
    {
        if (Id.equals(Pay.IAP_NOAD))
        {
            nownoad = true;
            Global.prefs.putBoolean("awesome1", true);
            Global.prefs.flush();
            message("   unlocked " + Id + "\n");
        }

        if (Id.equals(Pay.IAP_UNLOCK))
        {
            // The unlock product also moves both the saved and the current night to
            // Global.maxnights.
            Global.prefs.putInteger("night", Global.maxnights);
            Global.night = Global.maxnights;
            Global.prefs.flush();

            nowunlock = true;
            Global.prefs.putBoolean("awesome2", true);
            Global.prefs.flush();
            message("   unlocked " + Id + "\n");
        }

        if (Id.equals(Pay.IAP_LIVE))
        {
            nowlive = true;
            Global.prefs.putBoolean("awesome3", true);
            Global.prefs.flush();
            message("   unlocked " + Id + "\n");
        }
    }

    /**
     * Queues the log call with postRunnable, so lines from store callbacks are written on the
     * render thread.
     */
    static synchronized void message(final String message)
    {
        Gdx.app.postRunnable(new Runnable()
        {
            public void run()
            {
                Gdx.app.log("---PAY---!", message);
            }
        });
    }

    /**
     * Runs on a later frame; if the manager is missing or not yet installed, the request is
     * dropped rather than retried.
     */
    public static void restore()
    {
        Gdx.app.postRunnable(new Runnable()
        {
            public void run()
            {
                if (PurchaseSystem == null || !PurchaseSystem.installed())
                {
                    return;
                }
                PurchaseSystem.purchaseRestore();
            }
        });
    }

    /**
     * Expects a store identifier such as a GetSKU result and, like restore, drops the request
     * until the manager is installed.
     */
    public static void purchase(final String what)
    {
        Gdx.app.postRunnable(new Runnable()
        {
            public void run()
            {
                if (PurchaseSystem == null || !PurchaseSystem.installed())
                {
                    return;
                }
                message(" - purchasing: " + what + ".\n");
                PurchaseSystem.purchase(what);
            }
        });
    }
}
