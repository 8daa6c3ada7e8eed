package com.telbenix.mihua.bean

import com.telbenix.mihua.net.repository.BaseModel

/**
 * API answer of the cloud history and favourites of one account.
 */
class HistoryLoveResponse : BaseModel() {
    val data: HistoryLoveTemp? = null
}
