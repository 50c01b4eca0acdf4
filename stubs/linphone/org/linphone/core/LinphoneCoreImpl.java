// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a core without SIP transport or media engine.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import org.linphone.mediastream.Factory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accounts, settings and listeners are kept for real; signalling is not there. A registration is reported
 * RegistrationProgress then RegistrationFailed (no transport), calls cannot be placed (inviteAddressWithParams
 * throws), none ever comes in, and there are no codecs. Listener events are delivered on the main thread.
 */
public class LinphoneCoreImpl implements LinphoneCore {

    private static final String NO_TRANSPORT = "no SIP transport";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    private final LpConfig config = new LpConfig();
    private final Factory msFactory = new Factory();
    private LinphoneProxyConfig defaultProxyConfig;
    private Transports transports = new Transports();
    private boolean speakerEnabled;
    private boolean micMuted;
    private String preferredVideoSize;
    private float preferredFramerate;
    private int uploadBandwidth;
    private int downloadBandwidth;
    private int deviceRotation;
    private Object videoWindow;
    private Object previewWindow;

    public LinphoneCoreImpl() {
        transports.udp = 5060;
        transports.tcp = 5060;
        transports.tls = -1;
    }

    @Override
    public void addListener(LinphoneCoreListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(LinphoneCoreListener listener) {
        listeners.remove(listener);
    }

    @Override
    public LinphoneAddress interpretUrl(String destination) throws LinphoneCoreException {
        String s = destination == null ? "" : destination.trim();
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        String user = s;
        String domain = null;
        int at = s.indexOf('@');
        if (at >= 0) {
            user = s.substring(0, at);
            domain = s.substring(at + 1);
        } else if (defaultProxyConfig != null) {
            domain = defaultProxyConfig.getDomain();
        }
        if (user.isEmpty() || domain == null || domain.isEmpty()) {
            throw new LinphoneCoreException("cannot interpret " + destination);
        }
        return new Address(user, domain, null);
    }

    @Override
    public LinphoneCall inviteAddressWithParams(LinphoneAddress destination, LinphoneCallParams params)
            throws LinphoneCoreException {
        throw new LinphoneCoreException("cannot call " + destination.asStringUriOnly() + ": " + NO_TRANSPORT);
    }

    @Override
    public LinphoneCallParams createCallParams(LinphoneCall call) {
        LinphoneCallParams params = new LinphoneCallParams();
        if (call != null && call.getCurrentParamsCopy() != null) {
            params.setVideoEnabled(call.getCurrentParamsCopy().getVideoEnabled());
        }
        return params;
    }

    @Override
    public void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        throw new LinphoneCoreException("no call to accept");
    }

    @Override
    public int updateCall(LinphoneCall call, LinphoneCallParams params) {
        return -1;
    }

    @Override
    public int resumeCall(LinphoneCall call) {
        return -1;
    }

    @Override
    public void terminateCall(LinphoneCall call) {
    }

    @Override
    public void terminateAllCalls() {
    }

    @Override
    public int getCallsNb() {
        return 0;
    }

    @Override
    public LinphoneCall getCurrentCall() {
        return null;
    }

    @Override
    public LinphoneInfoMessage createInfoMessage() {
        return new LinphoneInfoMessage();
    }

    @Override
    public LinphoneChatRoom getOrCreateChatRoom(String to) {
        return new LinphoneChatRoom(to);
    }

    @Override
    public boolean isNetworkReachable() {
        return false;
    }

    @Override
    public LinphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    @Override
    public void addProxyConfig(LinphoneProxyConfig proxyConfig) throws LinphoneCoreException {
        if (proxyConfig == null) {
            throw new LinphoneCoreException("null proxy config");
        }
        proxyConfigs.add(proxyConfig);
        register(proxyConfig);
    }

    @Override
    public void setDefaultProxyConfig(LinphoneProxyConfig proxyConfig) {
        defaultProxyConfig = proxyConfig;
    }

    @Override
    public void clearProxyConfigs() {
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    @Override
    public void refreshRegisters() {
        for (LinphoneProxyConfig cfg : new ArrayList<>(proxyConfigs)) {
            register(cfg);
        }
    }

    /** Starts a registration, which fails because there is no transport to send it on. */
    private void register(final LinphoneProxyConfig cfg) {
        handler.post(() -> {
            if (!proxyConfigs.contains(cfg)) {
                return;
            }
            notifyRegistration(cfg, RegistrationState.RegistrationProgress, "Registration in progress");
            notifyRegistration(cfg, RegistrationState.RegistrationFailed, NO_TRANSPORT);
        });
    }

    private void notifyRegistration(LinphoneProxyConfig cfg, RegistrationState state, String message) {
        cfg.setState(state);
        for (LinphoneCoreListener listener : listeners) {
            listener.registrationState(this, cfg, state, message);
        }
    }

    @Override
    public void enableSpeaker(boolean value) {
        speakerEnabled = value;
    }

    @Override
    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    @Override
    public void muteMic(boolean isMuted) {
        micMuted = isMuted;
    }

    @Override
    public boolean isMicMuted() {
        return micMuted;
    }

    @Override
    public PayloadType[] getAudioCodecs() {
        return new PayloadType[0];
    }

    @Override
    public PayloadType[] getVideoCodecs() {
        return new PayloadType[0];
    }

    @Override
    public void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
        throw new LinphoneCoreException("unknown payload type " + (pt == null ? null : pt.getMime()));
    }

    @Override
    public LpConfig getConfig() {
        return config;
    }

    @Override
    public Factory getMSFactory() {
        return msFactory;
    }

    @Override
    public int getNortpTimeout() {
        return config.getInt("rtp", "nortp_timeout", 30);
    }

    @Override
    public String getVideoPreset() {
        return config.getString("video", "preset", null);
    }

    @Override
    public boolean getVideoAutoAcceptPolicy() {
        return config.getBool("video", "automatically_accept", false);
    }

    @Override
    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
    }

    @Override
    public void setPreferredFramerate(float fps) {
        preferredFramerate = fps;
    }

    @Override
    public void setPreferredVideoSizeByName(String name) {
        preferredVideoSize = name;
        config.setString("video", "size", name);
    }

    @Override
    public void setUploadBandwidth(int bw) {
        uploadBandwidth = bw;
    }

    @Override
    public void setDownloadBandwidth(int bw) {
        downloadBandwidth = bw;
    }

    @Override
    public Transports getSignalingTransportPorts() {
        return new Transports(transports);
    }

    @Override
    public void setSignalingTransportPorts(Transports transports) {
        this.transports = new Transports(transports);
    }

    @Override
    public void setVideoWindow(Object window) {
        videoWindow = window;
    }

    @Override
    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    @Override
    public void resetLogCollection() {
    }

    @Override
    public void uploadLogCollection() {
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        clearProxyConfigs();
    }

    /** A parsed sip:user@domain address. */
    public static final class Address implements LinphoneAddress {
        private final String userName;
        private final String domain;
        private String displayName;

        public Address(String userName, String domain, String displayName) {
            this.userName = userName;
            this.domain = domain;
            this.displayName = displayName;
        }

        @Override
        public String getUserName() {
            return userName;
        }

        @Override
        public String getDomain() {
            return domain;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            this.displayName = name;
        }

        @Override
        public String asStringUriOnly() {
            return "sip:" + userName + "@" + domain;
        }

        @Override
        public String toString() {
            return displayName == null ? asStringUriOnly() : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
        }
    }
}
