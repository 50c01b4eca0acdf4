// Stand-in for the smart-home gateways on the home's LAN (hardware, not to be had here). Each gateway a test sets
// ({sn, device, productId, networkState}) answers the app's NSDP discovery: to an "M-SEARCH" datagram on this
// stand-in's UDP port it sends the sender "HTTP/1.1 200 OK" with LOCATION (its local HTTP address), SN (the
// search's) and MODEL (sn=..&device=..&productId=..); a search naming a MODEL sn gets only that gateway's answer.
// At LOCATION it serves the gateway's local HTTP API (SaaS envelope): POST /smarthome/devices/properties/realtime
// {properties:[{address,identifier}]} -> {deviceProperty:[{address,identifier,value}]} over its own properties
// (NetworkState; unknown address -> WISP_SMARTHOME_1004) and POST /smarthome/login -> {token, expireTime}.
// The app reaches it through its gh_preferences setting "nsdp" = nsdpTarget().
package com.telnevio.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telnevio.community.server.Api.o;
import static com.telnevio.community.server.Api.s;

public final class GatewayStandIn implements AutoCloseable {

    private static final class Gateway {
        final String sn;
        final String device;
        final String productId;
        final Map<String, String> properties = new LinkedHashMap<>();

        Gateway(String sn, String device, String productId) {
            this.sn = sn;
            this.device = device;
            this.productId = productId;
        }
    }

    /** The gateways on the LAN, by serial; guarded by this. */
    private final Map<String, Gateway> gateways = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final DatagramSocket udp;
    private final HttpServer http;

    private GatewayStandIn() throws IOException {
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        Thread responder = new Thread(this::answerSearches, "gateway-nsdp");
        responder.setDaemon(true);
        responder.start();
    }

    public static GatewayStandIn start() throws IOException {
        return new GatewayStandIn();
    }

    /** host:port of the gateways' NSDP (UDP) side, for the app's "nsdp" setting. */
    public String nsdpTarget() {
        return "127.0.0.1:" + udp.getLocalPort();
    }

    /** The gateways' local HTTP address, as their answers give it under LOCATION. */
    public String location() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Puts a gateway on the LAN; productId may be null (its MODEL then names none); networkState "1" = online. */
    public synchronized void add(String sn, String device, String productId, String networkState) {
        Gateway g = new Gateway(sn, device, productId);
        g.properties.put("NetworkState", networkState);
        gateways.put(sn, g);
    }

    /** Takes a gateway off the LAN. */
    public synchronized void remove(String sn) {
        gateways.remove(sn);
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!udp.isClosed()) {
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(in);
            } catch (IOException e) {
                return;
            }
            String text = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
            if (!text.startsWith("M-SEARCH")) continue;
            String searchSn = header(text, "SN");
            String model = header(text, "MODEL");
            String wanted = model != null && model.startsWith("sn=") ? model.substring(3) : null;
            List<Gateway> found;
            synchronized (this) {
                found = new ArrayList<>(gateways.values());
            }
            for (Gateway g : found) {
                if (wanted != null && !wanted.equals(g.sn)) continue;
                String reply = "HTTP/1.1 200 OK\r\n"
                        + "LOCATION:" + location() + "\r\n"
                        + "SN:" + (searchSn == null ? "0" : searchSn) + "\r\n"
                        + "MODEL:sn=" + g.sn + "&device=" + g.device + (g.productId == null ? "" : "&productId=" + g.productId) + "\r\n\r\n";
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                try {
                    udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) return line.substring(colon + 1).trim();
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            JsonObject reply;
            if (method.equals("POST") && path.equals("/smarthome/devices/properties/realtime")) {
                reply = properties(body);
            } else if (method.equals("POST") && path.equals("/smarthome/login")) {
                byte[] token = new byte[16];
                random.nextBytes(token);
                StringBuilder hex = new StringBuilder();
                for (byte b : token) hex.append(String.format("%02x", b));
                reply = o("code", "0", "desc", "ok", "result",
                        o("token", hex.toString(), "expireTime", System.currentTimeMillis() + 24L * 3600 * 1000));
            } else {
                reply = o("code", "SYS_0070", "desc", "no such path: " + method + " " + path);
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject properties(JsonObject body) {
        JsonArray out = new JsonArray();
        JsonArray asked = body.getAsJsonArray("properties");
        if (asked != null) for (JsonElement e : asked) {
            JsonObject p = e.getAsJsonObject();
            Gateway g = gateways.get(s(p, "address"));
            if (g == null) return o("code", "WISP_SMARTHOME_1004", "desc", "device does not exist");
            String identifier = s(p, "identifier");
            if (g.properties.containsKey(identifier)) {
                out.add(o("address", g.sn, "identifier", identifier, "value", g.properties.get(identifier)));
            }
        }
        return o("code", "0", "desc", "ok", "result", o("deviceProperty", out));
    }

    @Override
    public void close() {
        udp.close();
        http.stop(0);
    }
}
