/*
 * Shows the monitoring screen as two swipeable tabs, one for public areas and one for entrances. A
 * ViewPager2 gets its pages from a small adapter over a fixed fragment array, and
 * TabLayoutMediator names each tab from a matching title array by position. BaseTabText styles the
 * tab labels, bold and larger when selected.
 */
package com.telnevio.community.ui.monitor

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telnevio.community.pro.R.id
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.widget.BaseTabText

class MonitorActivity : BaseTopActivity() {

    override fun getContainerLayoutRes(): Int {
        return R.layout.activity_monitor
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitleText(R.string.fun_2002_monitoring)

        // The fragments and titles arrays must stay the same length and order, because the
        // mediator looks up titles by pager position.
        val fragments = arrayOf<Fragment>(PublicFragment(), EntranceFragment())
        val titles = arrayOf(getString(R.string.public_area), getString(R.string.entrance))

        val viewPager = findViewById<ViewPager2>(id.viewPager)
        // With a limit of 2, both pages stay alive when the user switches tabs.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = FragmentsAdapter(this, fragments)

        val tabLayout = findViewById<TabLayout>(id.tabLayout)
        // The instance is made by reflection, which needs a public no-argument constructor. The
        // tab layout is set before the style chain is applied.
        val baseTabText = BaseTabText::class.java.newInstance()
        baseTabText.setTabLayout(tabLayout)
        baseTabText.setNormalBold(false)
            .setSelectedBold(true)
            .setNormalTextSize(14f)
            .setSelectedTextSize(16f)
            .scheduleStyleApply()

        TabLayoutMediator(
            tabLayout, viewPager
        ) { tab, position ->
            tab.setText(titles[position])
        }.attach()

    }

    inner class FragmentsAdapter(
        activity: FragmentActivity,
        private val fragments: Array<Fragment>
    ) : FragmentStateAdapter(activity) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the instances built up front, not new ones, so each position always maps to
            // the same fragment object.
            return fragments[position]
        }
    }

}
