/*
 * Shows a modal dialog for entering an SMS verification code, with a one-minute resend countdown
 * on the send button. The first show() runs onCreate, which inflates the layout and wires the
 * buttons. It then calls sendSmsCodeAction and starts the countdown. Confirm checks the code and
 * passes it with userInfo to dialogCallback. The countdown Disposable is the shared state: it is
 * non-null while counting, which keeps show() from resending, and it is cleared by stopCountdown
 * or on dismissal.
 */
package com.telnevio.community.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.telnevio.community.pro.R
import com.telnevio.community.util.RequestCode
import com.telnevio.community.util.ScreenUtil
import com.telnevio.community.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import unnamed.ApartmentSelectListener

class SmsCodeDialog(context: Context, private val dialogCallback: ApartmentSelectListener<String>, private val sendSmsCodeAction: () -> Unit, private val userInfo: RequestCode?) : Dialog(context, R.style.CustomDialog) {
    private var disposable: Disposable? = null

    init {
        // The context must be an Activity, or this cast throws; the owner activity is later used
        // to show toasts.
        setOwnerActivity(context as Activity)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setOnDismissListener {
            disposable?.dispose()
            disposable = null
        }
    }

    private fun bindClickListeners() {
        findViewById<Button>(R.id.btn_cancel)!!.setOnClickListener {
            // hide() leaves the countdown running and does not fire the dismiss listener, so
            // reopening within the minute neither resends a code nor restarts the count.
            hide()
        }
        findViewById<Button>(R.id.btn_sure)!!.setOnClickListener {
            val text = findViewById<EditText>(R.id.edit_sms_code)!!.text.toString().trim { it <= ' ' }
            // The trimmed code must match the configured length exactly; an entry that is too
            // short or too long only shows a toast, and the callback is not called.
            if (TextUtils.isEmpty(text) || text.length != context.resources.getInteger(R.integer.verification_code_length)) {
                ToastUtil.showShortToastById(ownerActivity, R.string.logoff_input_sms_code)
                return@setOnClickListener
            }
            dialogCallback.onSelected(userInfo, text)
        }
        findViewById<TextView>(R.id.btn_send_sms_code)!!.setOnClickListener {
            sendSmsCodeAction()
            startCountdown()
        }
    }

    fun setTipsText(text: String?) {
        findViewById<TextView>(R.id.text_tips)!!.text = text
    }

    private fun startCountdown() {
        val btnSmsCode = findViewById<TextView>(R.id.btn_send_sms_code)
        if (btnSmsCode != null) {
            btnSmsCode.isEnabled = false
            btnSmsCode.text = String.format(btnSmsCode.context.getString(R.string.get_verif_tip), "59s")
            // Ticks once per second; the button is re-enabled after the 59th second
            disposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // interval emits 0 after one second, so value 0 shows 58s and value 58 shows
                    // 0s; value 59 arrives at the sixtieth second and resets the button.
                    if (it <= 58) {
                        btnSmsCode.text = String.format(btnSmsCode.context.getString(R.string.get_verif_tip), "${58 - it}s")
                    } else {
                        stopCountdown()
                    }
                }
        }
    }

    fun stopCountdown() {
        val btnSmsCode = findViewById<TextView>(R.id.btn_send_sms_code)
        if (btnSmsCode != null) {
            btnSmsCode.text = btnSmsCode.context.getString(R.string.login_get_verification)
            btnSmsCode.isEnabled = true
        }
        disposable?.dispose()
        disposable = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(R.layout.dialog_sms_code, null))
        // For example, a 1080 px wide screen gives a 972 px wide dialog.
        window?.setLayout((ScreenUtil.getScreenWidth(context) * 0.9).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        bindClickListeners()
    }

    override fun show() {
        // super.show() runs onCreate on first display, so the views looked up below exist only
        // after this call.
        super.show()
        findViewById<EditText>(R.id.edit_sms_code)!!.setText("")
        if (disposable == null) {
            sendSmsCodeAction()
            startCountdown()
        }
    }
}
