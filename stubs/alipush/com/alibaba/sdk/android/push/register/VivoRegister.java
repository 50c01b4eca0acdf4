// Stand-in for Alibaba Cloud Push's vendor channels (com.aliyun.ams:alicloud-android-third-push, Aliyun's own
// repository only): vivo channel. No vivo push service exists here; nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {

    public static void register(Context context) {
    }
}
