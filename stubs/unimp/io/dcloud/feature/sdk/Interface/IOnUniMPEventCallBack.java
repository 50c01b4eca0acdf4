// Stand-in for DCloud's uni-app mini-program SDK (uniMPSDK, local AARs from DCloud, no Maven artifact): events a
// running mini program sends to the host app.
package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

public interface IOnUniMPEventCallBack {

    void onUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback);
}
