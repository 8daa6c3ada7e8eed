/*
 * Composite title bar that inflates its own layout and fills the title and right-hand text from
 * XML attributes. Back and right-text clicks go to listener, which is read when the click happens,
 * so a listener set after construction still receives them. The title can change through setTitle
 * or the title property, and both ignore empty values.
 */
package com.telbenix.mihua.common

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telbenix.mihua.R

class CommonTitle : RelativeLayout{
    constructor(context: Context) : super(context) { init(null) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(attrs) }


    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_commontitle, this, true)
        // The typed array is recycled at the end of init, after both strings have been read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitle)
        val title = ta.getString(R.styleable.CommonTitle_title)
        val rightText = ta.getString(R.styleable.CommonTitle_right_text)
        findViewById<TextView>(R.id.title_tv).apply {
            text = title
        }
        // With no right_text attribute the right text is hidden and gets no click handler, and a
        // later setRightText shows it without adding one.
        if (TextUtils.isEmpty(rightText)){
            findViewById<TextView>(R.id.right_tv).visibility = GONE
        }else{
            findViewById<TextView>(R.id.right_tv).apply {
                visibility = VISIBLE
                text = rightText
                setOnClickListener {
                    listener?.onRightClick(findViewById(R.id.right_tv))
                }
            }
        }
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            listener?.onBackClick(findViewById(R.id.back_iv))
        }
        ta.recycle()
    }

    fun setRightText(text: String) {
        findViewById<TextView>(R.id.right_tv).apply {
            visibility = VISIBLE
            this.text = text
        }
    }

    fun setTitle(title: String?) {
        // Null or empty input keeps the current text, so title = null leaves the bar unchanged.
        if (TextUtils.isEmpty(title)) return
        findViewById<TextView>(R.id.title_tv).apply {
            this.text = title
        }
    }



    /** Callers set the title as a property as well as through setTitle. */
    var title: String?
        get() = findViewById<TextView>(R.id.title_tv).text?.toString()
        /**
         * Renamed on the JVM because setTitle(String?) already has the name this setter would get.
         */
        @JvmName("assignTitle") set(value) = setTitle(value)

    /**
     * Renamed so the generated setter does not clash with setListener, which has the same JVM
     * signature.
     */
    @set:JvmName("assignListener")
    var listener:OnTitleClickListener?=null
    fun setListener(listener: OnTitleClickListener?) { this.listener = listener }
    /**
     * Both callbacks default to doing nothing, so a subclass overrides only the ones it needs.
     */
    abstract class OnTitleClickListener{
        open fun onBackClick(view: View){}
        open fun onRightClick(view: TextView){}
    }
}
