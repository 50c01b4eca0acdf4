/*
 * Shows a paged list of visitor invitations for the asset (community and apartment) currently held
 * in the shared asset store, and lets the user switch assets, open an invitation's details or add
 * a new one. initView loads the user's assets, fills the header from the store, builds the list
 * and its refresh listeners, then starts a refresh. Pull-to-refresh, load-more and asset switching
 * all set pageIndex and call loadVisitors, which collects pages into visitors and hands that list
 * to the adapter when the request completes. The asset store is shared state: it carries the
 * tapped invitation to the details screen and records the selected asset.
 */
package com.telnevio.community.ui.pass

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.main.AssetAdapter
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.telnevio.communitylib.model.CHVisitorInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.layou_invitation_activity_refresh_list.*
import unnamed.SpaceItemDecoration

class InvitationActivity : BaseTopActivity() {

    // 访客(邀请函)列表
    private var visitors: ArrayList<CHVisitorInfo>? = null

    // 访客 Adapter
    private var visitorAdapter: VisitorAdapter? = null

    /**
     * Zero-based page number sent to queryVisitors. It is reset to 0 on refresh and on an asset
     * change, incremented on load-more, and rolled back if a load-more request fails.
     */
    private var pageIndex: Int = 0

    /**
     * Filled asynchronously by loadAssets. The popup reads this list each time it opens, so it
     * shows nothing if opened before the response arrives.
     */
    private val assets: ArrayList<CHCommunityUserAsset> = arrayListOf()

    /**
     * The popup and its adapter are built lazily on the first showAssetPopup call and then reused.
     */
    private var popupWindow: PopupWindow? = null
    private var assetAdapter: AssetAdapter? = null

    override fun getContainerLayoutRes(): Int {
        return R.layout.layou_invitation_activity_refresh_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitleText(R.string.fun_2004_invitation)

        // 重置按钮上的文字
        btn_add.setText(R.string.add_visitor)

        // loadAssets only starts a request, while refreshSelectedAsset reads the store
        // synchronously. initRecyclerView must run before autoRefresh because it installs the
        // refresh listener that autoRefresh triggers.
        loadAssets()
        refreshSelectedAsset()
        initRecyclerView()
        bindClickListeners()

        // 调取列表接口
        layout_refresh.autoRefresh()
    }

    private fun loadAssets() {
        service.getUserAssets(null)
            .compose(bindToLifecycle())

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On success the whole list is replaced. On error the previous contents stay and
                // only a toast is shown.
                assets.clear()
                assets.addAll(it)
            }, { e ->
                showToastText(e.message)
            })
    }

    private fun initRecyclerView() {

        // The adapter, item decoration, click handler and empty view are created only once. The
        // refresh listeners below are set again on every call.
        if (visitorAdapter == null) {
            visitors = arrayListOf()
            visitorAdapter = VisitorAdapter(visitors)
            // 设置 recyclerView layoutManager
            recycle_data.layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            // recyclerView 添加间隔
            recycle_data.addItemDecoration(
                SpaceItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.general_minus_seven)
                )
            )
            // recyclerView 设置 adapter
            visitorAdapter?.bindToRecyclerView(this.recycle_data)
            // 设置点击事件
            visitorAdapter?.setOnItemClickListener { adapter, _, position ->

                val item = adapter.getItem(position) as CHVisitorInfo

                // The details screen gets the tapped invitation from the shared asset store, not
                // from intent extras.
                service.assetStore.setVisitorInfo(item)

                // 显示邀请函详情
                startActivity(Intent(this, InvitationDetailsActivity::class.java))

            }
            // 设置空数据 UI
            val emptyView = LayoutInflater.from(this)
                .inflate(R.layout.layout_empty, null)
            val emptyText = emptyView.findViewById<TextView>(R.id.text_no_data)
            val emptyImage = emptyView.findViewById<ImageView>(R.id.image_no_data)
            emptyText.setText(R.string.no_invitation)
            emptyImage.setImageResource(R.drawable.ic_no_invitation)
            // The adapter shows this view whenever its data list is empty.
            visitorAdapter?.emptyView = emptyView
        }

        // SmartRefreshLayout 刷新监听
        layout_refresh.apply {
            setOnRefreshListener { // 下拉刷新
                pageIndex = 0
                loadVisitors()
            }
            setOnLoadMoreListener {
                // The page is incremented before the request. loadVisitors decrements it again on
                // failure so the next attempt asks for the same page.
                pageIndex++
                loadVisitors()
            }
        }
    }

    private fun refreshSelectedAsset() {
        val asset = service.assetStore.currentAsset
        // With no current asset, both labels keep their previous text.
        if (asset != null) {
            text_community.text = asset.communityName
            text_apartment.text = asset.fullName
        }
    }

    private fun bindClickListeners() {

        text_community.setOnClickListener { showAssetPopup() }
        image_arrow_right_click.setOnClickListener { showAssetPopup() }
        image_location.setOnClickListener { showAssetPopup() }
        text_apartment.setOnClickListener { showAssetPopup() }

        btn_add.setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    AddInvitationActivity::class.java
                ),
                0
            )
        }
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(
            requestCode, resultCode, data
        )
        // Only a RESULT_OK result triggers a reload, and the request code is not checked.
        if (resultCode == Activity.RESULT_OK)
            layout_refresh.autoRefresh()
    }

    private fun showAssetPopup() {
        if (popupWindow == null) {

            val popupView = layoutInflater.inflate(
                R.layout.popup_asset_without_auth, null, false
            )
            val popupRecycleView = popupView.findViewById<RecyclerView>(
                R.id.recycle_asset
            )
            val params = popupRecycleView.layoutParams
            // The height is fixed when the popup is first built. With more than three assets it
            // shows three and a half rows so the half row hints at scrolling: for a row dimen of
            // 120 px that is 420 px. It is not recomputed if the asset count changes later.
            if (assets.size > 3)
                params.height = (resources.getDimensionPixelOffset(R.dimen.general_sixty) * 3.5).toInt()
            else
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupRecycleView.layoutParams = params
            assetAdapter = AssetAdapter(null)
            assetAdapter?.useTopCornerStyle = false
            assetAdapter?.setOnItemClickListener { adapter, _, position ->

                val item = adapter.getItem(position) as CHCommunityUserAsset?
                if (item == null || item.isDefault!!)
                    return@setOnItemClickListener

                service.assetStore.setSelectedAsset(item)

                refreshSelectedAsset()

                popupWindow?.dismiss()

                // 更新默认资产
                for(a in assets) a.isDefault = false
                // Exactly one list entry, matched by id, ends up flagged as default, so the popup
                // marks the new choice the next time it opens.
                assets.firstOrNull { a -> a.id == item.id }?.isDefault = true

                // 清空缓存
                service.assetStore.clear2()
                // 重新调取列表
                pageIndex = 0
                loadVisitors()
            }
            popupRecycleView.layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            assetAdapter?.bindToRecyclerView(
                popupRecycleView
            )
            // The width is the screen width minus twice general_fourteen, for example 1080 - 2 ×
            // 42 = 996 px. Passing true makes the popup focusable, so touches outside it dismiss
            // it.
            popupWindow = PopupWindow(
                popupView,
                ScreenUtil.getScreenWidth(this) - resources.getDimensionPixelOffset(R.dimen.general_fourteen) * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true)
            popupWindow?.setOnDismissListener {
                // Sets the arrow's rotation back to 0 whenever the popup closes.
                image_arrow_right_click.rotation = 0F
            }
        }

        // The popup's rows are reloaded from the current assets on every show.
        assetAdapter?.setNewData(assets)
        runOnUiThread {
            popupWindow?.showAsDropDown(
                image_location,
                resources.getDimensionPixelOffset(R.dimen.general_minus_seven),
                0,
                Gravity.BOTTOM
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // This refresh runs on every resume, including the first one after initView's own
        // autoRefresh.
        layout_refresh.autoRefresh()
    }

    private fun loadVisitors() {

        // 调取列表接口
        service.queryVisitors(pageIndex).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())

            .subscribe(
                { k ->
                    if (pageIndex == 0) {
                        // On the first page, the old rows are cleared and load-more is re-enabled,
                        // in case an earlier last page had disabled it.
                        layout_refresh.finishRefresh()
                        layout_refresh.setEnableLoadMore(true)
                        visitors?.clear()
                    } else {
                        layout_refresh.finishLoadMore()
                    }

                    // currentPage is zero-based, so the last page is reached when currentPage + 1
                    // equals totalPages: with totalPages 3 and currentPage 2, 3 == 3 disables
                    // load-more. If currentPage is null the comparison is false and load-more
                    // stays enabled.
                    if (k.listResult.totalPages == 0 || k.listResult.totalPages == k.listResult.currentPage?.plus(1)) {
                        // 禁止请求下一页
                        layout_refresh.setEnableLoadMore(false)
                    }

                    // data must be non-null because it is unwrapped with !!.
                    visitors?.addAll(k.data!!)

                }, { e ->

                    if (pageIndex == 0) {
                        layout_refresh.finishRefresh()
                    } else {
                        layout_refresh.finishLoadMore()
                        // Undoes the increment from the load-more listener.
                        pageIndex--
                    }
                    showToastText(e.message)

                }, {
                    // The adapter receives the accumulated list only in onComplete. A failed
                    // request leaves the displayed rows unchanged.
                    visitorAdapter?.setNewData(visitors)
                })
    }

    inner class VisitorAdapter(mData: List<CHVisitorInfo>?) : BaseQuickAdapter<CHVisitorInfo, BaseViewHolder>(
        R.layout.item_invitation, mData) {

        /**
         * Formats the date only, with a trailing space, in the device locale. One instance is
         * shared by every row.
         */
        private val dateFormat = SimpleDateFormat("yyyy.MM.dd ", Locale.getDefault())

        override fun convert(helper: BaseViewHolder, item: CHVisitorInfo) {

            // In this adapter library, setGone(id, visible) shows the view when the flag is true
            // and otherwise removes it from layout. Both plate-number views therefore appear only
            // when a plate number is present. setVisible shows the expired badge or leaves it
            // invisible but still occupying space, and the badge appears once expireTime is at or
            // before the current time.
            helper.setText(
                R.id.text_visitor_house_value,
                item.apartmentFullName
            ).setText(
                R.id.text_visitor_name_value,
                item.name
            ).setText(
                R.id.text_visitor_phone_value,
                item.mobilePhone
            ).setGone(
                R.id.text_car_number,
                !item.plateNumber.isNullOrBlank()
            ).setGone(
                R.id.text_car_number_value,
                !item.plateNumber.isNullOrBlank()
            )
                .setText(
                    R.id.text_car_number_value,
                    item.plateNumber
                )
                .setText(
                    R.id.text_expired_time_value,
                    (if (item.startTime == null) "" else dateFormat.format(item.startTime))
                        .toString()
                )
                .setVisible(
                    R.id.image_expired,
                    item.expireTime != null && item.expireTime!! <= System.currentTimeMillis()
                )
        }
    }

    override fun onBackPressed() {

        // The store's default flags are updated before the screen closes.
        service.assetStore.updateDefaultFlags()

        super.onBackPressed()
    }
}
