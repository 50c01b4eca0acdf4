/*
 * Shows the face-unlock authorization state of the assets tied to the intent's ID and lets the
 * user grant or revoke it per row. onPreInit stores that ID, then initView builds the list before
 * loadAssets fills it. The activity and PermissionAdapter share one faceAssets list, so rows
 * change by editing that list and then calling setNewData. Both requests run on the IO scheduler,
 * report on the main thread, show loading while active and are tied to the activity lifecycle.
 */
package com.telnevio.community.ui.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.util.IntentKey
import com.telnevio.community.util.RequestCode
import com.telnevio.communitylib.model.CHFaceAssetsView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.layout_list.*

import unnamed.SpaceItemDecoration

class FacePermissionActivity : BaseTopActivity() {

    /**
     * Created in initList and handed to the adapter as its data, so it must exist before
     * loadAssets or updatePermission write into it.
     */
    private var faceAssets : ArrayList<CHFaceAssetsView>? = null
    private var adapter : PermissionAdapter? = null
    private var assetId : String? = null
    private var confirmDialog7 : ConfirmDialog? = null

    override fun getContainerLayoutRes(): Int {
        return R.layout.layout_list
    }

    override fun onPreInit(bundle: Bundle?) {
        assetId = intent.getStringExtra(IntentKey.ID.value)
    }

    override fun initView(bundle: Bundle?) {

        setTitleText(R.string.face_unlock)

        // initList must run first: loadAssets only fills a list that already exists, and the ?.
        // calls would otherwise do nothing.
        initList()
        loadAssets()
    }

    private fun loadAssets() {
        service!!.listFaceAssets(assetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({
                // The list is refilled in place, keeping the object the adapter was built with;
                // rows are redrawn only once the stream completes.
                faceAssets?.clear()
                faceAssets?.addAll(it.list!!.toList())
            }, {
                hideLoading()
                showToastText(it.message)
                finish()
            }, {
                hideLoading()
                adapter?.setNewData(faceAssets)
            }, {
                showLoading()
            })
    }

    private fun initList() {
        // Keeps a repeated call from making a second list and adapter or adding the item
        // decoration twice.
        if(adapter == null) {
            faceAssets = ArrayList()
            adapter = PermissionAdapter(faceAssets!!)
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            recycle_data.layoutManager = layoutManager
            recycle_data.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.general_minus_seven)))
            adapter?.bindToRecyclerView(recycle_data)
            val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
            emptyView.findViewById<TextView>(R.id.text_no_data).setText(R.string.no_apartment)
            emptyView.findViewById<ImageView>(R.id.image_no_data).setImageResource(R.drawable.ic_no_apartment)
            adapter?.setEmptyView(emptyView)
            adapter?.setOnItemChildClickListener { adapter, view, position ->
                val item = this.adapter?.getItem(position)
                // Only the grant button maps to Yes; any other registered child, here the cancel
                // button, maps to No.
                val permission = if(view.id == R.id.btn_permission) {
                    GHBoolEnum.Yes
                }else {
                    GHBoolEnum.No
                }

                // Revoking the permission asks for confirmation first
                if(permission == GHBoolEnum.No) {
                    // updatePermission runs only from the dialog's confirm callback, using the
                    // item and position captured at click time.
                    confirmDialog7 = ConfirmDialog(this, { _, _ ->
                        updatePermission(permission, item?.userAssetsId, position)
                    }, RequestCode.COMMON)
                    confirmDialog7?.show()
                    confirmDialog7?.setMessage(getString(R.string.confirm_to_deauthorize))
                }else {
                    updatePermission(permission, item?.userAssetsId, position)
                }
            }
        }
    }

    private fun updatePermission(permission: GHBoolEnum, assetId: String?, position: Int) {
        service!!.modifyFaceStatus(permission, assetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({
                // The server's returned view replaces the entry at the clicked position, so the
                // row shows its new faceStatus and failure reasons once setNewData runs on
                // completion.
                this.faceAssets?.set(position, it)
            }, {
                // Unlike a failed load, a failed update keeps the screen open and leaves the row
                // unchanged.
                hideLoading()
                showToastText(it.message)
            }, {
                hideLoading()
                adapter?.setNewData(faceAssets)
            }, {
                showLoading()
            })
    }

    /**
     * Binds each asset to one row; faceStatus 0 shows the grant area, 1 the cancel area and 2 an
     * in-progress label.
     */
    class PermissionAdapter(faceAssets : List<CHFaceAssetsView>) : BaseQuickAdapter<CHFaceAssetsView, BaseViewHolder>(R.layout.item_permission, faceAssets) {

        private val dateFormat : SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())

        override fun convert(helper: BaseViewHolder, item: CHFaceAssetsView) {
            val expiredTimeTitle = mContext.getString(R.string.permission_expired_time)
            // A start-end range appears only for status 1 with both times set; status 1 missing
            // either time reads as forever, and any other status, null included, reads as no.
            val expiredTimeText = if(item.faceStatus != null && item.faceStatus == 1L) {
                if(item.startTime != null && item.endTime != null) {
                    expiredTimeTitle + dateFormat.format(item.startTime) + "-" + dateFormat.format(item.endTime)
                }else {
                    expiredTimeTitle + mContext.getString(R.string.forever)
                }
            }else {
                expiredTimeTitle + mContext.getString(R.string.no)
            }
            helper.addOnClickListener(R.id.btn_permission)
                .addOnClickListener(R.id.btn_cancel_permission)
                .setText(R.id.text_community_name, item.communityName)
                .setText(R.id.text_asset_name, item.assetsFullName)
                .setText(R.id.text_expired_time, expiredTimeText)
                .setVisible(R.id.layout_permission, item.faceStatus != null && item.faceStatus == 0L)
                .setVisible(R.id.layout_cancel_permission, item.faceStatus != null && item.faceStatus == 1L)
                .setVisible(R.id.text_ing, item.faceStatus != null && item.faceStatus == 2L)
                .setGone(R.id.text_reason, (item.faceStatus == 0L && item.createfailedReason != null && item.createfailedReason!!.isNotEmpty())
                        || ((item.faceStatus == 1L) && (item.deletefailedReason != null && item.deletefailedReason!!.isNotEmpty())))
                .setText(R.id.text_reason, if(item.faceStatus == 0L) {
                    item.createfailedReason
                }else if(item.faceStatus == 1L) {
                    item.deletefailedReason
                }else {
                    ""
                })
        }

    }

}
