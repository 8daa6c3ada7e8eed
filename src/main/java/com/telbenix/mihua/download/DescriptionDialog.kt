/*
 * Shows a film's name and its non-empty detail fields, one per line. newInstance must be used to
 * create the dialog, because onViewCreated reads the VideoEntity back from the arguments and casts
 * it.
 */
package com.telbenix.mihua.download

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.telbenix.mihua.R
import com.telbenix.mihua.bean.VideoEntity

/**
 * 影片简介：片名，以及有值的更新状态、主演、导演、年代、地区。
 */
class DescriptionDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_description, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val entity = requireArguments().getSerializable(KEY_VIDEO) as VideoEntity
        view.findViewById<TextView>(R.id.des_name_tv).text = entity.vod_name
        // Each pair holds a format string resource, or null for text shown as is, together with a
        // value. Empty or null values are dropped, so if vod_actor is empty the content has four
        // lines and no blank line for the actor.
        val lines = listOf(
            null to entity.vod_remarks,
            R.string.actor to entity.vod_actor,
            R.string.direct to entity.vod_director,
            R.string.year to entity.vod_year,
            R.string.area to entity.vod_area
        ).filter { !TextUtils.isEmpty(it.second) }
            .map { (format, value) -> if (format == null) value else getString(format, value) }
        view.findViewById<TextView>(R.id.des_content_tv).text = lines.joinToString("\n")
        view.findViewById<View>(R.id.close_iv).setOnClickListener { dismiss() }
    }

    companion object {
        private const val KEY_VIDEO = "video"

        fun newInstance(entity: VideoEntity) = DescriptionDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_VIDEO, entity) }
        }
    }
}
