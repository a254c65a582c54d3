/*
 * Routes the game's ActionResolver requests to the hosting AndroidLauncher: Play Store pages for
 * two other games, ad display gated by three Pay flags, live wallpaper selection and the Wrapper.
 * The adRequested flag links AR_AD to AR_WRAPPER.
 */
package com.lantanix.flipworld.androidfull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lantanix.flipworld.ActionResolver;
import com.lantanix.flipworld.Pay;

public class AndroidResolver implements ActionResolver {
    Activity context;
    /**
     * Set by AR_AD and never set back to false once true, so from then on AR_WRAPPER builds no
     * Wrapper.
     */
    boolean adRequested = false;
    AndroidResolver(Activity c){
        context = c;
    }
    @Override
    public void AR_CROSSAD() {
        try {
            // The market: scheme opens the Play Store app; if nothing handles it, the exception is
            // swallowed and nothing happens.
            Intent intent1 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.mysticescape"));
            ((AndroidLauncher) context).startActivity(intent1);
        }catch(Exception e){}
    }

    @Override
    public void AR_CROSSAD2() {
        try {
            Intent intent1 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.bearhaven2"));
            ((AndroidLauncher) context).startActivity(intent1);
        }catch(Exception e){}
    }

    @Override
    public void AR_AD(String what) {
        adRequested = true;
        // Ads show only when none of nowlive, nowunlock or nownoad is set, but the request is
        // recorded either way.
        if(!Pay.nowlive && !Pay.nowunlock && !Pay.nownoad) ((AndroidLauncher) context).Ads(what);
    }

    @Override
    public void AR_LWP() {
        ((AndroidLauncher) context).LWPsel();
    }

    @Override
    public void AR_LWPREQ() {

    }

    @Override
    public void AR_WRAPPER() {
        if(!adRequested) {
            ((AndroidLauncher) context).Wrap();
            adRequested = false;
        }
    }

}
