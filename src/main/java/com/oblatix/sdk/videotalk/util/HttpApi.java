/*
 * Wraps cloud-recording and conference HTTP endpoints as static blocking calls. Each method builds
 * an anonymous BaseInfo whose HttpParam-annotated fields become the request parameters. It passes
 * that object and a path to the RestfulUtils singleton, or to EzvizAPI for server routing, along
 * with an ApiResponse whose parseCode decides success and whose parse produces the return value.
 * Most handlers check a code of 200 and otherwise throw a BaseException with the server's message
 * and code. The Object result of post or get is then cast to the type the method returns.
 */
package com.oblatix.sdk.videotalk.util;

import android.text.TextUtils;

import com.oblatix.sdk.videotalk.EvcErrorMessage;
import com.oblatix.sdk.videotalk.bean.EZConfluenceInfo;
import com.oblatix.sdk.videotalk.bean.EZConfluenceOrderInfo;
import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.bean.UploadParam;
import com.oblatix.sdk.videotalk.util.resp.RoomInfoResp;
import com.google.gson.Gson;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseHeaderInfo;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.JsonTools;
import com.videogo.util.LogUtil;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApi {
    private static final String TAG = "HttpApi";

    /**
     * Posts to a project path built from projectId, sending the token, project name and lifetime
     * in days as parameters; returns the raw response text once it has been checked as
     * RoomInfoResp.
     */
    public static String createProject(final String accessToken,
                                 final String projectId,
                                 final String projectName,
                                 final int expireDays) throws BaseException {
        String url = "/api/open/cloud/v1/project/" + projectId;
        // post takes the parameter object, the path and the handler; its Object result is cast to
        // String because parse returns the unchanged body.
        return (String)RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            @HttpParam(name = "projectName")
            private String mProjectName = projectName;
            @HttpParam(name = "expireDays")
            private int mExpireDays = expireDays;
        }, url, new ApiResponse() {
            // Lets the base check decide first. If it throws, the body is parsed again and
            // accepted when its top-level code reads "200", so either response shape counts as
            // success. A body that is not JSON, or that carries another code, rethrows the
            // original exception. The other parseCode overrides below repeat this fallback.
            @Override
            public boolean parseCode(String apiResult) throws BaseException {
                try {
                    return super.parseCode(apiResult);
                } catch (BaseException e) {
                    boolean ret = false;
                    try {
                        JSONObject json = new JSONObject(apiResult);
                        ret = String.valueOf(200).equals(json.optString("code"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (ret) {
                        return true;
                    } else {
                        throw e;
                    }
                }
            }

            @Override
            public String parse(String apiResult) throws BaseException, JSONException {
                // The body is parsed into RoomInfoResp only as a check. A parser exception becomes
                // BaseException 400030, a null result becomes the room-info failure error, and
                // otherwise the raw text is returned as is.
                RoomInfoResp ret = null;
                try {
                    ret = JsonTools.fromJson(apiResult, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(ret == null) {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
                return apiResult;
            }
        });

    }

    /**
     * Fetches the download entry of one recorded file with GET; the three values are written into
     * the query string by hand and are also declared as HttpParam fields.
     */
    public static String searchConRecord(final String accessToken,
                                         final String projectId,
                                         final String fileId) throws BaseException {
        String url = "/api/open/cloud/v1/file/download?accessToken=" + accessToken + "&projectId=" + projectId + "&fileId="+fileId;
        // get takes the path first, then the parameters, the handler and a trailing true flag,
        // which is a different argument order from post.
        return (String)RestfulUtils.getInstance().get(url, new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            @HttpParam(name = "projectId")
            private String mProjectId = projectId;
            @HttpParam(name = "fileId")
            private String mFileId = fileId;
        }, new ApiResponse() {
            @Override
            public boolean parseCode(String apiResult) throws BaseException {
                try {
                    return super.parseCode(apiResult);
                } catch (BaseException e) {
                    boolean ret = false;
                    try {
                        JSONObject json = new JSONObject(apiResult);
                        ret = String.valueOf(200).equals(json.optString("code"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (ret) {
                        return true;
                    } else {
                        throw e;
                    }
                }
            }

            @Override
            public String parse(String apiResult) throws BaseException, JSONException {
                RoomInfoResp ret = null;
                try {
                    ret = JsonTools.fromJson(apiResult, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(ret == null) {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
                return apiResult;
            }
        }, true);
    }

    /**
     * Starts real-time recording for a room; recUsers, projectId, field and customId fall back to
     * empty strings when null or empty, while roomId is sent as given.
     */
    public static String startConRecord(final String accessToken,
                                          final int roomId,
                                          final String recUsers,
                                          final String projectId,
                                          final String field,
                                          final String customId) throws BaseException {
        return (String)RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            @HttpParam(name = "roomId")
            private int mRoomId = roomId;
            @HttpParam(name = "recUsers")
            private String mRecUsers = TextUtils.isEmpty(recUsers) ? "" : recUsers;
            @HttpParam(name = "projectId")
            private String mProjectId = TextUtils.isEmpty(projectId) ? "" : projectId;
            // The field argument goes out under the parameter name fileId.
            @HttpParam(name = "fileId")
            private String mField = TextUtils.isEmpty(field) ? "" : field;
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
        }, "/api/v3/open/cloud/video/start/real/rec", new ApiResponse() {
            @Override
            public boolean parseCode(String apiResult) throws BaseException {
                try {
                    return super.parseCode(apiResult);
                } catch (BaseException e) {
                    boolean ret = false;
                    try {
                        JSONObject json = new JSONObject(apiResult);
                        ret = String.valueOf(200).equals(json.optString("code"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (ret) {
                        return true;
                    } else {
                        throw e;
                    }
                }
            }

            @Override
            public String parse(String apiResult) throws BaseException, JSONException {
                RoomInfoResp ret = null;
                try {
                    ret = JsonTools.fromJson(apiResult, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(ret == null) {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
                return apiResult;
            }
        });
    }

    /**
     * Ends all real-time recordings of the room through the end/all path; token and customId get
     * the same empty-string fallback, and the raw body is returned after the same checks as
     * startConRecord.
     */
    public static String stopConRecord(final String accessToken,
                                          final int roomId,
                                          final String customId) throws BaseException {
        return (String)RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            @HttpParam(name = "roomId")
            private int mRoomId = roomId;
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
        }, "/api/v3/open/cloud/video/end/all/real/rec", new ApiResponse() {
            @Override
            public boolean parseCode(String apiResult) throws BaseException {
                try {
                    return super.parseCode(apiResult);
                } catch (BaseException e) {
                    boolean ret = false;
                    try {
                        JSONObject json = new JSONObject(apiResult);
                        ret = String.valueOf(200).equals(json.optString("code"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (ret) {
                        return true;
                    } else {
                        throw e;
                    }
                }
            }

            @Override
            public String parse(String apiResult) throws BaseException, JSONException {
                RoomInfoResp ret = null;
                try {
                    ret = JsonTools.fromJson(apiResult, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(ret == null) {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
                return apiResult;
            }
        });
    }

    /**
     * Invites a device channel into a conference room, sending stream type, mode, a maximum active
     * time in seconds, an auth type and a token; a new BaseHeaderInfo is passed to post ahead of
     * the body parameters.
     */
    public static boolean deviceEnterRoom(final int roomId,
                                          final String serial,
                                          final int channelNo,
                                          final int streamType,
                                          final int mode,
                                          final int maxActiveSeconds,
                                          final int authType,
                                          final String styxToken) throws BaseException{
        LogUtil.i(TAG, "Enter inviteDeviceEnterMeeting");
        Object ret = RestfulUtils.getInstance().post(new BaseHeaderInfo(),
                new BaseInfo() {
                    @HttpParam(name = "roomId")
                    private int mRoomId = roomId;

                    @HttpParam(name = "deviceSerial")
                    private String mDeviceSerial = serial;

                    @HttpParam(name = "channelNo")
                    private int mChannelNo = channelNo;

                    @HttpParam(name = "streamType")
                    private int mStreamType = streamType;

                    @HttpParam(name = "mode")
                    private int mMode = mode;

                    @HttpParam(name = "maxActiveSeconds")
                    private int mMaxActiveSeconds = maxActiveSeconds;

                    @HttpParam(name = "authType")
                    private int mAuthType = authType;

                    @HttpParam(name = "token")
                    private String mToken = styxToken;
                }, "/api/v3/conference/device/invite", new ApiResponse() {
                    @Override
                    public Object parse(String result) throws BaseException, JSONException {
                        // The raw body is logged at debug level before it is checked.
                        LogUtil.d(TAG, "inviteDeviceEnterMeeting ret " + result);
                        // Success is read from the nested meta object: any code other than 200
                        // becomes a BaseException with meta's message and code, so the caller sees
                        // the server's reason instead of false.
                        JSONObject json = new JSONObject(result).optJSONObject("meta");
                        int code = json.optInt("code");
                        if (code != 200) {
                            throw new BaseException(json.optString("message"), code);
                        }
                        return true;
                    }
                });
        // The post result is cast back to Boolean. A null result makes unboxing throw, which is
        // caught here, so the method returns false instead of failing.
        boolean flag = false;
        try {
            flag = (Boolean)ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Removes a device channel from a room, with the same meta.code check and Boolean handling as
     * deviceEnterRoom but without stream, mode or time parameters.
     */
    public static boolean devicekickoutRoom(final int roomId,
                                          final String serial,
                                          final int channelNo,
                                          final int authType,
                                          final String styxToken) throws BaseException{
        LogUtil.i(TAG, "Enter kickoutDeviceMoveOutRoom");
        Object ret = RestfulUtils.getInstance().post(new BaseHeaderInfo(),
                new BaseInfo() {
                    @HttpParam(name = "roomId")
                    private int mRoomId = roomId;

                    @HttpParam(name = "deviceSerial")
                    private String mDeviceSerial = serial;

                    @HttpParam(name = "channelNo")
                    private int mChannelNo = channelNo;

                    @HttpParam(name = "authType")
                    private int mAuthType = authType;

                    @HttpParam(name = "token")
                    private String mToken = styxToken;
                }, "/api/v3/conference/device/kickout", new ApiResponse() {
                    @Override
                    public Object parse(String result) throws BaseException, JSONException {
                        LogUtil.d(TAG, "kickoutDeviceMoveOutRoom ret " + result);
                        JSONObject json = new JSONObject(result).optJSONObject("meta");
                        int code = json.optInt("code");
                        if (code != 200) {
                            throw new BaseException(json.optString("message"), code);
                        }
                        return true;
                    }
                });
        boolean flag = false;
        try {
            flag = (Boolean)ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Books a conference for a host custom id with a password and a limit, and returns an
     * EZConfluenceOrderInfo that holds only the roomId read from conferenceInfos.
     */
    public static EZConfluenceOrderInfo  orderConfluence(final String customId,
                                      final String passwd,
                                      final int limit) throws BaseException{
        LogUtil.i(TAG, "Enter orderConfluence");
        Object cli = RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "hostCustomId")
            private String hostCustomId = customId;

            @HttpParam(name = "password")
            private String password = passwd;

            @HttpParam(name = "limit")
            private int lmt = limit;
        }, "/api/v3/conference/order", new ApiResponse() {
            @Override
            public Object parse(String result) throws BaseException, JSONException {
                JSONObject json = new JSONObject(result);
                JSONObject meta = json.optJSONObject("meta");
                int code = meta.optInt("code");
                if (code != 200) {
                    throw new BaseException(meta.optString("message"), code);
                }
                JSONObject conferenceInfos = json.optJSONObject("conferenceInfos");
                EZConfluenceOrderInfo ret = new EZConfluenceOrderInfo();
                // optInt yields 0 when roomId is absent from conferenceInfos, so a zero room id
                // means the server sent none.
                ret.roomId = conferenceInfos.optInt("roomId");
                return ret;
            }
        });
        // A failed cast is logged and the method returns null.
        EZConfluenceOrderInfo flag = null;
        try {
            flag = (EZConfluenceOrderInfo)cli;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Looks up a booked conference by app id, custom id and room id and returns it as an
     * EZConfluenceInfo.
     */
    public static EZConfluenceInfo  queryOrderedConfluence(final String appid,
                                       final int roomid, final String customId) throws BaseException{
        LogUtil.i(TAG, "Enter queryOrderedConfluence");
        Object cli = RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "appId")
            private String mAppId = appid;

            @HttpParam(name = "customId")
            private String custom = customId;

            @HttpParam(name = "roomId")
            private int room = roomid;
        }, "/api/v3/conference/query", new ApiResponse() {
            @Override
            public Object parse(String result) throws BaseException, JSONException {
                JSONObject json = new JSONObject(result);
                JSONObject meta = json.optJSONObject("meta");
                int code = meta.optInt("code");
                if (code != 200) {
                    throw new BaseException(meta.optString("message"), code);
                }
                // conferenceInfos is taken as JSON text and mapped with Gson, while clientId is
                // read from the top level of the response, not from inside conferenceInfos.
                String conferenceInfos = json.optString("conferenceInfos");
                EZConfluenceInfo ret = new  Gson().fromJson(conferenceInfos,EZConfluenceInfo.class);
                ret.clientId = json.optInt("clientId");
                return ret;
            }
        });
        EZConfluenceInfo flag = null;
        try {
            flag = (EZConfluenceInfo)cli;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Fetches statistics upload settings for an app id from the datacollect path, sending header
     * info first and passing false as the last argument to post; the data member is mapped to
     * UploadParam through GsonUtils.
     */
    public static UploadParam getUploadParam(String appId) throws BaseException {
        Object ret = RestfulUtils.getInstance().post(new BaseHeaderInfo(), new BaseInfo() {
            @HttpParam(name = "appId")
            private String mAppId = appId;
        }, "/api/v3/rtc/datacollect", new ApiResponse() {
            @Override
            public Object parse(String result) throws BaseException, JSONException {
                JSONObject json = new JSONObject(result);
                JSONObject meta = json.optJSONObject("meta");
                int code = meta.optInt("code");
                if (code != 200) {
                    throw new BaseException(meta.optString("message"), code);
                }
                return GsonUtils.fromJson(json.optString("data"), UploadParam.class);
            }
        }, false);

        UploadParam param = null;
        try {
            param = (UploadParam)ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Generates a room from a password, custom id and limit, all sent as text with empty-string
     * fallbacks, and returns the raw body after validation.
     */
    public static String genRoomInfoByPassword(final String password, final String customId, final String limit) throws BaseException {
        return (String)RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "password")
            private String mPassword = TextUtils.isEmpty(password) ? "" : password;
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
            @HttpParam(name = "limit")
            private String mLimit = TextUtils.isEmpty(limit) ? "" : limit;
        }, "/api/v3/conference/gen", new ApiResponse() {
            @Override
            public boolean parseCode(String apiResult) throws BaseException {
                try {
                    return super.parseCode(apiResult);
                } catch (BaseException e) {
                    boolean ret = false;
                    try {
                        JSONObject json = new JSONObject(apiResult);
                        ret = String.valueOf(200).equals(json.optString("code"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (ret) {
                        return true;
                    } else {
                        throw e;
                    }
                }
            }

            @Override
            public Object parse(String result) throws BaseException, JSONException {
                RoomInfoResp ret = null;
                try {
                    ret = JsonTools.fromJson(result, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(ret == null) {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }

                // Rejects a body whose meta.code is not 200 even when parseCode accepted it, using
                // meta's own message and code; the recording calls above skip this check.
                if(ret.meta.code!=200)
                {
                    throw new BaseException(ret.meta.message, ret.meta.code);
                }

                return result;
            }
        });
    }

    /**
     * Posts to the conference join path and returns the parsed RoomInfoResp itself rather than the
     * raw text, after the same meta.code check as genRoomInfoByPassword.
     */
    public static RoomInfoResp getRoomInfoByRoomId(final Integer roomId,
                                                   final String customId,
                                                   final String password) throws BaseException {
        return (RoomInfoResp)RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
            // roomId is an Integer unboxed into an int field, so passing null throws
            // NullPointerException while the request object is built.
            @HttpParam(name = "roomId")
            private int mRoomId = roomId;
            @HttpParam(name = "password")
            private String mPassword = TextUtils.isEmpty(password) ? "" : password;

        }, "/api/v3/conference/join", new ApiResponse() {
            @Override
            public boolean parseCode(String apiResult) throws BaseException {
                try {
                    return super.parseCode(apiResult);
                } catch (BaseException e) {
                    boolean ret = false;
                    try {
                        JSONObject json = new JSONObject(apiResult);
                        ret = String.valueOf(200).equals(json.optString("code"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (ret) {
                        return true;
                    } else {
                        throw e;
                    }
                }
            }

            @Override
            public Object parse(String result) throws BaseException, JSONException {
                RoomInfoResp ret = null;
                try {
                    ret = JsonTools.fromJson(result, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(ret == null) {
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }

                if(ret.meta.code != 200) {
                    throw new BaseException(ret.meta.message, ret.meta.code);
                }

                // Returning the parsed object, not the string, is why the post result is cast to
                // RoomInfoResp.
                return ret;
            }
        });
    }

    /**
     * Asks the routing service for the stream server of a call, with callId placed in the path,
     * and sends the request through EzvizAPI's get instead of RestfulUtils.
     */
    public static ServerInfo getServerInfo(String callId) throws BaseException {
        String cmd = "/api/route/streaming/dual/video/" + callId;
        return (ServerInfo) EzvizAPI.getInstance().get(cmd, new ApiResponse() {
            @Override
            public Object parse(String apiResult) throws BaseException, JSONException {
                // parse calls the overridden parseCode below, so the "200" fallback applies here
                // too.
                if(parseCode(apiResult)) {
                    JSONObject data = new JSONObject(apiResult);
                    JSONObject jsonObject = data.optJSONObject("data");
                    if(jsonObject != null) {
                        // Only data.streamServerConfig is used, and ReflectionUtils copies its
                        // members into a new ServerInfo. If data or streamServerConfig is missing,
                        // or parseCode returns false, the caller gets null.
                        JSONObject serverInfo = jsonObject.optJSONObject("streamServerConfig");
                        if(serverInfo != null) {
                            ServerInfo info = new ServerInfo();
                            ReflectionUtils.convJSONToObject(serverInfo, info);
                            return info;
                        }
                    }
                }
                return null;
            }

            @Override
            public boolean parseCode(String apiResult) throws BaseException {
                try {
                    return super.parseCode(apiResult);
                } catch (BaseException e) {
                    boolean ret = false;
                    try {
                        JSONObject data = new JSONObject(apiResult);
                        ret = String.valueOf(200).equals(data.optString("code"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (ret) {
                        return true;
                    } else {
                        throw e;
                    }
                }
            }
        });

    }
}
