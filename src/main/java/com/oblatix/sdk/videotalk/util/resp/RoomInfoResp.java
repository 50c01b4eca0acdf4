/*
 * Holds a room-info response: the room's conference settings plus customId and clientId, each
 * tagged with its je0 key. The nested RoomConferenceInfos splits its "host:port" address strings
 * into separate host and port values for the video-talk and control servers.
 */
package com.oblatix.sdk.videotalk.util.resp;

import android.text.TextUtils;

import unnamed.je0;

/**
 * 查询房间信息resp
 */
public class RoomInfoResp extends BaseResp {


    @je0("conferenceInfos")
    public RoomConferenceInfos conferenceInfos;
    @je0("customId")
    public String customId;
    @je0("clientId")
    public String clientId;

    public class RoomConferenceInfos {
        public String vtmAddress;
        public String controlServerAddress;
        public int roomId;
        public int limit;

        public String getVtmIp() {
            if (!TextUtils.isEmpty(vtmAddress)) {
                return vtmAddress.split(":")[0];
            }
            return null;
        }

        public int getVtmPort() {
            try {
                return Integer.parseInt(vtmAddress.split(":")[1]);
            } catch (Throwable e) {
                return 0;
            }

        }

        public String getVcIp() {
            if (!TextUtils.isEmpty(controlServerAddress)) {
                return controlServerAddress.split(":")[0];
            }
            return null;
        }

        public int getVcPort() {
            try {
                return Integer.parseInt(controlServerAddress.split(":")[1]);
            } catch (Throwable e) {
                return 0;
            }

        }
    }

}
