/*
 * Checks the audio-choice screen against a fake MediaStore. Tracks is registered as the provider
 * for the media authority and answers every query with one row per entry of the static paths
 * array. The test fills that array with two tone MP3s before the activity is built, reads the
 * list's titles, taps the second row and follows the started intent into the voice changer.
 */
package voice.changer.voicechanger.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppUtils;
import voice.changer.voicechanger.Host;
import voice.changer.voicechanger.R;

@RunWith(RobolectricTestRunner.class)
public class ChooseStartAudioActivityTest {
    /**
     * Static, because Robolectric creates the provider itself, and the provider must read what the
     * test wrote.
     */
    static String[] paths;

    public static class Tracks extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor is built with whatever columns the caller asks for. RowBuilder.add by
            // column name skips columns outside that projection, so the id, the title ("Tone "
            // plus the index) and the path fit any query.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < paths.length; i++) {
                cursor.newRow().add(MediaStore.Audio.Media._ID, i).add(MediaStore.Audio.Media.TITLE, "Tone " + i)
                        .add(MediaStore.Audio.Media.DATA, paths[i]);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Lists MediaStore's tracks by title; a tap opens the voice changer on that file. */
    @Test
    public void listsTracksAndOpensTheTappedOne() throws Exception {
        Host.mediaInfo();
        File ext = Environment.getExternalStorageDirectory();
        paths = new String[]{Host.toneMp3(new File(ext, "a.mp3"), 1000), Host.toneMp3(new File(ext, "b.mp3"), 2500)};
        // Registers Tracks under the authority media, the one MediaStore's audio Uris use.
        Robolectric.setupContentProvider(Tracks.class, "media");
        AppUtils.state = 0;
        ChooseStartAudioActivity choose = Robolectric.buildActivity(ChooseStartAudioActivity.class).setup().get();
        ListView list = choose.findViewById(R.id.lv_audio);
        assertEquals(Arrays.asList("Tone 0", "Tone 1"), Host.texts(list));
        // Building the screen sets state to 1. The voice changer reads that value to know it
        // should return here.
        assertEquals(1, AppUtils.state);
        // Position and id 1 select b.mp3, the 2500 ms tone.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(paths[1], AppUtils.sourcePath);
        ChangeVoiceActivity change = Host.next(choose);
        // 2500 ms is shown in whole seconds as 0:02.
        assertEquals("0:02", ((TextView) change.findViewById(R.id.tv_total)).getText().toString());
        Host.run(3000);
    }
}
