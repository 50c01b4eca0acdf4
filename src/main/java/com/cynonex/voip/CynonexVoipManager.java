package com.cynonex.voip;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.mediastream.Log;
import org.linphone.sdk.LinphoneManager;

/**
 * Places outgoing calls on the core.
 */
public final class CynonexVoipManager {

    private CynonexVoipManager() {
    }

    /**
     * Calls {@code to} (a number or user, completed with the default account's domain, or a full
     * sip: address) with video on or off. Returns the new call, or null when there is no core or
     * the core refuses the call.
     */
    public static LinphoneCall newOutgoingCall(String to, String displayName, boolean videoEnabled,
                                               boolean lowBandwidth) {
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc == null) {
            return null;
        }
        try {
            LinphoneAddress address = lc.interpretUrl(to);
            if (displayName != null) {
                address.setDisplayName(displayName);
            }
            LinphoneCallParams params = lc.createCallParams(null);
            params.setVideoEnabled(videoEnabled);
            if (lowBandwidth) {
                params.enableLowBandwidth(true);
            }
            return lc.inviteAddressWithParams(address, params);
        } catch (LinphoneCoreException e) {
            Log.e(e, "cannot call " + to);
            return null;
        }
    }
}
