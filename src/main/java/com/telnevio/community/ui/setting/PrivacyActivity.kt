/*
 * Builds a privacy menu with three entries. Two of them open the in-app CookieActivity and
 * SystemPermissionActivity screens. The third passes a fixed privacy policy address and the
 * localized policy title to ActivityUtil.openBrowser.
 */
package com.telnevio.community.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.ActivityUtil
import kotlinx.android.synthetic.main.activity_privacy.*

class PrivacyActivity : BaseTopActivity() {
    override fun initView(bundle: Bundle?) {
        setTitleText(R.string.privacy)
        text_cookie.setOnClickListener(this::onCookieClick)
        text_privacy.setOnClickListener(this::onPrivacyClick)
        text_permission.setOnClickListener(this::onPermissionClick)
    }

    override fun getContainerLayoutRes() = R.layout.activity_privacy

    private fun onPermissionClick(v: View) {
        startActivity(Intent(this, SystemPermissionActivity::class.java))
    }

    private fun onCookieClick(v: View) {
        startActivity(Intent(this, CookieActivity::class.java))
    }

    private fun onPrivacyClick(v: View) {
        ActivityUtil.openBrowser(this, "https://www.vendor.example/privacy_policy/app/ua.html", getString(R.string.policy))
    }
}
