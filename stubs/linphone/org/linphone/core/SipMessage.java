// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a SIP message in its text form (start line, headers, body), as the stand-in core sends and reads them over UDP.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes SIP text: parse splits head from body at the first blank line and gives null
 * when the start line is malformed, response copies Call-ID, CSeq, From and To back, and address
 * and header convert name-addr forms, escaping the display name one way and unescaping it the
 * other.
 */
final class SipMessage {
    String method;
    String uri;
    int status;
    final Map<String, String> headers = new LinkedHashMap<>();
    String body = "";

    static SipMessage parse(String text) {
        int end = text.indexOf("\r\n\r\n");
        String head = end < 0 ? text : text.substring(0, end);
        SipMessage m = new SipMessage();
        m.body = end < 0 ? "" : text.substring(end + 4);
        String[] lines = head.split("\r\n");
        String[] start = lines[0].split(" ", 3);
        if (start.length < 2) {
            return null;
        }
        try {
            if (start[0].startsWith("SIP/")) {
                m.status = Integer.parseInt(start[1]);
            } else {
                m.method = start[0];
                m.uri = start[1];
            }
        } catch (NumberFormatException e) {
            return null;
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            // A repeated header keeps only its last value, and header names stay case-sensitive.
            if (colon > 0) {
                m.headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
            }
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

    /** A response to this request carrying its dialog headers, body included when given. */
    String response(int code, String reason, String contentType, String content) {
        StringBuilder sb = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        for (String h : new String[]{"Call-ID", "CSeq", "From", "To"}) {
            if (get(h) != null) {
                sb.append(h).append(": ").append(get(h)).append("\r\n");
            }
        }
        if (content != null) {
            sb.append("Content-Type: ").append(contentType).append("\r\n");
        }
        return sb.append("\r\n").append(content == null ? "" : content).toString();
    }

    /** Parses a name-addr ("display" <sip:user@domain>, or sip:user@domain); the quoted display name is unescaped. */
    static LinphoneCoreImpl.Address address(String header) {
        if (header == null) {
            return null;
        }
        String display = null;
        String rest = header.trim();
        if (rest.startsWith("\"")) {
            StringBuilder sb = new StringBuilder();
            int i = 1;
            for (; i < rest.length() && rest.charAt(i) != '"'; i++) {
                char c = rest.charAt(i);
                if (c == '\\' && i + 1 < rest.length()) {
                    c = rest.charAt(++i);
                }
                sb.append(c);
            }
            display = sb.toString();
            rest = rest.substring(Math.min(i + 1, rest.length()));
        }
        int sip = rest.indexOf("sip:");
        if (sip < 0) {
            return null;
        }
        String uri = rest.substring(sip + 4);
        int close = uri.indexOf('>');
        if (close >= 0) {
            uri = uri.substring(0, close);
        }
        int semi = uri.indexOf(';');
        if (semi >= 0) {
            uri = uri.substring(0, semi);
        }
        int at = uri.indexOf('@');
        return at < 0 ? new LinphoneCoreImpl.Address(null, uri, display)
                : new LinphoneCoreImpl.Address(uri.substring(0, at), uri.substring(at + 1), display);
    }

    /** The quoted display-name form of an address, for From/To headers. */
    static String header(LinphoneAddress a) {
        String uri = "<" + a.asStringUriOnly() + ">";
        return a.getDisplayName() == null ? uri
                : "\"" + a.getDisplayName().replace("\\", "\\\\").replace("\"", "\\\"") + "\" " + uri;
    }
}
