/*
 * Start and stop screen for the accessibility-based auto feature. Start first checks the overlay
 * permission. If it is missing, the system overlay settings open under request code 0.
 * onActivityResult re-checks the permission and, if granted, opens accessibility settings 600 ms
 * later. openAccessibilitySettings always posts a ServiceStartEvent, but opens settings only while
 * HongBaoService.isRunning is false. Stop posts a PaymentEvent. Opening the screen with a
 * "register" extra schedules the free-trial hint.
 */
package com.pridelia.bigproject

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.pridelia.bigproject.base.BaseActivity1
import com.pridelia.bigproject.event.PaymentEvent
import com.pridelia.bigproject.util.AppMarketOpener
import com.pridelia.bigproject.util.CleanPrefs
import com.pridelia.bigproject.util.ToastTips
import com.pridelia.bigproject.util.ToastUtil
import com.mu.lan.R
import org.greenrobot.eventbus.EventBus

class StartUseActivity1 : BaseActivity1() {

    private var startButton: TextView? = null

    /**
     * The PaymentEvent goes to whatever EventBus subscribers exist. The toast shows whether or not
     * any of them handled it.
     */
    private fun stopAutoSwipe() {
        PaymentEvent().apply {
            EventBus.getDefault().post(this)
        }
        // 显示停止成功的提示
        ToastTips.show("自动右滑功能已停止")
    }


    private fun openAccessibilitySettings() {
        // Posted before the running check, so it is sent even when the service is already running.
        EventBus.getDefault().post(ServiceStartEvent())
        if (!HongBaoService.isRunning) {
            // If no activity handles the accessibility settings action, the general settings
            // screen opens instead.
            try {
                startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            } catch (e: Exception) {
                startActivity(Intent(Settings.ACTION_SETTINGS))
                e.printStackTrace()
            }
        } else {
            ToastTips.show(AppMarketOpener.getStringRes(R.string.start_success_already))
        }
    }

    private fun checkOverlayPermission() {
        // Only the ungranted path asks for permission, passing this package in the URI so the
        // system opens its own entry.
        if (!Settings.canDrawOverlays(this)) {
            ToastUtil.show("当前无权限，请授权")
            startActivityForResult(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                ), 0
            )
        } else {
            // 已经授权，直接进入无障碍
            openAccessibilitySettings()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches the overlay request above. The result code is ignored, and the
        // permission is queried again directly.
        if (requestCode == 0) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show()
            } else {
                // After a successful grant, accessibility settings open via a 600 ms post on
                // startButton. If startButton is null, nothing is posted.
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show()
                // 授权成功后延迟进入无障碍设置
                startButton?.postDelayed({ openAccessibilitySettings() }, 600)
            }
        }
    }

    /**
     * Checks vipTime when it runs, 800 ms after onCreate, not when it is scheduled. The hint shows
     * only if vipTime is greater than 0.
     */
    private object FreeTrialHintTask : Runnable {
        override fun run() {
            if (CleanPrefs.instance.vipTime > 0) {
                ToastUtil.show("您有1小时免费试用时间")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_use1)
        
        startButton = findViewById(R.id.start_tv)
        val stopButton = findViewById<TextView>(R.id.stop_tv)
        
        findViewById<View>(R.id.history_back_iv).setOnClickListener {
            finish()
        }

        startButton?.setOnClickListener {
            checkOverlayPermission()
        }

        stopButton.setOnClickListener {
            stopAutoSwipe()
        }

        // Only the presence of the "register" extra matters; its value is never read.
        if (intent.hasExtra("register")) {
            startButton?.postDelayed(FreeTrialHintTask, 800)
        }
    }
}
