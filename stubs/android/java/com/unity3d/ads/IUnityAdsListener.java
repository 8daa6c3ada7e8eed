/*
 * Stand-in for Unity Ads (com.unity3d.ads), an ad service whose SDK no package registry
 * serves. Written from what this app's callers need; it is not the SDK's code.
 */
package com.unity3d.ads;

/** Ad events. Every String passed is non-null (the placement id, or an error message). */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
