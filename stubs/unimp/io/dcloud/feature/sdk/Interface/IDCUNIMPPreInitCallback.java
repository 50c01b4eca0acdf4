// Stand-in for DCloud's uni-app mini-program SDK (uniMPSDK, local AARs from DCloud, no Maven artifact): the
// result of DCUniMPSDK.initialize.
package io.dcloud.feature.sdk.Interface;

public interface IDCUNIMPPreInitCallback {

    void onInitFinished(boolean isSuccess);
}
