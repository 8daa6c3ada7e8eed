/*
 * Hosts layout_loading and switches its progress bar, with id loading, between VISIBLE and GONE.
 * show, hide and isShowing all reach that bar through a per-view id cache that is filled on first
 * lookup.
 */
package com.telbenix.mihua.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.telbenix.mihua.R

class LoadingProgress : RelativeLayout {

    private var viewCache: HashMap<Int, View>? = null

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this, true)
    }

    fun hide() {
        (getCachedView(R.id.loading) as ProgressBar).visibility = GONE
    }

    fun isShowing(): Boolean {
        return (getCachedView(R.id.loading) as ProgressBar).visibility == VISIBLE
    }

    /**
     * JvmName keeps this getter from clashing on the JVM with the isShowing() function, since both
     * would otherwise compile to the same method signature.
     */
    val isShowing: Boolean
        @JvmName("isShowingProperty") get() = isShowing()

    fun show() {
        (getCachedView(R.id.loading) as ProgressBar).visibility = VISIBLE
    }

    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view: View? = viewCache!!.get(id)
        // A missing id stores null, so that id is looked up again on every later call.
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
