// Stand-in for DCloud's uni-app mini-program SDK (uniMPSDK, local AARs from DCloud, no Maven artifact): where the
// mini program's .wgt package to release is.
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {

    public String wgtPath;
}
