/*
 * Ends the process with status 0 when it is told no download is active; otherwise it only logs the
 * flag.
 */
package com.telbenix.mihua

import com.telbenix.mihua.util.Logger
import io.reactivex.functions.Consumer
import kotlin.system.exitProcess

object ExitProcessConsumer : Consumer<Boolean> {
    override fun accept(downloading: Boolean) {
        Logger.logDebug("MainActivity->exitProcess=" + downloading)
        if (!downloading) {
            exitProcess(0)
        }
    }
}
