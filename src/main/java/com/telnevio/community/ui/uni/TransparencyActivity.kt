/*
 * Asks for one runtime permission named in an intent extra and reports the outcome through
 * UniAppUtil.onPermissionGranted, then finishes. buildPermissionMsg maps a supported permission
 * string to the dialog text resources. An unsupported permission is reported as not granted at
 * once. A permission that is already granted skips the dialog and is reported as granted. Every
 * outcome is reported under the original extra string.
 */
package com.telnevio.community.ui.uni

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseActivity
import com.telnevio.community.util.UniAppUtil
import com.telnevio.community.util.IntentKey
import unnamed.PermissionType
import io.reactivex.rxkotlin.addTo


class TransparencyActivity : BaseActivity() {


    /**
     * Cancelling finishes without calling onPermissionGranted.
     */
    override fun onCancel() {
        super.onCancel()
        finish()
    }

    override fun getLayoutRes(): Int = R.layout.activity_transparency

    fun getTitleId(): Int = 0

    /**
     * Only RECORD_AUDIO and CAMERA are handled, and any other value, including null, gives null.
     */
    fun buildPermissionMsg(permission: String?) : PermissionMsg? =
        when (permission) {
            PermissionType.RECORD_AUDIO.permission -> {
                PermissionMsg(R.string.use_record_audio_title,
                    R.string.use_record_audio_content,
                    R.string.ai_chat, Manifest.permission.RECORD_AUDIO)
            }
            PermissionType.CAMERA.permission -> {
                PermissionMsg(R.string.use_camera_title,
                    R.string.use_camera_content, R.string.scan_function,
                    Manifest.permission.CAMERA)
            }
            else -> null
        }

    override fun initView(savedInstanceState: Bundle?) {
        val intent = intent
        // Unlike an unsupported permission, a missing extra finishes without notifying UniAppUtil.
        if (!intent.hasExtra(IntentKey.REQUEST_PERMISSION.value)) {
            finish()
            return
        }
        val originPermission = intent.getStringExtra(IntentKey.REQUEST_PERMISSION.value)
        val msg = buildPermissionMsg(originPermission)
        if (msg == null) {
            // An unsupported permission is reported as not granted without asking the user.
            UniAppUtil.instance.onPermissionGranted(originPermission, false)
            finish()
            return
        }

        // The dialog appears only when the permission is not already held.
        if (ContextCompat.checkSelfPermission(this, msg.permission) != PackageManager.PERMISSION_GRANTED) {
            checkUserPermission(msg.title, msg.content, msg.funDes, msg.permission).subscribe({
                // permission granted
                this.handlePermissionGranted(originPermission, it)
            }, {
               this.handlePermissionDenied(originPermission, it)
            }).addTo(compositeDisposable)
        } else {
            UniAppUtil.instance.onPermissionGranted(originPermission, true)
            finish()
        }
    }

    private fun handlePermissionGranted(permission: String?, function: Unit) {
        UniAppUtil.instance.onPermissionGranted(permission, true)
        finish()
    }

    /**
     * A denial or error reports false under the original permission string.
     */
    private fun handlePermissionDenied(permission: String?, e: Throwable) {
        UniAppUtil.instance.onPermissionGranted(permission, false)
        finish()
    }

    /**
     * Holds the title, content and feature-description string resources passed to
     * checkUserPermission, together with the permission string that is checked and requested.
     */
    data class PermissionMsg(
        @StringRes val title: Int,
        @StringRes val content: Int,
        @StringRes val funDes: Int,
        val permission: String
    )
}
