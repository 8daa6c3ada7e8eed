/*
 * Hosts the main tabbed screen and holds it back behind a remote update check. On create it either
 * fetches the first "Update" row from LeanCloud, stores its settings in AppPrefs and then builds
 * the pages, or, when no fetch is due, blocks on a stored forced-update version before building
 * them. Building the pages parses cached category JSON into three category tabs plus two fixed
 * tabs, starts the download manager, asks for storage permission and, one second later, offers the
 * video picked by the view model. Back needs two presses within 1.5 s, and leaving then ends the
 * process unless a download is active.
 */
package com.telbenix.mihua

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import cn.leancloud.AVObject
import cn.leancloud.AVQuery
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.vallelor.library.manager.DownloadManagerHolder
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.bean.ForceUpdateBean
import com.telbenix.mihua.bean.JCategoryBean
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.cagegory.CategoryPageFactory
import com.telbenix.mihua.detail.VideoPlayActivity
import com.telbenix.mihua.download.WatchHistoryDialog
import com.telbenix.mihua.home.CategoryPageBuilder
import com.telbenix.mihua.home.MainViewModel
import com.telbenix.mihua.my.MyFragment
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.Logger
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.util.VipUtils
import com.telbenix.mihua.widget.CategoryParser
import com.telbenix.mihua.widget.HorizontalViewPager
import com.telbenix.mihua.widget.LoadingProgress
import com.gsh.dialoglibrary.AlertDialogHelper
import com.gsh.dialoglibrary.UpdateDialog
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

@Route(path = "/activity/main")
class MainActivity : BaseActivity() {

    /**
     * Bound in onCreate and passed to showMainContent only when present.
     */
    private var tabLayout: MainTabLayout? = null
    /**
     * Bound in onCreate and returned by getLoadingView. It is shown while activating and hidden
     * when a purchase finishes.
     */
    private var loadingProgress: LoadingProgress? = null
    /**
     * Holds the timer subscription from the first back press. When it is non-null and not
     * disposed, a second press leaves the screen.
     */
    private var exitDisposable: Disposable? = null

    /**
     * Built through createViewModel on first access, which is first reached in onCreate when the
     * tab pages are grouped.
     */
    private val viewModel: MainViewModel by lazy {
        createViewModel(MainViewModel::class.java)
    }

    protected override fun getLoadingView(): LoadingProgress? {
        return loadingProgress
    }

    override fun onPurchaseFinished() {
        super.onPurchaseFinished()
        loadingProgress?.let { it.hide() }
    }

    override fun onActivating() {
        super.onActivating()
        loadingProgress?.let { it.show() }
    }

    override fun onBackPressed() {
        // A second press within the timer window leaves the activity
        if (exitDisposable != null && exitDisposable?.isDisposed == false) {
            // Copied to a local so the nullable var can be smart-cast before it is disposed.
            val disposable = exitDisposable
            if (disposable != null) {
                disposable.dispose()
                exitDisposable = null
            }
            // The system back action runs first, and then the download check decides whether the
            // whole process ends.
            super.onBackPressed()
            checkDownloads()
        } else {
            ToastUtils.showToast(getString(R.string.click_exit))
            // Opens the 1500 ms window. Once the timer emits and completes, the disposable reports
            // disposed, so a press after that shows the toast again.
            exitDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ExitTimerConsumer)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1000 is the request code used by requestStoragePermission. Only the read permission is
        // checked, and a denial just shows a tip.
        if (requestCode == 1000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(getString(R.string.permission_tips))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the proxy warning repeats each time the screen returns while
        // the check is true.
        if (ToastUtils.isProxyEnabled(App.getInstance())) {
            ToastUtils.showToast("网络异常,请检查是否使用了代理！")
        }

        // The callback only logs the value it receives.
        viewModel.observeNetwork { Logger.logDebug("MainActivity onResume it=" + it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabLayout = findViewById(R.id.nav_view)
        loadingProgress = findViewById(R.id.loadingView)
        // When a fetch is due, the pages are built later in checkUpdate's success callback;
        // otherwise they are built here from stored values.
        if (shouldRequestUpdate()) {
            checkUpdate()
            // Runs as soon as the asynchronous request starts, before its result arrives.
            updateLastRequestTime()
        } else {
            val forceUpdateVersion = getForceUpdateVersion()
            val currentVersion = DeviceUtils.getAppVersionCode(App.getInstance())
            // For example, a stored forced version of 120 against an installed 118 shows the
            // blocking dialog and returns, so no pages are built and the ad setup below is
            // skipped. With no stored info the version is 0 and never blocks.
            if (forceUpdateVersion > currentVersion) {
                showForceUpdateDialog()
                return
            }
            tabLayout?.let { showMainContent(it) }
        }
        // Ads are set up only for logged-in users, and only on paths that did not return early.
        if (VipUtils.isLoggedIn()) {
            UnityAds.addListener(UnityAdsListenerImpl())
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", VipUtils.isInitialized)
        }
    }

    private fun shouldRequestUpdate(): Boolean {
        return AppPrefs.getInstance().shouldRequestUpdate()
    }

    private fun updateLastRequestTime() {
        AppPrefs.getInstance().scheduleUpdateRequest()
    }

    private fun getForceUpdateVersion(): Int {
        val forceUpdateInfo = AppPrefs.getInstance().getForceUpdateInfo()
        // Missing info yields 0, so the comparison in onCreate does not block.
        return forceUpdateInfo?.version ?: 0
    }

    private fun checkUpdate() {
        onLoadingFinished()
        // Queries the "Update" class in the background and uses only the first returned row.
        val query = AVQuery<AVObject>("Update")
        query.findInBackground().subscribe({ list ->
            hideLoading()
            Log.d("MainActivity", "获取数据成功：$list")
            // A null or empty result is treated like a network failure: the retry dialog appears
            // and no pages are built.
            if (list.isNullOrEmpty()) {
                showNetErrorDialog()
                return@subscribe
            }
            val data = list[0]
            val msg = data.getString("msg")
            val type = data.getInt("type")
            val packageName = data.getString("package_name")
            val payPrices = data.getString("pay_prices")
            val versionCode = data.getInt("app_code")
            val updateInterval = data.getInt("update_interval")
            val historyUploadInterval = data.getInt("history_interval")
            val jumpUrl = data.getString("jumpUrl")
            val limitSid = data.getString("limit_scid")
            val limitDid = data.getString("limit_dcid")
            val updateTitle = data.getString("update_title")
            val blackClass = data.getString("black_class")
            val blackMovie = data.getString("black_movie")
            val blackArea = data.getString("black_area")
            // Any value above zero enables ads when it is stored below.
            val adEnabled = data.getInt("ad_enable")
            val notice = data.getString("notice")
            val videoSourceSort = data.getString("source_sort")

            // Settings are saved before the notice, the pages and the update dialog are handled.
            val prefs = AppPrefs.getInstance()
            prefs.setVideoSourceSort(videoSourceSort)
            prefs.setPayPrice(payPrices)
            prefs.setLimitSid(limitSid)
            prefs.setLimitDid(limitDid)
            prefs.setBlackClass(blackClass)
            prefs.setBlackMovie(blackMovie)
            prefs.setBlackArea(blackArea)
            prefs.setUpdateInterval(updateInterval)
            prefs.setHistoryUploadInterval(historyUploadInterval)
            prefs.setAdEnabled(adEnabled > 0)
            handleNotice(notice)
            // Pages are built even when an update dialog follows.
            tabLayout?.let { showMainContent(it) }
            showUpdateDialog(versionCode, updateTitle, msg, type, packageName, jumpUrl)
        }, { throwable ->
            hideLoading()
            // A failed query takes the same path as an empty result.
            showNetErrorDialog()
            Log.d("MainActivity", "获取数据失败：${throwable.message}")
        }).isDisposed
    }

    /**
     * Returns null for empty stored JSON or for any parse exception, and either case makes
     * showMainContent finish the activity.
     */
    private fun loadCategories(): List<JCategoryBean>? {
        return try {
            val titleJson = AppPrefs.getInstance().getVideoTitle()
            if (!TextUtils.isEmpty(titleJson)) {
                CategoryParser.parseCategories(titleJson)
            } else null
        } catch (ignored: Exception) {
            null
        }
    }

    private fun buildCategoryPages(): ArrayList<BaseFragment>? {
        val categories = loadCategories()
        // An empty parsed list is treated the same as a missing one.
        if (categories.isNullOrEmpty()) return null
        return buildPages(categories as ArrayList<JCategoryBean>)
    }

    private fun showMainContent(tabLayout: MainTabLayout) {
        val pages = buildCategoryPages()
        // Without pages the activity closes instead of showing an empty pager.
        if (pages == null) {
            finish()
            return
        }
        findViewById<HorizontalViewPager>(R.id.main_vp).adapter = MainPagerAdapter(supportFragmentManager, pages)
        findViewById<HorizontalViewPager>(R.id.main_vp).offscreenPageLimit = 4
        tabLayout.setupTabs(findViewById<HorizontalViewPager>(R.id.main_vp), pages)
        // The download manager starts only after pages exist, so a failed load or a forced update
        // leaves it unstarted.
        DownloadManagerHolder.getInstance().start()
        requestStoragePermission()
        // Runs 1000 ms after setup, and a null entity shows nothing.
        findViewById<HorizontalViewPager>(R.id.main_vp).postDelayed({
            viewModel.selectVideo { entity ->
                entity?.let { showVideoDetail(it) }
            }
        }, 1000L)
    }

    private fun showVideoDetail(entity: VideoEntity) {
        showWatchHistory(entity) {
            // Runs only when the dialog invokes its play action, and opens the detail screen for
            // this vod_id.
            VideoPlayActivity.launchDetail(entity.vod_id)
        }
        // Removes the dialog after 4000 ms whether or not the user acted.
        findViewById<HorizontalViewPager>(R.id.main_vp).postDelayed({ removeWatchHistory() }, 4000)
    }

    private fun showWatchHistory(entity: VideoEntity, onPlay: () -> Unit) {
        // Once the screen has been left (its state saved), nothing is offered.
        if (supportFragmentManager.isStateSaved) return
        // Any earlier copy under the same tag is removed first, so at most one dialog is present.
        supportFragmentManager.findFragmentByTag("fragment_watch_history")?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        WatchHistoryDialog.newInstance(entity, onPlay).show(supportFragmentManager, "fragment_watch_history")
    }

    private fun removeWatchHistory() {
        supportFragmentManager.findFragmentByTag("fragment_watch_history")?.let {
            // The screen may have been left since the dialog showed.
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    private fun requestStoragePermission() {
        // Below Android M the request is skipped. The answer comes back to
        // onRequestPermissionsResult with code 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000)
        }
    }

    private fun showForceUpdateDialog() {
        // With no stored info no dialog appears, and since onCreate has already returned, the
        // screen stays without pages.
        val forceUpdateInfo = AppPrefs.getInstance().getForceUpdateInfo() ?: return
        // Blank stored fields fall back to string resources, and a blank package name falls back
        // to this app's own.
        val title = if (TextUtils.isEmpty(forceUpdateInfo.title)) DeviceUtils.getStringRes(R.string.new_version_update) else forceUpdateInfo.title
        val packageName = if (TextUtils.isEmpty(forceUpdateInfo.packageName)) getPackageName() else forceUpdateInfo.packageName
        val message = if (TextUtils.isEmpty(forceUpdateInfo.message)) DeviceUtils.getStringRes(R.string.update_title) else forceUpdateInfo.message
        val jumpUrl = forceUpdateInfo.jumpUrl
        val dialog = UpdateDialog(this, title, message,
                DeviceUtils.getStringRes(R.string.confirm),
                DeviceUtils.getStringRes(R.string.see_download),
                object : UpdateDialog.OnButtonClickListener {
                    override fun onPositive() {
                        // A jump URL takes priority; without one, the market page for the package
                        // opens.
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            DeviceUtils.openUrl(jumpUrl)
                        } else {
                            DeviceUtils.openMarket(this@MainActivity, packageName)
                        }
                    }

                    override fun onNegative() {
                        // The negative button of the forced dialog always leads to the download
                        // detail screen.
                        ARouter.getInstance().build("/activity/download_detail").navigation()
                    }
                }, false)
        dialog.show()
    }

    private fun showUpdateDialog(versionCode: Int, updateTitle: String, message: String, type: Int, updatePackageName: String, jumpUrl: String) {
        val currentVersion = DeviceUtils.getAppVersionCode(App.getInstance())
        // For example, remote code 120 against an installed 118 goes on, while 118 or lower
        // returns with no dialog and nothing stored.
        if (versionCode <= currentVersion) return
        // type 0: no prompt, 1: cancelable prompt, 2: forced update
        if (type == 0) return

        val finalMessage = if (TextUtils.isEmpty(message)) DeviceUtils.getStringRes(R.string.update_title) else message
        val finalTitle = if (TextUtils.isEmpty(updateTitle)) DeviceUtils.getStringRes(R.string.new_version_update) else updateTitle
        val packageName = if (TextUtils.isEmpty(updatePackageName)) getPackageName() else updatePackageName
        // For type 2 the prompt is saved as ForceUpdateBean, so later launches that skip the fetch
        // still block in onCreate until the installed version reaches it.
        val negativeText = if (type == 2) {
            val info = ForceUpdateBean()
            info.jumpUrl = jumpUrl
            info.title = finalTitle
            info.message = finalMessage
            info.version = versionCode
            info.packageName = packageName
            AppPrefs.getInstance().setForceUpdateInfo(info)
            DeviceUtils.getStringRes(R.string.see_download)
        } else DeviceUtils.getStringRes(R.string.search_cancel)
        // The final argument is true only for type 1. Any other non-zero type gets a cancel button
        // that does nothing.
        val dialog = UpdateDialog(this, finalTitle, finalMessage,
                DeviceUtils.getStringRes(R.string.confirm),
                negativeText,
                object : UpdateDialog.OnButtonClickListener {
                    override fun onPositive() {
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            DeviceUtils.openUrl(jumpUrl)
                        } else {
                            DeviceUtils.openMarket(this@MainActivity, packageName)
                        }
                    }

                    override fun onNegative() {
                        // Only a forced update navigates here; otherwise the negative button does
                        // nothing.
                        if (type == 2) {
                            ARouter.getInstance().build("/activity/download_detail").navigation()
                        }
                    }
                }, type == 1)
        dialog.show()
    }

    private fun showNetErrorDialog() {
        // Shown after a failed or empty fetch. OK leaves for the download detail screen and closes
        // this activity, while cancel retries.
        val infoDialog = com.kongzue.dialog.v3.MessageDialog.show(this, DeviceUtils.getStringRes(R.string.dialog_title), DeviceUtils.getStringRes(R.string.net_error), DeviceUtils.getStringRes(R.string.see_download), DeviceUtils.getStringRes(R.string.retry))
        infoDialog.setOnOkButtonClickListener(object : com.kongzue.dialog.interfaces.OnDialogButtonClickListener {
            override fun onClick(dialog: com.kongzue.dialog.util.BaseDialog, v: View): Boolean {
                ARouter.getInstance().build("/activity/download_detail").navigation()
                finish()
                return false
            }
        })
        infoDialog.setOnCancelButtonClickListener(object : com.kongzue.dialog.interfaces.OnDialogButtonClickListener {
            override fun onClick(dialog: com.kongzue.dialog.util.BaseDialog, v: View): Boolean {
                // A retry repeats the whole fetch, including the success path that builds the
                // pages.
                checkUpdate()
                return false
            }
        })
    }

    private fun buildPages(categories: ArrayList<JCategoryBean>): ArrayList<BaseFragment> {
        return buildTabItems(categories)
    }

    private fun buildTabItems(categories: ArrayList<JCategoryBean>): ArrayList<BaseFragment> {
        // Relies on groupCategories returning at least three groups. Each group becomes one
        // category tab, followed by a category-factory tab and the MyFragment tab.
        val groups = viewModel.groupCategories(categories)
        return arrayListOf(
                CategoryPageBuilder.create(groups[0]),
                CategoryPageBuilder.create(groups[1]),
                CategoryPageBuilder.create(groups[2]),
                CategoryPageFactory.create(),
                MyFragment.create()
        )
    }

    // Notice items: [0] notice id, [1] minimum version code, [2] message
    private fun handleNotice(notice: String) {
        // A null or empty result shows nothing; otherwise at least three items are expected, and
        // the first two must be numeric.
        val items = viewModel.parseNotice(notice)
        Log.d("MainActivity", "handleNoticeUI：isNullOrEmpty")
        if (items.isNullOrEmpty()) {
            Log.d("MainActivity", "handleNoticeUI：isNullOrEmpty，不弹出")
            return
        }
        // For example, an id of 7 against a stored 7 stops here, while 8 goes on to the version
        // check.
        val id = items[0].trim().toInt()
        val storedNoticeId = AppPrefs.getInstance().getNoticeId()
        if (id == storedNoticeId) {
            Log.d("MainActivity", "handleNoticeUI：本地已经有通知，不弹出")
            return
        }
        val currentVersion = DeviceUtils.getAppVersionCode(App.getInstance())
        val showVersion = items[1].trim().toInt()
        // For example, a minimum of 120 against an installed 118 hides the notice, while a minimum
        // of 118 or lower shows it.
        if (currentVersion < showVersion) {
            Log.d("MainActivity", "handleNoticeUI：版本号小于通知，不弹出")
            return
        }
        AlertDialogHelper(this, DeviceUtils.getStringRes(R.string.notice), items[2], DeviceUtils.getStringRes(R.string.i_know), null,
                object : AlertDialogHelper.IDialogs {
                    override fun onPositive() {
                        // The id is stored only on confirm, so a notice closed any other way stays
                        // eligible on the next fetch.
                        AppPrefs.getInstance().setNoticeId(id)
                        Log.d("MainActivity", "handleNoticeUI：onPositive")
                    }

                    override fun onNegative() {
                        Log.d("MainActivity", "handleNoticeUI：onNegative")
                    }
                }).show()
    }

    // Ends the process after leaving unless a download is still running
    private fun checkDownloads() {
        // The check runs on the io scheduler, and its result arrives on the main thread. There
        // ExitProcessConsumer exits on false and ExitErrorConsumer logs failures.
        Observable.create(DownloadCheckSubscriber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ExitProcessConsumer, ExitErrorConsumer)
                .isDisposed
    }

    /**
     * Every callback is empty, so ad events are received but ignored.
     */
    private class UnityAdsListenerImpl : IUnityAdsListener {
        override fun onUnityAdsReady(placementId: String) {}

        override fun onUnityAdsStart(placementId: String) {}

        override fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState) {}

        override fun onUnityAdsError(unityAdsError: UnityAds.UnityAdsError, message: String) {}
    }
}
