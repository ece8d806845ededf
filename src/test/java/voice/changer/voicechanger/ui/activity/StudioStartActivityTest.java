/*
 * Robolectric test of the saved-voices screen. It writes two MP3s into the folder the screen
 * lists, then checks the titles shown and the one-player-at-a-time rule through the static
 * StudioStartActivity.mediaPlayer. It also checks how the cut button hands off to
 * AudioTrimmerActivity, and what the back button does. The helpers below find rows by adapter
 * position and read or click views inside them.
 */
package voice.changer.voicechanger.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.AppUtils;
import voice.changer.voicechanger.Host;
import voice.changer.voicechanger.R;
import voice.changer.voicechanger.view.image.ToggleImageView;

@RunWith(RobolectricTestRunner.class)
public class StudioStartActivityTest {

    /** Lists the saved voices, plays one row at a time with only that row marked (the last player released), cuts a row's file; back finishes. */
    @Test
    public void listsPlaysOneRowAtATimeAndCuts() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Voice Changer/voiceSave");
        Host.toneMp3(new File(dir, "a.mp3"), 1000);
        Host.toneMp3(new File(dir, "b.mp3"), 2000);
        Host.mediaInfo();
        StudioStartActivity studio = Robolectric.buildActivity(StudioStartActivity.class).setup().get();
        RecyclerView list = studio.findViewById(R.id.rv_studio);
        Host.run(100);
        // The test does not fix the row order, so titles are compared as a set. Row 0 is then
        // matched to AppUtils.savedPaths.get(0), which ties positions to that shared list for the
        // checks that follow.
        assertEquals(2, list.getChildCount());
        assertEquals(new HashSet<>(Arrays.asList("a.mp3", "b.mp3")),
                new HashSet<>(Arrays.asList(title(list, 0), title(list, 1))));
        assertEquals(new File(AppUtils.savedPaths.get(0)).getName(), title(list, 0));

        tap(list, 0);
        // The player lives in a static field that the next tap replaces, so a local reference is
        // kept to check afterwards that it was released; the shadow's END state follows release().
        MediaPlayer first = StudioStartActivity.mediaPlayer;
        assertTrue(first.isPlaying());
        // Comparing durations with Host.lengthMs of the expected path shows which file the player
        // opened.
        assertEquals(Host.lengthMs(AppUtils.savedPaths.get(0)), StudioStartActivity.mediaPlayer.getDuration());
        assertMarked(list, 0);
        tap(list, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(StudioStartActivity.mediaPlayer.isPlaying());
        assertEquals(Host.lengthMs(AppUtils.savedPaths.get(1)), StudioStartActivity.mediaPlayer.getDuration());
        assertMarked(list, 1);
        // Tapping the row that is playing turns playback off. assertMarked with -1 then expects
        // both rows to be unmarked, since -1 equals no index.
        tap(list, 1);
        assertFalse(StudioStartActivity.mediaPlayer.isPlaying());
        assertMarked(list, -1);

        // The test checks that the cut icon leaves the row's path in the static AppUtils.filePath
        // and that the trimmer's name label shows the same title.
        row(list, 0).findViewById(R.id.img_cut).performClick();
        assertEquals(AppUtils.savedPaths.get(0), AppUtils.filePath);
        AudioTrimmerActivity trimmer = Host.next(studio);
        assertEquals(title(list, 0), ((TextView) trimmer.findViewById(R.id.tv_name)).getText().toString());
        Host.run(3000);
        // Back must both start MainActivity_start and finish the studio screen.
        studio.findViewById(R.id.iv_back).performClick();
        assertTrue(Host.next(studio) instanceof MainActivity_start);
        assertTrue(studio.isFinishing());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, and the
     * chained itemView would then throw. That is why callers only ask for rows 0 and 1, after
     * Host.run.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.iv_start).performClick();
        Host.run(100);
    }

    /**
     * A row counts as marked only when its iv_tag is VISIBLE and its play toggle is checked, and
     * every other row must show neither. The bound 2 matches the two files the test writes.
     */
    private static void assertMarked(RecyclerView list, int marked) {
        for (int i = 0; i < 2; i++) {
            assertEquals(i == marked, row(list, i).findViewById(R.id.iv_tag).getVisibility() == View.VISIBLE);
            assertEquals(i == marked, ((ToggleImageView) row(list, i).findViewById(R.id.iv_start)).isChecked());
        }
    }
}
