package com.meihillman.voicechanger;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the FMOD voice engine (native). The engine is not rebuilt and FMOD's effect chains
 * are left out (the effect argument is not applied); the file work is real: sources (MP3 or WAV by
 * content, whatever the name) are decoded with jump3r, saveSound writes 16-bit PCM WAV, and
 * playSound "plays" for the decoded length on the Android clock without sound output.
 */
public class JNIInterface {

    private static final JNIInterface instance = new JNIInterface();

    private long playEndMillis;

    public static JNIInterface getJniInterface() {
        return instance;
    }

    public void initFmod() {
        // Nothing to open: decoding happens per call and no audio device is used.
    }

    public void releaseFmod() {
        stopSound();
    }

    public int playSound(String path, int effect) {
        try {
            File wav = File.createTempFile("play", ".wav");
            try {
                if (saveSound(path, wav.getPath(), effect) != 0) {
                    return 1;
                }
                AudioFileFormat format = AudioSystem.getAudioFileFormat(wav);
                long millis = (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
                playEndMillis = SystemClock.uptimeMillis() + millis;
                return 0;
            } finally {
                wav.delete();
            }
        } catch (Exception e) {
            return 1;
        }
    }

    public boolean isPlaying() {
        return SystemClock.uptimeMillis() < playEndMillis;
    }

    public void stopSound() {
        playEndMillis = 0;
    }

    public void finishPlay() {
        stopSound();
    }

    public int saveSound(String src, String dstWav, int effect) {
        try {
            if (isWav(src)) {
                AudioInputStream in = AudioSystem.getAudioInputStream(new File(src));
                AudioFormat f = in.getFormat();
                AudioFormat pcm16 = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
                AudioSystem.write(AudioSystem.getAudioInputStream(pcm16, in), AudioFileFormat.Type.WAVE, new File(dstWav));
                in.close();
                return 0;
            }
            return new de.sciss.jump3r.Main().run(new String[]{"--mp3input", "--decode", src, dstWav});
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public void finishSave() {
        // saveSound closes its files before it returns; nothing is left to finish.
    }

    private static boolean isWav(String path) throws IOException {
        byte[] head = new byte[4];
        FileInputStream in = new FileInputStream(path);
        try {
            return in.read(head) == 4 && Arrays.equals(head, "RIFF".getBytes("US-ASCII"));
        } finally {
            in.close();
        }
    }
}
