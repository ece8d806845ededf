/*
 * Drives the audio trimmer under Robolectric. A two-second tone MP3 is written into the save
 * folder and set as AppUtils.filePath, then the activity is built. cut moves both seek bars and
 * taps save, and the test checks the labels, the folder's files, the saved file's length and the
 * toast. The second cut reuses the same activity and folder, so its file count is measured against
 * what the first cut left there.
 */
package voice.changer.voicechanger.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import voice.changer.voicechanger.Host;
import voice.changer.voicechanger.R;

@RunWith(RobolectricTestRunner.class)
public class AudioTrimmerActivityTest {

    /** Saves the part between start and end as a new MP3 of that length; start after end saves nothing. */
    @Test
    public void savesThePartBetweenStartAndEnd() throws Exception {
        // The test lists this folder later and expects it to hold only the source and what the
        // trimmer saves.
        File dir = new File(Environment.getExternalStorageDirectory(), "Voice Changer/voiceSave");
        // filePath is set before the activity is built because the name and length labels are
        // checked right after setup.
        AppUtils.filePath = Host.toneMp3(new File(dir, "tone.mp3"), 2000);
        AudioTrimmerActivity trimmer = Robolectric.buildActivity(AudioTrimmerActivity.class).setup().get();
        assertEquals("tone.mp3", text(trimmer, R.id.tv_name));
        assertEquals("0:02", text(trimmer, R.id.tv_length));
        assertEquals("0:02", text(trimmer, R.id.tv_end));

        // Bar progress is in ms here, so 500 and 1500 read 0:00 and 0:01. The saved part should
        // decode to about 1000 ms, within 150 ms.
        cut(trimmer, 500, 1500);
        assertEquals(Arrays.asList("0:00", "0:01"), Arrays.asList(text(trimmer, R.id.tv_start), text(trimmer, R.id.tv_end)));
        List<String> files = new ArrayList<>(Arrays.asList(dir.list()));
        assertEquals(2, files.size());
        files.remove("tone.mp3");
        String saved = new File(dir, files.get(0)).getPath();
        assertTrue(saved.endsWith(".mp3"));
        assertEquals(1000, Host.lengthMs(saved), 150);
        assertEquals("Saved to " + saved, ShadowToast.getTextOfLatestToast());

        // With start after end, the folder must still hold two files, so nothing is written.
        cut(trimmer, 1500, 500);
        assertEquals("The start must be before the end", ShadowToast.getTextOfLatestToast());
        assertEquals(2, dir.list().length);
    }

    /**
     * Sets both bars, then taps save. The start and end labels checked afterwards are expected to
     * follow the bars' new progress.
     */
    private static void cut(AudioTrimmerActivity trimmer, int startMs, int endMs) {
        ((SeekBar) trimmer.findViewById(R.id.sb_start)).setProgress(startMs);
        ((SeekBar) trimmer.findViewById(R.id.sb_end)).setProgress(endMs);
        trimmer.findViewById(R.id.btn_save).performClick();
    }

    private static String text(AudioTrimmerActivity trimmer, int id) {
        return ((TextView) trimmer.findViewById(id)).getText().toString();
    }
}
