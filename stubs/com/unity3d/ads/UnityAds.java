// Stand-in for the Unity Ads SDK, which no registry serves: only the members this project calls.
package com.unity3d.ads;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }
}
