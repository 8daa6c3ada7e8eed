/*
 * Singleton dialog click listener whose onClick body is empty, so a click changes no state.
 */
package com.telbenix.mihua.download

import android.content.DialogInterface

/**
 * 暂停下载
 *
 */
object PauseDownloadListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }

}
