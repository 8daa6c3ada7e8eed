/*
 * Stand-in for Unity Ads (com.unity3d.ads), an ad service whose SDK no package registry
 * serves. Written from what this app's callers need; it is not the SDK's code.
 */
package com.unity3d.ads;

import android.content.Context;
import android.util.Log;

/**
 * Ads entry point. This stand-in has no ad network: initialize only logs, no placement ever
 * becomes ready (isReady is always false), so no listener is ever called and show() shows nothing.
 */
public final class UnityAds {
    private static final String TAG = "UnityAds";

    /** How an ad ended. */
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    /** Why a request failed. */
    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private UnityAds() {
    }

    /** No ad event ever happens here, so the listener is not kept. */
    public static void addListener(IUnityAdsListener listener) {
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        Log.i(TAG, "initialized without an ad network (game " + gameId + ", test " + testMode
                + "); no ad will be ready");
    }

    public static boolean isReady(String placementId) {
        // The Unity Ads SDK answers true once an ad for the placement has loaded; this stub
        // answers false for every placement id, null included.
        return false;
    }

    /** Shows nothing: no placement is ever ready. */
    public static void show(Context context, String placementId) {
    }
}
