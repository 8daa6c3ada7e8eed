/*
 * Loads images into ImageView instances through Glide with shared sizing and options. Every URL
 * entry point funnels into one of two private loaders: a plain center-cropped load, or one that
 * adds a rounded-corner transform and applies either defaultOptions or fallbackOptions. The sizes
 * and option objects are built lazily on first use and then shared by all calls. Null views are
 * skipped, and load exceptions are printed instead of thrown.
 */
package com.telbenix.mihua.util

import android.widget.ImageView
import com.telbenix.mihua.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

object ImageLoader {
    /**
     * This is the override size in pixels for all URL loads, 324 by 486, since 486.00003f
     * truncates to 486.
     */
    private val widthLazy = lazy {
        324.0f.toInt()
    }
    private val heightLazy = lazy {
        486.00003f.toInt()
    }
    private val defaultOptionsLazy = lazy {
        RequestOptions()
            .centerCrop()
            .error(R.drawable.error_image)
            .placeholder(R.drawable.error_image)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    }
    /**
     * Matches defaultOptions except that no placeholder is set while the image loads.
     */
    private val fallbackOptionsLazy = lazy {
        RequestOptions()
            .centerCrop()
            .error(R.drawable.error_image)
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

    /**
     * Loads a resource id with Glide's defaults, without the sizing, crossfade or options used for
     * URLs.
     */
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
                .centerCrop()
                .override(width, height)
                .placeholder(R.drawable.error_image)
                .error(R.drawable.error_image)
                .transition(DrawableTransitionOptions.withCrossFade(600))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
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
            // Center-crops first and then rounds the corners with a 5 dp radius, converted to
            // pixels by DeviceUtils.dpToPx, so the corners are cut from the cropped image.
            val multiTransform = MultiTransformation(
                com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                com.bumptech.glide.load.resource.bitmap.RoundedCorners(DeviceUtils.dpToPx(5.0f))
            )
            Glide.with(view.context)
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .transform(multiTransform)
                .override(width, height)
                .transition(DrawableTransitionOptions.withCrossFade(600))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .into(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
