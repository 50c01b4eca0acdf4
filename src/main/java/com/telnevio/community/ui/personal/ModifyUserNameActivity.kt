/*
 * Lets the user edit their display name and saves it when the title bar's right action is tapped.
 * The starting name comes from the "name" intent extra in onPreInit, and initView puts it in the
 * edit field. From then on the watcher trims input whose StringUtil.getStringWidth exceeds 12 and
 * shows or hides the clear button. On a successful save, the new name is posted as a sticky
 * UserInfoUpdateEvent and returned under "modifiedName" with RESULT_OK, and then the screen
 * finishes.
 */
package com.telnevio.community.ui.personal

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.telnevio.community.event.UserInfoUpdateEvent
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.StringUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_modify_user_name.*
import org.greenrobot.eventbus.EventBus
import io.reactivex.disposables.Disposable
import unnamed.ResultObserver

class ModifyUserNameActivity : BaseTopActivity() {

    var userName: String? = null

    /**
     * Before changing the Editable and calling setText, the watcher removes itself, and it re-adds
     * itself afterwards. Without this, its own edits would call afterTextChanged again,
     * recursively.
     */
    var nameWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // These hold the cursor range captured at the start of afterTextChanged. They shift left
        // with each deletion so the caret can be put back after setText.
        var selectionStart = 0
        var selectionEnd = 0
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            /* when input over 12 char, stop sequence*/
            selectionStart = modify_user_name_edit.selectionStart
            selectionEnd = modify_user_name_edit.selectionEnd
            if (editable == null || editable.isEmpty()) {
                btn_modify_name_clear.visibility = View.INVISIBLE
            } else {
                btn_modify_name_clear.visibility = View.VISIBLE
            }
            modify_user_name_edit.removeTextChangedListener(this)
            if (!TextUtils.isEmpty(modify_user_name_edit.text)) {
                modify_user_name_edit.text.toString().trim()
                // Removes one character before the cursor per pass until
                // StringUtil.getStringWidth is at most maxLength (12). The toast repeats once for
                // each character removed.
                while (StringUtil.getStringWidth(editable.toString()) > maxLength) {
                    // With the cursor past position 0, the range from one character before the
                    // cursor up to selectionEnd is removed. For example, with width 13 and the
                    // cursor at 5, index 4 is deleted and the cursor moves to 4. With the cursor
                    // at 0, the last character is dropped instead.
                    if (selectionStart > 0) {
                        editable?.delete(selectionStart - 1, selectionEnd)
                        selectionStart--
                        selectionEnd--
                    } else {
                        editable?.let { it.delete(it.length - 1, it.length) }
                    }
                    showToastText(service.getString(R.string.input_out_of_limit))
                }
            }
            // Writing the Editable back and restoring the shifted selectionStart keeps the caret
            // where the user was typing.
            modify_user_name_edit.setText(editable)
            modify_user_name_edit.setSelection(selectionStart)
            modify_user_name_edit.addTextChangedListener(this)
        }

        // This limit is measured in the units returned by StringUtil.getStringWidth.
        val maxLength = 12
    }

    override fun onPreInit(savedInstanceState: Bundle?) {
        // The starting name is shown by initView, and a null value becomes an empty field.
        userName = intent.getStringExtra("name")
        val avatar = intent.getStringExtra("avatar")
    }

    override fun getLayoutRes(): Int {
        return super.getLayoutRes()

    }

    override fun getContainerLayoutRes(): Int {
        return R.layout.activity_modify_user_name
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText(R.string.modify_user_name)
        setRightSubtitle(R.string.save)
        modify_user_name_edit.setText(userName ?: "")
        // The watcher is attached after the first setText, so loading the starting name does not
        // run it.
        modify_user_name_edit.addTextChangedListener(nameWatcher)

        btn_modify_name_clear.setOnClickListener {
            modify_user_name_edit.setText("")
            btn_modify_name_clear.visibility = View.INVISIBLE
        }


    }

    override fun onRightClicked() {
        val newName: String=modify_user_name_edit.text.toString()
        // Only an exactly empty string is rejected; a name made only of spaces is sent as it is.
        if(newName!=""){
            service.updateUserInfo(newName, avatar = null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<Unit>() {
                    override fun onComplete() {
                        hideLoading()
                        showToast(R.string.save_successfully)
                        // Because the event is sticky, subscribers that register after it is
                        // posted still receive the latest name.
                        EventBus.getDefault().postSticky(UserInfoUpdateEvent(newName, null))

                        val resultIntent = Intent()
                        resultIntent.putExtra("modifiedName", newName)
                        setResult(RESULT_OK, resultIntent)
                        finish()
                    }

                    override fun onNext(value: Unit) {
                        // The loading indicator appears on emission and is hidden in onComplete or
                        // onError.
                        showLoadingWithMessage(R.string.saving)
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        showToastText(e.message)
                    }
                    override fun onSubscribe(d: Disposable) {}
                })
        }else{
            showToast(R.string.input_nick_name)
        }
    }

}
