/*
 * Moves Glide's disk cache to a bao_mihua folder under the app's external files directory, with a
 * 1,048,576,000-byte limit. When that directory is unavailable the builder is left unchanged, so
 * Glide keeps its default disk cache.
 */
package com.telbenix.mihua.base

import android.content.Context
import android.text.TextUtils
import com.telbenix.mihua.App
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule

class DanceGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val cacheDir = context.cacheDir.path
        val externalCacheDir = getExternalPath()
        if (!TextUtils.isEmpty(externalCacheDir)) {
            val size = 1024 * 1024 * 1000L  // 1000MB
            builder.setDiskCache(DiskLruCacheFactory("$externalCacheDir/bao_mihua", size))
        }
    }

    /**
     * 获取应用的外部文件目录路径
     *
     * @return 外部文件目录的绝对路径字符串
     *
     */
    private fun getExternalPath(): String? {
        return App.getInstance().getExternalFilesDir(null)?.absolutePath
    }
}
