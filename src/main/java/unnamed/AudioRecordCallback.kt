package unnamed

/**
 * Receives the recorder's frames: the PCM data, whether it holds voice, whether it is the last
 * frame, or (with the other three null) the error that stopped the recording.
 */
fun interface AudioRecordCallback {
    fun onAudioData(data: ByteArray?, hasVoice: Boolean?, isLastFrame: Boolean?, error: String?)
}
