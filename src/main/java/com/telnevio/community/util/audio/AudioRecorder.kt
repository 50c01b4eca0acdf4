/*
 * Captures microphone PCM on a high-priority thread and passes it to registered callbacks in
 * fixed-size chunks of 200 ms of 16-bit mono samples. start recomputes the chunk size from the
 * current sample rate and opens an AudioRecord whose buffer holds at least two chunks. It then
 * launches the capture loop, which fills each chunk through repeated reads and gives every
 * callback its own copy. stop clears the recording flag, waits up to 500 ms for the thread, then
 * stops and releases the recorder. configure changes only the sample rate, and that takes effect
 * at the next start.
 */
package com.telnevio.community.util.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.orhanobut.logger.Logger
import unnamed.AudioRecordCallback
import java.util.concurrent.Executors

/**
 * 功能：1，在内部采集数据后，通过回调传递给外部。
 *      2，可以通过configure来配置录音参数。
 *      3，每次回调的数据为每200ms的16kHz16bit音频数据
 */

class AudioRecorder {
    // 录音核心参数（默认16kHz/16bit/单声道）
    private var sampleRate = 16000                  // 采样率：16kHz
    private var channelConfig = AudioFormat.CHANNEL_IN_MONO  // 单声道
    private var audioFormat = AudioFormat.ENCODING_PCM_16BIT // 16位PCM

    private var record: AudioRecord? = null
    private var recording = false
    private var captureThread: Thread? = null
    /**
     * Callbacks run on the capture thread in the order they were added. A callback added twice
     * receives each chunk twice.
     */
    private val callbacks    =  arrayListOf<AudioRecordCallback>()
    private val executor= Executors.newSingleThreadExecutor()

    // 帧长：200ms（对应16kHz16bit单声道）
    private val frameDurationMs = 200L

    // 计算帧大小（字节）：200ms采样数 × 2字节（16bit=2Byte）
    // 16kHz ×200ms = 3200采样点 → 6400字节
    private var frameSize = (sampleRate * frameDurationMs / 1000 * 2).toInt()

    /**
     * frameSize here reflects the sampleRate at construction; start recomputes it.
     */
    init {
        // 计算AudioRecord所需的最小缓冲区大小
        val minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        // Construction fails at once if the default 16 kHz, 16-bit, mono combination is rejected
        // by the device.
        if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            throw IllegalArgumentException("不支持的音频参数组合，请尝试：16kHz/16bit/单声道")
        }
        Logger.d("帧大小：$frameSize 字节，最小缓冲区：$minBufferSize 字节")
    }
    /**
     * 配置录音参数（编码固定为16位PCM、单声道，采样率取sampleRateInHz）
     */
    fun configure(
        format: String,
        channels: Int,
        sampleRateInHz: Int,
        bitrateInKbps: Int,
        durationMs: Int
    ) {
        // 编码固定16位PCM、单声道，仅采样率可配置
        this.audioFormat = AudioFormat.ENCODING_PCM_16BIT
        // A session already running keeps its old rate, because frameSize and the AudioRecord are
        // only rebuilt in start.
        this.sampleRate = sampleRateInHz
        this.channelConfig = AudioFormat.CHANNEL_IN_MONO
    }

    fun addCallback(cb: AudioRecordCallback) {
        callbacks.add(cb)
    }

    fun start() {
        if (recording) return
        // The arithmetic runs in Long because frameDurationMs is Long. For example, 48000 Hz gives
        // 48000 × 200 / 1000 × 2 = 19200 bytes per chunk.
        frameSize = (sampleRate * frameDurationMs / 1000 * 2).toInt()
        // 1. 计算AudioRecord所需最小缓冲区（避免过小导致录音异常）
        val minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        // 确保缓冲区至少容纳一帧 * 2
        val bufferSize = maxOf(minBufferSize, frameSize * 2)

        // 2. 创建AudioRecord实例（16kHz采样、16位PCM、单声道）
        val audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,  // 麦克风采集
            sampleRate,                     // 16kHz
            channelConfig,                  // 单声道
            audioFormat,                    // 16位PCM
            bufferSize                      // 缓冲区大小
        )
        audioRecord.startRecording()
        recording = true
        startCaptureThread( )
        record = audioRecord
    }

    private fun startCaptureThread() {
        // 启动录音线程（后台处理，避免阻塞主线程）
        captureThread = Thread({
            captureLoop()
        }, "AudioRecorderThread").apply {
            priority = Thread.MAX_PRIORITY // 提高线程优先级，保证录音实时性
            start()
        }
    }
    private fun captureLoop() {
        try {
            while (recording) {
                // 分配单帧缓冲区（6400字节）
                val frameBuffer = ByteArray(frameSize)
                var totalRead = 0
                // 循环读取直到填满一帧（确保数据完整性）
                while (recording && totalRead < frameSize) {
                    val bytesRead = record?.read(
                        frameBuffer, totalRead, frameSize - totalRead
                    ) ?: 0
                    // A zero or negative result from read, or a missing recorder, ends the fill
                    // early. The partial chunk is then logged and discarded.
                    if (bytesRead <= 0) break
                    totalRead += bytesRead
                }
                // 完整读取一帧后，通过回调传递数据
                if (totalRead == frameSize) {
                    // The third argument is true only if recording was already cleared by the time
                    // this chunk was filled.
                    callbacks.forEach { it.onAudioData(frameBuffer.copyOf(frameSize), true, !recording,null) }
                } else {
                    Logger.w("不完整帧: $totalRead/$frameSize 字节")
                }
            }
        } catch (e: Exception) {
            Logger.e("录音线程异常: ${e.message}")
            // An exception ends the loop and the thread. Every callback then gets null data and
            // flags along with the message.
            callbacks.forEach { it.onAudioData(null, null, null, e.message) }
        }
    }

    /**
     * Calling stop while not recording does nothing, so repeated calls are harmless.
     */
    fun stop() {
        if (!recording) {
            return
        }
        recording = false
        // The flag is cleared before the join, so the loop can leave after its current read. The
        // recorder is released only after the join, which waits at most 500 ms.
        joinCaptureThread()
        record?.apply {
            try {
                stop()
                release()
            } catch (e: Exception) {
                Logger.e("停止录音失败: ${e.message}")
            }
        }
        record = null
    }

    private fun joinCaptureThread() {
        captureThread?.interrupt()
        try {
            captureThread?.join(500) // 等待500ms
        } catch (e: InterruptedException) {
            Logger.w("停止录音线程中断: ${e.message}")
        }
        captureThread = null
    }
}
