// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a listener that ignores every event; override the ones wanted.
package org.linphone.core;

public class LinphoneCoreListenerBase implements LinphoneCoreListener {

    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
    }

    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state,
                                  String smessage) {
    }

    @Override
    public void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {
    }

    @Override
    public void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info) {
    }
}
