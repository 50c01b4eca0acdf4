/*
 * Runs a multi-party video meeting on top of EZBaseCall. Creating or joining a meeting resolves
 * room details through ServerInfoManager on a worker thread. It then fills the EvcParam held by
 * this object and hands it to the base class's startVideoTalk. Engine events come back through
 * InnerCallback, which logs them and forwards them to the caller's CallBack. Remote video is drawn
 * by giving each client's TextureView a listener that keeps one Surface per clientId in surfaceMap
 * and attaches it with setDisplay. quitMeeting tears the call down on a worker thread and clears
 * the room id that isTalking reports.
 */
package com.oblatix.sdk.videotalk.sdk

import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.view.Surface
import android.view.TextureView
import com.oblatix.sdk.videotalk.EvcErrorMessage
import com.oblatix.sdk.videotalk.EvcLocalWindowView
import com.oblatix.sdk.videotalk.EvcMsgCallback
import com.oblatix.sdk.videotalk.EvcParam
import com.oblatix.sdk.videotalk.EvcParamValueEnum
import com.oblatix.sdk.videotalk.common.ServerInfoManager
import com.oblatix.sdk.videotalk.meeting.EZRtcParam
import com.oblatix.sdk.videotalk.util.HttpApi
import com.oblatix.videotalk.jna.BavClientJoinInfo
import com.videogo.exception.BaseException
import com.videogo.openapi.EZOpenSDK
import com.videogo.util.LocalInfo
import com.videogo.util.LogUtil
import kotlin.concurrent.thread

/**
 * username, enableCamera and enableMic are only read when a meeting starts, where they become
 * selfId, enableVideo and enableAudio. The same callback and param objects are passed to
 * InnerCallback, so engine events and failures raised here reach one listener.
 */
class EZMeetingCall(localWindowView: EvcLocalWindowView? = null, username: String = "",
    enableCamera: Boolean = true, enableMic: Boolean = true,
    callback: CallBack? = null, param: EvcParam? = null, params: VideoCallParams = VideoCallParams()) : EZBaseCall(localWindowView, params, InnerCallback(callback, param)) {
    /**
     * Receives meeting events forwarded by InnerCallback, and also the errors that
     * createOrJoinMeeting reports itself, such as an encrypted device or a failed room lookup.
     */
    interface CallBack {

        fun onError(msgCode: Int, msg: String)

        fun onRoomCreated(roomId: Int, clientId: Int, customId: String)

        fun onJoinRoom(joinInfo: BavClientJoinInfo, customId: String?)

        fun onQuitRoom(roomId: Int, clientId: Int)

        fun onBadNet(level: Int)

        fun onClientUpdated(info: BavClientJoinInfo?)

        fun onClientStat(clientId: Int, stat: Int)

        /**
         * 通话双方第一次出图
         * @param width 对方/自己的图像宽度
         * @param height 对方/自己的图像高度
         * @param clientId 对方/自己的客户端id
         */
        fun onFirstFrameDisplayed(width: Int, height: Int, clientId: Int)
    }

    /**
     * Adapts EvcMsgCallback to CallBack. The hang-up, no-answer and refused events have empty
     * bodies, so they never reach the caller.
     */
    internal class InnerCallback(val callback: CallBack?,
        val param: EvcParam?) : EvcMsgCallback() {

        private val TAG = "InnerCallback"

        override fun onOtherHangedUp() {
        }

        override fun onRcvLucidMsg(msg: String) {
            LogUtil.e(TAG, "onRcvLucidMsg: $msg")
        }

        override fun onOtherNoneAnswered() {
        }

        override fun onOtherRefused() {
        }

        /**
         * Every engine message is forwarded as onError, whatever its code.
         */
        override fun onMessage(msgCode: Int, desc: String) {
            LogUtil.e(TAG, "onMessage: $msgCode\n$desc")
            callback?.onError(msgCode, desc)
        }

        override fun onCallEstablished(width: Int, height: Int, clientId: Int) {
            LogUtil.d(TAG, "onCallEstablished: width=$width, height=$height clientId=$clientId")
            callback?.onFirstFrameDisplayed(width, height, clientId)
        }

        override fun onRoomCreated(roomId: Int) {
            LogUtil.d(TAG, "onRoomCreated: $roomId")
            // param!! throws if the call was built without an EvcParam. The clientId and customId
            // read here are the values startVideoTalk wrote into that same object before starting
            // the engine.
            callback?.onRoomCreated(roomId, param!!.clientId, param.customId)
        }

        override fun onJoinRoom(joinInfo: BavClientJoinInfo) {
            LogUtil.d(TAG, "onJoinRoom: ${joinInfo.m_uRoomId}, ${joinInfo.m_uClientId}, ${joinInfo.m_szUserName}")
            // Passes the customId held in param rather than one from joinInfo.
            callback?.onJoinRoom(joinInfo, param!!.customId)
        }

        override fun onQuitRoom(quitRoomId: Int, quitClientId: Int) {
            LogUtil.d(TAG, "onQuitRoom: $quitRoomId, $quitClientId")
            callback?.onQuitRoom(quitRoomId, quitClientId)
        }

        override fun onBadNet(level: Int) {
            LogUtil.d(TAG, "onBadNet: $level")
            callback?.onBadNet(level)
        }

        override fun onClientUpdated(clientJionInfo: BavClientJoinInfo?) {
            callback?.onClientUpdated(clientJionInfo)
        }

        override fun onClientStat(clientId: Int, stat: Int) {
            callback?.onClientStat(clientId, stat)
        }
    }

    private val TAG = "EZMeetingCall"
    /**
     * Stays null until startVideoTalk has returned on the worker thread, and quitMeeting sets it
     * back to null, so null means not in a meeting.
     */
    private var mRoomId: Int? = null
    var localWindowView = localWindowView
    var username = username
    var enableCamera = enableCamera
    var enableMic = enableMic
    var callback = callback
    var param = param
    /**
     * Holds the Surface this class created for each remote clientId. Whenever a Surface is
     * replaced or removed here, the old one is released after the display has been switched away
     * from it.
     */
    var surfaceMap: HashMap<Int, Surface> = HashMap()

    // 创建一个会议
    fun createMeeting(password: String? = null, customId: String?, extra: String?) {
        // extra is passed on as limit. No deviceSerial is given, so the default empty string skips
        // the device check.
        createOrJoinMeeting(EvcParamValueEnum.EvcOperationEnum.CALL, password = password, customId = customId, limit = extra)
    }

    // 加入一个会议
    fun joinMeeting(roomId: Int, password: String? = null, customId: String?) {
        // ANSWER looks up an existing room by roomId instead of generating a new one.
        createOrJoinMeeting(EvcParamValueEnum.EvcOperationEnum.ANSWER, roomId, password = password, customId = customId)
    }

    // 创建/加入会议
    private fun createOrJoinMeeting(operation: EvcParamValueEnum.EvcOperationEnum, roomId: Int? = null, deviceSerial: String? = "", channel: Int = 1, password: String? = null, customId: String?, limit: String? = "") {
        setLogPrintEnable(true)
        thread {
            try {
                // An encrypted device stops the flow before any room is created, and only onError
                // is sent.
                if (!TextUtils.isEmpty(deviceSerial)) {
                    val deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(deviceSerial)
                    if (deviceInfo.isEncrypt == 1) {
                        callback?.onError(EvcErrorMessage.MULTI_CALL_FAILED_DEVICE_ENCRYPT.code, EvcErrorMessage.MULTI_CALL_FAILED_DEVICE_ENCRYPT.desc)
                        return@thread
                    }
                }

                val roomInfo = if (operation == EvcParamValueEnum.EvcOperationEnum.CALL) {
                    ServerInfoManager.getInstance().genRoomInfoByPassword(password, customId, limit)
                } else {
                    ServerInfoManager.getInstance().getRoomInfoByRoomId(roomId, customId, password)
                }

                val conferenceInfos = roomInfo.conferenceInfos
                val clientId = roomInfo.clientId
                // This shadows the customId parameter, so from here on the value returned by the
                // server is used.
                val customId = roomInfo.customId

                val m_VcAddr = roomInfo.conferenceInfos.vcIp
                val m_Port = roomInfo.conferenceInfos.vcPort

                startVideoTalk(operation, conferenceInfos.roomId, password, conferenceInfos.vtmIp, conferenceInfos.vtmPort, deviceSerial, channel, clientId.toInt(), customId, m_VcAddr, m_Port)
                // Set only after startVideoTalk returns, so if it throws, isTalking keeps
                // returning false.
                mRoomId = conferenceInfos.roomId
            } catch (e: BaseException) {
                LogUtil.e(TAG, e.message, e)
                // The session is torn down before the error is reported, and the exception's own
                // error code is passed to the caller.
                quitMeeting()
                callback?.onError(e.errorCode, e.message ?: "")
            } catch (e: Exception) {
                // A missing LocalInfo is set up and the call tried once more; any other failure is reported.
                if (LocalInfo.getInstance() == null) {
                    LocalInfo.init(EZOpenSDK.getInstance().application, EZOpenSDK.getInstance().key)
                    // The retry starts another worker thread with the original arguments, so the
                    // room info is requested again from scratch.
                    createOrJoinMeeting(operation, roomId, deviceSerial, channel, password, customId, limit)
                } else {
                    LogUtil.e(TAG, e.message, e)
                    quitMeeting()
                    // Any other failure, whichever step raised it, is reported under the room-info
                    // failure code along with the exception message.
                    callback?.onError(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code, e.message ?: "")
                }
            }
        }
    }

    /**
     * Writes everything into the shared param and then delegates to the base startVideoTalk. If
     * param is null, every assignment is skipped and null is passed on.
     */
    private fun startVideoTalk(operation: EvcParamValueEnum.EvcOperationEnum, roomId: Int, password: String? = null, serverIp: String, serverPort: Int, otherId: String? = "", otherChannelId: Int = 1, clientId: Int, customId: String, m_VcAddr: String, m_Port: Int) {
        param?.needToken = true
        if (operation.code == EvcParamValueEnum.EvcOperationEnum.CALL.code) {
            // A CALL with a device serial targets that device's main stream using device-token
            // authentication. A CALL without one, and every ANSWER, uses room-password
            // authentication against app clients.
            if (!TextUtils.isEmpty(otherId)) {
                param?.otherId = otherId
                param?.otherChannelId = otherChannelId
                param?.devStreamType = EZRtcParam.StreamType.MAIN
                param?.authType = EvcParamValueEnum.EvcAuthType.DEVICE_TOKEN
                param?.otherClientType = EvcParamValueEnum.EvcClientType.MEETING_DEVICE
            } else {
                param?.otherClientType = EvcParamValueEnum.EvcClientType.MEETING_APP
                param?.authType = EvcParamValueEnum.EvcAuthType.ROOM_PASSWORD
            }
            param?.roomId = roomId
        } else {
            param?.otherClientType = EvcParamValueEnum.EvcClientType.MEETING_APP
            param?.authType = EvcParamValueEnum.EvcAuthType.ROOM_PASSWORD
            param?.roomId = roomId
        }
        param?.operation = operation
        param?.serverIp = serverIp
        param?.serverPort = serverPort
        param?.selfClientType = EvcParamValueEnum.EvcClientType.ANDROID_PHONE
        param?.streamType = EvcParamValueEnum.EvcStreamType.MEETING_TALK
        param?.selfId = username
        // These read the current field values, so calling enableMic or enableCamera before joining
        // changes how the meeting starts.
        param?.enableAudio = enableMic
        param?.enableVideo = enableCamera
        param?.password = password
        param?.m_VcAddr = m_VcAddr
        param?.m_Port = m_Port
        param?.clientId = clientId
        param?.customId = customId
        startVideoTalk(param)
    }

    // 创建会议(设备)
    fun createMeetingWithDevice(deviceSerial: String, channel: Int = 1, password: String? = null, customId: String?, extra: String?) {
        // Same CALL path as createMeeting, except that the device is fetched first and an
        // encrypted device is rejected.
        createOrJoinMeeting(EvcParamValueEnum.EvcOperationEnum.CALL, deviceSerial = deviceSerial, channel = channel, password = password, customId = customId, limit = extra)
    }

    // 离开会议
    fun quitMeeting() {
        // Runs asynchronously, so isTalking can still return true for a short time after this
        // method returns.
        thread {
            stopVideoTalk()
            release()
            mRoomId = null
        }
    }

    // 离开房间
    fun leaveRoom(otherClientId: Int) {
        // The Surface is removed and detached from the display before it is released, so the
        // engine is pointed away from it before it becomes invalid.
        val oldSurface = surfaceMap.remove(otherClientId)
        setDisplay(null, otherClientId)
        oldSurface?.release()
    }

    /**
     * 是否在通话中
     */
    fun isTalking(): Boolean {
        return mRoomId != null
    }

    /**
     *  设置是否开麦
     */
    fun enableMic(enableMic: Boolean) {
        // The field is updated too, so the next startVideoTalk uses the same setting.
        this.enableMic = enableMic
        if (enableMic) {
            startAudio()
        } else {
            stopAudio()
        }
    }

    /**
     * 设置是否开启本地摄像头采集
     */
    fun enableCamera(enableCamera: Boolean) {
        // Mirrors enableMic: the stored flag and the live video state change together.
        this.enableCamera = enableCamera
        if (enableCamera) {
            startVideo()
        } else {
            stopVideo()
        }
    }

    /**
     * 将指定客户端的画面显示到 textureView 上
     */
    fun showJoinUser(textureView: TextureView, clientId: Int) {
        // If a Surface is already stored for this client, it is reattached straight away, before
        // the new view's texture becomes available.
        if (surfaceMap?.keys!!.contains(clientId)) {
            setDisplay(surfaceMap[clientId], clientId)
        }
        // A new listener is created on each call, and it captures clientId, so one view serves
        // exactly one client.
        val mTextureListener = object : TextureView.SurfaceTextureListener {
            private val TAG = "MeetSurfaceTextureListener"
            var mLastSurface: SurfaceTexture? = null
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                LogUtil.d(TAG, "onSurfaceTextureAvailable  $clientId")
                val viewSurface = Surface(surface)
                // The new Surface replaces any stored one. The old Surface is released only after
                // setDisplay has switched to the new one.
                val oldSurface = surfaceMap?.put(clientId, viewSurface)
                setDisplay(viewSurface, clientId)
                oldSurface?.release()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                LogUtil.d(TAG, "onSurfaceTextureAvailable  $clientId")
                // mLastSurface is set only in this branch. So the first size change after
                // availability still wraps and attaches a new Surface, and only later changes just
                // call refreshWindow.
                if (mLastSurface == null) {
                    val viewSurface = Surface(surface)
                    val oldSurface = surfaceMap.put(clientId, viewSurface)
                    setDisplay(viewSurface, clientId)
                    oldSurface?.release()
                    mLastSurface = surface
                } else {
                    refreshWindow(clientId)
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                LogUtil.d(TAG, "onSurfaceTextureDestroyed  $clientId")
                setDisplay(null, clientId)
                // Returning true tells TextureView it may release the SurfaceTexture, so the
                // display is detached and the wrapping Surface released first.
                surfaceMap.remove(clientId)?.release()
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        // Replaces any listener already set on this view.
        textureView.surfaceTextureListener = mTextureListener
    }

    // 会议录制相关操作
    @Throws(BaseException::class)
    fun createProject(accessToken: String, projectId: String, projectName: String): String {
        // The recording methods call HttpApi directly on the caller's thread, return its String
        // result, and let BaseException propagate.
        return HttpApi.createProject(accessToken, projectId, projectName, 20)
    }

    @Throws(BaseException::class)
    fun startConRecord(accessToken: String, roomId: Int, recUsers: String, projectId: String, field: String, customId: String?): String {
        // recUsers, projectId and field are passed through unchanged. customId may be null.
        return HttpApi.startConRecord(accessToken, roomId, recUsers, projectId, field, customId)
    }

    @Throws(BaseException::class)
    fun stopConRecord(accessToken: String, roomId : Int, customId: String?): String {
        // Stops recording for the given roomId, which the caller supplies and which is not taken
        // from mRoomId.
        return HttpApi.stopConRecord(accessToken, roomId, customId)
    }

    @Throws(BaseException::class)
    fun searchConRecord(accessToken: String, projectId: String, field: String): String {
        // Queries recordings by project and field, with no room or session state involved.
        return HttpApi.searchConRecord(accessToken, projectId, field)
    }
}
