/*
 * Exercises the voice-changer screen under Robolectric. open writes a tone MP3 of the given length
 * as AppUtils.sourcePath, resets the shared AppUtils fields and builds the activity. cell lays out
 * the effect list before fetching a row. The tests tap rows and run the save path, the back path
 * and the progress clock, reading private fields by reflection. They step the main looper with
 * Host.run or Host.waitFor so playback, dialogs and saving can finish. AppUtils fields are static,
 * so each test sets the ones it relies on before building the activity.
 */
package voice.changer.voicechanger.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meihillman.voicechanger.JNIInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import voice.changer.voicechanger.Host;
import voice.changer.voicechanger.R;

/**
 * The tall screen lets the RecyclerView lay out rows far down the list.
 * findViewHolderForAdapterPosition returns null for a row that has not been laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ChangeVoiceActivityTest {
    /**
     * Folder where saved effects and copies of the original are expected.
     */
    private final File save = new File(Environment.getExternalStorageDirectory(), "Voice Changer/voiceSave");

    private ChangeVoiceActivity open(int ms) throws Exception {
        // Gives the MediaPlayer shadow the tone's real length. Without it, the shadow has no media
        // info for the file.
        Host.mediaInfo();
        // A fresh list, so flags left in the static field by an earlier test don't carry over.
        AppUtils.selectedFlags = new ArrayList<>();
        AppUtils.sourcePath = Host.toneMp3(new File(Environment.getExternalStorageDirectory(), "src.mp3"), ms);
        AppUtils.durationText = "";
        return Robolectric.buildActivity(ChangeVoiceActivity.class).setup().get();
    }

    private static View cell(ChangeVoiceActivity a, int position) {
        // Running the looper for zero time lets pending layout passes run, so the row's view
        // holder exists.
        Host.run(0);
        return ((RecyclerView) a.findViewById(R.id.rv_voice)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The original plays through a MediaPlayer, each replay releasing the last; effects play through the engine and are marked while they play; locked ones play after the countdown. */
    @Test
    public void effectsPlayAndLockedOnesWaitForTheCountdown() throws Exception {
        ChangeVoiceActivity a = open(1000);
        // mediaPlayer is private. Reading it by reflection lets the test see the instance that a
        // replay replaces.
        Field player = ChangeVoiceActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        cell(a, 0).performClick();
        MediaPlayer first = (MediaPlayer) player.get(a);
        assertTrue(first.isPlaying());
        cell(a, 0).performClick();
        // A second tap on row 0 must leave the first player released (END state) and a new one
        // playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(((MediaPlayer) player.get(a)).isPlaying());
        // There are 21 effects. Rows 0 to 5 are free, and rows 6 onwards show the lock label.
        assertEquals(21, ((RecyclerView) a.findViewById(R.id.rv_voice)).getAdapter().getItemCount());
        for (int i = 0; i < 21; i++) {
            assertEquals(i >= 6, cell(a, i).findViewById(R.id.tv_lock).getVisibility() == View.VISIBLE);
        }
        cell(a, 2).performClick();
        assertTrue(JNIInterface.getJniInterface().isPlaying());
        assertEquals(View.VISIBLE, cell(a, 2).findViewById(R.id.iv_playing).getVisibility());
        // 1500 ms of device time outlasts the 1000 ms source, so playback has ended, the marker is
        // gone and playState is back to 0.
        Host.run(1500);
        assertEquals(View.GONE, cell(a, 2).findViewById(R.id.iv_playing).getVisibility());
        assertEquals(0, a.playState);
        // Row 7 is locked. The tap shows the reward dialog and holds playback back.
        cell(a, 7).performClick();
        AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reward.isShowing());
        assertFalse(JNIInterface.getJniInterface().isPlaying());
        // 12 s of device time runs the countdown out. The dialog is expected to be closed and the
        // effect playing.
        Host.run(12000);
        assertFalse(reward.isShowing());
        assertTrue(JNIInterface.getJniInterface().isPlaying());
        assertEquals(View.VISIBLE, cell(a, 7).findViewById(R.id.iv_playing).getVisibility());
        // Runs past the source's length so playback ends before the test returns.
        Host.run(1500);
    }

    /** Playing with no file chosen shows the no-file toast. */
    @Test
    public void playWithoutAFileShowsTheError() {
        // An empty source path means no file has been chosen.
        AppUtils.sourcePath = "";
        AppUtils.durationText = "";
        ChangeVoiceActivity a = Robolectric.buildActivity(ChangeVoiceActivity.class).setup().get();
        // The handler is called directly; the view passed in is only its argument.
        a.onPlayBtnClicked(a.findViewById(R.id.linear_main));
        assertEquals(a.getString(R.string.error_no_voice_file), ShadowToast.getTextOfLatestToast());
    }

    /** Saving an effect encodes an MP3 of the source's length; saving effect 0 copies the source, or tells of a source gone. */
    @Test
    public void savesTheEffectAsMp3AndTheOriginalAsACopy() throws Exception {
        ChangeVoiceActivity a = open(1500);
        // Selecting effect 3 before saving makes the save encode through the engine rather than
        // copy the source.
        cell(a, 3).performClick();
        saveAs(a, "mine");
        // waitFor keeps idling the main looper until playState is back to 0, for up to 20 s.
        Host.waitFor(() -> a.playState == 0);
        File mp3 = new File(a.savedPath);
        assertEquals(save, mp3.getParentFile());
        assertTrue(mp3.getName().matches("mine_.*\\.mp3"));
        // The MP3 must match the source's length within 150 ms, and the intermediate .wav beside
        // it must be gone.
        assertEquals(Host.lengthMs(AppUtils.sourcePath), Host.lengthMs(a.savedPath), 150);
        assertFalse(new File(a.savedPath + ".wav").exists());
        assertEquals(a.savedPath, AppUtils.filePath);
        Host.run(100);
        assertTrue(Host.next(a) instanceof SaveResultActivity);

        // With no tap, the selection stays at effect 0, and saving writes a byte-for-byte copy
        // named orig.wav.
        ChangeVoiceActivity b = open(2000);
        saveAs(b, "orig");
        File copy = new File(save, "orig.wav");
        assertArrayEquals(Files.readAllBytes(Paths.get(AppUtils.sourcePath)), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getPath(), AppUtils.filePath);
        Host.run(100);
        assertTrue(Host.next(b) instanceof SaveResultActivity);

        // Deleting the source after setup makes saving effect 0 fail with the retry toast.
        ChangeVoiceActivity c = open(1000);
        new File(AppUtils.sourcePath).delete();
        saveAs(c, "gone");
        assertEquals("Please try another time", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the save dialog, types the name and confirms. The dialog is whichever AlertDialog was
     * shown last.
     */
    private static void saveAs(ChangeVoiceActivity a, String name) {
        a.findViewById(R.id.iv_save).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.findViewById(R.id.tv_save).performClick();
    }

    /** Leaving after the confirm returns to audio choice (state 1) or to recording (state 0). */
    @Test
    public void leavingReturnsToTheStartScreenOfTheState() throws Exception {
        ChangeVoiceActivity a = open(1000);
        // AppUtils.state picks the screen to return to, so it is set just before back is pressed.
        AppUtils.state = 1;
        a.onBackPressed();
        // tv_positive confirms leaving in the dialog that back opens.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_positive).performClick();
        Host.run(100);
        assertTrue(Host.next(a) instanceof ChooseStartAudioActivity);
        AppUtils.state = 0;
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_positive).performClick();
        Host.run(100);
        // getNextStartedActivity removes each intent it returns, so this check sees only the start
        // caused by the second back.
        assertTrue(Host.next(a) instanceof RecordStartActivity);
    }

    /** The progress clock prints mm:ss.t, and hh:mm:ss.t from one hour. */
    @Test
    public void progressClockFormat() throws Exception {
        // With no source there is no file to load, and the clock is driven by hand.
        AppUtils.sourcePath = "";
        ChangeVoiceActivity a = Robolectric.buildActivity(ChangeVoiceActivity.class).setup().get();
        Field elapsed = ChangeVoiceActivity.class.getDeclaredField("elapsedMillis");
        Field tick = ChangeVoiceActivity.class.getDeclaredField("progressRunnable");
        elapsed.setAccessible(true);
        tick.setAccessible(true);
        TextView current = a.findViewById(R.id.tv_current);
        // The expected text implies each run adds 100 ms before printing. 65200 becomes 65300,
        // which is 1 min 5.3 s and shows as 01:05.3.
        elapsed.setLong(a, 65200);
        ((Runnable) tick.get(a)).run();
        assertEquals("01:05.3", current.getText().toString());
        // 3724900 + 100 = 3725000 ms, which is 1 h 2 min 5.0 s. That is past an hour, so the
        // hh:mm:ss.t form is used.
        elapsed.setLong(a, 3724900);
        ((Runnable) tick.get(a)).run();
        assertEquals("01:02:05.0", current.getText().toString());
    }
}
