/*
 * Turns several system broadcasts into PlugEvent posts on EventBus: true when an intent carries
 * state 1, and false for an alarm_alert action, screen off, or audio becoming noisy.
 */
package com.telbenix.mihua.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.text.TextUtils
import com.telbenix.mihua.bean.PlugEvent
import org.greenrobot.eventbus.EventBus

class HeadsetPlugReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }

        if (intent.hasExtra("state")) {
            // A missing or non-1 state posts nothing, and handling continues to the action checks
            // either way.
            if (intent.getIntExtra("state", 0) == 1) {
                //插入有线耳机事件
                com.telbenix.mihua.util.Logger.logDebug("HeadsetPlugReceiver onReceive=state:1")
                EventBus.getDefault().post(PlugEvent(true))
            }
        }

        val action = intent.action
        com.telbenix.mihua.util.Logger.logDebug("HeadsetPlugReceiver onReceive=action：$action")

        // An intent without an action stops here, after any state event has already been posted.
        if (TextUtils.isEmpty(action)) {
            return
        }

        if (action == "alarm_alert") {
            EventBus.getDefault().post(PlugEvent(false))
        } else if (action == Intent.ACTION_SCREEN_OFF) {
            EventBus.getDefault().post(PlugEvent(false))
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
            //拔出有线耳机或蓝牙耳机事件
            EventBus.getDefault().post(PlugEvent(false))
        }
    }
}
