/*
 * Plays downloaded episodes offline, straight from the download cache. initViews reads the
 * starting URL, the episode list and the start index from the intent, wires the player callbacks,
 * and then calls play. Every episode change goes through play, whether it comes from completion or
 * from the next and previous buttons. play checks the database row and the cache before it updates
 * position. saveProgress writes the player's reported progress to the row at the current position,
 * so position may change only after a switch succeeds.
 */
package com.telbenix.mihua.download

import com.alibaba.android.arouter.facade.annotation.Route
import com.net.jzplayer.PlayVideoView
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.util.ToastUtils
import com.vallelor.library.common.DownloadUtil
import com.vallelor.library.db.DownloadDb

/**
 * 离线播放：播放已下载进缓存的剧集（key_download_list 里第 key_download_position 个，即
 * key_download_play），记下播放进度，上一集/下一集在同一列表里换
 */
@Route(path = "/activity/download_play")
class DownloadPlayActivity : BaseActivity() {
    private var urls = ArrayList<String>()
    private var position = 0
    private val videoView: PlayVideoView get() = findViewById(R.id.video_view)

    override fun getLayoutResId(): Int? = R.layout.activity_download_play

    override fun initViews() {
        val url = intent.getStringExtra("key_download_play") ?: ""
        // Without a list, the single URL becomes a one-element list, so next and previous find
        // nothing beyond it.
        urls = intent.getStringArrayListExtra("key_download_list") ?: arrayListOf(url)
        videoView.setOnVideoPrepareStopListener { saveProgress(it) }
        videoView.setOnVideoCompleteListener { play(position + 1) }
        videoView.setMoreClickListener(object : PlayVideoView.MoreClickListener {
            override fun onShareClick() {}
            override fun onDownloadClick(index: Int) {}
            override fun onNextClick() {
                if (!play(position + 1)) ToastUtils.show(getString(R.string.first_epis))
            }

            override fun onPreviousClick() {
                if (!play(position - 1)) ToastUtils.show(getString(R.string.last_epis))
            }
        })
        // The start URL is passed in directly rather than looked up by index. If that first
        // episode cannot be played, the activity closes.
        if (!play(intent.getIntExtra("key_download_position", 0), url)) finish()
    }

    /** 播放列表里第 index 集；不在列表里或内容不在下载缓存里时返回 false */
    private fun play(index: Int, url: String? = urls.getOrNull(index)): Boolean {
        // A null URL, such as index -1 or one past the end, returns false without touching the
        // player. So does a URL that has no database row.
        val entity = url?.let { DownloadDb.getInstance().downloadDao.findById(it) } ?: return false
        if (!DownloadUtil.getDownloadCache().isCached(url, 0, entity.contentLength)) {
            ToastUtils.show(getString(R.string.download_file_missing))
            return false
        }
        // position is set only after both checks pass, so a failed switch leaves the current
        // episode playing and keeps the target for saved progress unchanged.
        videoView.stop()
        position = index
        videoView.setUp(url, "${entity.videoName}  ${entity.episodeName}", entity.playProgress, index)
        // The content is checked above to be fully cached, so the buffer bar is shown full.
        videoView.setBufferProgress(100)
        videoView.start()
        return true
    }

    private fun saveProgress(progress: Long) {
        val dao = DownloadDb.getInstance().downloadDao
        val entity = urls.getOrNull(position)?.let { dao.findById(it) } ?: return
        entity.playProgress = progress
        dao.update(entity)
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    override fun onDestroy() {
        videoView.release()
        super.onDestroy()
    }
}
