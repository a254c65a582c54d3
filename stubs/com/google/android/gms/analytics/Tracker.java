// Stand-in for Google Analytics (Play services), which no registry serves: a tracker that keeps
// its settings and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    public final String trackingId;
    public boolean autoActivityTracking;
    public boolean exceptionReporting;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }
}
