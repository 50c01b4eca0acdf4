// Stand-in for DCloud's uni-app mini-program SDK (uniMPSDK, local AARs from DCloud, no Maven artifact): generic
// result callback.
package io.dcloud.common.DHInterface;

public interface ICallBack {

    Object onCallBack(int code, Object pArgs);
}
