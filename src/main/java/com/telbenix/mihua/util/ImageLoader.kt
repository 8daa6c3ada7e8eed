package com.telbenix.mihua.util

import android.widget.ImageView
import com.telbenix.mihua.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

object ImageLoader {
    private val widthLazy = lazy {
        324.0f.toInt()
    }
    private val heightLazy = lazy {
        486.00003f.toInt()
    }
    private val defaultOptionsLazy = lazy {
        RequestOptions()
            .f()
            .n(R.drawable.error_image)
            .D0(R.drawable.error_image)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    }
    private val fallbackOptionsLazy = lazy {
        RequestOptions()
            .f()
            .n(R.drawable.error_image)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    }

    private val defaultOptions by defaultOptionsLazy
    private val fallbackOptions by fallbackOptionsLazy
    private val defaultWidth by widthLazy
    private val defaultHeight by heightLazy

    fun displayImage(view: ImageView?, url: String?) {
        loadImage(view, url, defaultWidth, defaultHeight)
    }

    fun displayImageDefault(view: ImageView?, url: String?) {
        loadImageWithTransform(view, url, defaultWidth, defaultHeight)
    }

    fun displayWithFallback(view: ImageView?, url: String?) {
        loadImageWithTransform(view, url, defaultWidth, defaultHeight, fallbackOptions)
    }

    fun displayResource(view: ImageView?, resId: Int) {
        if (view == null) return
        Glide.with(view.context)
            .load(resId)
            .into(view)
    }

    private fun loadImage(view: ImageView?, url: String?, width: Int, height: Int) {
        if (view == null || view.context == null) return

        try {
            Glide.with(view.context)
                .load(url)
                .p()
                .override(width, height)
                .D0(R.drawable.error_image)
                .n(R.drawable.error_image)
                .transition(DrawableTransitionOptions.withCrossFade(600))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .k()
                .into(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadImageWithTransform(
        view: ImageView?,
        url: String?,
        width: Int,
        height: Int,
        options: RequestOptions = defaultOptions
    ) {
        if (view == null || view.context == null) return

        try {
            val multiTransform = MultiTransformation(
                com.bumptech.glide.load.r.d.i_2(),
                com.bumptech.glide.load.r.d.y(DeviceUtils.dpToPx(5.0f))
            )
            Glide.with(view.context)
                .load(url)
                .l1(0.1f)
                .apply(options)
                .N0(multiTransform)
                .override(width, height)
                .transition(DrawableTransitionOptions.withCrossFade(600))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .k()
                .into(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
