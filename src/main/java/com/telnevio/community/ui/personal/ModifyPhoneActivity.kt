/*
 * Lets the user replace the account's login phone number after confirming it with a verification
 * code. The zone number is chosen in PhoneZoneNumActivity and returns through onActivityResult.
 * The code field gets its send request from buildVerifyObservable, and the save button sends
 * phone, zone and code to identifyMobilePhone. Only when that call completes does the activity
 * return RESULT_OK and close.
 */
package com.telnevio.community.ui.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.login.PhoneZoneNumActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.util.IntentKey
import com.telnevio.community.util.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_modify_phone.*

import unnamed.ResultObserver
import io.reactivex.disposables.Disposable

class ModifyPhoneActivity : BaseTopActivity() {

    override fun getContainerLayoutRes(): Int {
        return R.layout.activity_modify_phone
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted; the only one started here is 0, and a result without the
        // VALUE extra leaves the zone number unchanged.
        if(resultCode == Activity.RESULT_OK) {
            data?.let {
                it.getStringExtra(IntentKey.VALUE.value)?.let {
                    edit_phone.setZoneNum(it)
                }
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        edit_verification.setVerifyCodeRequester(object : MyCustomEditText.VerifyCodeRequester {
            // buildVerifyObservable returns null, after a toast, when the phone field is empty.
            override fun requestVerifyCode(): Observable<Unit>? {
                return buildVerifyObservable()
            }

            override fun onCountdownFinish() {

            }
        })
        setDarkTitle(getString(R.string.title_modify_phone))
        // The current number is shown as the cached login name; without a service the label keeps
        // its layout text.
        if(service != null) {
            val userInfo = service?.cachedUserInfo

            text_phone.text = userInfo?.loginName
        }

        edit_phone.setZoneNumSelectListener {
            val intent = Intent(this, PhoneZoneNumActivity::class.java)
            intent.putExtra(IntentKey.VALUE.value, edit_phone.zoneNum)
            startActivityForResult(intent, 0)
        }
        edit_phone.setChangeListener { updateSaveButtonState() }
        edit_verification.setChangeListener { updateSaveButtonState() }
        btn_save.setOnClickListener {
            val phone = edit_phone.text.toString()
            val zoneNum = edit_phone.zoneNum
            // Only an empty phone is rejected here; the code is sent as typed, even when empty,
            // and the server's answer decides.
            if(phone.isEmpty()) {
                showToast(R.string.input_correct_mobile_phone_number)
                return@setOnClickListener
            }
            val verification = edit_verification.text.toString()
            service!!.identifyMobilePhone(phone, zoneNum, verification)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({}, {
                    hideLoading()
                    showToastText(it.message)
                }, {
                    // onNext is ignored: completion alone marks success and gives the caller
                    // RESULT_OK.
                    hideLoading()
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    showLoading()
                })
        }
    }

    /**
     * Saving is disabled when exactly one field is filled, such as a phone with no code; both
     * empty or both filled enable it. The shadow layout is toggled with the button so their states
     * match.
     */
    private fun updateSaveButtonState() {
        val phone = edit_phone.text.toString()
        val verification = edit_verification.text.toString()
        if(phone.isEmpty() && verification.isEmpty()) {
            btn_save?.isEnabled = true
            layout_shadow.setEnable(true)
            return
        }
        if(phone.isEmpty()) {
            btn_save?.isEnabled = false
            layout_shadow.setEnable(false)
            return
        }
        if(verification.isEmpty()) {
            btn_save?.isEnabled = false
            layout_shadow.setEnable(false)
            return
        }
        btn_save?.isEnabled = true
        layout_shadow.setEnable(true)
    }

    private fun buildVerifyObservable() : Observable<Unit>? {
        val phone = edit_phone.text.toString()
        val zoneNum = edit_phone.zoneNum
        if(TextUtils.isEmpty(phone)) {
            showToast(R.string.input_correct_mobile_phone_number)
            return null
        }

        // The send starts only when the returned Observable is subscribed, and it never emits
        // items: it completes after a successful send or errors.
        return io.reactivex.Observable.create<Unit> { emitter ->
            val ghService = service
            if(ghService != null) {
                ghService.sendVerifyCode(phone, zoneNum, null, GHVerifyType.ModifyPhone)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResultObserver<Unit>() {
                        override fun onNext(t: Unit) {

                        }

                        override fun onError(e: Throwable) {
                            // The error passed on is a new Throwable without the original message,
                            // which is shown as a toast instead.
                            emitter.onError(Throwable())
                            ToastUtil.showShortToast(applicationContext, e.message)
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        // Completion is forwarded to the requester, then a success toast is shown.
                        override fun onComplete() {
                            emitter.onComplete()
                            ToastUtil.showShortToast(applicationContext, getString(R.string.login_verification_success))
                        }
                    })
            } else {
                // With no service the request fails at once and no toast is shown.
                emitter.onError(Throwable())
            }
        }
    }

}
