// Stand-in for mediastreamer2's Java side (org.linphone.mediastream.video.display, old linphone-android SDK; not
// on Maven Central): the surface remote video is drawn on (an OpenGL view in the SDK; nothing draws here).
package org.linphone.mediastream.video.display;

import android.content.Context;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView {

    public GL2JNIView(Context context) {
        super(context);
    }
}
