package com.dorvaro.mirror.stub;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * STAND-IN's small HLS stream, computed (no video file): what a channel, a recipe, a page or a
 * film of the stand-in plays. MisStreamsServer serves it under /hls/:
 *
 * <ul>
 *   <li>GET /hls/NAME.m3u8: a live list of 2-second segments whose window moves with the clock;
 *       with ?fin=N, a finished list (VOD) of N segments ending in #EXT-X-ENDLIST;</li>
 *   <li>GET /hls/NAME/SEQ.ts: segment SEQ, an MPEG-TS with one AAC (ADTS) audio stream of silent
 *       frames whose time stamps follow the sequence number (a film's names its language);</li>
 *   <li>a NAME that starts with "png" carries its segments inside images, as some streams do:
 *       /hls/NAME/SEQ.png is a small PNG with the segment after its IEND chunk;</li>
 *   <li>a NAME that starts with "roto" is a broken source: its list answers 404.</li>
 * </ul>
 */
final class HlsStream {
    static final int SEGMENT_S = 2;
    private static final int WINDOW = 4;
    private static final int AUDIO_PID = 0x101;
    private static final int PMT_PID = 0x1000;

    private HlsStream() {
    }

    /** The list of NAME: live (moving window) when finished is 0, else that many segments and the end tag. */
    static String playlist(String name, int finished) {
        long first = finished > 0 ? 0 : Math.max(0, System.currentTimeMillis() / 1000 / SEGMENT_S - WINDOW);
        int count = finished > 0 ? finished : WINDOW;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_S
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        if (finished > 0) m3u8.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (long seq = first; seq < first + count; seq++) {
            m3u8.append(String.format(Locale.ROOT, "#EXTINF:%d.000,\n%s/%d.%s\n", SEGMENT_S, name, seq, name.startsWith("png") ? "png" : "ts"));
        }
        if (finished > 0) m3u8.append("#EXT-X-ENDLIST\n");
        return m3u8.toString();
    }

    /**
     * Segment seq: PAT, PMT and one PES of ADTS frames (48 kHz stereo) covering SEGMENT_S seconds; the
     * PMT names the audio's language (an ISO 639 descriptor) when one is given, as "es".
     */
    static byte[] segment(long seq, String language) {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        int cc = (int) (seq & 0xF);
        psi(ts, 0, cc, new int[] {0x00, 0xB0, 13, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xE0 | PMT_PID >> 8, PMT_PID & 0xFF});
        int[] pmt = {0x02, 0xB0, 18, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE0 | AUDIO_PID >> 8, AUDIO_PID & 0xFF,
                0xF0, 0x00, 0x0F, 0xE0 | AUDIO_PID >> 8, AUDIO_PID & 0xFF, 0xF0, 0x00};
        if (!language.isEmpty()) {
            // The stream's ES info: descriptor 0x0A, its three-letter code and audio type 0; the lengths grow by 6.
            String iso = Locale.forLanguageTag(language).getISO3Language();
            pmt = java.util.Arrays.copyOf(pmt, pmt.length + 6);
            pmt[2] += 6;
            pmt[16] = 6;
            pmt[17] = 0x0A;
            pmt[18] = 4;
            for (int i = 0; i < 3; i++) pmt[19 + i] = iso.charAt(i);
        }
        psi(ts, PMT_PID, cc, pmt);
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        int frames = SEGMENT_S * 48000 / 1024 + 1;
        int length = 7 + 6;
        for (int i = 0; i < frames; i++) {
            audio.write(0xFF);
            audio.write(0xF1);
            audio.write(1 << 6 | 3 << 2); // AAC LC, 48 kHz
            audio.write(2 << 6 | length >> 11); // two channels
            audio.write(length >> 3 & 0xFF);
            audio.write((length & 7) << 5 | 0x1F);
            audio.write(0xFC);
            audio.write(new byte[] {0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C}, 0, 6);
        }
        byte[] data = audio.toByteArray();
        long pts = (90000L * SEGMENT_S * seq + 90000L) & 0x1FFFFFFFFL;
        ByteArrayOutputStream pes = new ByteArrayOutputStream();
        int pesLength = 3 + 5 + data.length;
        int[] head = {0, 0, 1, 0xC0, pesLength >> 8 & 0xFF, pesLength & 0xFF, 0x80, 0x80, 5,
                (int) (0x21 | pts >> 29 & 0x0E), (int) (pts >> 22 & 0xFF), (int) (pts >> 14 & 0xFE | 1),
                (int) (pts >> 7 & 0xFF), (int) (pts << 1 & 0xFE | 1)};
        for (int b : head) pes.write(b);
        pes.write(data, 0, data.length);
        byte[] payload = pes.toByteArray();
        for (int offset = 0; offset < payload.length; offset += 184, cc++) {
            int size = Math.min(184, payload.length - offset);
            ts.write(0x47);
            ts.write((offset == 0 ? 0x40 : 0) | AUDIO_PID >> 8);
            ts.write(AUDIO_PID & 0xFF);
            if (size == 184) {
                ts.write(0x10 | cc & 0xF);
            } else {
                // The last packet is filled up by an adaptation field of stuffing bytes.
                ts.write(0x30 | cc & 0xF);
                int stuffing = 183 - size;
                ts.write(stuffing);
                if (stuffing > 0) ts.write(0x00);
                for (int i = 1; i < stuffing; i++) ts.write(0xFF);
            }
            ts.write(payload, offset, size);
        }
        return ts.toByteArray();
    }

    /** One packet holding one PSI section (its CRC added), padded with 0xFF. */
    private static void psi(ByteArrayOutputStream ts, int pid, int cc, int[] section) {
        ts.write(0x47);
        ts.write(0x40 | pid >> 8);
        ts.write(pid & 0xFF);
        ts.write(0x10 | cc & 0xF);
        ts.write(0x00); // pointer field
        int crc = 0xFFFFFFFF;
        for (int b : section) {
            ts.write(b);
            crc ^= b << 24;
            for (int bit = 0; bit < 8; bit++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        for (int shift = 24; shift >= 0; shift -= 8) ts.write(crc >>> shift & 0xFF);
        for (int i = 5 + section.length + 4; i < 188; i++) ts.write(0xFF);
    }
}
