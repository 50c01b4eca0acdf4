/*
 * Encodes screen frames on a hardware video codec that takes its input from a Surface. start
 * prepares the codec on the caller's thread: it creates the codec's input surface and an EGLRender
 * that draws onto that surface at the configured size and fps. It then starts this thread, which
 * runs the renderer. After each rendered frame, the renderer's callback drains encoder output to
 * the listener while holding encodeLock. stopEncode stops the renderer and then releases the codec
 * under the same lock, so a drain cannot use a released codec.
 */
package com.oblatix.mediarecoder.screenrecoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.mediacodec.VideoMediaCodec;
import com.oblatix.mediarecoder.screenrecoder.glec.EGLRender;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 录屏视频编码 用于与Camera数据编码区分
 */

public class ScreenVideoEncoder extends Thread {

    private static final String TAG = "ScreenVideoEncoder";
    private VideoConfiguration mVideoConfiguration;
    private MediaCodec.BufferInfo mBufferInfo;

    private volatile boolean isStarted;

    /**
     * Guards mMediaCodec between the render callback's drain and stopEncode's release.
     */
    private ReentrantLock encodeLock = new ReentrantLock();
    private MediaCodec mMediaCodec;
    private Surface mInputSurface;
    private EGLRender mEGLRender;

    private OnVideoEncodeListener mListener;

    public ScreenVideoEncoder(VideoConfiguration videoConfiguration) {
        mVideoConfiguration = videoConfiguration;
    }

    private MediaCodec.Callback mCodecCallback = new MediaCodec.Callback() {

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {

        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            ByteBuffer outputBuffer = codec.getOutputBuffer(index);
            if (mListener != null) {
                mListener.onVideoEncode(outputBuffer, info);
            }
            codec.releaseOutputBuffer(index, false);
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            LogUtil.d(TAG, "onError");
            if (mListener != null) {
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            LogUtil.d(TAG, "onOutputFormatChanged ");
            if (mListener != null) {
                mListener.onVideoFormatChanged(format);
            }
        }
    };

    private void prepare() {
        // Each instance can be prepared only once, and a second call throws.
        if (mMediaCodec != null || mInputSurface != null) {
            throw new RuntimeException("prepareEncoder called twice?");
        }
        try {
            mMediaCodec = VideoMediaCodec.getVideoMediaCodec(mVideoConfiguration, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The MediaCodec API requires the input surface to be created after configure and before
        // start, so it must come before mMediaCodec.start().
        Surface alvcSurface = mInputSurface = mMediaCodec.createInputSurface();
        mEGLRender = new EGLRender(alvcSurface, mVideoConfiguration.width, mVideoConfiguration.height, mVideoConfiguration.fps);
        mEGLRender.setCallBack(new EGLRender.onFrameCallBack() {
            @Override
            public void onUpdate() {
                tryEncodeVideo();
            }
        });
        mMediaCodec.start();
        mBufferInfo = new MediaCodec.BufferInfo();
    }

    private void releaseEncoder() {
        // Signalling end of input is how a surface-fed encoder is told that input has ended. If
        // any step throws, the trace is printed and mMediaCodec keeps its reference. The surface
        // is still released afterwards.
        if (mMediaCodec != null) {
            try {
                mMediaCodec.signalEndOfInputStream();
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
    }

    // Drains at most one output buffer per rendered frame
    private void tryEncodeVideo() {
        encodeLock.lock();
        try {
            // The null check under the lock skips frames that arrive after stopEncode has released
            // the codec.
            if (mMediaCodec != null) {
                drainOutput();
            }
        } finally {
            encodeLock.unlock();
        }
    }

    /**
     * The shared mBufferInfo is refilled on each call and the buffer is released right after the
     * listener returns, so the listener must consume both before returning.
     */
    private void drainOutput() {
        ByteBuffer[] buffers = mMediaCodec.getOutputBuffers();

        // Waits up to 12000 microseconds (12 ms) for output. Negative results other than a format
        // change, such as a timeout, are ignored.
        int outBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo,  12000);
        if (outBufferIndex >= 0) {
            ByteBuffer bb ;
            // getOutputBuffer(int) is used on API 21 and above. Older levels index the array
            // returned by getOutputBuffers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bb = mMediaCodec.getOutputBuffer(outBufferIndex);
            } else {
                bb = buffers[outBufferIndex];
            }
            if (mListener != null) {
                mListener.onVideoEncode(bb, mBufferInfo);
            }
            mMediaCodec.releaseOutputBuffer(outBufferIndex, false);
        } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (mListener != null) {
                mListener.onVideoFormatChanged(mMediaCodec.getOutputFormat());
            }
        }
    }

    //获取录屏的Surface用于存放录屏数据
    public Surface getInputSurface() {
        // Valid only after start, because mEGLRender is created in prepare.
        return mEGLRender.getDecodeSurface();
    }

    /**
     * Returns false before prepare or after release. Otherwise it asks the codec to produce a key
     * frame soon. The value 0 is what the API expects for this key.
     */
    public boolean requestSyncFrame() {
        if (mMediaCodec == null || mInputSurface == null) {
            return false;
        }
        LogUtil.d(TAG, "requestSyncFrame");
        Bundle param = new Bundle();
        param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        mMediaCodec.setParameters(param);
        return true;
    }

    @Override
    public void run() {
        // The renderer's work runs on this thread, separate from the thread that called start.
        isStarted = true;
        mEGLRender.start();
    }

    public void setListener(OnVideoEncodeListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Changes the encoder's bitrate while it runs. It returns false when no codec or input surface
     * exists.
     */
    public boolean setVideoBps(int bps) {
        if (mMediaCodec == null || mInputSurface == null) {
            return false;
        }
        LogUtil.d(TAG, "bps :" + bps);
        Bundle param = new Bundle();
        param.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bps);
        mMediaCodec.setParameters(param);
        return true;
    }

    @Override
    public synchronized void start() {
        prepare();
        super.start();
    }

    public synchronized void stopEncode() {
        // The renderer is stopped before the lock is taken, so no new frame callbacks try to drain
        // while the codec is released.
        if (mEGLRender != null) {
            mEGLRender.stop();
        }
        encodeLock.lock();
        try {
            releaseEncoder();
        } finally {
            encodeLock.unlock();
        }
    }
}
