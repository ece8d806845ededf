package com.meihillman.voicechanger.lame;

import de.sciss.jump3r.Main;
import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the app's native LAME binding: the MP3 encoding is real, handed on to jump3r (a
 * pure-Java LAME). The encoder writes one channel (the left input); outRate is taken to equal inRate.
 */
public class SimpleLame {

    private static LameEncoder encoder;

    public static void init(int inRate, int outChannels, int outRate, int bitrateKbps) {
        encoder = new LameEncoder(new AudioFormat(inRate, 16, 1, true, false), bitrateKbps,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
    }

    public static int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            pcm[2 * i] = (byte) left[i];
            pcm[2 * i + 1] = (byte) (left[i] >> 8);
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    public static int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public static void close() {
        encoder.close();
        encoder = null;
    }

    /** Encodes a WAV file to an MP3 file; 0 on success. */
    public static int encodeFile(String wav, String mp3) {
        try {
            return new Main().run(new String[]{wav, mp3});
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
