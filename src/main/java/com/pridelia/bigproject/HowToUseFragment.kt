/*
 * Shows a full-screen dialog that plays a video bundled in the app's raw resources, inside a frame
 * sized from the screen height. onCreateView inflates the layout and wires the close and play
 * buttons. onViewCreated finds the VideoView and starts playback. onActivityCreated then resizes
 * the frame. currentProgress is shared by onPause and onClick: pausing stores the position, and
 * the next play reloads the video and seeks back to it.
 */
package com.pridelia.bigproject

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import androidx.fragment.app.DialogFragment
import com.telbenix.mihua.App
import com.pridelia.bigproject.util.AppMarketOpener
import com.mu.lan.R

class HowToUseFragment : DialogFragment(), View.OnClickListener {

    private lateinit var viewRoot: View
    private var videoView: VideoView? = null
    private var playIcon : ImageView? = null
    private var videoLayout : FrameLayout? = null
    /**
     * Playback position in milliseconds, saved whenever the video is paused. It stays 0 until the
     * first pause, so the first resume starts from the beginning.
     */
    private var currentProgress = 0

    companion object {
        fun newInstance(): HowToUseFragment {
            return HowToUseFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Posting defers the resize until the current main-thread work has run. The frame's
        // existing layout params are then edited in place and reassigned so the new size is
        // applied.
        videoLayout!!.postDelayed({
            val layoutParams = videoLayout!!.layoutParams
            // For example, if the screen is 2000 px high, the status bar is 80 px and dpToPx(140f)
            // returns 420, the height is 2000 - 80 - 420 = 1500 and the width is 750.
            layoutParams.height = (AppMarketOpener.getScreenHeight() - AppMarketOpener.getStatusBarHeight() -
                    AppMarketOpener.dpToPx(140f))
            layoutParams.width = layoutParams.height / 2
            videoLayout!!.layoutParams = layoutParams
        }, 0)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.click_tv) {
            dismiss()
        } else if (v.id == R.id.play_iv) {
            videoView?.run {
                if (isPlaying) {
                    // Save the position before pausing so the else branch can seek back to it.
                    currentProgress = videoView!!.currentPosition
                    pause()
                    Log.d("HowToUseFragment","pause currentProgress="+currentProgress)
                    // While paused the tv_pause drawable is shown; while playing, tv_play is
                    // shown.
                    playIcon?.background = App.getInstance().resources.getDrawable(R.mipmap.tv_pause)
                } else {

                    // Resuming does not continue the paused stream. It stops playback, sets the
                    // same resource URI again and seeks to the saved position.
                    videoView?.stopPlayback()
                    playIcon?.background = App.getInstance().resources.getDrawable(R.mipmap.tv_play)
                    val uri = "android.resource://" + App.getInstance().packageName + "/" + R.raw.kehuduan
                    videoView?.setVideoURI(Uri.parse(uri))
                    videoView?.seekTo(currentProgress)
                    videoView?.start()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        viewRoot = LayoutInflater.from(activity).inflate(R.layout.fragment_share1, container, false)
        viewRoot.findViewById<View>(R.id.click_tv).setOnClickListener(this)

        playIcon = viewRoot.findViewById(R.id.play_iv)
        videoLayout = viewRoot.findViewById(R.id.video_fl)

        playIcon!!.setOnClickListener(this)
        return viewRoot
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.stopPlayback()

    }

    override fun onPause() {
        super.onPause()
        // Relies on onViewCreated having already assigned videoView.
        if (videoView!!.isPlaying) {
            currentProgress = videoView!!.currentPosition
            videoView!!.pause()
            Log.d("HowToUseFragment","pause currentProgress="+currentProgress)
            playIcon?.background = App.getInstance().resources.getDrawable(R.mipmap.tv_pause)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            val metric = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(metric)
            window?.run {
                setDimAmount(0.5f)
                // The layout is MATCH_PARENT in both directions, so the window fills the screen
                // and the 0.5 dim applies behind it.
                setGravity(Gravity.BOTTOM)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoView = viewRoot.findViewById(R.id.video_view)

        viewRoot.findViewById<View>(R.id.history_back_iv).setOnClickListener { dismiss() }
        // currentProgress is not reset here, so tapping play after the video ends seeks to the
        // last paused position, or 0 if it was never paused.
        videoView!!.setOnCompletionListener {
            playIcon?.background = App.getInstance().resources.getDrawable(R.mipmap.tv_pause)
        }

        videoView!!.setOnErrorListener { _, _, _ ->
            playIcon?.background = App.getInstance().resources.getDrawable(R.mipmap.tv_pause)
            // Returning false leaves the error to VideoView's default handling after the icon is
            // switched.
            return@setOnErrorListener false
        }

        // Starts playback automatically once the view is set up, with the icon set to the playing
        // state.
        videoView?.postDelayed({
            playIcon?.background = App.getInstance().resources.getDrawable(R.mipmap.tv_play)
            val uri = "android.resource://" + App.getInstance().packageName + "/" + R.raw.kehuduan
            videoView?.setVideoURI(Uri.parse(uri))
            videoView?.start()
        },0)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
