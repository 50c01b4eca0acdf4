/*
 * Shows a paged, pull-to-refresh list of linkages and lets the user open one for editing or switch
 * its status between Enable and Unable. The refresh and load-more listeners set page and call
 * loadList, which fills the shared linkages list and hands it to the adapter when the request
 * completes. A switch change in the adapter reaches the fragment through OnSwitchChangeListener,
 * which saves the status and puts the switch back if the save fails. Changes reported by the
 * service start a full refresh, and onStatusPoll patches row statuses in place, with polling
 * paused while the fragment is hidden or paused.
 */
package com.telnevio.community.ui.smarthome

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kyleduo.switchbutton.SwitchButton
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.GHLinkageStatus
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity
import com.telnevio.community.util.ScreenUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_scene_automate.*
import unnamed.SpaceItemDecoration

class AutomateFragment : BaseFragment() {
    /**
     * Zero-based page index: a refresh sets it to 0, load-more adds 1, and a failed load-more
     * takes the 1 back off.
     */
    private var page = 0

    /**
     * The same list instance is given to the adapter, and loadList and onStatusPoll change it in
     * place.
     */
    private var linkages: ArrayList<GHLinkage>? = null
    /**
     * Remembered so that onPause and onResume do not undo the paused state that onHiddenChanged
     * set.
     */
    private var hidden = false

    private var adapter: AutomateAdapter? = null

    override fun getContainerLayoutRes(): Int = R.layout.fragment_scene_automate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs once per view. onDestroyView clears the adapter, so a recreated view builds
        // it again.
        if (adapter==null){
            linkages= ArrayList()
            adapter = AutomateAdapter(linkages)
            adapter!!.setOnItemClickListener { _, _, i ->
                val automate = adapter?.getItem(i)
                val intent = Intent(activity, AutomateInfoActivity::class.java)
                intent.putExtra("funType", "modify")
                intent.putExtra("automateId",automate?.id)
                startActivityForResult(intent,0)
            }

            adapter?.setListener(object : OnSwitchChangeListener {
                override fun onCheckedChanged(linkage: GHLinkage?, button: SwitchButton?, isChecked: Boolean) {
                    // On error, setCheckedNoEvent flips the switch back without calling its
                    // listener again, so no second save request goes out.
                    service.saveLinkageStatus(if (isChecked) GHLinkageStatus.Enable else GHLinkageStatus.Unable,linkage?.id)
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ }, { e ->
                            button?.setCheckedNoEvent(!isChecked)
                            showToastText(e.message)
                        })
                }
            })

            recycle_data.layoutManager=LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            recycle_data.addItemDecoration(SpaceItemDecoration(ScreenUtil.dip2px(activity, -7f)))
            adapter?.bindToRecyclerView(recycle_data)

            val inflate: View = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
            val textNoData: TextView = inflate.findViewById(R.id.text_no_data)
            val imageNoData: ImageView = inflate.findViewById(R.id.image_no_data)

            textNoData.setText(R.string.no_automate)
            imageNoData.setImageResource(R.drawable.ic_no_automate)
            adapter?.emptyView = inflate
        }

        // Load-more is turned back on here because reaching the last page turns it off.
        layout_refresh.setOnRefreshListener { _ ->
            page = 0
            layout_refresh.setEnableLoadMore(true)
            loadList()
        }
        layout_refresh.setOnLoadMoreListener { _ ->
            page += 1
            loadList()
        }
        layout_refresh.autoRefresh()

        // Any reported change reloads the list from page 0 through the refresh listener.
        service.linkageModifyObservable//业务管理 更新自动化情况
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                layout_refresh.autoRefresh()
            }
    }

    private fun loadList() {
        service.fetchLinkageList(page)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (page == 0) {
                    layout_refresh.finishRefresh()
                    linkages?.clear()
                }else{
                    layout_refresh.finishLoadMore()
                }
                // This treats currentPage as zero-based: with totalPages 3 and currentPage 2, 2 +
                // 1 == 3, so there is no further page to load. If currentPage is null, the sum is
                // null and the test is false.
                if (result.listResult.totalPages == 0||result.listResult.totalPages==result.listResult.currentPage?.plus(1)){
                    layout_refresh.setEnableLoadMore(false)
                }
                // Items are added to the list as they arrive, but the adapter is only told about
                // them in the completion handler below.
                linkages?.let { it.addAll(result.data) }
            }, { error ->
                if (page == 0) {
                    layout_refresh.finishRefresh()
                }else{
                    layout_refresh.finishLoadMore()
                    // Takes back the increment so that the next load-more asks for the same page
                    // again.
                    page -= 1
                }
                showToastText(error.message)
            }, {
                // This runs for load-more completions as well as refreshes, and the adapter is
                // handed the same shared list each time.
                layout_refresh.finishRefresh()
                adapter?.setNewData(linkages)
            }
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        setPaused(hidden)
    }

    override fun onPause() {
        super.onPause()
        // When the fragment is hidden, polling is already paused, so only a visible fragment
        // changes the state here.
        if (!hidden) setPaused(true)
    }

    override fun onResume() {
        super.onResume()
        if (!hidden) setPaused(false)
    }

    override fun onStatusPoll() {
        // Skipped until a list has loaded and a current apartment id exists.
        if (linkages.isNullOrEmpty() || service.manager?.currentApartment?.id.isNullOrEmpty()) return
        service.getLinkageStatusList()
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                it.data.forEach { linkageStatus ->
                    linkages?.find { item ->
                        item.id == linkageStatus.reactorId
                    }?.apply {
                        // Only rows whose status actually changed are redrawn; the index comes
                        // from the shared list that the adapter displays.
                        if (status != linkageStatus.status) {
                            val index = linkages!!.indexOf(this)
                            status = linkageStatus.status
                            adapter?.notifyItemChanged(index)
                        }
                    }
                }
            }, { e ->
                showToastText(e.message)
            })
    }

    /**
     * Draws one row per GHLinkage with its name and a switch showing whether the status is Enable.
     */
    class AutomateAdapter(list: List<GHLinkage>?) : BaseQuickAdapter<GHLinkage, BaseViewHolder>(
        R.layout.item_automate,
        list
    ) {

        private var listener: OnSwitchChangeListener? = null

        fun setListener(listener: OnSwitchChangeListener?) {
            this.listener = listener
        }
        /**
         * Implement this method and use the helper to adapt the view to the given item.
         *
         * @param helper A fully initialized helper.
         * @param item   The item that needs to be displayed.
         */
        override fun convert(helper: BaseViewHolder, item: GHLinkage) {
            helper.setText(R.id.text_automate,item.name)

            val switchButton: SwitchButton = helper.getView(R.id.switch_button)
            // Rows are recycled, so the tag holds the item bound right now, and the listener reads
            // it when the switch changes rather than capturing it.
            switchButton.tag=item
            switchButton.setOnCheckedChangeListener { compoundButton, checked ->
                listener?.onCheckedChanged(switchButton.tag as GHLinkage, compoundButton as SwitchButton, checked)
            }
            // Runs after the listener is attached, but setCheckedNoEvent does not fire it, so
            // binding a row never sends a save request.
            switchButton.setCheckedNoEvent(item.status==GHLinkageStatus.Enable)
        }
    }

    /**
     * Receives the linkage, the switch itself so the caller can revert it, and the new checked
     * state.
     */
    interface OnSwitchChangeListener {
        fun onCheckedChanged(linkage: GHLinkage?, button: SwitchButton?, isChecked: Boolean)
    }
}
