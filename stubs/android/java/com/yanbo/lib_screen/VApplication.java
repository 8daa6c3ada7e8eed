/*
 * Stand-in for the lib_screen casting library (com.yanbo.lib_screen), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.yanbo.lib_screen;

import android.app.Application;

/** Entry point of the casting library; this stand-in needs nothing from the application. */
public final class VApplication {
    private VApplication() {
    }

    public static void init(Application application) {
    }
}
