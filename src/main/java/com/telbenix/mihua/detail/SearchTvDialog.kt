/*
 * Lists the devices ClingManager has found. On a tap, it records the phone's playback position in
 * PlayerManager, posts a ShareTvEvent with that position and closes.
 */
package com.telbenix.mihua.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import com.net.jzplayer.PlayVideoView
import com.telbenix.mihua.R
import com.yanbo.lib_screen.entity.ClingDevice
import com.yanbo.lib_screen.manager.ClingManager
import org.greenrobot.eventbus.EventBus

/**
 * 投屏设备列表：点一个设备，以手机上的播放位置发出 ShareTvEvent 后关闭。
 */
class SearchTvDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_search_tv, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val devices = ClingManager.getInstance().deviceList
        val listView = view.findViewById<ListView>(R.id.device_lv)
        listView.emptyView = view.findViewById(R.id.empty_tv)
        // ArrayAdapter draws each device from its toString text. The list is whatever deviceList
        // holds when the view is created, and empty_tv shows when it has no entries.
        listView.adapter = ArrayAdapter<ClingDevice>(requireContext(), android.R.layout.simple_list_item_1, devices)
        listView.setOnItemClickListener { _, _, _, _ ->
            val progress = requireActivity().findViewById<PlayVideoView>(R.id.video_view).currentProgress
            PlayerManager.getInstance().position = progress
            EventBus.getDefault().post(ShareTvEvent(progress))
            dismiss()
        }
    }

    companion object {
        fun getInstance() = SearchTvDialog()
    }
}
