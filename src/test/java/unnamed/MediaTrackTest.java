/*
 * Robolectric tests of MediaTrack's Parcelable round trip and of its equals rule based only on
 * trackId.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTrackTest {

    /** A parcelled track comes back with every field. */
    @Test
    public void parcelKeepsEveryField() {
        MediaTrack track = track("7", "Song");
        track.year = 2019;
        track.trackNumber = 3;
        track.album = "Album";
        track.artist = "Artist";
        track.duration = 123456L;
        track.albumId = "42";
        track.mimeType = "audio/mpeg";
        track.filePath = "/music/song.mp3";
        track.displayName = "song.mp3";
        Parcel parcel = Parcel.obtain();
        track.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 before the CREATOR can read back what
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        MediaTrack copy = MediaTrack.CREATOR.createFromParcel(parcel);
        // All eleven fields are compared as one list, so a mismatch shows the whole record.
        assertEquals(Arrays.asList("7", "Song", 2019, 3, "Album", "Artist", 123456L, "42", "audio/mpeg", "/music/song.mp3", "song.mp3"),
                Arrays.asList(copy.trackId, copy.title, copy.year, copy.trackNumber, copy.album, copy.artist,
                        copy.duration, copy.albumId, copy.mimeType, copy.filePath, copy.displayName));
    }

    /** Tracks are equal by trackId alone; one without a trackId equals no track, itself included. */
    @Test
    public void equalsByTrackIdOnly() {
        assertEquals(track("7", "Song"), track("7", "Other"));
        assertNotEquals(track("7", "Song"), track("8", "Song"));
        MediaTrack noId = track(null, "Song");
        // A null trackId makes equals false even against the same instance, so such a track cannot
        // be found by equals-based lookups such as List.contains.
        assertNotEquals(noId, noId);
        assertNotEquals(noId, track(null, "Song"));
        assertNotEquals(track("7", "Song"), noId);
    }

    /**
     * Sets only the id and title; every other field keeps its default value.
     */
    private static MediaTrack track(String id, String title) {
        MediaTrack track = new MediaTrack();
        track.trackId = id;
        track.title = title;
        return track;
    }
}
