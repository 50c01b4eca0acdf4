/*
 * Lets a signed-in user change their password. It checks only the new password with
 * Validator.isValidAccount, then calls changePassword on the cached user info, passing the new
 * value as both of its last two arguments. A loading indicator appears on subscribe; success shows
 * a toast and closes the screen, while failure hides the loading indicator and shows the error
 * message.
 */
package com.telnevio.community.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.telnevio.community.pro.R.id
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.util.Validator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import unnamed.ResultObserver

class ChangePasswordActivity : BaseTopActivity() {

    fun onSaveClick(view: View) {
        val old = findViewById<MyCustomEditText>(id.old_password).text.toString()
        val new = findViewById<MyCustomEditText>(id.new_password).text.toString()

        // Only the new password is checked here; the old one is passed on unchanged.
        if (!Validator.isValidAccount(new)) {
            showToast(R.string.input_correct_password)
            return
        }
        // Without cached user info the tap does nothing and gives no feedback.
        val userInfo = service.cachedUserInfo ?: return
        // If changePassword returns null, the safe-call chain never subscribes, so no loading or
        // toast appears.
        userInfo.changePassword(old, new, new)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ResultObserver<Unit>() {
                // Completion does not hide the loading indicator, because the screen is finished
                // right after.
                override fun onComplete() {
                    showToastText(service.getString(R.string.save_successfully))
                    finish()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }

                override fun onNext(value: Unit) {
                }
            })
    }

    override fun onPreInit(
savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText(R.string.modify_password)
        findViewById<Button>(id.btn_save).setOnClickListener { onSaveClick(it) }
    }

    override fun getContainerLayoutRes() = R.layout.activity_change_password
}
