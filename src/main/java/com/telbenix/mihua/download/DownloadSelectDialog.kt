/*
 * Lets the user pick episodes to download while hosted by a VideoPlayActivity. It reads the host's
 * sourceLists, shows the sources in a horizontal strip and the chosen source's episodes in a
 * four-column grid. Tapping a source resubmits the grid with that source's episodes, and tapping
 * an episode calls the host's addToDownload. The dialog dismisses itself when the host is another
 * type or has no sources.
 */
package com.telbenix.mihua.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.R
import com.telbenix.mihua.detail.PlaylistAdapter
import com.telbenix.mihua.detail.SourceAdapter
import com.telbenix.mihua.detail.SourceItem
import com.telbenix.mihua.detail.VideoPlayActivity

/**
 * 选集下载：详情页 sourceLists 的播放源和各集，点一集交给 VideoPlayActivity.addToDownload。
 */
class DownloadSelectDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_download_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = activity as? VideoPlayActivity ?: return dismiss()
        val sourceLists = host.sourceLists
        if (sourceLists.isEmpty()) return dismiss()
        // A position outside the list falls back to 0. For example, 5 with three sources opens the
        // first source.
        val start = requireArguments().getInt(KEY_SOURCE).takeIf { it in sourceLists.indices } ?: 0

        val episodes = PlaylistAdapter(-1) { bean, index -> host.addToDownload(bean, index) }
        val episodeRv = view.findViewById<RecyclerView>(R.id.episode_rv)
        episodeRv.layoutManager = GridLayoutManager(requireContext(), 4)
        episodeRv.adapter = episodes
        episodes.submit(sourceLists[start])

        // Switching sources only resubmits the grid, so episodes of every source go to the same
        // addToDownload callback.
        val sources = SourceAdapter { position -> episodes.submit(sourceLists[position]) }
        val sourceRv = view.findViewById<RecyclerView>(R.id.download_source_rv)
        sourceRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        sourceRv.adapter = sources
        sources.setCurrent(start)
        // Each source item records its list index and the sourceIndex of its first episode. Every
        // source list must therefore hold at least one entry, or beans[0] throws.
        sources.submit(sourceLists.mapIndexed { index, beans ->
            SourceItem().apply {
                setPosition(index)
                setSourceIndex(beans[0].sourceIndex)
            }
        })
        view.findViewById<View>(R.id.close_iv).setOnClickListener { dismiss() }
    }

    companion object {
        private const val KEY_SOURCE = "source_position"

        /**
         * Build the dialog through this so the source position is in its arguments.
         * requireArguments in onViewCreated throws when no arguments are set.
         */
        fun newInstance(sourcePosition: Int) = DownloadSelectDialog().apply {
            arguments = Bundle().apply { putInt(KEY_SOURCE, sourcePosition) }
        }
    }
}
