// Stand-in for DCloud's uni-app mini-program SDK (uniMPSDK, local AARs from DCloud, no Maven artifact): options
// for opening a mini program.
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {

    public String path;
    public JSONObject extraData = new JSONObject();
}
