// Stand-in for the Unity Ads SDK, which no registry serves: only the members this project calls.
package com.unity3d.services;

public interface IUnityServicesListener {
    void onUnityServicesError(UnityServices.UnityServicesError error, String message);
}
