// Stand-in for DCloud's uni-app mini-program SDK (uniMPSDK, local AARs from DCloud, no Maven artifact): an opened
// mini program.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {

    boolean isRunning();

    boolean sendUniMPEvent(String event, Object data);
}
