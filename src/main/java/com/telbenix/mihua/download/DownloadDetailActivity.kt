/*
 * Shows the download detail screen with a loading view that appears when activation starts and
 * hides when the purchase finishes. The shared download manager is paused whenever this screen
 * leaves the foreground and resumed when it returns.
 */
package com.telbenix.mihua.download

import com.alibaba.android.arouter.facade.annotation.Route
import com.vallelor.library.manager.DownloadManagerHolder
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import kotlinx.android.synthetic.main.activity_download_detail.*

@Route(path = "/activity/download_detail")
class DownloadDetailActivity : BaseActivity() {
    override fun getLayoutResId(): Int? {
        return R.layout.activity_download_detail
    }

    override fun onPurchaseFinished() {
        super.onPurchaseFinished()
        loadingView?.hide()
    }

    override fun onActivating() {
        super.onActivating()
        loadingView?.show()
    }

    override fun onPause() {
        super.onPause()
        // Passes true when leaving the foreground and false in onResume.
        DownloadManagerHolder.getInstance().setPaused(true)
    }

    override fun onResume() {
        super.onResume()
        DownloadManagerHolder.getInstance().setPaused(false)
    }
}
