/*
 * Stand-in for Unity Ads (com.unity3d.ads), an ad service whose SDK no package registry
 * serves. Written from what this app's callers need; it is not the SDK's code.
 */
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Ads entry point. This stand-in has no ad network: initialize only records that it was called,
 * no placement ever becomes ready (isReady is always false, onUnityAdsReady is never called), and
 * show() shows nothing and reports SHOW_ERROR (or NOT_INITIALIZED) plus an ERROR finish to the
 * listeners, on the main thread.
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

    private static final CopyOnWriteArraySet<IUnityAdsListener> LISTENERS =
            new CopyOnWriteArraySet<IUnityAdsListener>();
    private static volatile boolean initialized;

    private UnityAds() {
    }

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null) LISTENERS.add(listener);
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        initialized = true;
        Log.i(TAG, "initialized without an ad network (game " + gameId + ", test " + testMode
                + "); no ad will be ready");
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /** Shows nothing: no placement is ever ready, so the listeners get an error and a finish. */
    public static void show(Context context, String placementId) {
        final String placement = placementId != null ? placementId : "";
        final UnityAdsError error = initialized ? UnityAdsError.SHOW_ERROR
                : UnityAdsError.NOT_INITIALIZED;
        final String message = "placement " + placement + " is not ready";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : LISTENERS) {
                    listener.onUnityAdsError(error, message);
                    listener.onUnityAdsFinish(placement, FinishState.ERROR);
                }
            }
        });
    }
}
