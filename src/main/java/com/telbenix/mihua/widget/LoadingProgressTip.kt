/*
 * Inflates layout_loading_tip into itself as soon as it is built from XML; it has no behavior
 * beyond hosting that layout.
 */
package com.telbenix.mihua.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.telbenix.mihua.R

class LoadingProgressTip : RelativeLayout {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.layout_loading_tip, this, true)
    }
}
