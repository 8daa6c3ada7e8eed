/*
 * Sends debug output either to Android Log under the tag hhhh or to Printer.print.
 */
package com.telbenix.mihua.util

import android.util.Log

import debug.print.core.Printer

object Logger {
    fun logDebug(obj: Any) {
        Log.d("hhhh", "obj=$obj")
    }

    fun showMessage(obj: Any) {
        Printer.print(obj.toString())
    }
}
