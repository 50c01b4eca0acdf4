// Stand-in for DCloud's uni-app mini-program SDK (uniMPSDK, local AARs from DCloud, no Maven artifact): the channel
// back to the mini program's JavaScript for one event.
package io.dcloud.feature.unimp;

public interface DCUniMPJSCallback {

    /** Answers the event once. */
    void invoke(Object data);

    /** Answers the event and keeps the channel open for further answers. */
    void invokeAndKeepAlive(Object data);
}
