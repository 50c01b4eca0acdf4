// Stand-in for AliyunPlayer (com.aliyun.sdk.android:AliyunPlayer, Aliyun's own repository only): a player error.
package com.aliyun.player.bean;

public class ErrorInfo {

    private String mMsg;

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }
}
