/*
 * Carries out the game's platform actions on Android. It opens store pages for cross-promoted
 * games and starts an ad request through the static Ads adapter unless the build or a purchase
 * turns ads off. It forwards wrapper and live-wallpaper requests to the launcher activity.
 */
package com.lantanix.flipworld.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lantanix.flipworld.ActionResolver;
import com.lantanix.flipworld.Global;
import com.lantanix.flipworld.Pay;
import com.lantanix.flipworld.androidfull.AndroidLauncher;

public class AndroidResolver implements ActionResolver {
    /**
     * Must be assigned before AR_AD runs, since AR_AD calls Show on it without a null check.
     */
    public static AdsAdapter Ads;
    Activity context;

    AndroidResolver(Activity context) {
        this.context = context;
    }

    @Override
    public void AR_CROSSAD() {
        // If opening the store fails, for example because nothing handles market URIs, the
        // exception is swallowed and nothing happens.
        try {
            Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.crossgame1"));
            ((AndroidLauncher) context).startActivity(call);
        } catch (Exception e) {
        }
    }

    @Override
    public void AR_CROSSAD2() {
        try {
            Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.crossgame2"));
            ((AndroidLauncher) context).startActivity(call);
        } catch (Exception e) {
        }
    }

    @Override
    public void AR_AD(String video) {
        if (Global.full) return;
        
        // Set before the purchase checks, so even a suppressed ad counts as a request for
        // AR_WRAPPER.
        adRequested = true;
        if (Pay.nowlive || Pay.nowunlock || Pay.nownoad) return;
        // Cleared right before Show; Ads sets it back to true when the ad flow ends or cannot
        // start.
        Global.aend = false;
        Ads.Show(video);
    }
    
    boolean adRequested = false;
    @Override
    public void AR_WRAPPER() {
    	// While adRequested is true, which AR_AD sets, Wrap is skipped.
    	if(adRequested) return;
    	((AndroidLauncher)context).Wrap();
    	adRequested = false;
    }

    @Override
    public void AR_LWP() {
        ((AndroidLauncher) context).LWPsel();
    }

    @Override
    public void AR_LWPREQ() {
    }
}
