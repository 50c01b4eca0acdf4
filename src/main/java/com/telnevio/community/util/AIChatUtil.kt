/*
 * Turns JSON commands into calls on one AudioPlayer and one AudioRecorder, and reports results as
 * JSON strings through callbacks. Playback frames arrive Base64-encoded through "audioAddBuffer"
 * and go straight to the player. Each one is also kept in pendingFrames until a last-frame flag
 * copies the earlier frames into playQueue, which "audioPlayAgain" can replay any number of times.
 * Recording is configured from JSON and checks the RECORD_AUDIO permission before it starts. Each
 * recorded frame is sent, Base64-encoded, to the callback property, which the caller sets and can
 * clear.
 */
package com.telnevio.community.util

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Base64
import androidx.core.content.ContextCompat
import com.telnevio.community.MainApplication
import com.telnevio.community.pro.R
import com.telnevio.community.ui.uni.TransparencyActivity
import com.telnevio.community.util.audio.AudioPlayer
import com.telnevio.community.util.audio.AudioRecorder
import io.dcloud.feature.sdk.DCUniMPSDK
import org.json.JSONObject
import unnamed.PermissionType

class AIChatUtil {
    val player = AudioPlayer()
    val recorder = AudioRecorder()
    /**
     * Receives recorder frames, recorder errors and the permission error; it is separate from the
     * callback passed to handleCommand, and null means these messages are dropped.
     */
    var callback: ((String) -> Unit)? = null
    /**
     * Snapshot used for replay; it is replaced only when a last-frame message arrives.
     */
    val playQueue = mutableListOf<ByteArray>()
    /**
     * Frames added since the last snapshot, waiting to become the next playQueue.
     */
    val pendingFrames = mutableListOf<ByteArray>()

    // ---------------------- playback status listeners ----------------------
    class PlayCallback(
        private val callbackData: JSONObject,
        private val callback: (String) -> Unit
    ) : AudioPlayer.PlaybackListener {
        // Writes into the JSONObject shared with handleCommand, so each report overwrites the
        // previous "status" and sends the whole object again.
        override fun onDrained(isEof: Boolean) {
            callbackData.put("status", if (isEof) "ended" else "playing")
            callback.invoke(callbackData.toString())
        }
    }

    class ReplayCallback(
        private val callbackData: JSONObject,
        private val callback: (String) -> Unit
    ) : AudioPlayer.PlaybackListener {
        /**
         * Same reporting as PlayCallback, but it is attached only when the stored queue is
         * replayed.
         */
        override fun onDrained(isEof: Boolean) {
            callbackData.put("status", if (isEof) "ended" else "playing")
            callback.invoke(callbackData.toString())
        }
    }

    /**
     * Only the recording path reads this property, so clearing it stops frame delivery without
     * stopping the recorder.
     */
    fun clearCallback() {
        callback = null
    }

    //处理播放相关命令
    fun handleCommand(jsonObject: JSONObject, callback: (String) -> Unit) {
        // Read outside the try, so a message without "type" throws JSONException to the caller
        // instead of being reported as "play error"; an unknown type does nothing.
        val type = jsonObject.getString("type")
        val callbackData = JSONObject()
        try {
            when (type) {
                // -------- audio -----------
                // 提交音频帧。isLastFrame为true时，用已提交的帧整体覆盖掉播放队列中的数据。
                "audioAddBuffer" -> {
                    // The copy runs before this message's own data is handled, so playQueue gets
                    // only frames from earlier messages, and this message's data starts the next
                    // pendingFrames.
                    if (jsonObject.has("isLastFrame") && jsonObject.getBoolean("isLastFrame")) {
                        player.arm()
                        playQueue.clear()
                        playQueue.addAll(pendingFrames)
                        pendingFrames.clear()
                    }
                    if (jsonObject.has("data")) {
                        // A Base64 string that fails to decode is logged and skipped, so one bad
                        // frame does not abort the rest of the command.
                        val data: ByteArray? = try {
                            val dataBase64 = jsonObject.getString("data")
                            Base64.decode(dataBase64, Base64.DEFAULT)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        if (data != null) {
                            player.enqueue(data)
                            pendingFrames.add(data)
                        }
                    }
                }

                // 播放队列中的数据
                "audioPlayAgain" -> {
                    // Stops whatever is playing and restarts with a fresh listener before the
                    // stored frames are queued; playQueue is not consumed, so it can be replayed
                    // again.
                    player.stop()
                    val listener = ReplayCallback(callbackData, callback)
                    player.start(listener)
                    player.enqueueAll(playQueue)
                    player.arm()
                }

                // 开始播放
                "audioPlay" -> {
                    // Frames are supplied separately through "audioAddBuffer"; this only starts
                    // the player with a listener for status reports.
                    val listener = PlayCallback(callbackData, callback)
                    player.start(listener)
                }

                // 停止播放
                "audioStop" -> {
                    player.stop()
                }

                // 设置是否静音
                "audioSetMute" -> {
                    // If "isMute" is missing, the mute state is left unchanged.
                    if (jsonObject.has("isMute")) {
                        val isMute = jsonObject.getBoolean("isMute")
                        player.setMuted(isMute)
                    }
                }

            }
        } catch (e: Exception) {
            // Any failure from the player calls is reported once as {"error":"play error"} through
            // the callback for this command.
            e.printStackTrace()
            callbackData.put("error", "play error")
            callback.invoke(callbackData.toString())
        }
    }


    fun configureRecorder(configJson: JSONObject) {
        // Only format has a default ("pcm"); the other four keys are required, and getInt throws
        // JSONException if one is missing, which this method does not catch.
        val format = configJson.optString("format", "pcm")
        val duration = configJson.getInt("duration")
        val sampleRate = configJson.getInt("sampleRate")
        val numberOfChannels = configJson.getInt("numberOfChannels")
        val encodeBitRate = configJson.getInt("encodeBitRate")

        recorder.configure(
            format = format,
            durationMs = duration,
            sampleRateInHz = sampleRate,
            channels = numberOfChannels,
            bitrateInKbps = encodeBitRate
        )
    }

    /**
     * 开始录音，并通过 callback 按帧回调 frameBuffer
     */
    fun startRecording(mainApplication: MainApplication, recorderConfigJson: JSONObject) {
        // Runs before the permission check, so bad config throws even when permission is missing.
        configureRecorder(recorderConfigJson)
        // Without permission, the error goes to the callback, a transparent activity is opened
        // through the mini-program SDK to request RECORD_AUDIO, and the method returns; nothing
        // here retries recording after the user grants it.
        if (ContextCompat.checkSelfPermission(
                mainApplication,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val respo = JSONObject()
            respo.put(
                "error",
                mainApplication.getString(R.string.record_permission_not_granted)
            )
            callback?.invoke(respo.toString())

            val intent = Intent(mainApplication, TransparencyActivity::class.java)
            intent.putExtra(IntentKey.REQUEST_PERMISSION.value, PermissionType.RECORD_AUDIO.permission)

            DCUniMPSDK.getInstance().startActivityForUniMPTask("__UNI__XXXXXXX", intent)
            return
        }
        recorder.start()
    }

    /**
     * 停止录音
     */
    fun stopRecording() {
        recorder.stop()
    }


    init {
        // Registered once per instance; hasVoice is not forwarded, and a call with neither frame
        // nor error still sends "{}".
        recorder.addCallback { frameBuffer: ByteArray?, hasVoice: Boolean?, isLastFrame: Boolean?, error: String? ->
            val callbackData = JSONObject()
            if (frameBuffer != null) {
                // NO_WRAP keeps the Base64 text on one line so the JSON value has no embedded
                // newlines.
                callbackData.put("frameBuffer", Base64.encodeToString(frameBuffer, Base64.NO_WRAP))
                callbackData.put("isLastFrame", isLastFrame)
            }
            if (error != null) {
                callbackData.put("error", error)
            }

            this.callback?.invoke(callbackData.toString())
        }
    }

}
