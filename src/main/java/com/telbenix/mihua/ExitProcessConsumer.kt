package com.telbenix.mihua

import com.telbenix.mihua.util.Logger
import io.reactivex.functions.Consumer
import kotlin.system.exitProcess

object ExitProcessConsumer : Consumer<Boolean> {
    override fun accept(aBoolean: Boolean) {
        Logger.logDebug("MainActivity->exitProcess=" + aBoolean)
        // Only when no download is active is the process ended, with status 0.
        if (!aBoolean) {
            exitProcess(0)
        }
    }
}
