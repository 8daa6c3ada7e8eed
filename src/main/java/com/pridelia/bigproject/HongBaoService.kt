package com.pridelia.bigproject

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.content.Intent
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import com.pridelia.bigproject.event.PaymentEvent
import com.pridelia.bigproject.util.CleanPrefs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 自动右滑的无障碍服务。连上系统或收到 ServiceStartEvent 后开始，每隔 refreshInterval 毫秒在屏幕中部
 * 向右滑一次；打开 countAvailable 时滑满 loveCount 次停下，收到 PaymentEvent 也停下。
 */
class HongBaoService : AccessibilityService() {

    companion object {
        /** 服务已连上系统（用户在无障碍设置里打开了它） */
        var isRunning = false
            private set
    }

    private val handler = Handler(Looper.getMainLooper())
    private var swipeCount = 0

    private val swipeTask = object : Runnable {
        override fun run() {
            val prefs = CleanPrefs.instance
            if (prefs.countAvailable && swipeCount >= prefs.loveCount) return
            swipeRight()
            swipeCount++
            handler.postDelayed(this, prefs.refreshInterval)
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        isRunning = true
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        startSwipe()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartEvent(event: ServiceStartEvent) {
        startSwipe()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopEvent(event: PaymentEvent) {
        handler.removeCallbacks(swipeTask)
    }

    /** 从头计数，一个间隔后滑第一次 */
    private fun startSwipe() {
        handler.removeCallbacks(swipeTask)
        swipeCount = 0
        handler.postDelayed(swipeTask, CleanPrefs.instance.refreshInterval)
    }

    /** 在屏幕高度一半处从左 20% 滑到右 80% */
    private fun swipeRight() {
        val metrics = resources.displayMetrics
        val y = metrics.heightPixels / 2f
        val path = Path()
        path.moveTo(metrics.widthPixels * 0.2f, y)
        path.lineTo(metrics.widthPixels * 0.8f, y)
        val stroke = GestureDescription.StrokeDescription(path, 0, 300)
        dispatchGesture(GestureDescription.Builder().addStroke(stroke).build(), null, null)
    }

    private fun disconnect() {
        isRunning = false
        handler.removeCallbacks(swipeTask)
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    override fun onUnbind(intent: Intent?): Boolean {
        disconnect()
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        disconnect()
        super.onDestroy()
    }
}
