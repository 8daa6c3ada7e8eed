/*
 * Ignores each timer tick, because the live subscription alone marks the back-press window.
 */
package com.telbenix.mihua

import io.reactivex.functions.Consumer

object ExitTimerConsumer : Consumer<Long> {
    override fun accept(tick: Long) {}
}
