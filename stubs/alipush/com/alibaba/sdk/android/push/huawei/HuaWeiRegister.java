// Stand-in for Alibaba Cloud Push's vendor channels (com.aliyun.ams:alicloud-android-third-push, Aliyun's own
// repository only): Huawei channel. No Huawei push service exists here; nothing is registered.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
