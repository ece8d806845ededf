/*
 * Tests the recording screen. record taps the record button, waits while the fake microphone's
 * tone is written to the file, taps again to stop and returns AppUtils.sourcePath. The other tests
 * drive the clock with the rotation stopped, and push codes 0 to 41 into the message handler to
 * see which ones show the failure dialog. The microphone, media info and looper steps all come
 * from Host.
 */
package voice.changer.voicechanger.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;
import voice.changer.voicechanger.Host;
import voice.changer.voicechanger.R;

@RunWith(RobolectricTestRunner.class)
public class RecordStartActivityTest {

    private static String record(RecordStartActivity rec) {
        rec.findViewById(R.id.iv_record).performClick();
        // Waits on the file's size rather than on time, since the recording is written while the
        // main looper idles. waitFor gives up after 20 s.
        Host.waitFor(() -> new File(rec.recordFilePath).length() > 4000);
        rec.findViewById(R.id.iv_record).performClick();
        // Lets the work queued by the stop tap, such as starting the voice changer, run.
        Host.run(100);
        return AppUtils.sourcePath;
    }

    /** Two taps record the microphone to an MP3 in Records, with no error dialog, and scan it; two recordings give two files; then ChangeVoice opens. */
    @Test
    public void recordsTwoDistinctMp3sThenOpensChangeVoice() {
        Host.mediaInfo();
        Host.microphoneTone();
        MainActivity_start home = Robolectric.buildActivity(MainActivity_start.class).setup().get();
        home.findViewById(R.id.btn_record).performClick();
        // Consumes the start from the home button, so later checks see only starts made by the
        // recorder.
        RecordStartActivity rec = Host.next(home);
        String first = record(rec);
        assertEquals(ChangeVoiceActivity.class.getName(), shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
        String second = record(rec);
        // Two recordings must get different paths, and the Records folder must hold exactly those
        // two files.
        assertNotEquals(first, second);
        File dir = new File(Environment.getExternalStorageDirectory(), "Voice Changer/0VoiceChangerVersion/Records");
        List<String> names = Arrays.asList(dir.list());
        assertEquals(2, names.size());
        // Both files, and nothing else, must have been handed to the media scanner.
        assertEquals(new HashSet<>(Arrays.asList(first, second)), ShadowMediaScannerConnection.getSavedPaths());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        for (String path : new String[]{first, second}) {
            File file = new File(path);
            assertEquals(dir, file.getParentFile());
            assertTrue(names.contains(file.getName()) && file.getName().matches("rec_.*\\.mp3"));
            // Anything over 100 ms, Host.lengthMs's fallback for unreadable files, shows that each
            // MP3 decodes.
            assertTrue(Host.lengthMs(path) > 100);
        }
        assertTrue(Host.next(rec) instanceof ChangeVoiceActivity);
        // Runs past the second recording's length plus 2 s of device time.
        Host.run(Host.lengthMs(second) + 2000);
    }

    /** The clock adds 100 ms a tick from the tap, has an hour form, resets on stop (spin stopped: Robolectric's animation runner moves the clock). */
    @Test
    public void clockShowsMinutesThenHoursAndResetsOnStop() {
        Host.mediaInfo();
        RecordStartActivity rec = Robolectric.buildActivity(RecordStartActivity.class).setup().get();
        TextView duration = rec.findViewById(R.id.tv_duration);
        rec.findViewById(R.id.iv_record).performClick();
        // Stopped right after the tap and before the looper runs, so no animation frame advances
        // the clock.
        rec.stopRotateAnimation();
        // The display reads one tick ahead of device time: 65200 ms shows as 01:05.3.
        Host.run(65200);
        assertEquals("01:05.3", duration.getText().toString());
        // formatTime is private. 3725000 ms is 1 h 2 min 5.0 s.
        assertEquals("01:02:05.0", ReflectionHelpers.callInstanceMethod(rec, "formatTime",
                ReflectionHelpers.ClassParameter.from(long.class, 3725000L)));
        rec.findViewById(R.id.iv_record).performClick();
        Host.run(1000);
        // After stop the text resets to a zero form with no tenths.
        assertEquals("00:00:00", duration.getText().toString());
    }

    /** The recorder's listed codes show dialog 2, which tells the microphone failed, only while recording has not started. */
    @Test
    public void handlerShowsDialogTwoOnlyForListedCodesBeforeRecording() {
        RecordStartActivity rec = Robolectric.buildActivity(RecordStartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(rec);
        // Codes expected to bring up dialog 2. The loop covers 0 to 41 to check that the other
        // codes don't.
        List<Integer> listed = Arrays.asList(0, 1, 2, 3, 4, 34, 35, 39, 40);
        for (int code = 0; code <= 41; code++) {
            for (boolean started : new boolean[]{false, true}) {
                // Clearing the shadow's last dialog id lets each round see only the dialog it
                // caused.
                ReflectionHelpers.setField(shadow, "lastShownDialogId", null);
                // recordingStarted is set directly, so both branches are tried for every code.
                rec.recordingStarted = started;
                rec.messageHandler.sendEmptyMessage(code);
                // Delivers the message that was just sent.
                Host.run(0);
                assertEquals(code + " " + started, !started && listed.contains(code) ? (Integer) 2 : null,
                        shadow.getLastShownDialogId());
            }
        }
        // The last dialog shown comes from code 40 with recording not started, since 41 and every
        // started round show none.
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(failed.isShowing());
        assertEquals(rec.getString(R.string.record_failed), shadowOf(failed).getMessage().toString());
    }
}
