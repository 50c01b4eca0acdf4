/*
 * Shows a screen titled "Cookie" whose content comes entirely from its layout.
 */
package com.telnevio.community.ui.setting

import android.os.Bundle
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity

class CookieActivity : BaseTopActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        setDarkTitle("Cookie")
    }

    override fun getContainerLayoutRes() = R.layout.activity_cookie
}
