/*
 * Runs account cancellation. Ticking the policy checkbox enables the logoff button, and the button
 * opens a confirm dialog. Confirming opens an SMS code dialog that can request a Logoff
 * verification code. Submitting the code calls service.logoff with the user's phone. On success
 * the screen shows a notice, clears stored user data and logs out, and the notice's action
 * restarts at password login in a fresh task. All three dialogs are created lazily into lateinit
 * fields and reused, so each isInitialized check must come before first use.
 */
package com.telnevio.community.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.community.pro.R.id
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.dialog.SmsCodeDialog
import com.telnevio.community.ui.login.LoginByPasswordActivity
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.RequestCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.NotifyDialog

class LogoffActivity : BaseTopActivity() {

    /**
     * The ShadowLayout and the button both follow the checkbox, so logoff is possible only while
     * the policy is ticked.
     */
    fun onPolicyCheckChanged(button: CompoundButton, isChecked: Boolean) {
        findViewById<ShadowLayout>(id.layout_shadow).setEnable(isChecked)
        findViewById<TextView>(id.btn_logoff).isEnabled = isChecked
    }

    fun onPolicyClick(view: View) {
        ActivityUtil.openBrowser(this, "https://www.company.example/sandbox/community/cancellation-agreement-cn.html",
            getString(R.string.logoff_policy))
    }

    lateinit var mConfirmDialog: ConfirmDialog

    fun onLogoffClick(view: View) {
        // Created once and reused; its texts are set again after each show.
        if (!::mConfirmDialog.isInitialized) {
            mConfirmDialog = ConfirmDialog(this, { requestCode, _ -> onConfirmLogoff(requestCode) }, null)
        }
        mConfirmDialog.show()
        mConfirmDialog.run {
            this.setTipText(R.string.logff_confirm_tip)
            this.setConfirmText(R.string.logff_confirm)
            this.setCancelText(R.string.logff_cancel)
        }

    }

    private fun onConfirmLogoff(r: RequestCode) {
        showSmsDialog()
    }

    /**
     * requestCode is not used; loading is shown first and hidden only in onLogoffError or
     * onLogoffSuccess, and the DESTROY binding drops callbacks once the activity is destroyed.
     */
    fun requestLogoff(requestCode: RequestCode, s: String) {
        showLoading()
        val phone = service.manager?.userInfo?.mobilePhone
        service.logoff(phone, null, s)
            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onLogoffNext(it) },
                { onLogoffError(it) },
                { onLogoffSuccess() })
    }

    private fun onLogoffNext(result: Unit?) {

    }

    private fun onLogoffError(e: Throwable) {
        showToastText(e.message)
        hideLoading()
    }

    /**
     * mSmsDialog is always initialised here, since logoff is only requested from that dialog.
     */
    private fun onLogoffSuccess() {
        mSmsDialog.dismiss()
        showLogoffSuccess()
        clearUserData()

        hideLoading()
    }

    /**
     * Clears the stored user data before logging the manager out; if manager is null, only the
     * stored data is cleared.
     */
    private fun clearUserData() {
        service.assetStore.clearUserData()
        service.manager?.logOut()
    }

    override fun onPreInit(savedInstanceState: Bundle?) {
        super.onPreInit(savedInstanceState)
    }

    private fun showLogoffSuccess() {
        if (!::mNotifyDialog.isInitialized) {
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so login
            // becomes the only screen and Back cannot return here.
            mNotifyDialog = NotifyDialog(this) {
                val intent = Intent(this, LoginByPasswordActivity::class.java).apply {
                    flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                startActivity(intent)
            }
        }
        mNotifyDialog.show()
        mNotifyDialog.setMessage(R.string.logoff_success_tip)
    }

    lateinit var mSmsDialog: SmsCodeDialog

    private fun showSmsDialog() {
        if (!::mSmsDialog.isInitialized) {
            // The first callback submits the entered code; the second sends a new code, and on
            // failure shows the error and stops the countdown so the user can request again.
            mSmsDialog = SmsCodeDialog(this, { requestCode, s ->
                requestLogoff(requestCode, s)
            }, {
                val phone = service.manager?.userInfo?.mobilePhone
                service.sendVerifyCode(phone, null, null, GHVerifyType.Logoff)
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    }, {
                        showToastText(it.message)
                        mSmsDialog.stopCountdown()
                    })
            }, null)
        }
        mSmsDialog.show()
        // Mask the middle digits of the phone number
        var tips: String? =
            service.manager?.userInfo?.mobilePhone?.replaceRange(3..6, "****")?.toString()
        mSmsDialog.setTipsText(tips)
    }

    lateinit var mNotifyDialog: NotifyDialog

    override fun onDestroy() {
        // Dismisses the dialog before the activity goes away, so its window is not left attached
        // to a destroyed activity.
        if (::mSmsDialog.isInitialized) {
            mSmsDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitleText(com.telnevio.community.pro.R.string.logoff)
        // The shadow starts disabled to match the unticked checkbox.
        findViewById<ShadowLayout>(id.layout_shadow).setEnable(false)
        findViewById<CheckBox>(id.checkbox_logoff_read_policy)
            .setOnCheckedChangeListener { compoundButton, b -> onPolicyCheckChanged(compoundButton, b) }
        findViewById<TextView>(id.text_logoff_policy).setOnClickListener { onPolicyClick(it) }
        findViewById<TextView>(id.btn_logoff).setOnClickListener { onLogoffClick(it) }
    }

    override fun getContainerLayoutRes() = R.layout.activity_logoff
}
