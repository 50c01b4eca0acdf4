// Stand-in for the VoIP vendor's data-over-sound encoder (com.cynonex.vtd, a native library shipped with the
// vendor SDK; not in this source tree and not on any Maven registry). The real call turns a door pass into a WAV
// file that door stations decode; its modulation lives in native code that is not here, so this writes a plain
// one: 8 kHz 16-bit mono PCM, the content's UTF-8 bytes then the 4 bytes of the time, each bit 10 ms of tone
// (1200 Hz for 0, 2200 Hz for 1).
package com.cynonex.vtd;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class DtvUtil {

    /** toAudio status: nothing was written (no content, or the file could not be written). */
    private static final int NOT_WRITTEN = -1;
    private static final int RATE = 8000;
    private static final int SAMPLES_PER_BIT = RATE / 100;

    private DtvUtil() {
    }

    /** Writes content, stamped with epochSeconds, as sound to wavPath; 0 when written. */
    public static int toAudio(String content, int epochSeconds, String wavPath) {
        if (content == null || content.isEmpty() || wavPath == null) {
            return NOT_WRITTEN;
        }
        byte[] text = content.getBytes(StandardCharsets.UTF_8);
        ByteBuffer data = ByteBuffer.allocate(text.length + 4).put(text).putInt(epochSeconds);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (byte b : data.array()) {
            for (int bit = 7; bit >= 0; bit--) {
                double freq = ((b >> bit) & 1) == 1 ? 2200 : 1200;
                for (int i = 0; i < SAMPLES_PER_BIT; i++) {
                    short s = (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 12000);
                    pcm.write(s & 0xff);
                    pcm.write((s >> 8) & 0xff);
                }
            }
        }
        byte[] samples = pcm.toByteArray();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples.length)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII)).put("fmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples.length);
        try (FileOutputStream out = new FileOutputStream(wavPath)) {
            out.write(header.array());
            out.write(samples);
            return 0;
        } catch (IOException e) {
            return NOT_WRITTEN;
        }
    }
}
