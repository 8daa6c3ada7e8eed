/*
 * Shows the splash layout, then one second later opens MainActivity11 and finishes. The timer's
 * Disposable is kept in a field and disposed in onDestroy. If the splash is destroyed before the
 * second passes, the pending navigation is cancelled.
 */
package com.pridelia.bigproject

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.pridelia.bigproject.base.BaseActivity1
import com.pridelia.bigproject.main.MainActivity11
import com.mu.lan.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class SplashActivity11 : BaseActivity1() {

    private lateinit var adRoot: FrameLayout
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash1)
        adRoot = findViewById(R.id.ad_root)
        startMainDelayed()
    }

    private fun startMainDelayed() {
        // Flowable.timer emits once after 1000 ms on RxJava's computation scheduler. observeOn
        // moves the callback to the main thread, where starting an activity and finishing are
        // done.
        timer = io.reactivex.Flowable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> {
                startActivity(Intent(this@SplashActivity11, MainActivity11::class.java))
                finish()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels the timer if it has not fired yet, so MainActivity11 is not started
        // from a destroyed activity.
        timer?.dispose()
    }
}
