// Stand-in for mediastreamer2's Java side (org.linphone.mediastream.video.capture, old linphone-android SDK; not
// on Maven Central): camera frame hand-off. No capture ever runs here, so isRecording stays false and putImage
// has no capture to feed.
package org.linphone.mediastream.video.capture;

public class AndroidVideoApi5JniWrapper {

    public static boolean isRecording = false;

    public static void putImage(long nativePtr, byte[] buffer) {
        if (!isRecording || nativePtr == 0) {
            throw new IllegalStateException("no capture is running");
        }
    }
}
