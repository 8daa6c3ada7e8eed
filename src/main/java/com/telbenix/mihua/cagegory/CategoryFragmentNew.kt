/*
 * Builds a four-tab category screen: each page is made by CategoryFragment.factory from its title
 * index and paged in a ViewPager linked to a CategoryTabLayout. The shared title bar starts hidden
 * and appears only after refreshTitle; back finishes the host activity and search opens the search
 * route. Tapping the top strip posts the current page index to the CategoryViewModel's top-click
 * event, and setTopVisible toggles that strip.
 */
package com.telbenix.mihua.cagegory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.common.CommonTitleCategory
import com.telbenix.mihua.widget.CategoryTabLayout
import com.telbenix.mihua.widget.LoadingProgress

class CategoryFragmentNew : BaseFragment() {
    override fun getLoadingView(): LoadingProgress? {
        return view?.findViewById(R.id.loadingView)
    }

    /**
     * List order fixes the page indexes: 0 movies, 1 TV, 2 anime, 3 variety; lazy so getString
     * runs only once the fragment has a context.
     */
    private val titles by lazy {
        arrayListOf(
            getString(R.string.movies_simple),
            getString(R.string.tv),
            getString(R.string.anime_simple),
            getString(R.string.variety_simple)
        )
    }

    private val viewModel by lazy { createViewModel(viewModelStore, CategoryViewModel::class.java) }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)


        val fragments = ArrayList<BaseFragment>()
        for ((index, title) in titles.withIndex()) {
            val fragment = CategoryFragment.factory.create(index)
            fragment.setTitle(title)
            fragments.add(fragment)
        }
        val viewPager = view?.findViewById<ViewPager>(R.id.viewPager)
        if (viewPager != null) {
            // Keeps one page on each side of the current one alive.
            viewPager.offscreenPageLimit = 1
            viewPager.adapter = CategoryPagerAdapter(fragments, childFragmentManager)
            val tabLayout = requireView().findViewById<CategoryTabLayout>(R.id.tabLayout)
            tabLayout.setupWithFragments(viewPager, fragments)
            // Opens on index 1, the TV page, rather than the first tab.
            viewPager.currentItem = 1
        }

        val commonTitle = requireView().findViewById<CommonTitleCategory>(R.id.common_title_fragment)
        commonTitle.hide()
        commonTitle.listener = object : CommonTitleCategory.OnCategoryActionListener() {
            override fun onBackClick() {
                super.onBackClick()
                val activity = activity
                // Does nothing when detached or when the activity is already closing or destroyed.
                if (activity == null || activity.isFinishing || activity.isDestroyed) return
                activity.finish()
            }

            override fun onSearchClick() {
                super.onSearchClick()
                ARouter.getInstance().build("/activity/search").navigation()

            }
        }

        val topLl = requireView().findViewById<LinearLayout>(R.id.topLl)
        topLl.setOnClickListener {
            // Reads the page at tap time, so the event carries whichever tab is showing, e.g. 2 on
            // the anime page.
            val currentIndex = requireView().findViewById<ViewPager>(R.id.viewPager).currentItem
            viewModel.topClickEvent().value = currentIndex
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_categoty_new, container, false)
    }

    fun refreshTitle() {

        // The safe call makes this a no-op if the view does not exist yet.
        val commonTitle = view?.findViewById<CommonTitleCategory>(R.id.common_title_fragment)
        commonTitle?.show()


    }

    fun setTopVisible(visible: Boolean) {

        val topLl = requireView().findViewById<LinearLayout>(R.id.topLl)

        // INVISIBLE rather than GONE keeps the strip's space, so the layout does not shift.
        topLl.visibility = if (visible) View.VISIBLE else View.INVISIBLE


    }


}
