/*
 * Streams PCM byte buffers to an AudioTrack in stream mode. Callers put buffers into a blocking
 * queue, and a dedicated thread polls that queue and writes each buffer to the track. enqueue
 * counts the frames it accepts, and a position notification every sampleRate/10 frames tells the
 * listener whether the playhead has caught up with that count. start must come before enqueue,
 * since buffers are dropped while not playing, and arm must be called before a drained report can
 * be true. The muted flag outlives stop and is reapplied to each new track.
 */
package com.telnevio.community.util.audio

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.abs

class AudioPlayer(
    private val sampleRate: Int = 16 * 1000,         // 采样率，默认16kHz
    private val channelConfig: Int = AudioFormat.CHANNEL_OUT_MONO,  // 声道数，默认单声道
    private val audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT   // 编码格式，默认16位
) {
    private var track: AudioTrack? = null
    private var playing: Boolean = false
    private var playbackThread: Thread? = null
    /**
     * The caller's thread fills this queue through enqueue, and the playback thread drains it. The
     * queue is unbounded, so put never blocks.
     */
    private var pendingBuffers = LinkedBlockingQueue<ByteArray>()
    private var listener: PlaybackListener? = null
    private var executor = Executors.newSingleThreadExecutor()
    private var bytesPerFrame = 0  // 每帧字节数（用于帧长计算）
    init {
        val minBufferSize =
            AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        // 记录每帧字节数，用于后续计算
        val channels = if (channelConfig == AudioFormat.CHANNEL_OUT_STEREO) 2 else 1  // 立体声2声道，其余按单声道
        // Worked values: mono 16-bit gives 1 × 2 = 2 bytes per frame, stereo 16-bit gives 4, and
        // stereo 8-bit gives 2. Any channel mask other than stereo is counted as one channel.
        bytesPerFrame = if (audioFormat == AudioFormat.ENCODING_PCM_8BIT) channels else channels * 2  // 8位为1字节/采样，其余按2字节/采样

        // The parameters are checked here so that bad arguments fail at construction rather than
        // at start. The minimum size itself is not kept.
        if (minBufferSize == AudioTrack.ERROR_BAD_VALUE) {
            throw IllegalArgumentException("Invalid audio parameters")
        }
    }

    private fun stopPlaybackThread() {
        playbackThread?.interrupt()
        try {
            // Waits at most 500 ms, and the reference is cleared whether or not the thread has
            // finished.
            playbackThread?.join(500)
        } catch (e: InterruptedException) {
        }
        playbackThread = null
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
        // When no track exists, only the flag changes, and start applies it to the next track.
        applyVolume()
    }

    private fun applyVolume() {
        val gain = if (muted) 0.0f else 1.0f
        track?.setVolume(gain)
    }

    // 统一处理帧通知（周期回调）
    private fun onPeriodicUpdate() {
        // Fires on every periodic notification, not only on a change, so the listener may receive
        // the same value many times in a row.
        listener?.onDrained(isDrained())
    }

    private fun playbackLoop(){
        while(playing){
            // Once stop nulls the track, or the track leaves the playing state, the loop ends even
            // while playing is still true.
            if(!(track!=null && track?.playState==AudioTrack.PLAYSTATE_PLAYING)){
                break
            }
            // poll returns null at once on an empty queue, so continue goes back to re-check the
            // exit conditions instead of blocking.
            val buf = pendingBuffers.poll()?:continue
            track?.write(buf, 0, buf.size)
        }
    }

    /**
     * 核心逻辑：判断是否播完
     * 原理：总写入帧 vs 当前播放位置（播放位置+缓冲区帧数/2 与总写入帧之差不超过1000帧）
     */
    private fun isDrained(): Boolean {
        if(track==null) return true
        // Until arm is called, the listener only ever receives false, even if nothing is left to
        // play.
        if(!armed) return false
        val playedFrames = track!!.playbackHeadPosition
        val bufSize = track!!.bufferSizeInFrames

        // 已播完条件：播放位置 + 半个缓冲区 与总写入帧的差值在阈值内
        // 1000帧 ≈ 20ms@48kHz，小误差阈值兼容硬件延迟
        val diff = abs(playedFrames + bufSize / 2L - writtenFrames)
        // Example: with writtenFrames 16000, bufferSizeInFrames 1280 and playhead 14600, the value
        // is |14600 + 640 − 16000| = 760, which is within 1000, so the result is true. Because abs
        // is used, overshooting the count by up to 1000 frames also counts as drained.
        return diff <= 1000

    }

    // 配置音频通知：将采样通知设为1/10秒一次
    private fun configureNotifications() {
        track?.apply {
            setPlaybackPositionUpdateListener(object : AudioTrack.OnPlaybackPositionUpdateListener {
                override fun onPeriodicNotification(track: AudioTrack) = onPeriodicUpdate()
                override fun onMarkerReached(track: AudioTrack) { /* 暂不使用标记回调 */ }
            })
            // At 16 kHz the period is 1600 frames, so onPeriodicUpdate runs about every 100 ms.
            setPositionNotificationPeriod(sampleRate / 10) // 每1/10秒通知一次
        }
    }

    /**
     * 开始播放，初始化AudioTrack并设置通知回调
     */
    fun start(listener: PlaybackListener) {
        // A second start while already playing is ignored, and the existing listener and counters
        // are kept.
        if (playing) return
        playing = true
        val minBufferSize =
            AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        val audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate,
            channelConfig,
            audioFormat,
            minBufferSize,
            AudioTrack.MODE_STREAM
        )
        audioTrack.play()
        // The playback thread reads the track as soon as it starts.
        track = audioTrack
        stopPlaybackThread()
        startPlaybackThread()

        // 赋值并配置
        this.listener = listener
        // The frame count and the armed flag are reset for each session, so the drained check
        // compares only the frames enqueued since this start.
        writtenFrames = 0  // 重置写入帧数
        armed = false
        // 应用之前的静音状态
        applyVolume()
        configureNotifications()

    }

    private fun startPlaybackThread() {
        // 启动播放循环
        playbackThread = Thread({
            playbackLoop()
        }, "AudioPlaybackThread")
        playbackThread?.start()
    }

    /**
     * 开启播完判断，调用前isDrained始终返回false。
     */
    fun arm() {
        armed = true
    }

    /**
     * 停止播放，释放资源
     */
    fun stop() {
        // Clearing the flag first makes enqueue drop new data and lets the loop exit before the
        // track is released.
        playing = false
        stopPlaybackThread()
        // 停止AudioTrack
        track?.apply {
            stop()
            release() // 释放硬件资源
        }
        track = null
        // Queued buffers that were never written are discarded here. writtenFrames is not reset
        // until the next start.
        pendingBuffers.clear()
    }

    var muted: Boolean = false
        private set

    /**
     * 将所有音频数据加入播放队列
     */
    fun enqueueAll(data: List<ByteArray>) {
        data.forEach {
            enqueue(it)
        }
    }

    var writtenFrames: Long = 0  // 总写入帧（通过写入字节数计算）
    private var armed = false  // arm 状态


    fun enqueue(data: ByteArray) {
        if (playing) {
            pendingBuffers.put(data)
            // Integer division drops any partial frame: a 6401-byte buffer at 2 bytes per frame
            // counts as 3200 frames.
            val frame = data.size / bytesPerFrame
            writtenFrames += frame
        }
    }

    interface PlaybackListener {
        fun onDrained(drained: Boolean)
    }

    companion object
}
