/*
 * Shows the user's scenes as a paged, pull-to-refresh list where each scene can be opened for
 * editing or run in place. loadScenes adds each fetched page to the one list the adapter was built
 * on, and hands that list to the adapter only when a request completes. A refresh sets page to 0
 * and clears the list. A load-more raises page and lowers it again if the request fails. Scene
 * changes reported by the service and the event hub's start signal both trigger the refresh again.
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
import com.google.gson.GsonBuilder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.ui.smarthome.scene.SceneInfoActivity
import com.telnevio.community.util.ScreenUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.telnevio.aihomelib.service.ServiceEventHub
import unnamed.SpaceItemDecoration
import unnamed.sceneGradientIconRes

class SceneFragment : BaseFragment() {

    /**
     * Null until the view is first built and again after onDestroyView; both click handlers read
     * their items through it.
     */
    private var sceneAdapter: SceneAdapter? = null

    /**
     * The same list instance the adapter was created with, so filling it in loadScenes is what the
     * adapter later shows.
     */
    private var scenes: ArrayList<GHScene>? = null

    /**
     * Zero-based page index sent to fetchSceneList. Only the refresh and load-more listeners
     * change it, and a failed load-more moves it back.
     */
    private var page = 0

    override fun getContainerLayoutRes(): Int {
        return R.layout.fragment_scene_automate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter, its list and its listeners are built once per view. onDestroyView clears
        // the adapter, so a recreated view builds them again.
        if (sceneAdapter == null) {
            scenes = ArrayList()
            sceneAdapter = SceneAdapter(scenes!!)
            // Tapping a row opens SceneInfoActivity in modify mode and passes the whole scene as
            // JSON under the key Scene. HTML escaping is off, so characters such as < or & arrive
            // unchanged.
            sceneAdapter!!.setOnItemClickListener { adapter, view, position ->
                val data = sceneAdapter?.getItem(position)
                val intent = Intent(requireActivity(), SceneInfoActivity::class.java)
                intent.putExtra("fun", "modify")
                val gson = GsonBuilder().disableHtmlEscaping().create()
                val sceneJson = gson.toJson(data)

                intent.putExtra("Scene", sceneJson)
                startActivityForResult(intent, 0)
            }
            // Child clicks come only from text_execute, which is registered in
            // SceneAdapter.convert, and they run the scene directly.
            sceneAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                val data = sceneAdapter?.getItem(position)
                data?.let {
                    // Of the four callbacks, the last runs on subscribe and shows the loading
                    // indicator, the error and completion ones hide it, and emitted values are
                    // ignored.
                    it.controlScene().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                        .subscribe(
                            {
                            },
                            { e ->
                                hideLoading()
                                showToastText(e.message)
                            },
                            {
                                hideLoading()
                            },
                            {
                                showLoading()
                            }
                        )
                }
            }
            val linearLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.recycle_data).layoutManager = linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.recycle_data)
                .addItemDecoration(
                    SpaceItemDecoration(
                        ScreenUtil.dp2px(
                            requireActivity(),
                            -7f
                        )
                    )
                )
            sceneAdapter!!.bindToRecyclerView(requireView().findViewById(R.id.recycle_data))
            // Inflated without a parent; the adapter shows it in place of rows while the list is
            // empty.
            val emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_empty, null)
            val textNoData = emptyView.findViewById<TextView>(R.id.text_no_data)
            val imageNoData = emptyView.findViewById<ImageView>(R.id.image_no_data)
            textNoData.setText(R.string.no_scene)
            imageNoData.setImageResource(R.drawable.ic_no_scene)
            sceneAdapter!!.emptyView = emptyView
        }
        // Unlike the adapter, these listeners are set on every view creation. autoRefresh fires
        // the refresh listener, so each new view starts by loading page 0.
        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh)
            .setOnRefreshListener { page = 0;loadScenes() }
        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh)
            .setOnLoadMoreListener { page++;loadScenes() }
        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh)
            .autoRefresh()
        // Any scene change the service reports reloads the list from page 0 through the same
        // refresh path.
        service.sceneModifyObservable
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh() }
        ServiceEventHub.startSubject
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sceneAdapter = null
    }

    /**
     * Fetches the page held in page and merges it into scenes: page 0 clears the list and turns
     * load-more back on first, while later pages are appended. Load-more is turned off when the
     * server reports no pages or the current page is the last. For example, totalPages 3 with
     * currentPage 2 is the last page, while a null currentPage never matches and leaves load-more
     * on.
     */
    private fun loadScenes() {
        service.fetchSceneList(page)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { k ->
                    if (page == 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).setEnableLoadMore(true)
                        scenes?.clear()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
                    }
                    if (k.listResult.totalPages == 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).setEnableLoadMore(false)
                    } else if (k.listResult.totalPages == k.listResult.currentPage?.plus(1)) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).setEnableLoadMore(false)
                    }
                    // Scenes whose zoneEnable is No are dropped.
                    scenes?.apply{ addAll(k.data.filter { it.zoneEnable != GHBoolEnum.No }) }
                },
                { e ->
                    if (page == 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
                        // Moves page back so the next load-more asks for the same page; a failed
                        // request for page 2 leaves page at 1.
                        page--
                    }
                    showToastText(e.message)
                },
                {
                    // update ui
                    requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
                    // Hands the adapter the same list instance it already holds, so it redraws
                    // with all merged pages.
                    sceneAdapter?.setNewData(scenes)
                }
            )
    }

    /**
     * Binds each scene's gradient icon and name, and registers text_execute so its taps reach the
     * fragment's child click listener, not the row click.
     */
    class SceneAdapter(list: List<GHScene>) : BaseQuickAdapter<GHScene, BaseViewHolder>(R.layout.item_scene, list) {

        override fun convert(helper: BaseViewHolder, item: GHScene) {
            helper.setImageResource(R.id.image_scene, sceneGradientIconRes(item.icon))
                .setText(R.id.text_scene, item.name)
                .addOnClickListener(R.id.text_execute)
        }
    }
}
