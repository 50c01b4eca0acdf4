// Stand-in for Alibaba Cloud Push (com.aliyun.ams:alicloud-android-push, Aliyun's own repository only): result callback.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
