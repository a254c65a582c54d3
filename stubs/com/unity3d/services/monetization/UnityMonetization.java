// Stand-in for the Unity Ads SDK, which no registry serves: no ad network is reached. Once
// initialized every placement is ready and holds one ad content that can be shown; it keeps the
// listener it was initialized with.
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

public class UnityMonetization {
    public enum PlacementContentState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    static boolean initialized;
    static IUnityMonetizationListener listener;
    static final Map<String, PlacementContent> placements = new HashMap<>();

    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener, boolean testMode) {
        initialized = true;
        UnityMonetization.listener = listener;
    }

    public static IUnityMonetizationListener getListener() {
        return listener;
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        if (!initialized) return null;
        PlacementContent content = placements.get(placementId);
        if (content == null) {
            content = new ShowAdPlacementContent(placementId);
            placements.put(placementId, content);
        }
        return content;
    }
}
