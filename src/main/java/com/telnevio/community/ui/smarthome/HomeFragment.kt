/*
 * Shows device zones as swipeable tabs, one PageZoneFragment per zone, with an extra "all" zone at
 * position 0 whose id is null. loadZones fetches the zones on an IO thread and rebuilds the pager
 * on the main thread: it builds the adapter on the first load, and on later loads it tears down
 * the old pages and refreshes the adapter. pageFragments is shared between this fragment and its
 * adapter. getItem fills it by position, and the lifecycle, tab and reload code set each page's
 * paused flag, pausing all pages and then unpausing only the selected one. A reconnect signal
 * posts a sticky DataChangeEvent, and the handler for that event reloads the zones one second
 * later.
 */
package com.telnevio.community.ui.smarthome

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.community.event.DataChangeEvent
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.ui.widget.BaseTabText
import com.telnevio.community.util.IntentKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.telnevio.aihomelib.service.ServiceEventHub
import io.reactivex.disposables.Disposable
import unnamed.ResultObserver

class HomeFragment : BaseFragment() {
    /**
     * Page cache indexed like zones; an entry stays null until the adapter's getItem creates that
     * page. It must be at least as long as the adapter's count before getItem runs, or the write
     * there goes out of bounds.
     */
    private var pageFragments: Array<PageZoneFragment?>? = null
    private var zones: ArrayList<GHDeviceZone>? = null
    private var pagerAdapter: ZonePagerAdapter? = null
    /**
     * Tab position of the selected page; the tab listener sets it, and onResume and
     * onHiddenChanged use it to unpause that page.
     */
    private var selectedIndex = 0
    /**
     * Last value passed to onHiddenChanged; it lets onPause and onResume leave a hidden fragment's
     * pages alone.
     */
    private var hiddenState: Boolean = false

    /**
     * Does nothing when service is null. The callbacks run as onSubscribe (show loading), then
     * onNext (build the list), then onComplete or onError. For example, three zones from the
     * service give a list of four, so tab 2 shows the service's second zone.
     */
    private fun loadZones() {
        service?.also {
            // Load zones
            it.getDeviceZones()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // A new list replaces the old one; onComplete reads it, so a completion
                        // without onNext keeps the previous list.
                        zones = ArrayList()
                        zones!!.addAll(it)
                        // Prepend an "all" zone that has no id
                        zones?.add(0, GHDeviceZone(null, getString(R.string.all), null))
                    },
                    { _ ->
                        if (!isAdded) return@subscribe
                        // On failure the pager is rebuilt with only the "all" zone, using a new
                        // adapter and a new page array, so the tab row still shows one page.
                        zones = ArrayList()
                        // Prepend an "all" zone that has no id
                        zones!!.add(0, GHDeviceZone(null, getString(R.string.all), null))
                        zones?.also { list ->
                            viewPager.offscreenPageLimit = list.size
                            pageFragments = arrayOfNulls(list.size)
                        }
                        pagerAdapter = ZonePagerAdapter(childFragmentManager, zones)
                        viewPager.adapter = pagerAdapter
                        // BaseTabText is created by reflection and styles the tab titles: regular
                        // at 14 when unselected, bold at 16 when selected.
                        val text = BaseTabText::class.java.newInstance()
                        text.setTabLayout(tabLayout)
                        text.setNormalBold(false).setSelectedBold(true).setNormalTextSize(14f).setSelectedTextSize(16f).scheduleStyleApply()
                        tabLayout.setupWithViewPager(viewPager)
                        emptyView.isVisible = false
                        group_zone.isVisible = true
                        group_zone.updatePreLayout(layout_home)
                        setAllPagesPaused()
                        hideLoading()
                    }, {
                        // Loading is hidden before the isAdded check, so this call runs even when
                        // the fragment is no longer added.
                        hideLoading()
                        if (!isAdded) return@subscribe
                        // The limit equals the zone count, so every page stays created and the
                        // entries cached in pageFragments remain the live pages.
                        viewPager.offscreenPageLimit = zones!!.size

                        // The first successful load builds the adapter; later loads reuse it.
                        if (pagerAdapter == null) {
                            pageFragments = arrayOfNulls(zones!!.size)
                            pagerAdapter = ZonePagerAdapter(childFragmentManager, zones)
                            viewPager.adapter = pagerAdapter
                            val text = BaseTabText::class.java.newInstance()
                            text.setTabLayout(tabLayout)
                            text.setNormalBold(false).setSelectedBold(true).setNormalTextSize(14f).setSelectedTextSize(16f).scheduleStyleApply()
                            tabLayout.setupWithViewPager(viewPager)
                        } else {
                            // Old pages are removed synchronously with commitNow, so they are gone
                            // before notifyDataSetChanged asks the adapter for new ones.
                            val transaction = childFragmentManager.beginTransaction()
                            pageFragments!!.onEach { f ->
                                f?.also { p -> transaction.remove(p) }
                            }
                            transaction.commitNow()
                            // The array is re-sized to the new zone count before the adapter sees
                            // the new list, because getItem() writes into it by position.
                            pageFragments = arrayOfNulls(zones!!.size)
                            pagerAdapter!!.updateZones(zones)
                            pagerAdapter!!.notifyDataSetChanged()
                        }

                        emptyView.isVisible = false
                        group_zone.isVisible = true
                        group_zone.updatePreLayout(layout_home)
                        setAllPagesPaused()
                        // After a reload only the page the pager currently shows is resumed.
                        pageFragments?.getOrNull(viewPager.currentItem)?.also { f ->
                            f.paused = false
                        }
                    }, {
                        showLoading()
                    })
        }
    }

    /**
     * Marks every created page as paused; null slots are skipped, and a null array does nothing.
     */
    private fun setAllPagesPaused() {
        pageFragments?.also {
            for (fragment in it) {
                fragment?.also { f ->
                    f.paused = true
                }
            }
        }
    }

    /**
     * Hiding pauses all pages, and showing unpauses only the selected one. While there are no
     * pages, only the state is recorded.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        hiddenState = hidden
        if (pageFragments == null || pageFragments!!.isEmpty()) {
            return
        }
        if (!hidden) {
            pageFragments!![selectedIndex]?.also {
                it.paused = false
            }
        } else {
            setAllPagesPaused()
        }
    }

    /**
     * When the fragment is hidden, onHiddenChanged has already paused the pages, so only a visible
     * fragment pauses them here.
     */
    override fun onPause() {
        super.onPause()
        if (!hiddenState) {
            setAllPagesPaused()
        }
    }

    /**
     * Unpauses only the selected page, and only while the fragment is not hidden.
     */
    override fun onResume() {
        super.onResume()
        if (pageFragments == null || pageFragments!!.isEmpty() || hiddenState) {
            return
        }
        pageFragments!![selectedIndex]?.also {
            it.paused = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDataChangeEvent(event: DataChangeEvent) {
        // The sticky event is removed so that EventBus does not deliver it again. With
        // ThreadMode.MAIN the Handler is created on the main thread, so loadZones runs there after
        // 1000 ms.
        EventBus.getDefault().removeStickyEvent(event)

        // Reload the zones after a delay
        Handler().postDelayed({
            loadZones()
        }, 1000L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fires once the apartments were fetched again after a reset, or the current one changed.
        ServiceEventHub.reconnectSubject
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ResultObserver<Unit>() {
                // Each reconnect posts a sticky DataChangeEvent, which onDataChangeEvent turns
                // into a delayed reload. Errors and completion from the subject are ignored.
                override fun onNext(unit: Unit) {
                    EventBus.getDefault().postSticky(DataChangeEvent())
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })

        // Starts with an empty list until the first load fills it.
        zones = ArrayList()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Pauses every page, then unpauses the page for the new tab.
                selectedIndex = tab.position
                setAllPagesPaused()
                pageFragments?.get(selectedIndex)?.also {
                    it.paused = false
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        loadZones()
    }

    override fun getContainerLayoutRes(): Int {
        return R.layout.fragment_home
    }

    /**
     * Count and titles follow zones; pages come from the enclosing fragment's pageFragments.
     */
    inner class ZonePagerAdapter(fragmentManager: FragmentManager?, var zones: List<GHDeviceZone>?) :
        FragmentStatePagerAdapter(fragmentManager!!) {
        override fun getCount(): Int {
            return zones!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return zones!![position].name
        }

        override fun getItem(position: Int): Fragment {
            // Returns the cached page when one exists at that position. Otherwise it creates a
            // PageZoneFragment whose argument is the zone id (null for the "all" zone) and caches
            // it.
            if (position >= 0 && position < pageFragments!!.size && pageFragments!![position] != null) {
                return pageFragments!![position]!!
            }
            val args = Bundle()
            args.putString(IntentKey.ID.value, zones!![position].id)

            val fragment = PageZoneFragment()
            fragment.arguments = args
            pageFragments!![position] = fragment
            return fragment
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged treat every page as gone, so all pages are
         * requested again through getItem after a reload.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * Only swaps the list; the caller must call notifyDataSetChanged afterwards.
         */
        fun updateZones(zones: List<GHDeviceZone>?) {
            this.zones = zones
        }
    }
}
