/*
 * Shows one video's detail page and plays its episodes. An intent carrying a video id makes the
 * repository load the entity. refreshVideo then merges saved history, parses up to nine URL
 * strings into per-source episode lists and orders them by the user's source preferences. It
 * starts playback at the remembered source, episode and position. The shared fields
 * currentSourceIndex, currentPlayIndex and playBeans tie together the source bar, the five-column
 * episode grid and the player's complete, next and previous callbacks, and every one of these
 * paths ends in startPlay, which either plays or runs the login gate. onCreate and onDestroy pair
 * the EventBus, headset receiver and PlayerManager setup and teardown, while pause, resume,
 * picture-in-picture and casting are handled by the lifecycle hooks and events below.
 */
package com.telbenix.mihua.detail

import android.annotation.SuppressLint
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Rational
import android.view.View
import androidx.collection.ArrayMap
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.vallelor.library.db.DownloadDb
import com.vallelor.library.db.entity.DownloadEntity
import com.vallelor.library.manager.DownloadManagerHolder
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.base.HeadsetPlugReceiver
import com.telbenix.mihua.bean.KHistoryEntity
import com.telbenix.mihua.bean.KLoveEntity
import com.telbenix.mihua.bean.PlayBean
import com.telbenix.mihua.bean.PlugEvent
import com.telbenix.mihua.bean.PushFinishEvent
import com.telbenix.mihua.bean.VideoEntity
import com.telbenix.mihua.databinding.VideoDetailBinding
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.download.DescriptionDialog
import com.telbenix.mihua.download.DownloadSelectDialog
import com.telbenix.mihua.listener.VideoClickListener
import com.telbenix.mihua.util.AppInfo
import com.telbenix.mihua.util.AppPrefs
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.Logger
import com.telbenix.mihua.util.ToastUtils
import com.telbenix.mihua.util.VipUtils
import com.telbenix.mihua.widget.GridSpacingDecoration
import com.telbenix.mihua.widget.LoadingProgress
import com.gsh.dialoglibrary.TipsDialog
import com.net.jzplayer.PlayVideoView
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.yanbo.lib_screen.entity.RemoteItem
import com.yanbo.lib_screen.manager.ClingManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.concurrent.TimeUnit

@Route(path = "/activity/video_detail")
class VideoPlayActivity : BaseActivity(), View.OnClickListener {

    /**
     * Position of the playing episode within playBeans; it is set from history, grid taps, source
     * switches and next/previous, and written to history on every progress tick.
     */
    private var currentPlayIndex = 0
    /**
     * Null until requestVideo delivers an entity; refreshVideo, getEpisodeTitle and
     * updateLoveState force-unwrap it, so they may only run after a successful load.
     */
    private var videoEntity: VideoEntity? = null
    private lateinit var binding: VideoDetailBinding
    /**
     * Always assigned from an element of sourceLists, so it is that list itself; clearing it in
     * onNewIntent also empties the list inside sourceLists.
     */
    private var playBeans: ArrayList<PlayBean>? = null
    /**
     * Read only from the first intent and consumed once by refreshVideo, which opens the download
     * dialog 300 ms after playback starts.
     */
    private var toDownload = false
    /**
     * Position in the reordered sourceLists, not the source number 1–9 kept in
     * PlayBean.sourceIndex; history stores this position, and refreshVideo reads it back as a list
     * position.
     */
    private var currentSourceIndex = 0
    private var isLoved = false
    private var recommendAdapter: RecommendAdapter? = null
    /**
     * True between onResume and onPause; it decides whether leaving picture-in-picture finishes at
     * once or defers, and whether the 4 s tips dialog may appear.
     */
    private var resumed = false
    /**
     * Set when picture-in-picture ends and onResume has run by the 300 ms check; onDestroy then
     * opens the main screen and resets it.
     */
    private var exitPending = false
    private var headsetReceiver: HeadsetPlugReceiver? = null

    /**
     * Playable sources in display order, each a non-empty episode list; buildSources clears and
     * rebuilds it on every load.
     */
    val sourceLists: ArrayList<ArrayList<PlayBean>> by lazy { ArrayList() }
    /**
     * Intermediate map from source number (1–9) to its parsed, non-empty episode list;
     * buildSources fills it and then copies entries into sourceLists in preference order.
     */
    private val sourceMap: MutableMap<Int, ArrayList<PlayBean>> by lazy { ArrayMap() }
    private val repository: VideoRepository by lazy { createViewModel(VideoRepository::class.java) }
    private val sourceAdapter: SourceAdapter by lazy {
        // Switching sources keeps currentPlayIndex when the new list has that episode.
        SourceAdapter { index ->
            if (index < 0 || sourceLists.size <= index) return@SourceAdapter
            currentSourceIndex = index
            playBeans = sourceLists[index]
            // playCurrentEpisode reuses the player's current position, so switching from source 1
            // to source 2 while on episode 3 continues episode 3 of the new source at the same
            // point.
            playCurrentEpisode()
        }
    }
    private val playlistAdapter: PlaylistAdapter by lazy {
        PlaylistAdapter(0) { detail, index ->
            for (item in playlistAdapter.getItems()) {
                item.selected = false
            }
            detail.selected = true
            currentPlayIndex = index
            playlistAdapter.notifyDataSetChanged()
            // The cast assumes getItems hands back the ArrayList that updatePlaylist submitted.
            val episode = getEpisodeTitle(playlistAdapter.getItems() as ArrayList<PlayBean>, index) ?: ""
            // A tapped episode always starts from position 0, ignoring any saved progress.
            startPlay(detail.url, episode, 0, index)
        }
    }

    override fun getLoadingView(): LoadingProgress? {
        // Valid only after onCreate has assigned binding via setContentView.
        return binding.loadingProgress
    }
    override fun onPurchaseFinished() {
        // Pairs with onActivating: the progress indicator is shown when activation starts and
        // hidden when the purchase finishes.
        super.onPurchaseFinished()
        binding.loadingProgress?.hide()
    }

    override fun onActivating() {
        super.onActivating()
        binding.loadingProgress?.show()
    }

    /**
     * Nothing loads here; loading starts from handleIntent in onCreate and onNewIntent.
     */
    override fun initData() {}

    override fun onBackPressed() {
        // The player view gets the back press first; the activity closes only when the view
        // returns true.
        if (binding.videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.download_iv -> showDownloadDialog()
            R.id.des_tv -> showDescription()
            R.id.share_iv -> shareApp()
            R.id.feedback_iv -> reportFeedback()
            // The icon and isLoved flip immediately, but the favourite row is inserted or deleted
            // only when videoEntity has loaded.
            R.id.love_iv -> {
                if (isLoved) {
                    binding.loveIv.background = resources.getDrawable(R.drawable.collection_icon_normal)
                    isLoved = false
                    videoEntity?.let { KAppDBNew.getInstance().loveDao.deleteById(it.vod_id) }
                    ToastUtils.showToast(getString(R.string.cancel_store))
                } else {
                    binding.loveIv.background = resources.getDrawable(R.drawable.collection_icon_solid)
                    isLoved = true
                    videoEntity?.let {
                        val loveEntity = KLoveEntity()
                        loveEntity.vod_id = it.vod_id
                       // Stored in whole seconds truncated to Int, e.g. a millisecond reading of
                       // 1234567 becomes 1234.
                       loveEntity.addTime = (Calendar.getInstance().timeInMillis/1000).toInt()
                        loveEntity.vod_name = it.vod_name
                        loveEntity.vod_pic = it.vod_pic
                        KAppDBNew.getInstance().loveDao.insert(loveEntity)
                    }
                    ToastUtils.showToast(getString(R.string.add_store))
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before any other step here, since all later calls and callbacks
        // read it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_detail)
        // Scheduled 4 s after creation; showSoftTips checks again at that moment whether the
        // screen is in the foreground and whether the tip is already enabled.
        binding.topView.postDelayed({ showSoftTips() }, 4000L)

        binding.playlistRv.isFocusableInTouchMode = false
        binding.playlistRv.requestFocus()
        handleIntent(intent, true)
        registerHeadsetReceiver()
        // Paired with PlayerManager.release in onDestroy.
        PlayerManager.getInstance().initialize()

        // The @Subscribe methods below receive events only between this call and the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        PlayerManager.getInstance().addListener(object : PlayerEventListener {
            override fun onBuffer(percent: Int) {
                binding.videoView.setBufferProgress(percent)
            }

            // A history row is written on every progress tick, not only on pause, in milliseconds
            // as reported.
            override fun onProgress(currentPos: Long, totalPos: Long, currentText: String, totalText: String) {
                binding.videoView.updateProgress(currentPos, totalPos)
                val historyDao = KAppDBNew.getInstance().historyDao
                // Nothing is recorded until videoEntity has loaded.
                videoEntity?.let {
                    val history = KHistoryEntity()
                    history.vod_id = it.vod_id
                    history.watchTime = System.currentTimeMillis()
                    history.progress = currentPos
                    // Stores list positions, so applyHistory later restores the same slot in
                    // sourceLists rather than a source number.
                    history.playIndex = currentPlayIndex
                    history.sourceIndex = currentSourceIndex
                    history.vod_name = it.vod_name
                    history.vod_pic = it.vod_pic
                    historyDao.insert(history)
                }
            }
        })
        // The ad listener and SDK are set up only for logged-in users, matching
        // showInterstitialAd, which also returns early when not logged in.
        if(VipUtils.isLoggedIn()){
            UnityAds.addListener(UnityAdsListener())
            UnityAds.initialize(this,
                "YOUR_UNITY_GAME_ID", VipUtils.isInitialized)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes onCreate: player view, headset receiver, EventBus registration and PlayerManager
        // are all released here.
        binding.videoView.release()
        unregisterHeadset()
        EventBus.getDefault().unregister(this)
        PlayerManager.getInstance().release()
        Logger.logDebug("VideoPlayActivityAD onDestroy picExit=" + exitPending)
        // When picture-in-picture ended while the screen was resumed, the main screen is opened as
        // this activity is destroyed.
        if (exitPending) {
            exitPending = false
            ARouter.getInstance().build("/activity/main").navigation()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        playBeans?.clear()
        sourceLists.clear()
        handleIntent(intent, false)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        val progress = binding.videoView.currentProgress
        Logger.logDebug("VideoPlayActivityAD->,onPause saveHistory progress =" + progress)
        // This check only gates the extra log line; history is saved below even when progress is
        // 0.
        if (progress > 0) {
            Logger.logDebug("VideoPlayActivityAD->,onPause saveHistory currentSourceIndex=" + currentSourceIndex + ",currentPlayIndex=" + currentPlayIndex + ",progress=" + progress)
        }
        // The entity may still be null here if loading never finished; saved positions are list
        // positions, not source numbers.
        repository.saveHistory(currentSourceIndex, currentPlayIndex, videoEntity, progress)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        Logger.logDebug("VideoPlayActivityAD->isInPictureInPictureMode=$isInPictureInPictureMode")
        // Entering picture-in-picture hides the controls and keeps playback running in the small
        // window.
        if (isInPictureInPictureMode) {
            binding.videoView.enterPipMode()
            binding.videoView.hideControls()
            binding.videoView.resume()
        } else {
            binding.videoView.exitPipMode()
            binding.videoView.showControls()
            // The 300 ms delay lets onResume run first when the window is expanded back, so
            // resumed reflects that; if onResume has not run, the activity finishes. Timer errors
            // go to the empty consumer and are dropped.
            Flowable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.logDebug("VideoPlayActivityAD->interval")
                    if (resumed) {
                        exitPending = true
                    } else {
                        finish()
                    }
                }, { })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlugEvent(event: PlugEvent) {
        // Insert resumes playback; any other plug state pauses it.
        if (event.isInsert) {
            binding.videoView.resume()
        } else {
            binding.videoView.pause()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushFinishEvent(event: PushFinishEvent) {
        // Closes the screen unconditionally; cleanup then runs in onDestroy.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Set before the player resumes, so the deferred picture-in-picture check sees the
        // foreground state.
        resumed = true
        binding.videoView.resume()
        Logger.logDebug("VideoPlayActivityAD->,onResume")
    }

    override fun onStop() {
        super.onStop()
        // Pausing in onStop rather than onPause lets playback continue in picture-in-picture,
        // where the activity is paused but still visible.
        binding.videoView.pause()
    }

    override fun onUserLeaveHint() {
        var autoCast = false
        if (VipUtils.isVipActive()) {
            // Picture-in-picture on leaving is allowed only for an active VIP whose stored
            // isPpModel preference is on.
            autoCast = AppPrefs.getInstance().isPpModel()
        }
        // Needs API 26 for PictureInPictureParams plus device support; otherwise, or with the
        // preference off, playback just pauses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && autoCast) {
            try {
                // Uses a 16:9 window; if entering fails the exception is only printed, and
                // playback is not paused in that case.
                enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).build())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            binding.videoView.pause()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareTvEvent(event: ShareTvEvent) {
        // Casting uses the current source's episode at currentPlayIndex; an out-of-range index or
        // an empty URL makes the event do nothing.
        val beans = currentPlayBeans()
        if (currentPlayIndex < beans.size) {
            val detail = beans[currentPlayIndex]
            val url = detail.url
            if (!TextUtils.isEmpty(url)) {
                val remoteItem = RemoteItem(
                    detail.videoName,
                    detail.vod_id.toString(),
                    getString(R.string.app_name),
                    107362668,
                    "00:48:50",
                    "1080*1920",
                    url
                )
                // The item is handed to ClingManager before local playback stops, then the view
                // switches to TV mode at the progress carried by the event.
                ClingManager.getInstance().remoteItem = remoteItem
                PlayerManager.getInstance().stopLocalPlayback()
                binding.videoView.stop()
                binding.videoView.startTvMode(event.progress, detail.videoName)
            }
        }
    }

    private fun showSearchTv() {
        //搜索设备 并且投屏至设备
        try {
            // A failure to start the service is shown as a toast, but the device search dialog
            // still opens.
            ClingManager.getInstance().startClingService()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast("e=" + e.message)
        }

        // An earlier dialog with the same tag is removed in the same transaction, and adding to
        // the back stack lets back close the dialog.
        val transaction = supportFragmentManager.beginTransaction()
        val oldFragment = supportFragmentManager.findFragmentByTag("fragment_search_tv")
        if (oldFragment != null) {
            transaction.remove(oldFragment)
        }
        transaction.addToBackStack(null)
        SearchTvDialog.getInstance().show(transaction, "fragment_search_tv")
    }

    private fun showDescription() {
        // Does nothing until the entity has loaded.
        val entity = videoEntity ?: return
        val transaction = supportFragmentManager.beginTransaction()
        val oldFragment = supportFragmentManager.findFragmentByTag("fragment_des")
        if (oldFragment != null) {
            transaction.remove(oldFragment)
        }
        transaction.addToBackStack(null)
        DescriptionDialog.newInstance(entity).show(transaction, "fragment_des")
    }

    private fun showSoftTips() {
        // The check reads isSwitchSourceEnabled, and the positive button calls enableSwitchSource;
        // the dialog is also skipped when the screen is not in the foreground at the 4 s mark.
        if (AppPrefs.getInstance().isSwitchSourceEnabled) return
        if (!resumed) return

        // Any exception while building or showing the dialog is swallowed.
        try {
            TipsDialog(
                this, DeviceUtils.getStringRes(R.string.soft_tips),
                DeviceUtils.getStringRes(R.string.soft_tips_content),
                DeviceUtils.getStringRes(R.string.i_know), null, object : TipsDialog.OnDialogClickListener {
                    override fun onPositive() {
                        AppPrefs.getInstance().enableSwitchSource()
                        Log.d("VideoPlayActivityAD", "handleNoticeUI：onPositive")
                    }

                    override fun onNegative() {
                        Log.d("VideoPlayActivityAD", "handleNoticeUI：onNegative")
                    }
                }).show()
        } catch (e: Exception) {
        }

    }

    private fun unregisterHeadset() {
        // Does nothing when no receiver was registered.
        headsetReceiver?.let { unregisterReceiver(it) }
    }

    private fun registerHeadsetReceiver() {
        // One HeadsetPlugReceiver handles headset plug, screen off, "alarm_alert" and
        // audio-becoming-noisy broadcasts; it is registered in onCreate and unregistered in
        // onDestroy.
        headsetReceiver = HeadsetPlugReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_HEADSET_PLUG)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction("alarm_alert")
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        registerReceiver(headsetReceiver, filter)
    }

    /**
     * All four callbacks are empty, so ad events cause no action in this screen.
     */
    private class UnityAdsListener : IUnityAdsListener {
        override fun onUnityAdsReady(placementId: String) {}
        override fun onUnityAdsStart(placementId: String) {}
        override fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState) {}
        override fun onUnityAdsError(unityAdsError: UnityAds.UnityAdsError, message: String) {}
    }

    private fun currentPlayBeans(): ArrayList<PlayBean> {
        // Never returns null: before any source is chosen callers get a fresh empty list, so their
        // size checks fail and writes to it are lost.
        return playBeans ?: ArrayList()
    }

    private fun refreshVideo(isInit: Boolean) {
        // Requires videoEntity to be set, which loadVideo does just before calling this; history
        // overwrites progress, playIndex and sourceIndex on the entity.
        var entity = applyHistory(videoEntity!!)
        videoEntity = entity

        buildSources()
        // With no playable source this returns before any UI update, leaving details, favourite
        // icon and playlist unchanged.
        if (sourceLists.isEmpty()) return

        showDetails()
        updateLoveState()

        // The isInit blocks run only on the first load, so a later intent keeps the existing
        // callbacks, listeners and recommendations.
        if (isInit) {
            setupPlayerCallbacks()
        }

        if (isInit) {
            loadRecommend()
            bindClickListeners()
        }

        val sourceIndex = entity.sourceIndex
        // A saved position outside the current list falls back to 0, e.g. saved source slot 3 with
        // only 2 sources now enabled plays sourceLists[0].
        currentSourceIndex = if (sourceIndex < 0 || sourceLists.size <= sourceIndex) 0 else sourceIndex
        playBeans = sourceLists[currentSourceIndex]

        // Same fallback for the episode: saved playIndex 12 on a 10-episode list starts episode 0.
        val historyPlayIndex = if (entity.playIndex >= currentPlayBeans().size) 0 else entity.playIndex
        val episodeTitle = getEpisodeTitle(currentPlayBeans(), historyPlayIndex) ?: ""
        // Must be set before updatePlaylist, which marks beans[currentPlayIndex] as selected.
        currentPlayIndex = historyPlayIndex

        showSources()
        updatePlaylist(currentPlayBeans())

        val detail = currentPlayBeans()[historyPlayIndex]
        startPlay(detail.url, episodeTitle, entity.progress, historyPlayIndex)

        // Reset before posting so a reload does not open the download dialog again.
        if (toDownload) {
            toDownload = false
            binding.topView.postDelayed({ showDownloadDialog() }, 300)
        }
    }

    /**
     * Continues the current episode at the player's position; a list too short for it starts
     * from episode 0.
     */
    private fun playCurrentEpisode() {
        // Read before the new list is checked, so a valid episode resumes where the previous
        // source was.
        var progress = binding.videoView.currentProgress
        // Example: currentPlayIndex 7 on a 5-episode list resets to episode 0 at position 0.
        if (currentPlayIndex < 0 || currentPlayBeans().size <= currentPlayIndex) {
            currentPlayIndex = 0
            progress = 0
        }
        // Only an empty list fails this check, and then nothing plays.
        if (currentPlayIndex >= 0 && currentPlayBeans().size > currentPlayIndex) {
            // Flags are cleared so that updatePlaylist marks only currentPlayIndex.
            for (detail in currentPlayBeans()) {
                detail.selected = false
            }
            val episodeTitle = getEpisodeTitle(currentPlayBeans(), currentPlayIndex) ?: ""
            updatePlaylist(currentPlayBeans())
            val detail = currentPlayBeans()[currentPlayIndex]
            startPlay(detail.url, episodeTitle, progress, currentPlayIndex)
        }
    }

    private fun startPlay(url: String?, episodeTitle: String?, progress: Long = 0, index: Int = 0) {
        // An empty URL or an unloaded entity returns with nothing played and no ad attempt.
        if (TextUtils.isEmpty(url)) return
        val entity = videoEntity ?: return

        // VipUtils.isOverLimit decides the gate; a gated episode runs the login check instead of
        // playing.
        if (VipUtils.isOverLimit(entity, currentPlayBeans(), currentPlayIndex)) {
            checkLoginForPlay()
        } else {
            binding.videoView.setUp(url, episodeTitle, progress, index)
            binding.videoView.start()
        }
        // The interstitial attempt runs in both branches, whether the episode played or was gated.
        showInterstitialAd()
    }

    private fun addToDownload(index: Int) {
        // Bounds-checked entry used by the player's download button; a missing list or
        // out-of-range index shows the failure toast.
        if (!currentPlayBeans().isNullOrEmpty() && index < currentPlayBeans().size) {
            addToDownload(currentPlayBeans()[index], index)
        } else {
            ToastUtils.showToast(getString(R.string.download_failed))
        }
    }

    /**
     * The download dialog's episodes pass the same gate; index is the episode's place in its list.
     */
    fun addToDownload(playBean: PlayBean, index: Int) {
            // A true result from VipUtils.isBeanDownloaded sends the user to the login check and
            // stops here.
            if (VipUtils.isBeanDownloaded(playBean)) {
                checkLoginForDownload()
                return
            }
            if (TextUtils.isEmpty(playBean.url)) {
                ToastUtils.showToast(getString(R.string.download_failed))
                return
            }
            // Lookup is keyed by the URL, so an existing row with this URL shows the already-added
            // message and nothing is queued.
            val downloadEntity = DownloadDb.getInstance().downloadDao.findById(playBean.url!!)
            if (downloadEntity != null) {
                ToastUtils.showToast(getString(R.string.downlaod_success_already))
                return
            }
            val downEntity = DownloadEntity()
            downEntity.episodeName = playBean.videoSeries
            downEntity.videoName = playBean.videoName
            downEntity.downloadUrl = playBean.url!!
            downEntity.videoId = playBean.vod_id
            // Stores the passed index, not currentPlayIndex, so dialog selections keep their own
            // episode positions.
            downEntity.episodeIndex = index
            downEntity.image = playBean.coverPic
            downEntity.category = playBean.vod_cid
            downEntity.sourceWebUrl = "source_ok"
            DownloadManagerHolder.getInstance().startDownload(downEntity)
            ToastUtils.showToast(getString(R.string.add_download_success))
    }

    private fun reportFeedback() {
        showLoading()
        // Falls back to "unknow" only when getEpisodeTitle returns null.
        val episodeName = getEpisodeTitle(currentPlayBeans(), currentPlayIndex) ?: "unknow"
        repository.submitFeedback(episodeName, {
            hideLoading()
            try {
                TipsDialog(
                    this@VideoPlayActivity,
                    DeviceUtils.getStringRes(R.string.tips),
                    getString(R.string.feed_back_msg),
                    DeviceUtils.getStringRes(R.string.i_know),
                    null, object : TipsDialog.OnDialogClickListener {
                        override fun onPositive() {}
                        override fun onNegative() {}
                    }).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, { e ->
            hideLoading()
            ToastUtils.showToast(getString(R.string.error_net))
        })
    }

    private fun getEpisodeTitle(beans: ArrayList<PlayBean>?, index: Int): String? {
        // Force-unwraps videoEntity, so it must only be called after the entity has loaded.
        val entity: VideoEntity = videoEntity!!
        // Joins name and series without a separator, e.g. "Show" + "Ep2" gives "ShowEp2"; an empty
        // name gives only the series, and an out-of-range index gives the name alone or "".
        return if (TextUtils.isEmpty(entity.vod_name)) {
            if (beans.isNullOrEmpty() || index >= beans.size) "" else beans[index].videoSeries
        } else {
            if (beans.isNullOrEmpty() || index >= beans.size) entity.vod_name else entity.vod_name + beans[index].videoSeries
        }
    }

    private fun parseSources(sourceIndex: Int, url: String): ArrayList<PlayBean>? {
        // Episodes are separated by CRLF, or by LF when no CRLF occurs; each row is "title$url",
        // e.g. "E1$u1\r\nE2$u2" yields two beans.
        val lines = url.split("\r\n")
        if (lines.isNullOrEmpty()) return null
        val episodeRows = if (lines.size == 1) lines[0].split("\n") else lines
        val beans = ArrayList<PlayBean>()

        for (row in episodeRows) {
            val parts = row.split("$")
            // Rows without exactly one "$", such as "E3" or "E3$a$b", are skipped.
            if (!parts.isNullOrEmpty() && parts.size == 2) {
                val bean = PlayBean()
                bean.videoSeries = parts[0]
                bean.url = parts[1]
                bean.videoName = videoEntity?.vod_name
                bean.coverPic = videoEntity?.vod_pic
                bean.vod_id = videoEntity?.vod_id ?: 0
                bean.vod_cid = videoEntity?.vod_cid ?: 0
                bean.sourceIndex = sourceIndex
                beans.add(bean)
            }
        }
        // May be empty when no row matches; putSource ignores empty results.
        return beans
    }

    private fun applyHistory(entity: VideoEntity): VideoEntity {
        // Mutates the passed entity in place and returns it; without a history row the entity
        // keeps the values it arrived with.
        val history = KAppDBNew.getInstance().historyDao.getById(entity.vod_id)
        if (history != null) {
            entity.progress = history.progress
            entity.playIndex = history.playIndex
            entity.sourceIndex = history.sourceIndex
        }
        return entity
    }

    private fun bindClickListeners() {
        // Bound only on the first load, via refreshVideo's isInit branch.
        binding.downloadIv.setOnClickListener(this)
        binding.shareIv.setOnClickListener(this)
        binding.loveIv.setOnClickListener(this)
        binding.feedbackIv.setOnClickListener(this)
        binding.desTv.setOnClickListener(this)
    }

    private fun showDetails() {
        val entity = videoEntity

        // Each field is shown through its format string only when non-empty, otherwise set to GONE
        // so the layout collapses.
        if (!TextUtils.isEmpty(entity?.vod_actor)) {
            binding.actorTv.visibility = View.VISIBLE
            binding.actorTv.text = String.format(DeviceUtils.getStringRes(R.string.actor), entity?.vod_actor)
        } else {
            binding.actorTv.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(entity?.vod_director)) {
            binding.directorTv.visibility = View.VISIBLE
            binding.directorTv.text = String.format(DeviceUtils.getStringRes(R.string.direct), entity?.vod_director)
        } else {
            binding.directorTv.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(entity?.vod_year)) {
            binding.yearTv.visibility = View.VISIBLE
            binding.yearTv.text = String.format(DeviceUtils.getStringRes(R.string.year), entity?.vod_year)
        } else {
            binding.yearTv.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(entity?.vod_area)) {
            binding.areaTv.visibility = View.VISIBLE
            binding.areaTv.text = String.format(DeviceUtils.getStringRes(R.string.area), entity?.vod_area)
        } else {
            binding.areaTv.visibility = View.GONE
        }
        binding.videoNameTv.text = entity?.vod_name
    }

    private fun updateLoveState() {
        try {
            // Any database error is treated as not loved.
            if (KAppDBNew.getInstance().loveDao.getById(videoEntity!!.vod_id) != null) {
                isLoved = true
                binding.loveIv.background = resources.getDrawable(R.drawable.collection_icon_solid)
            } else {
                isLoved = false
                binding.loveIv.background = resources.getDrawable(R.drawable.collection_icon_normal)
            }
        } catch (e: Exception) {
            isLoved = false
            binding.loveIv.background = resources.getDrawable(R.drawable.collection_icon_normal)
        }
    }

    private fun handleIntent(intent: Intent?, isInit: Boolean) {
        if (isInit) {
            toDownload = intent?.getBooleanExtra("toDownload", false) ?: false
        }
        val videoId = intent?.getIntExtra("video_id_key", 0) ?: 0
        // A missing or zero id loads nothing, and the screen stays as it was.
        if (videoId == 0) return
        loadVideo(videoId, isInit)
    }

    private fun updatePlaylist(beans: ArrayList<PlayBean>) {
        // The adapter's current index comes from VipUtils.getPlayIndex, separately from the
        // selected flag set below.
        val playIndex = VipUtils.getPlayIndex(videoEntity, beans)

        // Guards against a currentPlayIndex carried over from a longer list.
        if (currentPlayIndex < beans.size) {
            beans[currentPlayIndex].selected = true
        }

        // The layout manager, adapter and spacing are set up on the first call only; later calls
        // just resubmit items.
        if (binding.playlistRv.adapter == null) {
            binding.playlistRv.layoutManager = GridLayoutManager(this, 5)
            binding.playlistRv.adapter = playlistAdapter
            binding.playlistRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // In the five-column grid, positions 0, 5, 10 get 3 dp on the right, positions
                    // 4, 9 get 3 dp on the left, middle columns get both, and every item gets 6 dp
                    // on top.
                    if (position % 5 == 0) {
                        outRect.right = DeviceUtils.dpToPx(3f)
                    } else if ((position + 1) % 5 == 0) {
                        outRect.left = DeviceUtils.dpToPx(3f)
                    } else {
                        outRect.right = DeviceUtils.dpToPx(3f)
                        outRect.left = DeviceUtils.dpToPx(3f)
                    }
                    outRect.top = DeviceUtils.dpToPx(6f)
                }
            })
        }
        playlistAdapter.setCurrent(playIndex)
        playlistAdapter.submit(beans)
    }

    private fun setupPlayerCallbacks() {
        binding.videoView.setOnVideoCompleteListener(object : PlayVideoView.OnVideoCompleteListener {
            // The return value tells the view whether a next episode started; on the last episode
            // playback stops and false is returned.
            override fun onVideoComplete(): Boolean {
                if (currentPlayBeans().isEmpty()) return false
                ToastUtils.showToast(getString(R.string.auto_play_next))
                binding.videoView.stop()
                var hasNext = false
                // Example: with 10 episodes, index 8 advances to 9, while index 9 has no next
                // episode.
                if (currentPlayIndex + 1 <= currentPlayBeans().size - 1) {
                    currentPlayIndex++
                    val detail = currentPlayBeans()[currentPlayIndex]
                    detail.selected = true
                    for ((index, bean) in currentPlayBeans().withIndex()) {
                        bean.selected = index == currentPlayIndex
                    }
                    playlistAdapter.notifyDataSetChanged()
                    val episodeTitle = getEpisodeTitle(currentPlayBeans(), currentPlayIndex) ?: ""
                    startPlay(detail.url, episodeTitle, 0, currentPlayIndex)
                    hasNext = true
                }
                return hasNext
            }
        })

        binding.videoView.setOnVideoPrepareStopListener(object : PlayVideoView.OnVideoPrepareStopListener {
            override fun onPrepareStop(position: Long) {}
        })

        binding.videoView.setMoreClickListener(object : PlayVideoView.MoreClickListener {
            override fun onShareClick() {
                shareApp()
            }

            override fun onNextClick() {
                // Same advance as on completion, starting the next episode from position 0.
                if (currentPlayIndex + 1 <= currentPlayBeans().size - 1) {
                    currentPlayIndex++
                    val detail = currentPlayBeans()[currentPlayIndex]
                    detail.selected = true
                    for ((index, bean) in currentPlayBeans().withIndex()) {
                        bean.selected = index == currentPlayIndex
                    }
                    playlistAdapter.notifyDataSetChanged()
                    val episodeTitle = getEpisodeTitle(currentPlayBeans(), currentPlayIndex) ?: ""
                    startPlay(detail.url, episodeTitle, 0, currentPlayIndex)
                } else {
                    ToastUtils.showToast(getString(R.string.first_epis))
                }
            }

            override fun onPreviousClick() {
                // Moves back only while the previous index is within the list; at index 0 the
                // toast is shown instead.
                if (currentPlayIndex - 1 >= 0 && currentPlayIndex - 1 <= currentPlayBeans().size - 1) {
                    currentPlayIndex--
                    val detail = currentPlayBeans()[currentPlayIndex]
                    detail.selected = true
                    for ((index, bean) in currentPlayBeans().withIndex()) {
                        bean.selected = index == currentPlayIndex
                    }
                    playlistAdapter.notifyDataSetChanged()
                    val episodeTitle = getEpisodeTitle(currentPlayBeans(), currentPlayIndex) ?: ""
                    startPlay(detail.url, episodeTitle, 0, currentPlayIndex)
                } else {
                    ToastUtils.showToast(getString(R.string.last_epis))
                }
            }

            override fun onDownloadClick(index: Int) {
                // Goes through the bounds-checked overload with the index the view reports.
                addToDownload(index)
            }
        })

        binding.videoView.setShareTvListener(object : PlayVideoView.ShareTvListener {
            override fun onTvStop() {
                PlayerManager.getInstance().stopLocalPlayback()
            }

            override fun onSearchTv() {
                showSearchTv()
            }

            override fun onExitTv() {
                // Returning from TV mode restarts local playback from the history row for the
                // video's vod_id, titled with videoName without the series.
                PlayerManager.getInstance().stopRemotePlayback()
                val beans = currentPlayBeans()
                if (currentPlayIndex < beans.size) {
                    val detail = beans[currentPlayIndex]
                    val history = KAppDBNew.getInstance().historyDao.getById(detail.vod_id)
                    startPlay(detail.url, detail.videoName, history?.progress ?: 0, currentPlayIndex)
                }
            }

            override fun seekTo(progress: Int) {
                Log.d("VideoPlayActivity", "seekTo progress=$progress")
                // Seeks are forwarded to PlayerManager as received.
                PlayerManager.getInstance().seekTo(progress)
            }
        })
    }

    private fun loadRecommend() {
        // Recommendations are requested by category id, 0 when no entity is loaded; errors are
        // ignored and the grid stays empty.
        repository.requestRecommend(videoEntity?.vod_cid ?: 0,
            { beans -> showRecommend(beans) },
            { error ->
            })
    }

    private fun showRecommend(beans: List<VideoEntity>) {
        // The cast requires the repository to deliver an ArrayList; the adapter is rebuilt on
        // every call.
        recommendAdapter = RecommendAdapter(beans as ArrayList<VideoEntity>)
        binding.recommendRv.adapter = recommendAdapter
        binding.recommendRv.layoutManager = GridLayoutManager(this, 3)
        // The spacing decoration is added once even if this runs again.
        if (binding.recommendRv.itemDecorationCount == 0) {
            binding.recommendRv.addItemDecoration(GridSpacingDecoration())
        }
        recommendAdapter?.setClickListener(object : VideoClickListener {
            override fun onVideoClick(videoBean: VideoEntity) {
                // Clicking a recommendation routes to this same screen with the clicked id.
                launchDetail(videoBean.vod_id)
            }
        })
    }

    private fun showSources() {
        if (binding.sourceRv.adapter == null) {
            binding.sourceRv.adapter = sourceAdapter
            binding.sourceRv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        }

        val sourceItems = ArrayList<SourceItem>()
        for ((index, beans) in sourceLists.withIndex()) {
            // Reads beans[0], which relies on buildSources keeping only non-empty lists; e.g.
            // order [3, 1] yields items (0, 3) and (1, 1).
            val sourceIndex = beans[0].sourceIndex
            val item = SourceItem()
            item.setPosition(index)
            item.setSourceIndex(sourceIndex)
            sourceItems.add(item)
        }
        Logger.logDebug("VideoPlayActivityADinitSourceUI currentSourceIndex=$currentSourceIndex")
        sourceAdapter.setCurrent(currentSourceIndex)
        sourceAdapter.submit(sourceItems)
    }

    private fun putSource(sourceIndex: Int, url: String?) {
        // Null or empty URLs and empty parse results are skipped, so sourceMap holds only
        // non-empty lists.
        if (TextUtils.isEmpty(url)) return
        val beans = parseSources(sourceIndex, url!!)
        if (!beans.isNullOrEmpty()) {
            sourceMap[sourceIndex] = beans
        }
    }

    private fun buildSources() {
        // Both collections are cleared first, so a reload never mixes in the previous video's
        // sources.
        sourceLists.clear()
        sourceMap.clear()

        val entity = videoEntity ?: return
        putSource(1, entity.url1)
        putSource(2, entity.url2)
        putSource(3, entity.url3)
        putSource(4, entity.url4)
        putSource(5, entity.url5)
        putSource(6, entity.url6)
        putSource(7, entity.url7)
        putSource(8, entity.url8)
        putSource(9, entity.url9)

        val firstSourceEnabled = AppPrefs.getInstance().isFirstSourceEnabled

        // The preference list sets both which sources appear and their order; each element is
        // converted with toInt for the map lookup.
        for (sourceIndex in AppPrefs.getInstance().videoSourceList) {
            val beans = sourceMap[sourceIndex.toInt()]
            if (!beans.isNullOrEmpty()) {
                sourceLists.add(beans)
            }
        }

        // With the first-source preference off, a list replaces the current longest only when it
        // has more than two extra episodes; sizes [10, 12, 13] move the 13-episode list to the
        // front, giving [13, 10, 12].
        if (!firstSourceEnabled && sourceLists.isNotEmpty()) {
            var maxList = sourceLists[0]
            for (beans in sourceLists) {
                if (beans.size > maxList.size + 2) {
                    maxList = beans
                }
            }
            if (maxList.isNotEmpty()) {
                sourceLists.remove(maxList)
                sourceLists.add(0, maxList)
            }
        }
    }

    private fun showInterstitialAd() {
        // Shown only to logged-in users without an active VIP, and only when the placement is
        // ready.
        if (!VipUtils.isLoggedIn()) return
        if (VipUtils.isVipActive()) return
        if (UnityAds.isReady("Interstitial_Android")) {
            UnityAds.show(this, "Interstitial_Android")
        }
    }

    private fun loadVideo(videoId: Int, isInit: Boolean) {
        // The first two lambdas show and hide the loading indicator; success stores the entity and
        // refreshes the screen.
        repository.requestVideo(videoId,
            { showLoading() },
            { hideLoading() },
            { entity ->
                videoEntity = entity
                refreshVideo(isInit)
            },
            { error ->
                if (TextUtils.equals("timeError", error)) {
                    showDateError()
                } else {
                    showErrorDialog { loadVideo(videoId, isInit) }
                }
            })
    }

    private fun shareApp() {
        AppInfo.shareApp(this)
    }

    private fun showDownloadDialog() {
        // Needs a non-empty episode list; otherwise nothing opens.
        if (currentPlayBeans().isEmpty()) return
        val oldFragment = supportFragmentManager.findFragmentByTag("fragment_download")
        if (oldFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(oldFragment)
            transaction.commit()
        }
        // An old dialog is removed through a separate committed transaction before the new one is
        // shown; it receives the list position currentSourceIndex.
        DownloadSelectDialog.newInstance(currentSourceIndex).show(supportFragmentManager, "fragment_download")
    }

    private fun checkLoginForDownload() {
        // Stored login info shows showGoogleDialog; without it the login screen opens.
        // checkLoginForPlay below takes the same two paths.
        if (VipUtils.hasLoginInfo()) {
            showGoogleDialog()
        } else {
            ARouter.getInstance().build("/activity/login").navigation()
        }
    }

    private fun checkLoginForPlay() {
        if (VipUtils.hasLoginInfo()) {
            showGoogleDialog()
        } else {
            ARouter.getInstance().build("/activity/login").navigation()
        }
    }

    companion object {
        fun launchDetail(videoId: Int, toDownload: Boolean = false) {
            ARouter.getInstance().build("/activity/video_detail")
                .withInt("video_id_key", videoId)
                .withBoolean("toDownload", toDownload)
                .navigation()
        }
    }
}
