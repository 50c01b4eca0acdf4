/*
 * Gates the add-device flow behind two checkboxes and the phone's location mode. Next is enabled,
 * with its shadow shown, only while both btn_powered and btn_connect_to_device_network are
 * checked. Pressing it reads the system location mode and either opens SearchActivity or asks the
 * user to switch location on.
 */
package com.telnevio.community.ui.smarthome.apartment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.CompoundButton
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.util.RequestCode
import kotlinx.android.synthetic.main.activity_add_device_check.*

class AddDeviceCheckActivity : BaseTopActivity() {

    // Created on first need and reused on later Next taps rather than built anew each time.
    private var locationDialog: ConfirmDialog? = null

    private fun checkLocationSwitch() {
        try {
            val mode =
                Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
            // Only high-accuracy mode leads on; any other mode shows the dialog, whose confirm
            // action opens the system location settings.
            if (mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                intent = Intent(this, SearchActivity::class.java)
                startActivity(intent)
            } else {
                if (locationDialog == null) {
                    locationDialog = ConfirmDialog(this, { _, _ ->
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }, RequestCode.SWITCH_LOCATION)
                }
                locationDialog?.show()
                locationDialog?.setMessage(R.string.switch_location_tips)
            }
        } catch (e: Settings.SettingNotFoundException) {
            // If the setting can't be read, the stack trace is printed and neither the next screen
            // nor the dialog appears.
            e.printStackTrace()
        }
    }

    private fun bindClickListeners() {
        btn_next.setOnClickListener {
            checkLocationSwitch()
        }
        btn_powered.setOnClickListener {
            // Each checkbox works out the state from its own new value and the other box, so
            // checking them in either order gives the same result.
            btn_next.isEnabled =
                (it as CompoundButton).isChecked && btn_connect_to_device_network.isChecked
            if (btn_next.isEnabled) {
                layout_next.setShadowVisible(true)
            } else {
                layout_next.setShadowVisible(false)
            }
        }
        btn_connect_to_device_network.setOnClickListener {
            btn_next.isEnabled = (it as CompoundButton).isChecked && btn_powered.isChecked
            if (btn_next.isEnabled) {
                layout_next.setShadowVisible(true)
            } else {
                layout_next.setShadowVisible(false)
            }
        }
    }

    override fun getContainerLayoutRes(): Int {
        return R.layout.activity_add_device_check
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitleText(R.string.bind_router)
        bindClickListeners()
        // The shadow starts hidden and is shown only once both boxes are checked.
        layout_next.setShadowVisible(false)
    }
}
