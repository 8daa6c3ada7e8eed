/*
 * Empty BaseNetViewModel subclass that HistoryActivity creates in onCreate.
 */
package com.telbenix.mihua.history

import com.telbenix.mihua.net.BaseNetViewModel

class HistoryViewModel : BaseNetViewModel() {

}
