/*
 * Takes encoded H.264 video and ADTS-framed audio from the recorder's encode callbacks and sends
 * them, with millisecond timestamps counted from construction, to a native talk session through
 * NativeAPI. While a local recording is active, it also writes the same buffers into an MP4 file
 * through MediaMuxer. Video passes through processVideoFrame, which caches codec-config buffers
 * and puts them in front of key frames before posting the native call to mHandler's thread.
 * mSendLock guards canPushData against setCanPushData, and mMuxerLock guards the muxer and track
 * indices against startLocalVideoRecord and stopLocalVideoRecord. The format callbacks must have
 * run before startLocalVideoRecord, because recording only starts once a video format is known.
 */
package com.oblatix.videotalk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;

import com.oblatix.mediarecoder.audio.AudioEncoder;
import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.controller.EZVideoRecorder;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MediaProcessor implements OnVideoEncodeListener, OnAudioEncodeListener {
    private final static String TAG = "MediaProcessor";

    private final int mStreamVideoType;
    private final int mStreamAudioType;
    final private boolean debugFrameTime = false;
    /**
     * Start reference in microseconds on the System.nanoTime clock. Outgoing timestamps are (time
     * - mStartedTime) / 1000, so a presentationTimeUs of 5,250,000 against a start of 5,000,000 is
     * sent as 250 ms.
     */
    private volatile long mStartedTime = System.nanoTime() / 1000L;
    private MediaMuxer mMuxer;
    /**
     * Last level computed in onAudioLevel, and -1 until then; it is passed to inputDataEx on every
     * audio send while level calculation is on.
     */
    private int mAudioLevel = -1;
    private boolean mNeedCalcAudioLevel = false;
    private MediaFormat mVideoMediaFormat, mAudioMediaFormat;
    private long mNative = 0;
    /**
     * Running byte count of video data seen, whether or not it was pushed; only logged in onStop.
     */
    private int iLen = 0;
    /**
     * A value of -1 means no track. Video samples are muxed only when mVideoTrack is set, and
     * audio samples only when both tracks are set.
     */
    private int mVideoTrack = -1, mAudioTrack = -1;
    private boolean canPushData;
    /**
     * Last codec-config buffer, i.e. the SPS/PPS, kept so it can be prepended to key frames.
     */
    private byte[] mSPSPPS;
    /**
     * The video NativeAPI calls run on this handler's thread, while audio is sent on the
     * callback's own thread.
     */
    private Handler mHandler;
    private ReentrantReadWriteLock mMuxerLock = new ReentrantReadWriteLock();
    private ReentrantReadWriteLock mSendLock = new ReentrantReadWriteLock();
    public void onStartBefore() {

    }

    public void onStartOver() {

    }

    public MediaProcessor(int videoType, Handler handler) {
        mStreamVideoType = videoType;
        mStreamAudioType = 2;
        mHandler = handler;
    }

    // Finds the next 00 00 00 01 start code whose NAL unit is not SEI (type 6)
    private int findNextNalPos(byte[] nalarray, int startpos) {
        // For example, with 00 00 00 01 06 ... 00 00 00 01 65, the SEI unit at 0 is skipped and
        // the second start code's offset is returned, since 0x65 & 0x1f = 5.
        int tempstart = startpos;
        for (; tempstart < nalarray.length - 3; tempstart++) {
            if (nalarray[tempstart] == (byte) 0x0 && nalarray[tempstart + 1] == (byte) 0x0
                    && nalarray[tempstart + 2] == (byte) 0x0 && nalarray[tempstart + 3] == (byte) 0x1) {
                if ((nalarray[tempstart + 4] & 0x1f) != 6) {
                    return tempstart;
                }
            }
        }

        // Returns -1 when the array holds no non-SEI start code.
        return -1;
    }

    private long mLastTime = 0;
    private long mFrameCount = 0;
    private long mMaxInterval = 0;
    private long mTotalInterval = 0;

    public void onStop() {
        LogUtil.d(TAG, "iLen = " + iLen);
    }

    private void processVideoFrame(ByteBuffer bytebuffer, MediaCodec.BufferInfo bufferInfo) {
        int size = bufferInfo.size;
        if (size <= 0)
            return;

        // The timestamp is computed in milliseconds from the buffer's presentation time.
        final long timestamp = (bufferInfo.presentationTimeUs - mStartedTime) / 1000L;

        byte[] datas = new byte[size];
        // Position and limit select [offset, offset + size) and the get advances the position, so
        // onVideoEncode resets both before muxing.
        bytebuffer.position(bufferInfo.offset);
        bytebuffer.limit(bufferInfo.offset + bufferInfo.size);
        bytebuffer.get(datas, 0, bufferInfo.size);

        // Flags are compared by equality, so a buffer carrying more than one flag goes to the last
        // branch, where an IDR is detected from its NAL type instead.
        if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
            mSPSPPS = datas;
        } else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
            int spsPpsLength = mSPSPPS != null ? mSPSPPS.length : 0;
            iLen += size + spsPpsLength;

            if (!canPushData)
                return;
            
            // For example, a 200-byte SPS/PPS and a 5,000-byte key frame give a 5,200-byte array
            // with the config first.
            final byte[] fullData = new byte[size + spsPpsLength];
            if (mSPSPPS != null)
                System.arraycopy(mSPSPPS, 0, fullData, 0, spsPpsLength);
            System.arraycopy(datas, 0, fullData, spsPpsLength, size);
            // Each posted task gets its own freshly built array, so it can still read it after
            // this method returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    NativeAPI.inputData(mNative, fullData, 0, fullData.length, mStreamVideoType, timestamp);
                }
            });
        } else {
            // Any leading SEI units are skipped, so the first real NAL unit decides the type.
            int start_code_pos = findNextNalPos(datas, 0);
            int nal_type = 0;
            if (start_code_pos >= 0)
                nal_type = (datas[start_code_pos + 4] & 0x1f);

            iLen = iLen + (size + (mSPSPPS != null ? mSPSPPS.length : 0) - start_code_pos);
            if (!canPushData)
                return;

            // Type 5 is an IDR slice. It is rebuilt as SPS/PPS plus the data from start_code_pos
            // onward, which drops the bytes before it.
            if (nal_type == 5 && mSPSPPS != null) {
                byte[] fullData = new byte[size + mSPSPPS.length - start_code_pos];

                System.arraycopy(mSPSPPS, 0, fullData, 0, mSPSPPS.length);
                System.arraycopy(datas, start_code_pos, fullData, mSPSPPS.length, size - start_code_pos);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAPI.inputData(mNative, fullData, 0, fullData.length, mStreamVideoType, timestamp);
                    }
                });
            } else {
                // All other frames are sent unchanged, including any SEI they carry.
                final byte[] fullData = datas;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAPI.inputData(mNative, fullData, 0, fullData.length, mStreamVideoType, timestamp);
                    }
                });
            }
        }
    }

    public void onVideoEncode(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        try {
            // Sending holds only the read lock, so video and audio callbacks do not block each
            // other, but setCanPushData waits for them to finish.
            mSendLock.readLock().lock();
            processVideoFrame(bb, bi);
        }
        finally {
            mSendLock.readLock().unlock();
        }

        try {
            mMuxerLock.readLock().lock();

            // Samples are written only while startLocalVideoRecord has added a video track and
            // started the muxer.
            if (mVideoTrack != -1) {
                bb.position(bi.offset);
                bb.limit(bi.offset + bi.size);
                mMuxer.writeSampleData(mVideoTrack, bb, bi);
            }
        }
        finally {
            mMuxerLock.readLock().unlock();
        }
    }

    public void setTalkHandle(long handle) {
        mNative = handle;
    }

    public void onVideoFormatChanged(MediaFormat mediaFormat) {
        mVideoMediaFormat = mediaFormat;
    }

    public void onVideoYUV(byte[] datas, int width, int height, int rotation, boolean flipHorizontal) {
        // This callback only logs.
        mSendLock.readLock().lock();
        LogUtil.i(TAG, "onVideoYUV w = " + width + ",h = " + height + ",rotate = " + rotation + ",filp = " + flipHorizontal);
        mSendLock.readLock().unlock();
    }

    public void onAudioEncode(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        try {
            mSendLock.readLock().lock();

            // 7-byte ADTS header followed by the encoded frame
            byte[] audio = new byte[bi.size + 7];
            bb.position(bi.offset);
            bb.limit(bi.offset + bi.size);
            // The header is filled for the full packet length first, and the encoded frame is
            // copied in after it at offset 7.
            AudioEncoder.addADTStoPacket(audio, audio.length);
            bb.get(audio, 7, bi.size);

            if (canPushData) {
                // Codec-config buffers are never sent. Frames at or before mStartedTime are also
                // dropped, so the timestamp stays positive.
                if (MediaCodec.BUFFER_FLAG_CODEC_CONFIG != bi.flags) {
                    if (bi.presentationTimeUs > mStartedTime) {

                        int timestamp = (int) ((bi.presentationTimeUs - mStartedTime) / 1000);

                        if (mNeedCalcAudioLevel) {
                            // inputDataEx also carries the last computed audio level.
                            NativeAPI.inputDataEx(mNative, audio, 0, audio.length, mStreamAudioType, timestamp, mAudioLevel);
                        } else {
                            NativeAPI.inputData(mNative, audio, 0, audio.length, mStreamAudioType, timestamp);
                        }
                    }
                }
            }
        }
        finally {
            mSendLock.readLock().unlock();
        }

        try {
            mMuxerLock.readLock().lock();
            if (mVideoTrack != -1 && mAudioTrack != -1) {
                bb.position(bi.offset);
                bb.limit(bi.offset + bi.size);
                // Position and limit are reset here because the get above moved the position.
                mMuxer.writeSampleData(mAudioTrack, bb, bi);
            }
        }
        finally {
            mMuxerLock.readLock().unlock();
        }
    }

    public void setCalcAudioLevel(boolean calc) {
        mNeedCalcAudioLevel = calc;
    }

    public void setCanPushData(boolean can) {
        // Taking the write lock waits for sends already holding the read lock, and later sends see
        // the new value. Tasks already posted to mHandler still run.
        mSendLock.writeLock().lock();
        canPushData = can;
        mSendLock.writeLock().unlock();
    }

    public void onAudioFormatChanged(MediaFormat mediaFormat) {
        mAudioMediaFormat = mediaFormat;
    }

    public void onAudioLevel(byte[] datas, int bits) {
        // The level is computed natively from the PCM and stored for later sends, but only while
        // level calculation is enabled.
        if (mNeedCalcAudioLevel) {
            mAudioLevel = NativeAPI.getAudioLevel(mNative, datas, bits);
            LogUtil.i(TAG, "onAudioLevel level = " + mAudioLevel);
        }
    }

    public void onAudioPCM(byte[] datas, int bits) {
        mSendLock.readLock().lock();
        LogUtil.i(TAG, "onAudioPCM len = " + bits);

        if (canPushData) {
            // The timestamp comes from the current clock and not from the data. For example, now =
            // 7,000,000 µs with a start of 5,000,000 gives 2,000 ms. The bits argument is passed
            // as the data length.
            final long timestamp = (System.nanoTime() / 1000L - mStartedTime) / 1000L;

            if (mNeedCalcAudioLevel) {
                NativeAPI.inputDataEx(mNative, datas, 0, bits, mStreamAudioType, timestamp, mAudioLevel);
            } else {
                NativeAPI.inputData(mNative, datas, 0, bits, mStreamAudioType, timestamp);
            }
        }

        mSendLock.readLock().unlock();
    }

    /**
     * Returns true only when a video track was added and the muxer started. Afterwards it asks the
     * recorder for a sync frame.
     */
    public boolean startLocalVideoRecord(EZVideoRecorder encorder, String filePath) {
        if (!encorder.isStarted())
            return false;

        try {
            mMuxerLock.writeLock().lock();

            LogUtil.e(TAG, filePath);
            mMuxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The audio track is added before the video track, so it gets the lower track index.
            if (mAudioMediaFormat != null) {
                mAudioTrack = mMuxer.addTrack(mAudioMediaFormat);
            }

            if (mVideoMediaFormat != null) {
                mVideoTrack = mMuxer.addTrack(mVideoMediaFormat);
            }

            if (mVideoTrack != -1) {
                mMuxer.start();
                encorder.requestSyncFrame();
                return true;
            }
            // With no video format, the muxer is released and the audio track reset, so the
            // callbacks do not write into an unstarted muxer.
            mMuxer.release();
            mMuxer = null;
            mAudioTrack = -1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            mMuxerLock.writeLock().unlock();
        }
        return false;
    }

    public void stopLocalVideoRecord() {
        try {
            mMuxerLock.writeLock().lock();
            if (mMuxer != null) {
                try {
                    // A failing stop is caught so that release and the track reset still run.
                    mMuxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMuxer.release();
                mMuxer = null;
            }
            mAudioTrack = -1;
            mVideoTrack = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            mMuxerLock.writeLock().unlock();
        }
    }
}
