package com.telnevio.community

import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.community.util.UniAppUtil
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication

/**
 * The app's Application (named in the manifest). The community service comes from NCApplication;
 * the SDKs start only once the user has accepted the privacy policy.
 */
class MainApplication : NCApplication() {

    /** The running community service, under the name the uni-app bridge reads. */
    val mService: NCService?
        get() = service

    override fun onCreate() {
        super.onCreate()

        // Consent stored by an earlier start: the SDKs start now. Otherwise LauncherActivity starts
        // them after the privacy screen.
        if (SharePreferenceHelper.getPreferenceValue(Constants.privacyPolicyKey, false) as Boolean) {
            initSdks()
        }
    }

    /**
     * The set-up that waits for the privacy consent: the web API, image loader and logger
     * (initConfig), then the push channels and the mini-program host's handler.
     */
    fun initSdks() {
        initConfig()
        registerPush("YOUR_XIAOMI_PUSH_ID", "YOUR_XIAOMI_PUSH_KEY", "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET")
        UniAppUtil.init(this)
    }
}
