/*
 * Logs a failed pre-exit download check at debug level, and the process keeps running.
 */
package com.telbenix.mihua

import com.telbenix.mihua.util.Logger
import io.reactivex.functions.Consumer

object ExitErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger.logDebug("MainActivity->exitProcess error=" + throwable)
    }
}
