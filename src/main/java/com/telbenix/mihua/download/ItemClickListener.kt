/*
 * Row click interface; its defaults let an implementer override only onItemClick and one of the
 * two selection names.
 */
package com.telbenix.mihua.download

/**
 * Row callbacks of the history and favourites lists: a tap outside edit mode gives the video id,
 * a tap in edit mode reports that the selection changed (onSelectChanged is the same call under
 * the name the history list uses).
 */
interface ItemClickListener {
    fun onItemClick(id: Int)

    fun onSelectionChanged() {}

    fun onSelectChanged() = onSelectionChanged()
}
