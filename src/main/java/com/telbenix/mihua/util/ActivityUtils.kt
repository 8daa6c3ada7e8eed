/*
 * Walks a Context up through its ContextWrapper base contexts until it finds the Activity it
 * belongs to, or returns null if the chain ends without one.
 */
package com.telbenix.mihua.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtils {

    // 递归查找 Context 所属的 Activity
    fun findActivity(context: Context): Activity? {
        if (context is Activity) return context
        if (context is ContextWrapper) return findActivity(context.baseContext)
        return null
    }
}
