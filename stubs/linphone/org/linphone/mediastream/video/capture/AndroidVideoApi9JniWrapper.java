// Stand-in for mediastreamer2's Java side (org.linphone.mediastream.video.capture, vendor-patched linphone-android
// SDK; not on Maven Central): the vendor hook that lets the app take over camera capture. The listener is kept;
// no capture starts here, so it is never asked for anything.
package org.linphone.mediastream.video.capture;

public class AndroidVideoApi9JniWrapper {

    public interface CameraWrapperListener {
        int[] selectNearestResolutionAvailable(int requestedWidth, int requestedHeight, int cameraId);

        Object startRecording(int cameraId, int frameWidth, int frameHeight, int fps, int rotationDegrees,
                              long nativePtr);

        void stopRecording();
    }

    private static CameraWrapperListener cameraWrapperListener;

    public static void setCameraWrapperListener(CameraWrapperListener listener) {
        cameraWrapperListener = listener;
    }
}
