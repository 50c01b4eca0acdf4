// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// core event listener (the events the app handles).
package org.linphone.core;

public interface LinphoneCoreListener {

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

    void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state,
                           String smessage);

    void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf);

    void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info);
}
