/*
 * Keeps per-call statistics for a video talk session as HTTP parameters. enter stamps the start,
 * and periodic calls add fixed two-second slices of remote video time and convert sampled send
 * rates into byte totals. exit stamps the end and derives audio-only time as elapsed seconds minus
 * the counted video seconds.
 */
package com.oblatix.sdk.videotalk.statistics;

import com.videogo.openapi.annotation.HttpParam;

public class ERTCMainStat extends ERTCBaseParams {
    /**
     * Seconds that each periodic sample stands for; calcRemoteAudioTime subtracts remoteVideoTime
     * from elapsed seconds, so both use this unit.
     */
    public static final int ERTC_STATIC_PERIOD = 2;
    /**
     * Bytes per second in one kbps, taken as 1024 bits divided by 8.
     */
    public static final int ERTC_Kbps_TO_Bps = 128;

    @HttpParam(name = "systemName")
    public String systemName = "app_ertc_videoTalk_statistics";

    @HttpParam(name = "sid")
    public String sid;

    @HttpParam(name = "supplier")
    public int supplier;

    @HttpParam(name = "netType")
    public int netType;

    @HttpParam(name = "devModel")
    public String devModel;

    @HttpParam(name = "osVersion")
    public String osVersion;

    @HttpParam(name = "province")
    public String province;

    @HttpParam(name = "isp")
    public String isp;

    @HttpParam(name = "ip")
    public String ip;

    @HttpParam(name = "roomId")
    public String roomId;

    @HttpParam(name = "userId")
    public String userId;

    @HttpParam(name = "beginTime")
    public long beginTime;

    @HttpParam(name = "endTime")
    public long endTime;

    @HttpParam(name = "exitReason")
    public int exitReason;

    @HttpParam(name = "remoteAudioTime")
    public long remoteAudioTime;

    @HttpParam(name = "remoteHdVideoTime")
    public long remoteHdVideoTime;

    @HttpParam(name = "remoteSdVideoTime")
    public long remoteSdVideoTime;

    @HttpParam(name = "remoteHhdVideoTime")
    public long remoteHhdVideoTime;

    /**
     * Remote video seconds counted only by the no-argument accuRemoteVideoTime; it has no
     * HttpParam, so it is not sent and only feeds remoteAudioTime.
     */
    private long remoteVideoTime;

    @HttpParam(name = "sendVideoBytes")
    public long sendVideoBytes;

    @HttpParam(name = "sendAudioBytes")
    public long sendAudioBytes;

    public void enter(int supplier) {
        this.supplier = supplier;
        this.beginTime = System.currentTimeMillis();
        // Setting endTime equal to beginTime keeps elapsed time at zero until a later update.
        this.endTime = this.beginTime;
    }

    public void exit() {
        updateEndTime();
        exitReason = 1;

        calcRemoteAudioTime();
    }

    public void updateEndTime() {
        endTime = System.currentTimeMillis();
    }

    public void accuRemoteVideoTime() {
        remoteVideoTime += ERTC_STATIC_PERIOD;
        updateEndTime();
        calcRemoteAudioTime();
    }

    public void accuRemoteVideoTime(int width, int height) {
        // The pixel count picks the bucket: 1920x1080 (2073600) is above 921600 and goes to Hhd,
        // 1280x720 equals 921600 and falls to Hd, and 640x480 equals 307200 and lands in Sd.
        if (width * height > 1280 * 720) {
            remoteHhdVideoTime += ERTC_STATIC_PERIOD;
        } else if (width * height > 640 * 480) {
            remoteHdVideoTime += ERTC_STATIC_PERIOD;
        } else {
            remoteSdVideoTime += ERTC_STATIC_PERIOD;
        }
    }

    public void calcRemoteAudioTime() {
        // Example: 30000 ms elapsed and 10 counted video seconds give 30 - 10 = 20 seconds of
        // audio-only time.
        remoteAudioTime = (int) ((endTime - beginTime) / 1000 - remoteVideoTime);
    }

    // converts a kbps rate over one statistics period into bytes
    public void accuAudioByte(int audioBytes) {
        if (audioBytes > 0) {
            // Example: a 64 kbps sample adds 64 * 2 * 128 = 16384 bytes; zero or negative rates
            // are skipped.
            sendAudioBytes += audioBytes * ERTC_STATIC_PERIOD * ERTC_Kbps_TO_Bps;
        }
    }

    // converts a kbps rate over one statistics period into bytes
    public void accuVideoByte(int videoBytes) {
        if (videoBytes > 0) {
            sendVideoBytes += videoBytes * ERTC_STATIC_PERIOD * ERTC_Kbps_TO_Bps;
        }
    }
}
