// TEMPORARY placeholder until issue 8's MyFragment compiles; deleted at merge
package com.telbenix.mihua.my

import com.telbenix.mihua.base.BaseFragment

class MyFragment : BaseFragment() {
    companion object {
        fun create() = MyFragment()
    }
}
