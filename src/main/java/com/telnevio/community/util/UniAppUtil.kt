/*
 * Connects the host app to one uni mini program run through DCUniMPSDK. The companion's init must
 * run first: it starts the SDK, registers a single event callback that handleUniMPEvent routes by
 * event name, and subscribes to device, property and NSDP streams so their changes are pushed into
 * the mini program. Every push goes through instance.mp, which only openMiniProgram assigns, so
 * pushes made before the first open are skipped by the safe call. Native pages opened on the mini
 * program's behalf answer later through two held callbacks: getImage sets dataCallback, which
 * sendResult fires, and scanCode sets resultCallback, which dispatchResult fires. A newer request
 * of the same kind replaces the older callback.
 */
package com.telnevio.community.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.core.content.ContextCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.orhanobut.logger.Logger
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.service.ServiceEventHub
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.RecvMsg
import com.telnevio.aihomelib.model.decodeGHDevice
import com.telnevio.aihomelib.model.encodeGHUserInfo
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.community.MainApplication
import com.telnevio.community.cordova.util.CordovaUtils
import com.telnevio.community.ui.CordovaActivity
import com.telnevio.community.ui.main.MainActivity
import com.telnevio.community.ui.smarthome.apartment.ZoneActivity
import com.telnevio.community.ui.smarthome.camera.AddCameraStep1Activity
import com.telnevio.community.ui.smarthome.camera.CameraActivity
import com.telnevio.community.ui.uni.GetImageActivity
import com.telnevio.community.ui.uni.TransparencyActivity
import com.telnevio.community.workmanager.KeepAliveWorker
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.telnevio.communitylib.model.encodeCHCommunityUserAsset
import com.telnevio.communitylib.service.NCService
import com.telnevio.communitylib.utils.ImageUtil
import com.videogo.openapi.EZOpenSDK

import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.DCUniMPJSCallback
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.json.JSONArray
import org.json.JSONObject

import unnamed.AccountHolder
import unnamed.PermissionType
import unnamed.RxBus
import unnamed.SessionHub

import zxing.activity.CaptureActivity

/**
 * Holds the per-open state: the IUniMP handle and the two pending reply callbacks. The companion
 * creates one instance in init, and every handler and push helper reaches the state through that
 * single instance field.
 */
class UniAppUtil {
    /**
     * A single shared audio helper. The audioManager, startRecord and stopRecord events all act on
     * this one object, so stopRecord stops whatever recording startRecord began.
     */
    val aiChatUtil = AIChatUtil()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Set by the scanCode event and invoked by dispatchResult. A second scanCode made before any
     * result arrives overwrites the first one's reply path.
     */
    private var resultCallback: ((result: String) -> Unit)? = null
    /**
     * Set by the getImage event and invoked by sendResult with the JSON that sendResult builds.
     */
    private var dataCallback: ((jsonStr: String) -> Unit)? = null
    private fun setDataCallback(callback: (jsonStr: String) -> Unit){
        this.dataCallback = callback
    }

    companion object{
        /**
         * App id passed to the SDK to open, version, release wgt for, and host started activities
         * of the mini program. It also names the asset folder that readManifestVersionCode reads.
         */
        const val UNI_APPID = "YOUR_UNI_APP_ID"

        /**
         * Assigned at the end of init. Reading it before init runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: MainApplication
        lateinit var instance: UniAppUtil
        /**
         * Keyed by the event name concatenated with the data text, valued by the arrival time in
         * milliseconds. An identical repeated event overwrites its earlier entry rather than
         * adding a new one.
         */
        private val eventTimes = ConcurrentHashMap<String, Long>()
        /**
         * ANDROID_ID, read once. It is sent as the UUID header in the SaaS, RCS and local gateway
         * header sets.
         */
        lateinit var uuid: String

        /**
         * Call once at app start, before any other member here. context and instance are assigned
         * only after the SDK, the event callback and the stream subscriptions are set up.
         */
        fun init(app: MainApplication) {
            // The isInitialized check means a repeated init keeps the first value instead of
            // reading it again.
            if (this::uuid.isInitialized.not()) uuid = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
            val configuration = DCSDKInitConfig.Builder()
                .setCapsule(true)   // 小程序的运行界面以胶囊样式展示，用户可以快速关闭小程序
                .setEnableBackground(false)  // 小程序退到后台再次打开，是否刷新启动
                .build()
            // The SDK reports the init result asynchronously, and the code only logs it.
            DCUniMPSDK.getInstance()
                .initialize(app, configuration) { code -> logSdkInitStatus(code) }
            // Each emission of ServiceEventHub.stopSubject re-sends the NSDP list, the connection
            // status and the local headers through sendNsdpStatus. The disposable goes into a
            // fresh CompositeDisposable that nothing here keeps or disposes.
            ServiceEventHub.stopSubject.subscribe(::sendNsdpStatus).addTo(CompositeDisposable())
            observeDeviceChanges()
            // This single callback receives every event the mini program raises. All routing
            // happens in handleUniMPEvent.
            DCUniMPSDK.getInstance().setOnUniMPEventCallBack { appId, eventName, data, jsCallback ->
                handleUniMPEvent(app, appId, eventName, data, jsCallback)
            }
            context = app
            // This is the only place an instance is created. The push helpers and event handlers
            // all read mp and the callbacks from it.
            instance = UniAppUtil()
        }

        /**
         * Turns two host streams into dataUpdate events: property changes from SessionHub and
         * status announcements from RxBus. Each emission is sent on its own, as a one-element
         * array.
         */
        private fun observeDeviceChanges() {
            // Each GHDeviceProperty emitted is forwarded as a dataUpdate event with the
            // deviceProperty model.
            SessionHub.devicePropertySubject.subscribe(::sendDevicePropertyUpdate).addTo(CompositeDisposable())
            // 监听设备在线状态
            // The gateway's status announcements (nsdp:status), for the current gateway only.
            RxBus.recvMsgSubject
                .filter { it.nts?.trim() == "nsdp:status" && it.model != null && it.model?.sn == AccountHolder.accountToken }
                .map { it.model!! }
                .subscribe(::sendDeviceStatusUpdate).addTo(CompositeDisposable())
        }

        /**
         * Sends a payload shaped as {type:update, model:deviceStatus, datas:[{sn,address,value}]}
         * as a dataUpdate event. Nothing is sent while mp is null, meaning the mini program has
         * not been opened yet.
         */
        private fun sendDeviceStatusUpdate(nsdpModel: RecvMsg.NsdpModel) {
            val `object` = JSONObject()
            `object`.put("sn", nsdpModel.sn)
            `object`.put("address", nsdpModel.address)
            `object`.put("value", nsdpModel.value)
            val array = JSONArray()
            array.put(`object`)
            val result = JSONObject()
            result.put("type", "update")
            result.put("model", "deviceStatus")
            result.put("datas", array)
            instance.mp?.sendUniMPEvent("dataUpdate", result.toString())
        }

        /**
         * Uses the same envelope as sendDeviceStatusUpdate, but with model deviceProperty and the
         * fields address, identifier and value. The mini program distinguishes the two kinds of
         * update only by the model field.
         */
        private fun sendDevicePropertyUpdate(ghDeviceProperty: GHDeviceProperty) {
            val `object` = JSONObject()
            `object`.put("address", ghDeviceProperty.address)
            `object`.put("identifier", ghDeviceProperty.identifier)
            `object`.put("value", ghDeviceProperty.value)
            val array = JSONArray()
            array.put(`object`)
            val result = JSONObject()
            result.put("type", "update")
            result.put("model", "deviceProperty")
            result.put("datas", array)
            instance.mp?.sendUniMPEvent("dataUpdate", result.toString())
        }

        /**
         * Dispatches on eventName. Most branches parse data.toString() as a JSON object. Branches
         * with no try, such as getImage, audioManager, dataLocalCache and systemShare, throw
         * JSONException out of this callback when data is not a JSON object. One-shot answers use
         * jsCallback.invoke, while aiChatUtil streams use invokeAndKeepAlive. An unknown name only
         * gets logged and timestamped.
         */
        private fun handleUniMPEvent(
            context: MainApplication,
            appId: String?,
            eventName: String?,
            data: Any?,
            jsCallback: DCUniMPJSCallback
        ) {
            Logger.d("UniMPEventCallBack:$eventName \ndata:$data")
            // Kotlin string concatenation turns null into the text null. For example, event
            // getNSDP with null data is stored under the key getNSDPnull.
            eventTimes[eventName + data] = System.currentTimeMillis()
            when (eventName) {
                "getImage" -> {
                    // The reply path is stored before GetImageActivity launches. The picked images
                    // come back later through sendResult, which passes its JSON to this lambda.
                    instance.setDataCallback {jsonStr ->
                        jsCallback.invoke(jsonStr)
                        //设置返回回调
                    }
                    val jObject = JSONObject(data.toString())
                    val mIntent = Intent(context, GetImageActivity::class.java)
                    // from is required: getString throws when it is missing, so no activity
                    // starts. count is optional and is only put on the intent when present.
                    val from = jObject.getString("from")
                    if (jObject.has("count")) {
                        mIntent.putExtra(
                            IntentKey.UNI_GET_IMAGE_COUNT.value,
                            jObject.getInt("count")
                        )  //图片的张数
                    }
                    mIntent.putExtra(IntentKey.UNI_GET_IMAGE.value, from)
                    // The activity is started in the mini program's task through the SDK rather
                    // than with context.startActivity.
                    DCUniMPSDK.getInstance()
                        .startActivityForUniMPTask(UNI_APPID, mIntent)
                }
                "httpReqError" -> { //后台响应错误状态码信息
                    try {
                        // Both type and data.desc are read inside the try. Only type SAAS shows
                        // desc as a toast, and any parse failure is only logged.
                        val jsonObject1 = JSONObject(data.toString()).getJSONObject("data")
                        val type = JSONObject(data.toString()).getString("type")
                        if (type == "SAAS") ToastUtil.showShortToast(context, jsonObject1.getString("desc"))
                    } catch (e: Exception) {
                        Logger.d(e)
                    }
                }
                "goToNativePages" -> when (JSONObject(
                    data.toString()
                ).getString("path")) {
                    "addOBLATIX" -> {
                        // The toast string asks the user to add a residence first when no asset is
                        // current. Otherwise the camera setup page starts from the service.
                        val service = context.mService as NCService
                        // currentAsset is null when no apartment is selected, so a camera cannot be added
                        // yet.
                        if (service.currentAsset == null)
                            ToastUtil.showShortToast(context, "请先添加住宅")
                        else
                            DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, Intent(service, AddCameraStep1Activity::class.java))
                    }

                    "detailOBLATIX" -> {
                        // params must be a string that decodes as a GHDevice. openOblatixDevice
                        // then fetches a token before opening the camera page, and nothing happens
                        // while mService is null.
                        val device = JsonUtil.decodeGHDevice(
                            JSONObject(data.toString()).getString("params")
                        )
                        UniAppUtil.context.mService?.let { openOblatixDevice(it,device) }

                    }

                    "scanCode" -> {
                        // Replies later, when dispatchResult passes in the scanned text, with
                        // {content: text}.
                        instance.setResultCallback{
                            val result = JSONObject()
                            result.put("content", it)
                            jsCallback.invoke(result.toString())
                        }
                        // Both paths end at CaptureActivity with the same extra. Without
                        // permission, TransparencyActivity asks for it, and onPermissionGranted
                        // then opens the scanner the same way the else branch does.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // 未授予相机权限，请求权限
                            val mIntent = Intent(
                                context,
                                TransparencyActivity::class.java
                            )
                            mIntent.putExtra(IntentKey.REQUEST_PERMISSION.value, PermissionType.CAMERA.permission)
                            DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, mIntent)
                        } else {
                            // 相机权限已授予，打开扫码页面
                            val intent = Intent(context, CaptureActivity::class.java)
                            intent.putExtra(
                                IntentKey.VALUE.value,
                                IntentKey.UNI_OPEN_SCAN_PAGE.value
                            )
                            DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, intent)
                        }
                    }

                    "roomManagement" -> {
                        val mIntent = Intent(context, ZoneActivity::class.java)
                        DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, mIntent)
                    }

                    "permissionManagement" -> {
                        // This branch and the messageList, voiceBoxAuthList and buildingAlarm
                        // branches differ only in the page name passed to getWebIndexUrl. None of
                        // them replies through jsCallback.
                        var intent = Intent(context, CordovaActivity::class.java)
                        intent.putExtra(
                            IntentKey.WEB_PAGE.value,
                            CordovaUtils.getWebIndexUrl("permissionsMemberList", context)
                        )
                        DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, intent)
                    }

                    "homePage" -> {
                        var intent = Intent(context, MainActivity::class.java)
                        DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, intent)
                    }

                    "messageList" -> {
                        var intent = Intent(context, CordovaActivity::class.java)
                        intent.putExtra(
                            IntentKey.WEB_PAGE.value,
                            CordovaUtils.getWebIndexUrl("message", context)
                        )
                        DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, intent)
                    }

                    "voiceBoxAuthList" -> {
                        var intent = Intent(context, CordovaActivity::class.java)
                        intent.putExtra(
                            IntentKey.WEB_PAGE.value,
                            CordovaUtils.getWebIndexUrl("voiceBoxAuthList", context)
                        )
                        DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, intent)
                    }

                    "buildingAlarm" -> {
                        var intent = Intent(context, CordovaActivity::class.java)
                        // apartmentId stays empty when params is missing or unreadable. That
                        // yields the page buildingAlarm?apartmentId= with no value.
                        var apartmentId = ""
                        try {
                            val jObject = JSONObject(data.toString())
                            apartmentId = jObject.getJSONObject("params").optString("apartmentId")
                        } catch (_: Exception) {
                        }
                        intent.putExtra(
                            IntentKey.WEB_PAGE.value,
                            CordovaUtils.getWebIndexUrl("buildingAlarm?apartmentId=%s".format(apartmentId), context)
                        )
                        DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, intent)
                    }

                    "topicInfo" -> {
                        // Each id is read in its own try, and optString gives empty text for a
                        // missing key. For example, params with only topicId 7 yields
                        // topicInfo?topicId=7&createUserId=&from=app.
                        var topicId = ""
                        var createUserId = ""
                        try {
                            val jObject = JSONObject(data.toString())
                            topicId = jObject.getJSONObject("params").optString("topicId")
                        } catch (_: Exception) {
                        }
                        try {
                            val jObject = JSONObject(data.toString())
                            createUserId = jObject.getJSONObject("params").optString("createUserId")
                        } catch (_: Exception) {
                        }
                        val intent = Intent(context, CordovaActivity::class.java)
                        intent.putExtra(
                            IntentKey.WEB_PAGE.value,
                            CordovaUtils.getWebIndexUrl(
                                "topicInfo?topicId=%s&createUserId=%s&from=app".format(topicId, createUserId), context
                            )
                        )
                        DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, intent)
                    }

                }
                "switchApartment" -> {
                }
                "audioManager" -> {
                    // Commands go to the shared aiChatUtil. invokeAndKeepAlive keeps the JS
                    // callback usable, so one command can produce several replies.
                    val jObject = JSONObject(data.toString())
                    instance.aiChatUtil.handleCommand(jObject){
                        jsCallback.invokeAndKeepAlive(it)
                    }
                }

                "dataLocalCache" -> {
                    // type and dataName are required. data is optional and defaults to empty text.
                    // The JSON text is parsed again for each field.
                    val type = JSONObject(data.toString()).getString("type")
                    val dataName = JSONObject(data.toString()).getString("dataName")
                    val dataValue =
                        if (JSONObject(data.toString()).has("data")) JSONObject(data.toString()).getString(
                            "data"
                        ) else ""
                    when (type) {
                        "save" -> {
                            // The value is stored as plain text. "read" parses it back as a JSON
                            // object or array when it can, and otherwise returns the text as is.
                            SharePreferenceUtils.preferences?.edit()?.putString(dataName, dataValue)
                                ?.apply()
                        }

                        "read" -> {
                            // Tries to parse the value as an object, then as an array, then falls
                            // back to raw text. For example, cached [1,2] is returned as an array
                            // and abc as a string. An absent or empty value gives an empty object.
                            // No reply is sent when preferences is null.
                            SharePreferenceUtils.preferences?.let { preferences ->
                                val cached = preferences.getString(dataName, "")
                                val jo: Any = if (!cached.isNullOrEmpty()) {
                                    try {
                                        JSONObject(cached)
                                    } catch (e: Exception) {
                                        try {
                                            JSONArray(cached)
                                        } catch (e2: Exception) {
                                            cached
                                        }
                                    }
                                } else {
                                    JSONObject()
                                }
                                val object1 = JSONObject()
                                object1.put("data", jo)
                                // isSuccess is the string 1 here, unlike the boolean used by
                                // sendResult and gotoWeixinMiniProgram.
                                object1.put("isSuccess", "1")

                                jsCallback.invoke(object1.toString())
                            }
                        }

                        "remove" -> {
                            // Writes empty text instead of removing the key. A later read treats
                            // that the same as absent and answers with an empty object.
                            SharePreferenceUtils.preferences?.edit()?.putString(dataName, "")?.apply()
                        }

                    }

                }

                "getCurApartment" -> { //获取当前住宅信息
                    // With no current asset, an empty CHCommunityUserAsset is encoded instead, so
                    // the reply always carries an apartmentInfo key.
                    val `object` = JSONObject()
                    `object`.put(
                        "apartmentInfo",
                        JsonUtil.encodeCHCommunityUserAsset(
                            UniAppUtil.context.mService?.currentAsset
                                ?: CHCommunityUserAsset()
                        )
                    )
                    jsCallback.invoke(`object`.toString())
                }

                "gotoWeixinMiniProgram" -> {
                    // Replies exactly once, with isSuccess and, on failure, err. Failure means the
                    // Wx app is not installed, openMiniProgram returned false, or something threw.
                    val result = JSONObject()
                    try {
                        if (TencentUtil.getInstance(context).getWxApi(context).isWXAppInstalled()) {
                            val `object` = JSONObject(data.toString())
                            // 要跳转的小程序的原始id
                            val userName =
                                if (`object`.has("userName")) `object`.getString("userName") else ""
                            // 要跳转的小程序内页面路径，不带参数时为空，有参数时可跳转到指定页面
                            val path = if (`object`.has("path")) `object`.getString("path") else ""

                            // type defaults to 0 when missing and is passed to openMiniProgram
                            // unchanged. userName and path default to empty text.
                            val type = if (`object`.has("type")) `object`.getInt("type") else 0

                            val open = TencentUtil.getInstance(context).openMiniProgram(userName, path, type)

                            result.put("isSuccess", open)
                            if (!open) {
                                result.put("err", "打开小程序失败")
                            }
                        } else {
                            result.put("isSuccess", false)
                            result.put("err", "请先安装微信APP")
                        }
                    } catch (e: java.lang.Exception) {
                        Logger.e("UniAppUtil.gotoWeixinMiniProgram error= " + if (e.message != null) e.message else "")
                        result.put("isSuccess", false)
                        result.put("err", "打开小程序失败")
                    }
                    jsCallback.invoke(result.toString())
                }

                "shareMiniToWx" -> {
                    // Replies only on failure: when the Wx app is not installed or something
                    // throws. A share that goes through sends nothing back to the mini program.
                    try {
                        if (TencentUtil.getInstance(context).getWxApi(context).isWXAppInstalled()) {
                            val `object` = JSONObject(data.toString())
                            val userName = `object`.optString("userName", "")
                            val title = `object`.optString("title", "")
                            val path = `object`.optString("path", "")
                            val hdImageData = `object`.optString("hdImageData", "")
                            val withShareTicket = `object`.optString("withShareTicket", "")
                            var webpageUrl = `object`.optString("webpageUrl", "")
                            // hdImageData is Base64 text. When it is empty, no thumbnail bitmap is
                            // passed to the share.
                            val bitmap = if (hdImageData.isNotEmpty()) ImageUtil.decodeBase64ToBitmap(hdImageData) else null
                            if (webpageUrl.isEmpty()) {
                                // 没有网页链接时使用应用宝下载页
                                webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=%s".format("com.telnevio.community.pro")
                            }
                            TencentUtil.getInstance(context).shareMiniProgram(userName, path, title, "", bitmap, webpageUrl, withShareTicket)
                        } else {
                            val result = JSONObject()
                            result.put("err", "请先安装微信APP")
                            jsCallback.invoke(result.toString())
                        }
                    } catch (e: Exception) {
                        Logger.e("UniAppUtil.shareMiniToWx error= " + (e.message ?: ""))
                        val result = JSONObject()
                        result.put("err", "分享失败")
                        jsCallback.invoke(result.toString())
                    }
                }

                "systemShare" -> {
                    // This branch never answers through jsCallback. The image is decoded even when
                    // empty, and only the Wx path uses the bitmap.
                    val `object` = JSONObject(data.toString())
                    val content =
                        if (`object`.has("content"))  //分享的文本内容
                            `object`.getString("content") else ""
                    val url =
                        if (`object`.has("url")) `object`.getString("url") else "" //分享的网页链接地址
                    val title =
                        if (`object`.has("title")) `object`.getString("title") else "" //分享的标题
                    val image =
                        if (`object`.has("image")) `object`.getString("image") else "" //分享的图片


                    val bitmap = ImageUtil.decodeBase64ToBitmap(image)

                    if (TencentUtil.getInstance(context).getWxApi(context).isWXAppInstalled()
                            .not()
                    ) {  //没有安装微信就走系统分享
                        val share = Intent(Intent.ACTION_SEND)
                        share.type = "text/plain"
                        // content and url are joined with no separator. For example, content "Hi "
                        // and url "u" are shared as "Hi u".
                        share.putExtra(Intent.EXTRA_TEXT, content + url)
                        DCUniMPSDK.getInstance().startActivityForUniMPTask(
                            UNI_APPID,
                            Intent.createChooser(share, "选择分享的应用")
                        )
                    } else { //安装微信就走微信分享
                        TencentUtil.getInstance(context).shareWebpage(url, title, content, bitmap)
                    }

                }

                "startRecord" -> {
                    //双向语音打开录音并返回结果
                    instance.aiChatUtil.callback = {
                        jsCallback.invokeAndKeepAlive(it)
                    }
                    instance.aiChatUtil.startRecording(context, JSONObject(data.toString()))
                }

                "stopRecord" -> {
                    instance.aiChatUtil.stopRecording()
                    instance.aiChatUtil.clearCallback()
                }

                "pageListenIn" -> {
                    // Answers with a switchApartment push instead of a jsCallback reply. Nothing
                    // is sent when there is no current asset or the mini program has not been
                    // opened.
                    UniAppUtil.context.mService?.currentAsset?.let {
                        val apartment = JSONObject()
                        apartment.put("apartmentInfo", JsonUtil.encodeCHCommunityUserAsset(
                            it
                        ))
                        instance.mp?.sendUniMPEvent("switchApartment", apartment.toString())
                    }
                }

                "getNSDP" -> {
                    // Each received message becomes a map with upper-case keys. ISCURRENT is 1
                    // only when the message's model sn equals AccountHolder.accountToken, the same
                    // test observeDeviceChanges applies.
                    val jsonArray =
                        SessionHub.recvMessages.map {
                            mapOf(
                                "header" to it.header,
                                "HOST" to it.host,
                                "ST" to it.st,
                                "NTS" to it.nts,
                                "LOCATION" to it.location,
                                "MODEL" to it.model,
                                "USN" to it.usn,
                                "SN" to it.sn,
                                "ISCURRENT" to (if (it.model?.sn == AccountHolder.accountToken) 1 else 0)
                            )

                        }
                    jsCallback.invoke(JsonUtils.toJson(jsonArray))

                    // The reply goes out first, so an empty list is answered with [] and only then
                    // is a gateway search started. This reply is not repeated when search results
                    // arrive.
                    if (SessionHub.recvMessages.isEmpty()) context.nsdpService?.sendSearchMessage()
                }
            }
        }

        /**
         * Fetches the camera token for the current asset on the io scheduler, then stores it in
         * EZOpenSDK on the main thread. The camera page is opened from the completion handler, so
         * an error shows a toast and never opens the page.
         */
        fun openOblatixDevice(
            service: NCService,
            device: GHDevice?
        ) {
            // 获取萤石云AccessToken
            service.getYsAccessToken2(service.currentAsset?.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    // 成功回调
                    ::setOblatixAccessToken,
                    // 错误处理
                    ::showErrorToast
                ) {
                    openCameraPage(device)
                }
        }

        private fun setOblatixAccessToken(token: String?) {
            EZOpenSDK.getInstance().setAccessToken(token)
        }

        /**
         * The device goes into a Bundle under DEVICE, and that Bundle goes under VALUE. The
         * receiving activity must unwrap both levels.
         */
        private fun openCameraPage(device: GHDevice?) {
            val intent = Intent(context, CameraActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(IntentKey.DEVICE.value, device)
            intent.putExtra(IntentKey.VALUE.value, bundle)
            DCUniMPSDK.getInstance().startActivityForUniMPTask(UNI_APPID, intent)
        }

        /**
         * Shows the throwable's message as a toast; the message may be null.
         */
        private fun showErrorToast(throwable: Throwable) {
            ToastUtil.showShortToast(context, throwable.message)
        }

        private fun logSdkInitStatus(code: Boolean) {
            Logger.d("UniMPEventCallBack SDK初始化状态：$code")
        }

        /**
         * Sends three events in order: the full message list, the connected or connectNone status,
         * then the local request headers. The header event is sent only when both a current
         * gateway message and a WebApi token exist.
         */
        private fun sendNsdpStatus(ignored: Unit) {
            instance.mp?.sendUniMPEvent("sendNSDP", JsonUtils.toJson(SessionHub.recvMessages))
            val nsdpStatus = JSONObject()
            // Reported as connected when a discovered entry is the current gateway (ISCURRENT 1).
            nsdpStatus.put("nsdpStatus", if(ServiceEventHub.hasCurrentMessage()) "connected" else "connectNone")
            instance.mp?.sendUniMPEvent("nsdpStatusChanged", nsdpStatus.toString())
            ServiceEventHub.findCurrentMessage()?.let{ nsdpModel ->
                WebApi.getInstance().token?.let {
                    val localHeaders = JSONObject()
                    // Uses the same keys as nsdpHeaders in openMiniProgram, so the mini program
                    // gets local headers of the same shape at open time and on each status change.
                    localHeaders.put("AppId", "YOUR_APP_ID")
                    localHeaders.put("Version", "1.7.0")
                    localHeaders.put("UUID", uuid)
                    localHeaders.put("sn", nsdpModel.model?.sn)
                    localHeaders.put("Auth", it)
                    instance.mp?.sendUniMPEvent("setLocalReqHeader", localHeaders.toString())
                }
            }
        }

    }

    /**
     * Assigned only by openMiniProgram. Until then it is null, and the safe calls on it turn every
     * push into a no-op.
     */
    private var mp: IUniMP? = null

    /**
     * Prefers the version code of the installed mini program. It falls back to the manifest
     * bundled in the APK when the SDK has no version info.
     */
    fun getAppVersionCode(): Int {
        return (DCUniMPSDK.getInstance().getAppVersionInfo(UNI_APPID)?.getInt("code")
            ?: readManifestVersionCode(context))
    }

    /**
     * A running mini program is reused by asking it to navigate to appletPath. Only when it is not
     * running, or the goToPages event is not accepted, is it opened anew with the full extraData
     * payload.
     */
    fun openMiniProgram(appletPath: String) {
        // Fifteen minutes is the shortest interval WorkManager allows for periodic work.
        // REPLACE cancels any earlier "alive" request and enqueues this one on every open.
        val request =
            PeriodicWorkRequestBuilder<KeepAliveWorker>(15, TimeUnit.MINUTES).build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork("alive", ExistingPeriodicWorkPolicy.REPLACE, request)
        //检查小程序是否正在运行
        if (mp?.isRunning == true) {
            //切换页面
            val data = JSONObject()
            data.put("path", appletPath)
            // A false return from sendUniMPEvent falls through to the version check and a fresh
            // open.
            if (mp?.sendUniMPEvent("goToPages", data.toString()) == true) return
        }
        val version = DCUniMPSDK.getInstance().getAppVersionInfo(UNI_APPID)
        if (version != null) {
            Logger.d("当前小程序版本号：$version")
            Logger.d("APK自带小程序版本号：${readManifestVersionCode(context)}")
            val localVersion = version.getInt("code")
            val uniMPPath = DCUniMPSDK.getInstance().getAppBasePath(context)
            val file = File(uniMPPath)
            Logger.d(file)
            // The cached base path goes to FileStorageUtil.deleteFileOrDir only when the APK's bundled manifest
            // is newer than the installed copy. For example, bundled 120 and cached 110 qualifies;
            // equal versions do not.
            if (readManifestVersionCode(context) > localVersion) {
                Logger.d("APP自带uni版本号 大于uni小程序缓存版本号")
                FileStorageUtil.deleteFileOrDir(file.toString())
            }
        }

        try {
            // extraData holds the start-up settings: theme, temperature unit, language, server
            // URLs, three header sets, the current apartment and user info. Each is stored under
            // the key the mini program reads it by.
            val openConfiguration = UniMPOpenConfiguration()
            openConfiguration.path = appletPath
            openConfiguration.extraData.put("darkmode", "light")
            //修改主题
            val setTheme = JSONObject()
            setTheme.put("project", "Community")
            setTheme.put("color", "light")
            setTheme.put("fontSize", "normal")
            setTheme.put(
                "direction",
                if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) "rtl" else "ltr"
            )
            openConfiguration.extraData.put("setTheme", setTheme)
            //修改温度单位
            openConfiguration.extraData.put("setTemperatureType", "C")
            //修改当前语言
            val language = JSONObject()
            language.put("language", "cn")
            openConfiguration.extraData.put("setLanguage", language)
            //修改请求后台的地址
            val serverUrl = JSONObject()
            serverUrl.put("saasUrl", Constants.saasUrl)
            serverUrl.put("rcsUrl", "https://remote.example")
            openConfiguration.extraData.put("setReqServerUrl", serverUrl)
            //修改saas服务的请求头
            val saasHeaders = JSONObject()
            saasHeaders.put("Content-Type", "application/json")
            saasHeaders.put("Accept", "application/json")
            saasHeaders.put("Appname", "residentApp")
            saasHeaders.put("AppId", "YOUR_APP_ID")
            saasHeaders.put("Version", "1.7.0")
            saasHeaders.put("VersionCode", 2602051)
            saasHeaders.put("ApiVersion", "1.0")
            saasHeaders.put("UUID", uuid)
            saasHeaders.put("DeviceOs", "0")
            saasHeaders.put("language", "cn")
            // The asset, token, password and user id headers are added only when their values
            // exist. When absent, the key is left out rather than sent empty.
            context.mService?.currentAsset?.let {
                saasHeaders.put("Community-Id", it.communityId)
                saasHeaders.put("UserApartmentId", it.id)
                saasHeaders.put("Customer-Id", it.customerId)
            }
            context.mService?.manager?.token?.let {
                saasHeaders.put("Authorization", it)
            }
            (SharePreferenceHelper.getPreferenceValue(Constants.passwordKey, null) as String?)?.let {
                saasHeaders.put("Password", it)
            }
            saasHeaders.put("Appsecret", "YOUR_APP_SECRET")
            context.mService?.manager?.userInfo?.id?.let {
                saasHeaders.put("UserId", it)
            }
            openConfiguration.extraData.put("setSaasReqHeader", saasHeaders)
            //本地网关的请求头
            val nsdpHeaders = JSONObject()
            nsdpHeaders.put("AppId", "YOUR_APP_ID")
            nsdpHeaders.put("Version", "1.7.0")
            nsdpHeaders.put("UUID", uuid)
            // Auth and sn are added together, only when both a current gateway message and a
            // WebApi token exist. This is the same rule sendNsdpStatus uses.
            ServiceEventHub.findCurrentMessage()?.let{ nsdpModel ->
                WebApi.getInstance().token?.let {
                    nsdpHeaders.put("Auth", it)
                    nsdpHeaders.put("sn", nsdpModel.model?.sn)
                }
            }
            openConfiguration.extraData.put("setLocalReqHeader", nsdpHeaders)
            //rcs服务的请求头
            val rcsHeaders = JSONObject()
            rcsHeaders.put("Content-Type", "application/json")
            rcsHeaders.put("Accept", "application/json")
            rcsHeaders.put("Appname", "Community")
            rcsHeaders.put("AppId", "YOUR_APP_ID")
            rcsHeaders.put("Version", "1.7.0")
            rcsHeaders.put("VersionCode", 2602051)
            rcsHeaders.put("ApiVersion", "1.0")
            rcsHeaders.put("Authorization", "Bearer ${SharePreferenceHelper.getAuthToken()}")
            rcsHeaders.put("UUID", uuid)
            rcsHeaders.put("Accept-Language", "cn")
            openConfiguration.extraData.put("setRcsReqHeader", rcsHeaders)
            val userInfo = JSONObject()
            context.mService?.currentAsset?.let {
                userInfo.put("apartmentInfo", JsonUtil.encodeCHCommunityUserAsset(it))
            }
            // switchApartment is always put, as an empty object when there is no current asset.
            openConfiguration.extraData.put("switchApartment", userInfo)
            context.mService?.cachedUserInfo?.let {
                val jObject = JsonUtil.encodeGHUserInfo(it)
                openConfiguration.extraData.put("setCommunityUserInfo", jObject)
            }
            // Any exception, including one from the SDK open, is only printed, and mp keeps its
            // previous value.
            mp = DCUniMPSDK.getInstance().openUniMP(context, UNI_APPID, openConfiguration)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads apps/<UNI_APPID>/www/manifest.json from assets and returns version.code. It returns 0
     * on IOException or when version.code is missing, while malformed JSON throws JSONException to
     * the caller. A 0 never exceeds a cached code, so it never triggers the cache delete in
     * openMiniProgram.
     */
    fun readManifestVersionCode(context: Context): Int {
        try {
            val inputStream = context.getAssets().open("apps/${UNI_APPID}/www/manifest.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, Charset.forName("UTF-8"))
            val jsonObject = JSONObject(json)
            if (jsonObject.has("version") &&
                jsonObject.getJSONObject("version").has("code")
            ) {
                return jsonObject.getJSONObject("version").getInt("code")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.e("读取manifest.json文件失败: " + e.message)
        }
        return 0 // 如果读取失败或没有版本号，返回0
    }

    /**
     * Copies the wgt package into the SDK's run path for this app id. callback runs before the
     * code is checked, on success and failure alike, so callers learn that it finished but not
     * how. Only code 1 is logged as complete.
     */
    fun releaseWgt(wgtPath: String, callback: () -> Unit) {
        val config = UniMPReleaseConfiguration()
        config.wgtPath = wgtPath
        DCUniMPSDK.getInstance()
            .releaseWgtToRunPath(
                UNI_APPID,
                config
            ) { code, pArgs ->
                callback()
                if (code == 1) {
                    Logger.d("释放wgt完成：$pArgs")
                } else {
                    Logger.d("释放wgt失败：$pArgs")
                }
            }
    }

    /**
     * Builds the getImage reply. For example, (true, [a], null) gives {isSuccess:true, data:[a]},
     * and a null list or null err leaves that key out. It does nothing when no getImage event has
     * set dataCallback, and it does not clear the callback.
     */
    fun sendResult(
        isSuccess: Boolean,
        data: List<String>?,
        err: String?
    ) {
        val result = JSONObject()
        result.put("isSuccess", isSuccess)
        data?.let {
            val dataArray = JSONArray(it)
            result.put("data", dataArray)
        }
        err?.let {
            result.put("err", it)
        }
        dataCallback?.invoke(result.toString())
    }

    /**
     * A denied result returns at once, and the waiting scanCode callback gets no reply.
     * RECORD_AUDIO does nothing here. CAMERA opens the scanner with the same extra that scanCode
     * uses when permission already exists.
     */
    fun onPermissionGranted(permission: String?, isGranted: Boolean) {
        if (!isGranted) return
        when (permission) {
            PermissionType.RECORD_AUDIO.permission -> {
            }

            PermissionType.CAMERA.permission -> { // 权限已获取，启动扫码
                val intent = Intent(context, CaptureActivity::class.java)
                intent.putExtra(
                    IntentKey.VALUE.value,
                    IntentKey.UNI_OPEN_SCAN_PAGE.value
                )
                DCUniMPSDK.getInstance()
                    .startActivityForUniMPTask(UNI_APPID, intent)
            }
        }
    }

    /**
     * Takes the scanned text and forwards it to the callback set by the latest scanCode event. It
     * does nothing if no scanCode has arrived.
     */
    fun dispatchResult(result: String){
        resultCallback?.invoke(result)
    }

    private fun setResultCallback(callback: (result: String) -> Unit) {
        this.resultCallback = callback
    }

}
