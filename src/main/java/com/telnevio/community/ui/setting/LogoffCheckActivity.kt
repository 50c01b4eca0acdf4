/*
 * Shows a numbered list of four logoff requirements, asks the server about them each time the
 * screen resumes, and decides whether the user may go on to LogoffActivity. requireItems is filled
 * in onPreInit and shown by the lazily created LogoffRequireItemAdapter. onCheckResult turns the
 * server answer into two things: a check state that only changes how row 0 looks, and the
 * noAihomeOwner flag that onNextClick checks before moving on. The row 0 button opens
 * RegisterFaceActivity, and the check runs again when this screen resumes.
 */
package com.telnevio.community.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telnevio.aihomelib.model.GHLogoffCheckResult
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.personal.RegisterFaceActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_logoff_requires.*

class LogoffCheckActivity : BaseTopActivity() {

    // Each pair holds a title and an optional tip; the adapter hides the tip view when the second
    // value is null, as for the third item.
    val requireItems = ArrayList<Pair<String, String?>>()
    val itemAdapter by lazy { LogoffRequireItemAdapter(requireItems) }

    // Stays false until a result arrives with both fields non-null, so until then Next only shows
    // a toast.
    var noAihomeOwner = false

    class LogoffRequireItemAdapter(data: ArrayList<Pair<String, String?>>) :
            BaseQuickAdapter<Pair<String, String?>, BaseViewHolder>
                (R.layout.item_logoff_requires, data) {

        /**
         * -1 means no result yet and row 0 shows neither view, 0 shows the go-handle button, and 1
         * shows the pass mark.
         */
        private var checkState = -1

        fun setCheckState(state: Int) {
            checkState = state
        }

        override fun convert(helper: BaseViewHolder, item: Pair<String, String?>) {
            // The number comes from the layout position, so the first row reads "1."; the button
            // and pass mark are tied to position 0 and never appear on other rows.
            helper.setText(R.id.text_logoff_requires_order_number, "${helper.layoutPosition + 1}.")
                    .setText(R.id.text_logoff_requires_item_title, item.first)
                    .setGone(R.id.text_logoff_requires_item_tip, item.second != null)
                    .setText(R.id.text_logoff_requires_item_tip, item.second)
                    .setVisible(R.id.btn_go_handle, helper.layoutPosition == 0 && checkState == 0)
                    .setVisible(R.id.text_logoff_requires_check_pass, helper.layoutPosition == 0 && checkState == 1)
                    .addOnClickListener(R.id.btn_go_handle)
        }
    }

    override fun initView(bundle: Bundle?) {
        setTitleText(R.string.logoff_requires)
        // The shadow stays off until onCheckResult finds no face and enables it together with
        // btn_next.
        layout_shadow.setEnable(false)
        setupViews()
    }

    override fun onPreInit(bundle: Bundle?) {
        super.onPreInit(bundle)

        requireItems.apply {
            add(Pair(getString(R.string.logoff_requires_delete_face), getString(R.string.logoff_requires_delete_face_tip)))
            add(Pair(getString(R.string.logoff_requires_account_safe), getString(R.string.logoff_requires_account_safe_tip)))
            add(Pair(getString(R.string.logoff_requires_no_issue), null))
            add(Pair(getString(R.string.logoff_requires_user_right), getString(R.string.logoff_requires_user_right_tip)))
        }
    }

    override fun getContainerLayoutRes() = R.layout.activity_logoff_requires

    // Because the check runs on every resume, coming back from RegisterFaceActivity refreshes row
    // 0 and the Next button.
    override fun onResume() {
        super.onResume()

        // The result handler and the error handler both hide this loading view.
        showLoading()

        // Ask the server whether the account currently meets the logoff requirements
        service.checkLogoff()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onCheckResult(it) }, { onCheckError(it) })
    }

    private fun onCheckResult(result: GHLogoffCheckResult) {

        // If either field is null, nothing changes except that loading is hidden, and row 0 keeps
        // its earlier state.
        if (result.exitFace != null && result.exitSmarthomeManagerApartments != null) {

            // Only an explicit false sets the flag to true. For example,
            // exitSmarthomeManagerApartments = true keeps Next blocked, and so does a null value.
            noAihomeOwner = result.exitSmarthomeManagerApartments == false

            // 如果已经没有人脸了，则 第一项按钮转变为 通过（不可点击，第一个按钮为 通过 条件）
            // 否则，更新第一个按钮为 去处理
            if (result.exitFace == false) {
                btn_next.isEnabled = true
                layout_shadow.setEnable(true)
                itemAdapter.setCheckState(1)
                itemAdapter.notifyItemChanged(0)
            }
            // With exitFace = true, the state becomes 0 and row 0 shows the go-handle button.
            if (result.exitFace == true) {
                itemAdapter.setCheckState(0)
                itemAdapter.notifyItemChanged(0)
            }
        }

        hideLoading()
    }

    private fun onCheckError(e: Throwable) {
        // On failure, the adapter state, btn_next and noAihomeOwner are left as they were.
        showToastText(e.message)
        hideLoading()
    }

    private fun onNextClick(v: View) {
        // Even with btn_next enabled because the face is gone, the user stays on this screen until
        // the server reports no managed apartments.
        if (!noAihomeOwner) {
            showToast(R.string.logoff_dectected_aihome_owner)
            return
        }
        val intent = Intent(this, LogoffActivity::class.java)
        startActivity(intent)
    }

    // Only btn_go_handle is registered as a child click, and it only shows on row 0, so the
    // position is ignored and the click always opens face registration.
    private fun onItemChildClick(adapter: BaseQuickAdapter<out Any?, out BaseViewHolder?>, view: View, i: Int) {
        val intent = Intent(this, RegisterFaceActivity::class.java)
        startActivity(intent)
    }

    private fun setupViews() {
        // Change animations are turned off so that notifyItemChanged(0) redraws row 0 in place
        // without a cross-fade.
        requires_list.apply {
            layoutManager = LinearLayoutManager(this@LogoffCheckActivity)
            adapter = itemAdapter
            (itemAnimator as DefaultItemAnimator?)?.setSupportsChangeAnimations(false)
        }
        itemAdapter.setOnItemChildClickListener { adapter, view, i -> onItemChildClick(adapter, view, i) }

        btn_next.setOnClickListener(::onNextClick)
    }
}
