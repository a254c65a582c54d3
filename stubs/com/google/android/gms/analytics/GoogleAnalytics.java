// Stand-in for Google Analytics (Play services), which no registry serves: nothing is sent; it
// hands out trackers that keep the settings they are given.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
