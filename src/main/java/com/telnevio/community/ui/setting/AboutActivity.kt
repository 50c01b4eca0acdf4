/*
 * Shows the installed build's version and checks the server for a newer Android build of this
 * package, both silently when the screen opens and with toasts when the user taps update. The
 * check stores the fetched info in versionInfo, then compares it on completion and shows an
 * UpdateDialog if a newer build exists. That dialog reports back through onSelected, which opens
 * the stored download url. The screen also opens the privacy policy in a browser, and a long press
 * on the entrance image opens the log file list.
 */
package com.telnevio.community.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHVersionInfo
import com.telnevio.community.pro.R.id
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.UpdateDialog
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.RequestCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.ApartmentSelectListener

class AboutActivity : BaseTopActivity(), ApartmentSelectListener<RequestCode> {

    /**
     * Starts empty, so versionCode stays null until a fetch emits a value; onSelected later reads
     * url from whatever was stored last.
     */
    var versionInfo: GHVersionInfo = GHVersionInfo()

    fun onUpdateClick(view: View) {
        checkVersion()
    }

    fun onPolicyClick(view: View) {
        ActivityUtil.openBrowser(this, "https://www.company.example/privacy_policy/community/ua.html",
            getString(R.string.policy))
    }

    fun onEntranceLongClick(view: View): Boolean {
        startActivity(Intent(this, CsvListActivity::class.java))
        return true
    }

    private fun onVersionLoaded(info: GHVersionInfo) {
        versionInfo = info
    }

    /**
     * A failed silent check (showError false) shows nothing to the user.
     */
    private fun onVersionError(showError: Boolean, e: Throwable) {
        if (showError) {
            showToastText(e.message)
        }
    }

    /**
     * Runs on completion, after onVersionLoaded has stored the emitted info; a null versionCode
     * means nothing newer is known.
     */
    private fun onUpdateChecked(showError: Boolean, dialog: UpdateDialog) {
        if (versionInfo.versionCode == null) {
            if (showError) {
                showToast(R.string.its_latest_version)
            }
            return
        }
        // A null or non-numeric code becomes 0, which is always ≤ the build code and so reads as
        // "latest"; e.g. "2304062" parses to 2304062 > 2304061 and leads to the badge and dialog.
        val versionLatest = try {
            versionInfo.versionCode?.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        } ?: 0
        // Version code of this build
        val versionCode = 2304061
        if (versionLatest <= versionCode) {
            if (showError) {
                showToast(R.string.its_latest_version)
            }
            findViewById<TextView>(id.text_new).visibility = View.INVISIBLE
            return
        }

        findViewById<TextView>(id.text_new).visibility = View.VISIBLE
        // Skips showing the dialog when the activity is already finishing.
        if (!isFinishing) {
            dialog.show()
            // A forced update makes the dialog non-cancelable, so the user can only leave it
            // through its own actions.
            if (versionInfo.isForce == GHBoolEnum.Yes) {
                dialog.setCancelable(false)
            }
            dialog.setVersionName(versionInfo.versionName)
            dialog.setUpdateContent(versionInfo.updateContent)
        }
    }

    /**
     * Builds a new dialog on each call with this activity as its listener; initView passes false
     * so the startup check stays quiet unless an update exists.
     */
    fun checkVersion(showError: Boolean = true) {
        val dialog = UpdateDialog(this, this)
        service.fetchLatestVersion(ClientPlatform.Android, "com.telnevio.community.pro")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onVersionLoaded(it) },
                { onVersionError(showError, it) },
                { onUpdateChecked(showError, dialog) })
    }

    /**
     * Called by the UpdateDialog; only UPDATE_VERSION acts, opening the url from the most recent
     * fetch.
     */
    override fun onSelected(key: RequestCode, reqId: RequestCode) {

        if (key == RequestCode.UPDATE_VERSION) {
            ActivityUtil.openUrl(this, versionInfo.url)
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The number in parentheses matches the hard-coded versionCode in onUpdateChecked, so both
        // must change together.
        findViewById<TextView>(id.text_version_value).text = "1.0.4(2304061)"
        findViewById<TextView>(id.text_new).visibility = View.INVISIBLE

        setTitleText(R.string.about)
        checkVersion(false)

        findViewById<TextView>(id.text_update).setOnClickListener { onUpdateClick(it) }
        findViewById<TextView>(id.text_policy).setOnClickListener { onPolicyClick(it) }
        // Long press opens the log file list
        findViewById<ImageView>(id.image_entrance).setOnLongClickListener { onEntranceLongClick(it) }
    }

    override fun getContainerLayoutRes() = R.layout.activity_setting_about
}
