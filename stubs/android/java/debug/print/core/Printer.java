/*
 * Stand-in for the debug.print printer library (debug.print.core.Printer), which no package
 * registry serves. Written from what this app's callers need; it is not the library's code.
 */
package debug.print.core;

import android.util.Log;

/** Debug printer: writes each message to the Android log. */
public final class Printer {
    private static final String TAG = "Printer";

    private Printer() {
    }

    public static void print(String message) {
        Log.d(TAG, message != null ? message : "null");
    }
}
