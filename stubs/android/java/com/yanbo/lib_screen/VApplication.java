/*
 * Stand-in for the lib_screen casting library (com.yanbo.lib_screen), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.yanbo.lib_screen;

import android.app.Application;
import android.content.Context;

/** Entry point of the casting library: keeps the application context for the manager. */
public final class VApplication {
    private static Context appContext;

    private VApplication() {
    }

    public static void init(Application application) {
        appContext = application != null ? application.getApplicationContext() : null;
    }

    /** The context given to init, or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
