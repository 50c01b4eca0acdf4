// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a core that speaks SIP over UDP (text messages, no media engine).
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import org.linphone.mediastream.Factory;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Accounts, settings and listeners are kept for real, and SIP signalling goes over UDP from a loopback socket to
 * each account's proxy. An account registers with REGISTER (digest hash md5(user:realm:password) of its
 * credentials): RegistrationProgress, then RegistrationOk on 200, RegistrationFailed on an error or no answer
 * in {@link #TIMEOUT_S} s; removing accounts unregisters them (RegistrationCleared). Calls go through the default
 * account's proxy: inviteAddressWithParams returns the call in OutgoingProgress; a 200 gives Connected and
 * StreamsRunning (with the answer's video, whose first frame is rendered in the video window), a failure Error
 * with the status's Reason; BYE or CANCEL of the peer end it (CallEnd). An INVITE of the proxy is an incoming call
 * (IncomingReceived, answered 180), taken with acceptCallWithParams (200) or declined with terminateCall (603).
 * Ringing (180) of an outgoing call is not reported. There are no codecs. Listener events come on the main thread.
 */
public class LinphoneCoreImpl implements LinphoneCore {

    static final int TIMEOUT_S = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new CopyOnWriteArrayList<>();
    private final List<LinphoneAuthInfo> authInfos = new CopyOnWriteArrayList<>();
    /** Calls by Call-ID, until released. */
    private final Map<String, LinphoneCallImpl> calls = new LinkedHashMap<>();
    /** Waiting REGISTER transactions by Call-ID. */
    private final Map<String, Consumer<SipMessage>> transactions = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "linphone-timer");
        t.setDaemon(true);
        return t;
    });
    private DatagramSocket socket;
    private final LpConfig config = new LpConfig();
    private final Factory msFactory = new Factory();
    private volatile LinphoneProxyConfig defaultProxyConfig;
    private Transports transports = new Transports();
    private boolean speakerEnabled;
    private boolean micMuted;
    private String preferredVideoSize;
    private float preferredFramerate;
    private int uploadBandwidth;
    private int downloadBandwidth;
    private int deviceRotation;
    private volatile Object videoWindow;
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

    // ---- transport -------------------------------------------------------------------------------

    /** The core's SIP socket, opened on first use; a thread reads it and hands each message to the main thread. */
    private synchronized DatagramSocket socket() throws IOException {
        if (socket == null) {
            // Binds to the loopback address on a port the system picks and ignores the ports set
            // with setSignalingTransportPorts; the SDK's core listens for SIP on its configured
            // transport ports, so here only a proxy on the same device can reach it.
            final DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            socket = s;
            Thread reader = new Thread(() -> {
                byte[] buf = new byte[8192];
                while (!s.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                    } catch (IOException e) {
                        return;
                    }
                    final SipMessage m = SipMessage.parse(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                    final SocketAddress from = p.getSocketAddress();
                    if (m != null) {
                        handler.post(() -> onMessage(m, from));
                    }
                }
            }, "linphone-sip");
            reader.setDaemon(true);
            reader.start();
        }
        return socket;
    }

    private boolean send(SocketAddress to, String message) {
        byte[] b = message.getBytes(StandardCharsets.UTF_8);
        try {
            socket().send(new DatagramPacket(b, b.length, to));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private String contact(LinphoneAddress a) {
        int port;
        try {
            port = socket().getLocalPort();
        } catch (IOException e) {
            port = 0;
        }
        return "<sip:" + a.getUserName() + "@127.0.0.1:" + port + ">";
    }

    private String newCallId() {
        return Integer.toHexString(System.identityHashCode(this)) + "-" + seq.incrementAndGet() + "@127.0.0.1";
    }

    /** The proxy of an account: host and port of "sip:host:port". */
    private static SocketAddress proxyAddress(LinphoneProxyConfig cfg) {
        String p = cfg.getProxy().startsWith("sip:") ? cfg.getProxy().substring(4) : cfg.getProxy();
        int semi = p.indexOf(';');
        if (semi >= 0) {
            p = p.substring(0, semi);
        }
        int colon = p.lastIndexOf(':');
        String host = colon < 0 ? p : p.substring(0, colon);
        int port = 5060;
        if (colon >= 0) {
            try {
                port = Integer.parseInt(p.substring(colon + 1));
            } catch (NumberFormatException e) {
                port = 5060;
            }
        }
        return new InetSocketAddress(host, port);
    }

    /** The Authorization header of an account, from the credentials added for its user; empty without them. */
    private String authorization(LinphoneProxyConfig cfg) {
        String user = cfg.getAddress().getUserName();
        for (LinphoneAuthInfo info : authInfos) {
            if (user != null && user.equals(info.getUsername())) {
                String realm = info.getRealm() != null ? info.getRealm() : cfg.getDomain();
                // Sends md5(user:realm:password) at once, with no nonce, uri or challenge; the SDK
                // waits for a 401 or 407 challenge and answers with a digest computed over the
                // nonce, method and uri.
                return "Authorization: Digest username=\"" + user + "\", realm=\"" + realm + "\", response=\""
                        + md5(user + ":" + realm + ":" + (info.getPassword() == null ? "" : info.getPassword())) + "\"\r\n";
            }
        }
        return "";
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A message from the network, on the main thread. */
    private void onMessage(SipMessage m, SocketAddress from) {
        String callId = m.get("Call-ID");
        if (m.status > 0) {
            if (m.status >= 200 && callId != null) {
                Consumer<SipMessage> t = transactions.remove(callId);
                if (t != null) {
                    t.accept(m);
                    return;
                }
            }
            LinphoneCallImpl call = call(callId);
            if (call != null && "INVITE".equals(m.cseqMethod()) && call.direction == CallDirection.Outgoing) {
                onInviteResponse(call, m);
            }
            return;
        }
        LinphoneCallImpl call = call(callId);
        switch (m.method) {
            case "INVITE":
                if (call == null) {
                    onIncomingInvite(m, from);
                }
                return;
            case "ACK":
                return;
            case "BYE":
                send(from, m.response(200, "OK", null, null));
                if (call != null && !call.isEnded()) {
                    end(call, LinphoneCall.State.CallEnd, Reason.None, "Call ended");
                }
                return;
            case "CANCEL":
                send(from, m.response(200, "OK", null, null));
                if (call != null && call.state == LinphoneCall.State.IncomingReceived) {
                    send(from, call.invite.response(487, "Request Terminated", null, null));
                    end(call, LinphoneCall.State.CallEnd, Reason.None, "Call cancelled");
                }
                return;
            case "INFO":
                send(from, m.response(200, "OK", null, null));
                if (call != null) {
                    String type = m.get("Content-Type") == null ? "text/plain" : m.get("Content-Type");
                    int slash = type.indexOf('/');
                    LinphoneInfoMessage info = new LinphoneInfoMessage();
                    info.setContent(new LinphoneContent(slash < 0 ? type : type.substring(0, slash),
                            slash < 0 ? "" : type.substring(slash + 1), m.body));
                    for (LinphoneCoreListener listener : listeners) {
                        listener.infoReceived(this, call, info);
                    }
                }
                return;
            default:
                send(from, m.response(200, "OK", null, null));
        }
    }

    private LinphoneCallImpl call(String callId) {
        synchronized (calls) {
            return callId == null ? null : calls.get(callId);
        }
    }

    // ---- registration ----------------------------------------------------------------------------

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

    /** Removes every account; those registered or registering are unregistered (RegistrationCleared). */
    @Override
    public void clearProxyConfigs() {
        for (final LinphoneProxyConfig cfg : proxyConfigs) {
            RegistrationState state = cfg.getState();
            if (state == RegistrationState.RegistrationOk || state == RegistrationState.RegistrationProgress) {
                send(proxyAddress(cfg), registerMessage(cfg, 0, newCallId()));
                handler.post(() -> notifyRegistration(cfg, RegistrationState.RegistrationCleared, "Unregistration done"));
            }
        }
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    @Override
    public void addAuthInfo(LinphoneAuthInfo info) {
        authInfos.add(info);
    }

    @Override
    public void clearAuthInfos() {
        authInfos.clear();
    }

    @Override
    public void refreshRegisters() {
        for (LinphoneProxyConfig cfg : new ArrayList<>(proxyConfigs)) {
            register(cfg);
        }
    }

    private String registerMessage(LinphoneProxyConfig cfg, int expires, String callId) {
        LinphoneAddress a = cfg.getAddress();
        String aor = "<sip:" + a.getUserName() + "@" + a.getDomain() + ">";
        return "REGISTER sip:" + a.getDomain() + " SIP/2.0\r\nCall-ID: " + callId + "\r\nCSeq: 1 REGISTER\r\nFrom: " + aor
                + "\r\nTo: " + aor + "\r\nContact: " + contact(a) + "\r\nExpires: " + expires + "\r\n" + authorization(cfg) + "\r\n";
    }

    /** Sends a REGISTER; the registrar's answer (or its absence) gives the account's state. */
    private void register(final LinphoneProxyConfig cfg) {
        handler.post(() -> {
            if (proxyConfigs.contains(cfg)) {
                notifyRegistration(cfg, RegistrationState.RegistrationProgress, "Registration in progress");
            }
        });
        final String callId = newCallId();
        transactions.put(callId, response -> {
            if (!proxyConfigs.contains(cfg)) {
                return;
            }
            if (response.status == 200) {
                notifyRegistration(cfg, RegistrationState.RegistrationOk, "Registration successful");
            } else {
                notifyRegistration(cfg, RegistrationState.RegistrationFailed, response.status + " " + reasonPhrase(response));
            }
        });
        // Each REGISTER goes out once, without retransmission, and is never renewed before Expires
        // runs out; the SDK retransmits over UDP and refreshes its registrations itself.
        if (!send(proxyAddress(cfg), registerMessage(cfg, cfg.getExpires(), callId))) {
            transactions.remove(callId);
            handler.post(() -> notifyRegistration(cfg, RegistrationState.RegistrationFailed, "io error"));
            return;
        }
        timer.schedule(() -> {
            if (transactions.remove(callId) != null) {
                handler.post(() -> {
                    if (proxyConfigs.contains(cfg)) {
                        notifyRegistration(cfg, RegistrationState.RegistrationFailed, "no response");
                    }
                });
            }
        }, TIMEOUT_S, TimeUnit.SECONDS);
    }

    private static String reasonPhrase(SipMessage m) {
        return m.status == 403 ? "Forbidden" : m.status == 404 ? "Not Found" : "Failed";
    }

    private void notifyRegistration(LinphoneProxyConfig cfg, RegistrationState state, String message) {
        cfg.setState(state);
        for (LinphoneCoreListener listener : listeners) {
            listener.registrationState(this, cfg, state, message);
        }
    }

    // ---- calls -----------------------------------------------------------------------------------

    @Override
    public LinphoneCall inviteAddressWithParams(LinphoneAddress destination, LinphoneCallParams params)
            throws LinphoneCoreException {
        LinphoneProxyConfig cfg = defaultProxyConfig;
        if (cfg == null) {
            throw new LinphoneCoreException("no account to call " + destination.asStringUriOnly() + " from");
        }
        LinphoneCallImpl call = new LinphoneCallImpl(newCallId(), CallDirection.Outgoing, cfg.getAddress(), destination,
                proxyAddress(cfg), LinphoneCall.State.OutgoingInit);
        call.core = this;
        call.params.setVideoEnabled(params != null && params.getVideoEnabled());
        synchronized (calls) {
            calls.put(call.callId, call);
        }
        // The offer names fixed RTP ports and one payload per stream, and no stream is ever
        // opened; the SDK offers its enabled codecs and runs the media.
        String sdp = sdp(call.params.getVideoEnabled());
        boolean sent = send(call.peer, "INVITE " + destination.asStringUriOnly() + " SIP/2.0\r\nCall-ID: " + call.callId
                + "\r\nCSeq: 1 INVITE\r\nFrom: " + SipMessage.header(call.local) + "\r\nTo: " + SipMessage.header(destination)
                + "\r\nContact: " + contact(call.local) + "\r\n" + authorization(cfg)
                + "Content-Type: application/sdp\r\n\r\n" + sdp);
        if (!sent) {
            synchronized (calls) {
                calls.remove(call.callId);
            }
            throw new LinphoneCoreException("cannot send to " + cfg.getProxy());
        }
        call.state = LinphoneCall.State.OutgoingProgress;
        handler.post(() -> notifyCall(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call"));
        handler.post(() -> notifyCall(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress"));
        return call;
    }

    private static String sdp(boolean video) {
        return "m=audio 7078 RTP/AVP 0\r\n" + (video ? "m=video 9078 RTP/AVP 96\r\n" : "");
    }

    /** The final answer to an INVITE of ours, on the main thread. */
    private void onInviteResponse(LinphoneCallImpl call, SipMessage m) {
        if (m.status < 200 || call.isEnded()) {
            return;
        }
        if (m.status < 300) {
            send(call.peer, "ACK " + call.remote.asStringUriOnly() + " SIP/2.0\r\nCall-ID: " + call.callId
                    + "\r\nCSeq: 1 ACK\r\nFrom: " + SipMessage.header(call.local) + "\r\nTo: " + SipMessage.header(call.remote) + "\r\n\r\n");
            call.remoteVideo = m.body.contains("m=video");
            running(call);
            return;
        }
        end(call, LinphoneCall.State.Error, reason(m.status), m.status + "");
    }

    private static Reason reason(int status) {
        switch (status) {
            case 401:
            case 403:
            case 407:
                return Reason.Unauthorized;
            case 404:
                return Reason.NotFound;
            case 408:
                return Reason.NotAnswered;
            case 480:
                return Reason.TemporarilyUnavailable;
            case 486:
                return Reason.Busy;
            case 487:
                return Reason.None;
            case 503:
                return Reason.IOError;
            case 504:
                return Reason.ServerTimeout;
            case 603:
                return Reason.Declined;
            default:
                return Reason.Unknown;
        }
    }

    /** Connected, then the streams run; the first frame of a video call is drawn in the video window. */
    private void running(LinphoneCallImpl call) {
        call.state = LinphoneCall.State.Connected;
        call.connected();
        notifyCall(call, LinphoneCall.State.Connected, "Connected");
        if (call.isEnded()) {
            return;
        }
        call.state = LinphoneCall.State.StreamsRunning;
        notifyCall(call, LinphoneCall.State.StreamsRunning, "Streams running");
        renderFirstFrame();
    }

    /**
     * Only asks the window to redraw once; no video is received or decoded, whereas the SDK keeps
     * feeding decoded frames to the window.
     */
    private void renderFirstFrame() {
        Object window = videoWindow;
        if (window instanceof AndroidVideoWindowImpl) {
            synchronized (calls) {
                for (LinphoneCallImpl c : calls.values()) {
                    if (c.state == LinphoneCall.State.StreamsRunning && c.getCurrentParamsCopy().getVideoEnabled()) {
                        ((AndroidVideoWindowImpl) window).requestRender();
                        return;
                    }
                }
            }
        }
    }

    /** Ends a call: its state and reason now, the events (end, then released) on the main thread. */
    private void end(final LinphoneCallImpl call, final LinphoneCall.State state, Reason reason, final String message) {
        call.reason = reason;
        call.state = state;
        Runnable events = () -> {
            notifyCall(call, state, message);
            call.state = LinphoneCall.State.CallReleased;
            synchronized (calls) {
                calls.remove(call.callId);
            }
            notifyCall(call, LinphoneCall.State.CallReleased, "Call released");
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            events.run();
        } else {
            handler.post(events);
        }
    }

    private void notifyCall(LinphoneCallImpl call, LinphoneCall.State state, String message) {
        for (LinphoneCoreListener listener : listeners) {
            listener.callState(this, call, state, message);
        }
    }

    /** An INVITE from the proxy: a new incoming call, answered 180 while it rings. */
    private void onIncomingInvite(SipMessage m, SocketAddress from) {
        LinphoneProxyConfig cfg = defaultProxyConfig;
        LinphoneAddress remote = SipMessage.address(m.get("From"));
        if (cfg == null || remote == null) {
            send(from, m.response(404, "Not Found", null, null));
            return;
        }
        LinphoneCallImpl call = new LinphoneCallImpl(m.get("Call-ID"), CallDirection.Incoming, cfg.getAddress(), remote, from,
                LinphoneCall.State.IncomingReceived);
        call.core = this;
        call.invite = m;
        call.remoteVideo = m.body.contains("m=video");
        call.params.setVideoEnabled(call.remoteVideo);
        synchronized (calls) {
            calls.put(call.callId, call);
        }
        send(from, m.response(180, "Ringing", null, null));
        notifyCall(call, LinphoneCall.State.IncomingReceived, "Incoming call");
    }

    @Override
    public LinphoneCallParams createCallParams(LinphoneCall call) {
        LinphoneCallParams params = new LinphoneCallParams();
        if (call != null && call.getCurrentParamsCopy() != null) {
            params.setVideoEnabled(((LinphoneCallImpl) call).remoteVideo);
        }
        return params;
    }

    @Override
    public void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        final LinphoneCallImpl c = (LinphoneCallImpl) call;
        if (c == null || c.state != LinphoneCall.State.IncomingReceived) {
            throw new LinphoneCoreException("no call to accept");
        }
        c.params.setVideoEnabled(params != null && params.getVideoEnabled() && c.remoteVideo);
        send(c.peer, c.invite.response(200, "OK", "application/sdp", sdp(c.params.getVideoEnabled())));
        c.state = LinphoneCall.State.Connected;
        handler.post(() -> {
            if (!c.isEnded()) {
                running(c);
            }
        });
    }

    /**
     * Always -1 with nothing sent; the SDK sends a re-INVITE with the new parameters and returns 0
     * when it can.
     */
    @Override
    public int updateCall(LinphoneCall call, LinphoneCallParams params) {
        return -1;
    }

    /**
     * Always -1, as calls are never paused here; the SDK resumes a paused call with a re-INVITE.
     */
    @Override
    public int resumeCall(LinphoneCall call) {
        return -1;
    }

    /** Hangs up: CANCEL while our call rings, 603 Decline to a ringing incoming call, BYE once connected. */
    @Override
    public void terminateCall(LinphoneCall call) {
        LinphoneCallImpl c = (LinphoneCallImpl) call;
        if (c == null || c.isEnded()) {
            return;
        }
        Reason reason = Reason.None;
        LinphoneCall.State state = c.state;
        if (state == LinphoneCall.State.IncomingReceived) {
            send(c.peer, c.invite.response(603, "Decline", null, null));
            reason = Reason.Declined;
        } else {
            String method = state == LinphoneCall.State.OutgoingInit || state == LinphoneCall.State.OutgoingProgress
                    ? "CANCEL" : "BYE";
            send(c.peer, method + " " + c.remote.asStringUriOnly() + " SIP/2.0\r\nCall-ID: " + c.callId + "\r\nCSeq: 2 "
                    + method + "\r\nFrom: " + SipMessage.header(c.local) + "\r\nTo: " + SipMessage.header(c.remote) + "\r\n\r\n");
        }
        end(c, LinphoneCall.State.CallEnd, reason, "Call terminated");
    }

    @Override
    public void terminateAllCalls() {
        List<LinphoneCallImpl> all;
        synchronized (calls) {
            all = new ArrayList<>(calls.values());
        }
        for (LinphoneCallImpl c : all) {
            terminateCall(c);
        }
    }

    /** Calls not yet ended. */
    @Override
    public int getCallsNb() {
        int n = 0;
        synchronized (calls) {
            for (LinphoneCallImpl c : calls.values()) {
                if (!c.isEnded()) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The call whose media runs, or null. */
    @Override
    public LinphoneCall getCurrentCall() {
        synchronized (calls) {
            for (LinphoneCallImpl c : calls.values()) {
                if (c.state == LinphoneCall.State.Connected || c.state == LinphoneCall.State.StreamsRunning) {
                    return c;
                }
            }
        }
        return null;
    }

    /** An INFO request in the call's dialog. */
    void sendInfo(LinphoneCallImpl call, LinphoneInfoMessage info) {
        LinphoneContent content = info.getContent();
        String type = content == null ? "text/plain" : content.getType() + "/" + content.getSubtype();
        send(call.peer, "INFO " + call.remote.asStringUriOnly() + " SIP/2.0\r\nCall-ID: " + call.callId + "\r\nCSeq: 3 INFO\r\nFrom: "
                + SipMessage.header(call.local) + "\r\nTo: " + SipMessage.header(call.remote) + "\r\nContent-Type: " + type
                + "\r\n\r\n" + (content == null || content.getDataAsString() == null ? "" : content.getDataAsString()));
    }

    @Override
    public LinphoneInfoMessage createInfoMessage() {
        return new LinphoneInfoMessage();
    }

    @Override
    public LinphoneChatRoom getOrCreateChatRoom(String to) {
        // Gives a new room on every call, even for the same address, where the SDK returns the
        // room it already holds for that peer.
        return new LinphoneChatRoom(to);
    }

    /**
     * Always false, even though messages are still sent; the SDK reports the reachability the
     * application last set on it.
     */
    @Override
    public boolean isNetworkReachable() {
        return false;
    }

    /**
     * Speaker and mute, here and in muteMic, only keep a flag that the getters echo; the SDK
     * routes audio to the speaker and silences the microphone stream.
     */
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

    /**
     * No payload types are listed, here or for video, while the SDK returns the codecs it
     * supports.
     */
    @Override
    public PayloadType[] getAudioCodecs() {
        return new PayloadType[0];
    }

    @Override
    public PayloadType[] getVideoCodecs() {
        return new PayloadType[0];
    }

    /**
     * Throws for any payload type, since none is known here; the SDK enables or disables the given
     * type.
     */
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

    /**
     * Rotation, framerate, video size, bandwidth limits and the preview window are only stored;
     * the size also goes into the config, but no method of this class reads any of them back,
     * whereas the SDK applies them to its capture and streams.
     */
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
        renderFirstFrame();
    }

    @Override
    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    /**
     * Both log-collection methods have empty bodies, while the SDK clears or uploads the logs it
     * has gathered.
     */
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
        timer.shutdownNow();
        synchronized (this) {
            if (socket != null) {
                socket.close();
            }
        }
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
