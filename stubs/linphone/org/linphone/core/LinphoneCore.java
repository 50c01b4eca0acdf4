// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// the SIP core, with the members the app calls.
package org.linphone.core;

import org.linphone.mediastream.Factory;

/**
 * Declares only the core members the app calls; the SDK's LinphoneCore interface has many more, so
 * code that needs any other member will not compile against this stub.
 */
public interface LinphoneCore {

    enum RegistrationState {
        RegistrationNone,
        RegistrationProgress,
        RegistrationOk,
        RegistrationCleared,
        RegistrationFailed
    }

    enum MediaDirection {
        Invalid,
        Inactive,
        SendOnly,
        RecvOnly,
        SendRecv
    }

    /** SIP signalling ports; -1 disables a transport. */
    class Transports {
        public int udp;
        public int tcp;
        public int tls;

        public Transports() {
        }

        public Transports(Transports t) {
            this.udp = t.udp;
            this.tcp = t.tcp;
            this.tls = t.tls;
        }
    }

    void addListener(LinphoneCoreListener listener);

    void removeListener(LinphoneCoreListener listener);

    LinphoneAddress interpretUrl(String destination) throws LinphoneCoreException;

    LinphoneCall inviteAddressWithParams(LinphoneAddress destination, LinphoneCallParams params)
            throws LinphoneCoreException;

    LinphoneCallParams createCallParams(LinphoneCall call);

    void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException;

    int updateCall(LinphoneCall call, LinphoneCallParams params);

    int resumeCall(LinphoneCall call);

    void terminateCall(LinphoneCall call);

    void terminateAllCalls();

    int getCallsNb();

    LinphoneCall getCurrentCall();

    LinphoneInfoMessage createInfoMessage();

    LinphoneChatRoom getOrCreateChatRoom(String to);

    boolean isNetworkReachable();

    LinphoneProxyConfig getDefaultProxyConfig();

    void addProxyConfig(LinphoneProxyConfig proxyConfig) throws LinphoneCoreException;

    void setDefaultProxyConfig(LinphoneProxyConfig proxyConfig);

    void clearProxyConfigs();

    void addAuthInfo(LinphoneAuthInfo info);

    void clearAuthInfos();

    void refreshRegisters();

    void enableSpeaker(boolean value);

    boolean isSpeakerEnabled();

    void muteMic(boolean isMuted);

    boolean isMicMuted();

    PayloadType[] getAudioCodecs();

    PayloadType[] getVideoCodecs();

    void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException;

    LpConfig getConfig();

    Factory getMSFactory();

    int getNortpTimeout();

    String getVideoPreset();

    boolean getVideoAutoAcceptPolicy();

    void setDeviceRotation(int rotation);

    void setPreferredFramerate(float fps);

    void setPreferredVideoSizeByName(String name);

    void setUploadBandwidth(int bw);

    void setDownloadBandwidth(int bw);

    Transports getSignalingTransportPorts();

    void setSignalingTransportPorts(Transports transports);

    void setVideoWindow(Object window);

    void setPreviewWindow(Object window);

    void resetLogCollection();

    void uploadLogCollection();

    void destroy();
}
