/*
 * Receives push-channel callbacks, logs each one, and turns notification extras into payloads for
 * the app. A delivered notification's extra map is rebuilt as a JSON object and parsed by
 * JsonUtil.parsePayload; a resulting payload is pushed to PushEvents.subscribeDeviceControl. An
 * opened notification's extra string is parsed the same way and pushed to
 * PushEvents.subscribeWebpage. Messages, clicks without action, in-app receipts and removals are
 * only logged.
 */
package com.telnevio.aihomelib.thirdService.aliMessage

import android.content.Context
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.telnevio.aihomelib.gen.parsePayload
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONObject
import unnamed.PushEvents

class ALiMessageReceiver : MessageReceiver() {
    /**
     * 操作消息通道的消息
     */
    override fun onMessage(context: Context?, message: CPushMessage?) {
        Logger.debug(
            "msg-receiver",
            "onMessage: AppId->${message?.appId}; MsgId -> ${message?.messageId}" +
                    "MsgTitle->${message?.title}; MsgContent->${message?.content}"
        )
    }

    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: MutableMap<String, String>?) {
        Logger.debug(
            "msg-receiver",
            "onNotification: (title=$title; summary=$summary; extraMap=$extraMap;)"
        )

        // 将附加字段转成 JSON 后解析为推送负载
        extraMap.let {
            // A null extraMap still yields an empty JSON object, so parsePayload receives "{}"
            // rather than nothing; each entry is copied as a string value under its own key.
            val jsonObj = JSONObject().apply {
                it?.entries?.forEach { item ->
                    put(item.key, item.value)
                }
            }

            val payload = JsonUtil.parsePayload(jsonObj.toString())
            // When parsing gives null, nothing is published and the notification produces no
            // event.
            payload?.let { p -> PushEvents.subscribeDeviceControl.onNext(p) }
        }
    }

    override fun onNotificationClickedWithNoAction(context: Context?, title: String?, summary: String?, extraMap: String?) {
        Logger.debug(
            "msg-receiver",
            "onNotificationClickedWithNoAction: (title=$title; summary=$summary; extraMap=$extraMap;)"
        )
    }

    override fun onNotificationOpened(context: Context?, title: String?, summary: String?, extraMap: String?) {
        Logger.debug(
            "msg-receiver",
            "onNotificationOpened: (title=$title; summary=$summary; extraMap=$extraMap;)"
        )

        // Here the extras already arrive as a string, so they go to parsePayload unchanged, with
        // no JSON rebuild as in onNotification.
        JsonUtil.parsePayload(extraMap)?.let {
            PushEvents.subscribeWebpage.onNext(it)
        }
    }

    override fun onNotificationReceivedInApp(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?,
        openType: Int,
        openActivity: String?,
        openUrl: String?
    ) {
        Logger.debug(
            "msg-receiver",
            "onNotificationReceivedInApp: (title=$title; summary=$summary; extraMap=$extraMap; openType=$openType; " +
                    "openActivity=$openActivity; openUrl = $openUrl)"
        )
    }

    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        Logger.debug("msg-receiver", "onNotificationRemoved: msgId -> $messageId")
    }
}
