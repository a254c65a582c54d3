// Stand-in for the Unity Ads SDK, which no registry serves: only the members this project calls.
package com.unity3d.services;

public class UnityServices {
    public enum UnityServicesError {
        INIT_SANITY_CHECK_FAIL, INVALID_ARGUMENT
    }
}
