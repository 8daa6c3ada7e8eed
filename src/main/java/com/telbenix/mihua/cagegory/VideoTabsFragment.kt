/*
 * Builds a four-page tab screen with one RankDetailFragment per title, created by index and given
 * that title. The pages go into a ViewPager, the tab layout is linked to it, and the screen opens
 * on the second page. The binding is inflated in onCreateView and read with a non-null assertion
 * in onViewCreated, so onCreateView must run first.
 */
package com.telbenix.mihua.cagegory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseFragment
import com.telbenix.mihua.databinding.FragmentRankBinding

class VideoTabsFragment : BaseFragment() {

    private var binding:FragmentRankBinding?=null

    /**
     * Resolved on first use through getString, which needs the fragment attached to a context.
     */
    private val titles: ArrayList<String> by lazy {
        arrayListOf(getString(R.string.movies_simple),getString(R.string.tv),getString(R.string.anime_simple),getString(
            R.string.variety_simple
        ))
    }
    private var cache: HashMap<Any, Any>? = null

    private fun getBinding():FragmentRankBinding{
        // Throws if onCreateView has not assigned binding yet.
        return binding!!
    }
    @JvmName("titleList")
    private fun getTitles():ArrayList<String>{
        return titles
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        val viewPager : ViewPager = getBinding().viewPager
        // Each index from 0 to 3 follows the order of titles, so page 1 gets the tv title.
        val fragments = getTitles().mapIndexedTo(ArrayList<BaseFragment>()) { index, title ->
            RankDetailFragment.create(index).apply {
                setTitle(title)
            }
        }
        viewPager.run {
            offscreenPageLimit = 5 // 预加载所有页面
            adapter =  VideoPagerAdapter(fragments, childFragmentManager)
        }
        val tabLayout = getBinding().tabLayout
        tabLayout.setup(viewPager, fragments)
        // Runs after the adapter and tabs are set up, so the tabs follow the selected second page.
        viewPager.currentItem = 1
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? {
       binding = FragmentRankBinding.inflate(inflater,container,false)
        return binding?.root
    }

    override fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
