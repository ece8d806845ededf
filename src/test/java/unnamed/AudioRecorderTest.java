/*
 * Robolectric test of AudioRecorder's state rules around start and waitForStop. It is fed by a
 * host-side microphone tone, and heard counts the samples the tone has produced.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import voice.changer.voicechanger.Host;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    /** start is refused while recording or stopping; waitForStop returns when idle and otherwise waits for the MP3, which decodes to the samples heard. */
    @Test
    public void refusesStartsUntilTheStopIsWaitedFor() {
        AtomicLong heard = Host.microphoneTone();
        AudioRecorder recorder = new AudioRecorder();
        recorder.waitForStop();
        assertEquals(0, recorder.getState());
        File[] files = {new File(Environment.getExternalStorageDirectory(), "a.mp3"),
                new File(Environment.getExternalStorageDirectory(), "b.mp3")};
        for (File file : files) {
            heard.set(0);
            // Each pass resets the sample count, starts on a new file, and checks that a second
            // start is refused while the first is running.
            assertTrue(recorder.start(file.getPath(), 44100, 64));
            assertFalse(recorder.start(new File(file.getParent(), "x.mp3").getPath(), 44100, 64));
            // Waits for more than 4000 bytes of MP3 so there is real output before the stop.
            Host.waitFor(() -> file.length() > 4000);
            recorder.waitForStop();
            assertEquals(1, recorder.getState());
            // The expected length is heard samples at 44100 Hz in milliseconds, within 60 ms;
            // 44100 samples should decode to about 1000 ms.
            assertEquals(heard.get() * 1000 / 44100, Host.lengthMs(file.getPath()), 60);
            recorder.waitForStop();
        }
        // Forcing state 4 checks that start is refused in that state and creates no file.
        recorder.state = 4;
        assertFalse(recorder.start(files[0].getPath(), 44100, 64));
        assertFalse(new File(files[0].getParent(), "x.mp3").exists());
    }
}
