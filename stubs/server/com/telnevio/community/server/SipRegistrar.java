// Replacement server (stand-in for the app's backend, which cannot be had here): SipRegistrar, the SIP side of the
// intercom: the registrar of the users' SIP accounts and the door stations behind it, on loopback UDP.
package com.telnevio.community.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static com.telnevio.community.server.Api.o;
import static com.telnevio.community.server.Api.s;

/**
 * The SIP server the accounts of GET /users/publics/sip point at (sipHost:sipPort). Messages are SIP requests and
 * responses in their text form over UDP; a credential is the digest hash md5(number:host:password) in the
 * Authorization header.
 *
 * <p>Registrar: REGISTER of an issued account with its current password → 200 (Expires 0 removes the binding),
 * wrong password → 403, unknown number → 404. Proxy: an INVITE of a registered account to a door's sipNum rings
 * that door, which then acts as the test set it ({@link #setBehaviour}): answer (with video), decline (603),
 * busy (486) or timeout (no answer, 504); an unknown number, or a door set unknown, → 404, an offline door → 480. A door can also call a
 * registered user ({@link #callUser}), its SIP display name being {"name","cid","code","group"} (a door without a
 * device code: its location), and hang up
 * ({@link #hangUp}). CANCEL, BYE and INFO are answered 200.
 */
final class SipRegistrar {
    static final long RING_MS = 300;
    static final long NO_ANSWER_MS = 1500;

    private final Store store;
    private final DatagramSocket socket;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sip-doors");
        t.setDaemon(true);
        return t;
    });
    /** Registered number → contact address. */
    private final Map<String, SocketAddress> bindings = new HashMap<>();
    /** Calls of door stations by Call-ID. */
    private final Map<String, DoorCall> calls = new LinkedHashMap<>();
    private int seq;

    static final class DoorCall {
        final String callId;
        final String deviceId;
        final String userNumber;
        final SocketAddress peer;
        final boolean toUser;
        /** The INVITE that opened a call from the app, answered later. */
        Msg invite;
        String state = "ringing";
        ScheduledFuture<?> pending;

        DoorCall(String callId, String deviceId, String userNumber, SocketAddress peer, boolean toUser) {
            this.callId = callId;
            this.deviceId = deviceId;
            this.userNumber = userNumber;
            this.peer = peer;
            this.toUser = toUser;
        }
    }

    private SipRegistrar(Store store, DatagramSocket socket) {
        this.store = store;
        this.socket = socket;
    }

    static SipRegistrar start(Store store) throws IOException {
        SipRegistrar r = new SipRegistrar(store, new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)));
        Thread t = new Thread(r::receive, "sip-registrar");
        t.setDaemon(true);
        t.start();
        return r;
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        timer.shutdownNow();
        socket.close();
    }

    private void receive() {
        byte[] buf = new byte[8192];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            Msg m = Msg.parse(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
            if (m == null) continue;
            synchronized (store) {
                try {
                    handle(m, p.getSocketAddress());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ---- requests and responses from the app ----------------------------------------------------

    private void handle(Msg m, SocketAddress from) {
        if (m.status > 0) {
            onResponse(m);
            return;
        }
        switch (m.method) {
            case "REGISTER":
                register(m, from);
                break;
            case "INVITE":
                invite(m, from);
                break;
            case "CANCEL": {
                send(from, m.response(200, "OK"));
                DoorCall c = calls.get(m.get("Call-ID"));
                if (c != null && "ringing".equals(c.state)) {
                    end(c);
                    if (c.invite != null) send(from, c.invite.response(487, "Request Terminated"));
                }
                break;
            }
            case "BYE": {
                send(from, m.response(200, "OK"));
                DoorCall c = calls.get(m.get("Call-ID"));
                if (c != null) end(c);
                break;
            }
            case "ACK":
                break;
            default:
                send(from, m.response(200, "OK"));
        }
    }

    /** The user with this SIP number, or null. */
    private Store.User user(String number) {
        for (Store.User u : store.users.values()) {
            if (u.sip != null && number.equals(s(u.sip, "sipNumber"))) return u;
        }
        return null;
    }

    /** True when the Authorization header carries the hash of the account's current password. */
    private static boolean authorized(Store.User u, Msg m) {
        String expected = Store.md5(s(u.sip, "sipNumber") + ":" + s(u.sip, "sipHost") + ":" + s(u.sip, "sipPassword"));
        String auth = m.get("Authorization");
        return auth != null && auth.contains("response=\"" + expected + "\"");
    }

    private void register(Msg m, SocketAddress from) {
        String number = Msg.user(m.get("From"));
        Store.User u = number == null ? null : user(number);
        if (u == null) {
            send(from, m.response(404, "Not Found"));
            return;
        }
        if (!authorized(u, m)) {
            send(from, m.response(403, "Forbidden"));
            return;
        }
        int expires = Integer.parseInt(m.get("Expires") == null ? "3600" : m.get("Expires").trim());
        if (expires == 0) {
            bindings.remove(number);
        } else {
            bindings.put(number, from);
        }
        send(from, m.response(200, "OK") + "Expires: " + expires + "\r\n");
    }

    private Store.Rec door(String sipNum) {
        for (Store.Rec d : store.accessDevices.values()) if (sipNum.equals(s(d.json, "sipNum"))) return d;
        return null;
    }

    private void invite(Msg m, SocketAddress from) {
        String callId = m.get("Call-ID");
        if (calls.containsKey(callId)) return; // a repeated INVITE
        String caller = Msg.user(m.get("From"));
        Store.User u = caller == null ? null : user(caller);
        if (u == null || !from.equals(bindings.get(caller)) || !authorized(u, m)) {
            send(from, m.response(403, "Forbidden"));
            return;
        }
        Store.Rec d = door(Msg.user(m.uri));
        if (d == null || "unknown".equals(d.ref.get("sip"))) {
            send(from, m.response(404, "Not Found"));
            return;
        }
        if (!d.json.get("online").getAsBoolean()) {
            send(from, m.response(480, "Temporarily Unavailable"));
            return;
        }
        DoorCall c = new DoorCall(callId, d.id(), caller, from, false);
        c.invite = m;
        calls.put(callId, c);
        send(from, m.response(100, "Trying"));
        send(from, m.response(180, "Ringing"));
        String behaviour = d.ref.getOrDefault("sip", "answer");
        boolean video = d.json.get("supportVideo").getAsBoolean() && m.body.contains("m=video");
        Runnable answer;
        long delay = RING_MS;
        switch (behaviour) {
            case "busy":
                answer = () -> fail(c, 486, "Busy Here");
                break;
            case "decline":
                answer = () -> fail(c, 603, "Decline");
                break;
            case "timeout":
                answer = () -> fail(c, 504, "Server Time-out");
                delay = NO_ANSWER_MS;
                break;
            default:
                answer = () -> {
                    c.state = "talking";
                    send(c.peer, c.invite.response(200, "OK") + "Content-Type: application/sdp\r\n\r\n"
                            + "m=audio 7078 RTP/AVP 0\r\n" + (video ? "m=video 9078 RTP/AVP 96\r\n" : ""));
                };
        }
        c.pending = timer.schedule(() -> {
            synchronized (store) {
                if ("ringing".equals(c.state)) answer.run();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void fail(DoorCall c, int code, String reason) {
        c.state = "ended";
        send(c.peer, c.invite.response(code, reason));
    }

    private void end(DoorCall c) {
        c.state = "ended";
        if (c.pending != null) c.pending.cancel(false);
    }

    /** A response of the app to a door's INVITE. */
    private void onResponse(Msg m) {
        DoorCall c = calls.get(m.get("Call-ID"));
        if (c == null || !c.toUser || !"INVITE".equals(m.cseqMethod())) return;
        if (m.status == 200) {
            if ("ringing".equals(c.state)) c.state = "talking";
            send(c.peer, request("ACK", c) + "\r\n");
        } else if (m.status >= 300) {
            end(c);
        }
    }

    // ---- the doors' side, driven by tests -------------------------------------------------------

    void setBehaviour(String deviceId, String behaviour) {
        store.accessDevices.get(deviceId).ref("sip", behaviour);
    }

    /** The door calls the user (registered under this SIP number); returns false when they are not registered. */
    boolean callUser(String deviceId, String number) {
        SocketAddress contact = bindings.get(number);
        Store.Rec d = store.accessDevices.get(deviceId);
        if (contact == null || d == null) return false;
        DoorCall c = new DoorCall("door-" + deviceId + "-" + (++seq) + "@127.0.0.1", deviceId, number, contact, true);
        calls.put(c.callId, c);
        // A door linked to the platform (with a device code) names itself {"name","cid","code","group"}; others by location.
        String name = s(d.json, "deviceCode") == null ? s(d.json, "location")
                : o("name", s(d.json, "location"), "cid", Integer.parseInt(d.ref.get("cid")), "code", s(d.json, "deviceCode"),
                "group", d.ref.get("sipGroup")).toString();
        String from = "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\" <sip:"
                + s(d.json, "sipNum") + "@127.0.0.1>";
        String body = "m=audio 7078 RTP/AVP 0\r\n" + (d.json.get("supportVideo").getAsBoolean() ? "m=video 9078 RTP/AVP 96\r\n" : "");
        send(contact, "INVITE sip:" + number + "@127.0.0.1 SIP/2.0\r\nCall-ID: " + c.callId + "\r\nCSeq: 1 INVITE\r\nFrom: " + from
                + "\r\nTo: <sip:" + number + "@127.0.0.1>\r\nContent-Type: application/sdp\r\n\r\n" + body);
        return true;
    }

    /** The door's latest call hangs up: BYE when talking, CANCEL while it rings the user. */
    boolean hangUp(String deviceId) {
        DoorCall c = latest(deviceId);
        if (c == null || "ended".equals(c.state)) return false;
        if ("talking".equals(c.state)) {
            send(c.peer, request("BYE", c) + "\r\n");
        } else if (c.toUser) {
            send(c.peer, request("CANCEL", c) + "\r\n");
        } else {
            fail(c, 487, "Request Terminated");
        }
        end(c);
        return true;
    }

    /** The state of the door's latest call: ringing, talking or ended; null when it had none. */
    String state(String deviceId) {
        DoorCall c = latest(deviceId);
        return c == null ? null : c.state;
    }

    private DoorCall latest(String deviceId) {
        DoorCall last = null;
        for (DoorCall c : calls.values()) if (c.deviceId.equals(deviceId)) last = c;
        return last;
    }

    private String request(String method, DoorCall c) {
        Store.Rec d = store.accessDevices.get(c.deviceId);
        String door = "<sip:" + s(d.json, "sipNum") + "@127.0.0.1>";
        String user = "<sip:" + c.userNumber + "@127.0.0.1>";
        return method + " sip:" + c.userNumber + "@127.0.0.1 SIP/2.0\r\nCall-ID: " + c.callId + "\r\nCSeq: 2 " + method
                + "\r\nFrom: " + (c.toUser ? door : user) + "\r\nTo: " + (c.toUser ? user : door) + "\r\n";
    }

    private void send(SocketAddress to, String message) {
        if (!message.contains("\r\n\r\n")) message = message + "\r\n";
        byte[] b = message.getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(b, b.length, to));
        } catch (IOException e) {
            // the peer is gone: as UDP, nothing to report
        }
    }

    /** A SIP message: start line, headers, body. */
    static final class Msg {
        String method;
        String uri;
        int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        String body = "";

        static Msg parse(String text) {
            int end = text.indexOf("\r\n\r\n");
            String head = end < 0 ? text : text.substring(0, end);
            Msg m = new Msg();
            m.body = end < 0 ? "" : text.substring(end + 4);
            String[] lines = head.split("\r\n");
            String[] start = lines[0].split(" ", 3);
            if (start.length < 2) return null;
            if (start[0].startsWith("SIP/")) {
                m.status = Integer.parseInt(start[1]);
            } else {
                m.method = start[0];
                m.uri = start[1];
            }
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) m.headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
            }
            return m;
        }

        String get(String name) {
            return headers.get(name);
        }

        String cseqMethod() {
            String cseq = get("CSeq");
            return cseq == null ? null : cseq.substring(cseq.indexOf(' ') + 1).trim();
        }

        /** The start and dialog headers of a response to this request (no blank line yet). */
        String response(int code, String reason) {
            StringBuilder sb = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
            for (String h : new String[]{"Call-ID", "CSeq", "From", "To"}) {
                if (get(h) != null) sb.append(h).append(": ").append(get(h)).append("\r\n");
            }
            return sb.toString();
        }

        /** The user part of a sip: address (in a header or a request URI). */
        static String user(String address) {
            if (address == null) return null;
            int sip = address.lastIndexOf("sip:");
            int at = address.indexOf('@', sip);
            return sip < 0 || at < 0 ? null : address.substring(sip + 4, at);
        }
    }
}
