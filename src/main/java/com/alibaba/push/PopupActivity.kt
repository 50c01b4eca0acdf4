/*
 * Handles a tapped push notification: the extras are rebuilt as JSON and parsed into a payload,
 * and a device-calling payload is posted as a sticky DeviceCallEvent. LauncherActivity then opens
 * and this activity closes.
 */
package com.alibaba.push

import android.content.Intent
import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.orhanobut.logger.Logger
import com.telnevio.aihomelib.gen.PushMessageType
import com.telnevio.aihomelib.gen.parsePayload
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.community.ui.login.LauncherActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import unnamed.DeviceCallEvent

/**
 * 阿里云推送通道入口
 *
 */
class PopupActivity: AndroidPopupActivity() {

    override fun onSysNoticeOpened(
        title: String,
        summary: String,
        extMap: MutableMap<String, String>
    ) {

               Logger.d( "onSysNoticeOpened, title: $title, content: $summary, extMap: $extMap")

        // Each extra becomes a string-valued field, so parsePayload sees the same flat key/value
        // pairs.
        val jsonObject = JSONObject()
        for (entry in extMap.entries) {
            jsonObject.put(entry.key, entry.value)
        }
        // A null payload skips event posting, but the launcher still opens.
        val payload = JsonUtil.parsePayload(jsonObject.toString())
        payload?.let {

            if (payload.type == PushMessageType.DeviceCalling) {
                var deviceCode: String? = null
                var thumbUrl: String? = null
                // A missing thumbUrl stays null and deviceCode is still read.
                // The event below is still posted with whatever is null.
                try {
                    thumbUrl = JSONObject(payload.detail.toString()).optString("thumbUrl", null)
                    // getString throws when deviceCode is absent; the catch keeps any thumbUrl
                    // already read.
                    deviceCode = JSONObject(payload.detail.toString()).getString("deviceCode")
                }catch (e: Exception){
                    e.printStackTrace()
                }

                Logger.d("url: $thumbUrl, code: $deviceCode")
                // A sticky post keeps this event so subscribers registered after LauncherActivity
                // starts still receive it.
                EventBus.getDefault().postSticky(DeviceCallEvent(thumbUrl, deviceCode))
            }
        }

        // The launcher opens for every notice, whatever its payload type.
        val intent = Intent(this@PopupActivity, LauncherActivity::class.java)
        startActivity(intent)
        finish()
    }
}
