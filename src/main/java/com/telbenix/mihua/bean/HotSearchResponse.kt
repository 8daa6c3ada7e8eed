package com.telbenix.mihua.bean

import com.telbenix.mihua.net.repository.BaseModel

/**
 * API answer of the hot search words, most searched first.
 */
class HotSearchResponse : BaseModel() {
    val data: List<String>? = null
}
