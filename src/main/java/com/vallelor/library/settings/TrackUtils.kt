/*
 * Reports whether ExoPlayer's mapped track info offers anything playable: at least one renderer
 * that has track groups and is of video, audio or text type. For example, with renderers of video
 * (0 groups), metadata (1 group) and audio (2 groups), it returns true at the audio renderer.
 */
package com.vallelor.library.settings

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo

object TrackUtils {
    fun hasAnyTrack(mappedTrackInfo: MappedTrackInfo): Boolean {
        val rendererCount = mappedTrackInfo.rendererCount
        for (i in 0 until rendererCount) {
            // Returns on the first renderer that qualifies; later ones are not examined.
            if (hasTracksForRenderer(mappedTrackInfo, i)) {
                return true
            }
        }
        return false
    }

    private fun hasTracksForRenderer(
        mappedTrackInfo: MappedTrackInfo,
        rendererIndex: Int
    ): Boolean {
        val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
        // A renderer with no track groups fails before its type is checked.
        if (trackGroups.length == 0) {
            return false
        }
        val trackType = mappedTrackInfo.getRendererType(rendererIndex)
        return isSupportedRendererType(trackType)
    }

    private fun isSupportedRendererType(type: Int): Boolean {
        // Any other renderer type, such as metadata, counts as having no tracks even when it has
        // groups.
        return type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT
    }
}
