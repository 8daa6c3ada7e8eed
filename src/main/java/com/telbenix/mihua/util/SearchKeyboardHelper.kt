package com.telbenix.mihua.util

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * 监听软键盘的显示与隐藏：窗口可见区域的底边比根视图高度少出的部分超过根视图高度的 1/4 时，
 * 视为键盘显示，少出的部分即键盘高度。只在显示状态改变时回调，开始时视为隐藏。
 */
object SearchKeyboardHelper {

    interface OnSoftKeyboardChangeListener {
        fun onSoftKeyboardChanged(softKeyboardHeight: Int, visible: Boolean)
    }

    /**
     * 在 activity 的 decorView 上注册布局监听并返回它，调用方可用它取消监听
     */
    fun observeSoftKeyboard(activity: Activity, listener: OnSoftKeyboardChangeListener): ViewTreeObserver.OnGlobalLayoutListener {
        val decorView = activity.window.decorView
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private var visible = false

            override fun onGlobalLayout() {
                val frame = Rect()
                decorView.getWindowVisibleDisplayFrame(frame)
                val rootHeight = decorView.rootView.height
                val keyboardHeight = rootHeight - frame.bottom
                val nowVisible = keyboardHeight > rootHeight / 4
                if (nowVisible != visible) {
                    visible = nowVisible
                    listener.onSoftKeyboardChanged(if (nowVisible) keyboardHeight else 0, nowVisible)
                }
            }
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return layoutListener
    }
}
