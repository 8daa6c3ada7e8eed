/*
 * Hosts the ARouter category screen, inflating its layout and then showing the embedded category
 * fragment's title bar.
 */
package com.telbenix.mihua.cagegory

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity

@Route(path = "/activity/category")
class CategoryActivity : BaseActivity() {

    override fun getLayoutResId(): Int? {
        return R.layout.activity_categoty
    }

    /**
     * The cast throws if the fragment_category container holds no CategoryFragmentNew.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (supportFragmentManager.findFragmentById(R.id.fragment_category) as CategoryFragmentNew).refreshTitle()
    }


}
