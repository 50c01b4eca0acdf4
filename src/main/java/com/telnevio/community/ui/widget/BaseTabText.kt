/*
 * Styles the tabs of a TabLayout with plain TextViews whose text size and synthetic bold depend on
 * whether each tab is selected. Call setTabLayout first, then the chained setters, then
 * scheduleStyleApply. scheduleStyleApply posts updateTabStyles to the layout. That method rebuilds
 * every tab's custom view once and then registers a selection listener. The listener restyles only
 * the affected tab as the selection moves, reading the same four style fields.
 */
package com.telnevio.community.ui.widget

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/**
 * @Description: tab text信息
 */
open class BaseTabText {
    /**
     * Stays null until setTabLayout is called; while it is null, scheduleStyleApply and
     * updateTabStyles return without doing anything.
     */
    private var tabLayout: TabLayout? = null
    var normalBold: Boolean = false
        private set
    /**
     * The text sizes are passed to TextView.setTextSize(float), so they are in sp; both sizes
     * default to 14sp.
     */
    var normalTextSize: Float = 14f
        private set
    var selectedBold: Boolean = false
        private set
    var selectedTextSize: Float = 14f
        private set

    /**
     * Posting defers the restyle until the layout's queued UI work has run, so tabs added just
     * before this call are included.
     */
    fun scheduleStyleApply() {
        val layout = tabLayout ?: return

        layout.post {
            updateTabStyles(this@BaseTabText)
        }
    }

    fun setTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
        tabLayout.context
    }

    /**
     * Each tab's custom view is replaced with a fresh TextView. Only the tab at
     * selectedTabPosition gets the selected size and bold; every other tab gets the normal values.
     */
    private fun updateTabStyles(baseTabText: BaseTabText) {
        val mTabLayout = tabLayout ?: return
        val context = mTabLayout.context

        // 应用新样式
        for (i in 0 until mTabLayout.tabCount) {
            val tab = mTabLayout.getTabAt(i) ?: continue



            val tabView = TextView(context).apply {
                text = tab.text
                textSize = if (mTabLayout.selectedTabPosition == i) {
                    baseTabText.selectedTextSize
                } else {
                    baseTabText.normalTextSize
                }


                if (mTabLayout.selectedTabPosition == i) {
                    // Fake bold thickens the stroke on the paint instead of switching the
                    // typeface, so the current font stays in use.
                    paint?.isFakeBoldText = baseTabText.selectedBold
                } else {
                    paint?.isFakeBoldText = baseTabText.normalBold
                }

                gravity = Gravity.CENTER

                // Reuses the TabLayout's color state list, so the selected and unselected text
                // colors still follow the layout's own tab state.
                setTextColor(mTabLayout.tabTextColors)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            }
            tab.customView = tabView

        }

        // 监听Tab选中事件，动态更新样式
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A tab whose custom view is missing or is not a TextView is left untouched.
                val tabView = tab?.customView as? TextView ?: return
                tabView.textSize = baseTabText.selectedTextSize
                tabView.paint?.isFakeBoldText = baseTabText.selectedBold
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabView = tab?.customView as? TextView ?: return
                tabView.textSize = baseTabText.normalTextSize
                tabView.paint?.isFakeBoldText = baseTabText.normalBold
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                val tabView = tab?.customView as? TextView ?: return
                tabView.textSize = baseTabText.selectedTextSize
                tabView.paint?.isFakeBoldText = baseTabText.selectedBold
            }
        })
    }

    /**
     * These setters only store values and return this for chaining; nothing is redrawn until
     * scheduleStyleApply runs again.
     */
    fun setNormalBold(normalBold: Boolean): BaseTabText {
        this.normalBold = normalBold
        return this
    }


    fun setNormalTextSize(normalTextSize: Float): BaseTabText {
        this.normalTextSize = normalTextSize
        return this
    }

    fun setSelectedBold(selectedBold: Boolean): BaseTabText {
        this.selectedBold = selectedBold
        return this
    }

    fun setSelectedTextSize(selectedTextSize: Float): BaseTabText {
        this.selectedTextSize = selectedTextSize
        return this
    }


}
