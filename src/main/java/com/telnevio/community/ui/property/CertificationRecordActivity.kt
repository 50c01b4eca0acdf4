/*
 * Shows a paged list of the user's certification records, with pull-to-refresh and load-more. A
 * refresh resets pageIndex to 0 and a load-more raises it by one; both go through fetchRecords.
 * fetchRecords appends each response into the shared records list, which the adapter displays
 * directly. Each record shows its role tag, review state and times, and only the rows its review
 * status needs.
 */
package com.telnevio.community.ui.property

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.widget.NewVerticalItemDecoration
import com.telnevio.communitylib.model.CHApartmentReviewStatus
import com.telnevio.communitylib.model.CHIdentifyRecordInfo
import com.telnevio.communitylib.model.CHUserType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_property_certification_record.*
import unnamed.ApiResponse2
import unnamed.ResultObserver
import io.reactivex.disposables.Disposable

/**
 * 认证记录
 */
class CertificationRecordActivity : BaseTopActivity() {
    /**
     * Zero-based page to request next; the callbacks in fetchRecords treat 0 as a refresh and any
     * other value as a load-more.
     */
    private var pageIndex = 0
    /**
     * Same list instance the adapter is built on, so changes made in onNext show once
     * notifyDataSetChanged runs.
     */
    private val records = ArrayList<CHIdentifyRecordInfo>()
    private var adapter: CertificationRecordAdapter? = null

    companion object

    /**
     * Returns without a request or callback when service is null. bindToLifecycle ties the request
     * to the activity lifecycle. The network call runs on the io scheduler and the callbacks run
     * on the main thread.
     */
    private fun fetchRecords() {
        val service = service ?: return

        service.getCertificationRecords(pageIndex)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<ApiResponse2<Array<CHIdentifyRecordInfo>, GHSaasListResult>>() {
                // The list is refreshed only here, after onNext has filled records. The indicator
                // that gets closed matches the kind of request, judged by pageIndex.
                override fun onComplete() {
                    if (pageIndex == 0) {
                        sl_certification_record.finishRefresh()
                    } else {
                        sl_certification_record.finishLoadMore()
                    }
                    hideLoading()
                    adapter?.notifyDataSetChanged()
                }

                // A failed load-more steps pageIndex back, so the next load-more asks for the same
                // page again. A failed refresh leaves the old records and the list as they were.
                override fun onError(e: Throwable) {
                    if (pageIndex == 0) {
                        sl_certification_record.finishRefresh()
                    } else {
                        sl_certification_record.finishLoadMore()
                        pageIndex -= 1
                    }
                    hideLoading()
                    showToastText(e.message)
                }

                override fun onNext(t: ApiResponse2<Array<CHIdentifyRecordInfo>, GHSaasListResult>) {
                    // On a refresh the new first page replaces everything; on a later page it is
                    // appended.
                    if (pageIndex == 0) {
                        records.clear()
                    }
                    t.data?.let {
                        records.addAll(it.toList())
                    }

                    // currentPage is compared as zero-based: with totalPages 3 and currentPage 2,
                    // 2+1 == 3, so load-more is turned off. A null currentPage makes the
                    // comparison false, so load-more stays on.
                    if (t.listResult.totalPages == 0 || t.listResult.totalPages == t.listResult.currentPage?.plus(1)) {
                        sl_certification_record.setEnableLoadMore(false)
                    }
                }

                // Paired with the hideLoading calls in onComplete and onError.
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }
            })
    }

    private fun setupViews() {
        // Built only once; the adapter wraps records rather than copying it.
        if (adapter == null) {
            adapter = CertificationRecordAdapter(records)
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_certification_record.layoutManager = layoutManager

        Log.d("CertificationRecordActi", records.toString())

        rv_certification_record.addItemDecoration(
            NewVerticalItemDecoration(
                resources.getDimensionPixelSize(R.dimen.general_sixteen),
                resources.getDimensionPixelSize(R.dimen.general_eight),
                resources.getDimensionPixelSize(R.dimen.general_sixteen)
            )
        )
        // Attaches the adapter to the RecyclerView, which the empty view set below needs.
        adapter?.bindToRecyclerView(rv_certification_record)

        // 空View
        val emptyView = LayoutInflater.from(applicationContext).inflate(R.layout.layout_empty, null)
        val tips = emptyView.findViewById<TextView>(R.id.text_no_data)
        val image = emptyView.findViewById<ImageView>(R.id.image_no_data)
        tips.setText(R.string.no_certification_record)
        image.setImageResource(R.drawable.ic_no_certification_record)
        // Shown by the adapter whenever records is empty, including after a refresh that returns
        // no data.
        adapter?.emptyView = emptyView

        sl_certification_record.setOnRefreshListener {
            pageIndex = 0
            // Turns load-more back on, because an earlier last-page response may have turned it
            // off.
            sl_certification_record.setEnableLoadMore(true)
            fetchRecords()
        }

        sl_certification_record.setOnLoadMoreListener {
            // Raised before the request; onError undoes this if the page fails.
            pageIndex += 1
            fetchRecords()
        }
    }

    override fun onPreInit(savedInstanceState: Bundle?) {
        super.onPreInit(savedInstanceState)

    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitleText(R.string.certification_record)

        // Must run before autoRefresh so the refresh listener is already registered.
        setupViews()

        // Fires the refresh listener, which loads page 0.
        sl_certification_record.autoRefresh()
    }

    override fun getContainerLayoutRes() = R.layout.activity_property_certification_record

    /**
     * 认证记录适配器
     */
    internal class CertificationRecordAdapter(data: ArrayList<CHIdentifyRecordInfo>) :
        BaseQuickAdapter<CHIdentifyRecordInfo, BaseViewHolder>(R.layout.item_certification_record, data) {

        /**
         * Each view is reset to a default first and then changed per case, because recycled rows
         * keep what an earlier item set. In this adapter, setGone(id, true) shows a view and false
         * hides it.
         */
        override fun convert(helper: BaseViewHolder, item: CHIdentifyRecordInfo?) {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

            val fullName = item?.assetsFullName ?: ""
            helper.setText(R.id.tv_assets_full_name, fullName)
            // The role tag is shown by default; the else branch hides it when the user type is
            // null or not one of the three handled types.
            helper.setGone(R.id.tv_role_type, true)

            when (item?.userType) {
                CHUserType.Owner -> {
                    helper.setText(R.id.tv_role_type, R.string.owner)
                        .setBackgroundRes(R.id.tv_role_type, R.drawable.bg_rect_gradient_green_corners_6)
                }
                CHUserType.Family -> {
                    helper.setText(R.id.tv_role_type, R.string.family)
                        .setBackgroundRes(R.id.tv_role_type, R.drawable.bg_rect_gradient_blue_corners_6)
                }
                CHUserType.Tenant -> {
                    helper.setText(R.id.tv_role_type, R.string.tenant)
                        .setBackgroundRes(R.id.tv_role_type, R.drawable.bg_rect_gradient_yellow_corners_6)
                }
                else -> {
                    helper.setGone(R.id.tv_role_type, false)
                }
            }

            // All three state views start visible, and each status branch hides what does not
            // apply to it.
            helper
                .setGone(R.id.tv_certification_state, true)
                .setGone(R.id.gp_examine_time, true)
                .setGone(R.id.gp_rejection_reason, true)
            when (item?.verifyStatus) {
                // 审核中
                CHApartmentReviewStatus.UnReview -> {
                    // Still under review, so there is no review time or rejection reason yet. Only
                    // the submit time is filled, with "--" when it is null.
                    helper
                        .setText(R.id.tv_certification_state, R.string.certification_process)
                        .setText(R.id.tv_commit_time, if (item.submitTime != null) format.format(Date(item.submitTime!!)) else "--")
                        .setTextColor(R.id.tv_certification_state, mContext.resources.getColor(R.color.general_secondary_blue, null))
                        .setGone(R.id.gp_examine_time, false)
                        .setGone(R.id.gp_rejection_reason, false)
                }

                // 成功
                CHApartmentReviewStatus.ReviewSuccess -> {
                    // Times are read as epoch milliseconds and shown as yyyy-MM-dd HH:mm:ss. Only
                    // the rejection reason is hidden.
                    helper.setText(R.id.tv_certification_state, R.string.certification_success)
                        .setText(R.id.tv_commit_time, if (item.submitTime != null) format.format(Date(item.submitTime!!)) else "--")
                        .setText(R.id.tv_examine_time, if (item.verifyTime != null) format.format(Date(item.verifyTime!!)) else "--")
                        .setTextColor(R.id.tv_certification_state, mContext.resources.getColor(R.color.general_basic, null))
                        .setGone(R.id.gp_rejection_reason, false)
                }

                // 失败
                CHApartmentReviewStatus.ReviewFail -> {
                    // Every row stays visible; a missing errorMsg shows as "--".
                    helper
                        .setText(R.id.tv_certification_state, R.string.certification_failure)
                        .setText(R.id.tv_commit_time, if (item.submitTime != null) format.format(Date(item.submitTime!!)) else "--")
                        .setText(R.id.tv_examine_time, if (item.verifyTime != null) format.format(Date(item.verifyTime!!)) else "--")
                        .setText(R.id.tv_rejection_reason, item.errorMsg ?: "--")
                        .setTextColor(R.id.tv_certification_state, mContext.resources.getColor(R.color.general_secondary_red, null))
                }

                else -> {
                    // For an unknown or null status, the state label, review time and rejection
                    // reason are hidden, and tv_commit_time is not set.
                    helper
                        .setGone(R.id.tv_certification_state, false)
                        .setGone(R.id.gp_examine_time, false)
                        .setGone(R.id.gp_rejection_reason, false)
                }
            }
        }
    }
}
