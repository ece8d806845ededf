package voice.changer.voicechanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meihillman.voicechanger.JNIInterface;
import com.meihillman.voicechanger.lame.SimpleLame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import appserver.AppListServer;

/**
 * The host's part, which a phone does and the app does not: media info for audio files, the
 * microphone's source, the app-list server, running the main looper and starting activities.
 */
public final class Host {
    private static AppListServer server;

    /** Starts the app-list stand-in server once and points CipherClient's property at it. */
    public static String startServer() throws IOException {
        if (server == null) {
            server = AppListServer.start(0);
        }
        System.setProperty("applist.url", server.url());
        return server.url();
    }

    /** Gives Robolectric's MediaPlayer the real length of each audio file it is handed. */
    public static void mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(lengthMs(path(source)), 0));
    }

    private static String path(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The decoded length of an audio file in ms; 100 ms for a resource such as the click sound. */
    public static int lengthMs(String path) {
        if (path == null || !new File(path).isFile()) {
            return 100;
        }
        try {
            File wav = File.createTempFile("len", ".wav");
            if (JNIInterface.getJniInterface().saveSound(path, wav.getPath(), 0) != 0) {
                return 100;
            }
            try {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(wav);
                return (int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            } finally {
                wav.delete();
            }
        } catch (Exception e) {
            return 100;
        }
    }

    /** Writes ms of a 440 Hz tone as an MP3 file, as the app's recorder encodes it. */
    public static String toneMp3(File file, int ms) throws IOException {
        int samples = 44100 * ms / 1000;
        short[] pcm = new short[samples];
        for (int i = 0; i < samples; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
        }
        byte[] mp3 = new byte[samples * 2 + 7200];
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            SimpleLame.init(44100, 1, 44100, 64);
            out.write(mp3, 0, SimpleLame.encode(pcm, pcm, samples, mp3));
            out.write(mp3, 0, SimpleLame.flush(mp3));
            SimpleLame.close();
        }
        return file.getPath();
    }

    /** Takes the device off the network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The microphone hears a 440 Hz tone at 44100 Hz; the count is the samples it has handed out. */
    public static AtomicLong microphoneTone() {
        AtomicLong heard = new AtomicLong();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * heard.getAndIncrement() / 44100.0));
                }
                return size;
            }
        });
        return heard;
    }

    /** Runs the main looper for ms of device time. */
    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper while background work (threads, AsyncTask, Volley) goes on. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and resumes the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews (buttons included) under view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
