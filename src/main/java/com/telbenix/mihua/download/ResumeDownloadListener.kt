/*
 * Singleton dialog click listener that turns on the net-play setting through the shared
 * SettingsManager instance.
 */
package com.telbenix.mihua.download

import android.content.DialogInterface
import com.vallelor.library.settings.SettingsManager

/**
 * 继续下载
 *
 */
object ResumeDownloadListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The which argument is ignored, so every dialog button has this effect.
        SettingsManager.getInstance().setNetPlay(true)
    }

}
