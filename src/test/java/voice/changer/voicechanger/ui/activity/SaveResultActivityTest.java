/*
 * Covers the result screen's action buttons and its grid of apps. The grid comes from the local
 * app-list server when online and from entries stored with AppUtils.saveEntries when offline. The
 * first test swaps AppUtils.filePath between taps to show that each action reads it at tap time.
 * The other two prepare the server or the network through Host before building the screen, then
 * let the looper run until the grid fills.
 */
package voice.changer.voicechanger.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meihillman.voicechanger.JNIInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppListResponse;
import unnamed.AppUtils;
import voice.changer.voicechanger.Host;
import voice.changer.voicechanger.R;

@RunWith(RobolectricTestRunner.class)
public class SaveResultActivityTest {

    /** Play, share, WhatsApp, cut and delete act on AppUtils.filePath as it is when tapped. */
    @Test
    public void actionsWorkOnTheSavedFileAtTapTime() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Voice Changer/voiceSave");
        // Two files in the save folder let the test show that delete removes only the current one.
        String first = Host.toneMp3(new File(dir, "first.mp3"), 1000);
        String second = Host.toneMp3(new File(dir, "second.mp3"), 1000);
        AppUtils.filePath = first;
        AppUtils.selectedIndex = 2;
        SaveResultActivity screen = Robolectric.buildActivity(SaveResultActivity.class).setup().get();
        JNIInterface engine = JNIInterface.getJniInterface();
        // Play toggles the engine: the first tap starts it and the second stops it.
        screen.findViewById(R.id.iv_play).performClick();
        assertTrue(engine.isPlaying());
        screen.findViewById(R.id.iv_play).performClick();
        assertFalse(engine.isPlaying());

        // filePath changes after the screen is built, so every action below is expected to use
        // second.
        AppUtils.filePath = second;
        screen.findViewById(R.id.img_share).performClick();
        // Share passes the file to the media scanner, and only second is scanned.
        assertEquals(Collections.singleton(second), ShadowMediaScannerConnection.getSavedPaths());
        screen.findViewById(R.id.img_wp).performClick();
        // The package manager has no such app installed, so img_wp shows the not-installed toast.
        assertEquals("whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.img_cut).performClick();
        // Cut starts the trimmer, which shows the name of the file that was current when cut was
        // tapped.
        AudioTrimmerActivity trimmer = Host.next(screen);
        assertEquals("second.mp3", ((TextView) trimmer.findViewById(R.id.tv_name)).getText().toString());

        screen.findViewById(R.id.iv_delate).performClick();
        // tv_negative cancels, so the file stays and no screen starts.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_negative).performClick();
        assertTrue(new File(second).exists());
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.iv_delate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // tv_positive is labelled Delete. Confirming it removes second only and returns to audio
        // choice.
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.tv_positive)).getText().toString());
        dialog.findViewById(R.id.tv_positive).performClick();
        assertFalse(new File(second).exists());
        assertTrue(new File(first).exists());
        assertEquals(ChooseStartAudioActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Online, the grid shows the server's apps, stores them, and a tap opens the app's link. */
    @Test
    public void onlineGridShowsFetchedAppsAndOpensTheirLinks() throws Exception {
        // Points the applist.url system property at the local server before the screen is built.
        Host.startServer();
        SaveResultActivity screen = Robolectric.buildActivity(SaveResultActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_super_fast);
        // The adapter appears only once the fetch has come back, so the main looper is idled until
        // then, for up to 20 s.
        Host.waitFor(() -> grid.getAdapter() != null);
        Host.run(100);
        // Four apps, in the server's order.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Photo Frames", "Voice Notes", "Sound Board", "Pocket Metronome"), Host.texts(grid));
        // The fetched list is also stored under AppUtils.appName, the key the offline test reads
        // back.
        assertEquals(4, AppUtils.loadEntries(screen, AppUtils.appName).size());
        // Child 1 is the second app. The tap starts ACTION_VIEW on that app's link.
        grid.getChildAt(1).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://apps.example/voice-notes", view.getDataString());
    }

    /** Offline, the grid shows the stored apps and a tap asks for a connection instead. */
    @Test
    public void offlineGridShowsStoredAppsAndOpensNothing() {
        // Stores two entries before the screen is built, as an earlier fetch would have.
        ArrayList<AppListResponse.AppInfo> apps = new ArrayList<>();
        for (String name : new String[]{"Photo Frames", "Sound Board"}) {
            AppListResponse.AppInfo app = new AppListResponse.AppInfo();
            app.name = name;
            app.link = "https://apps.example/" + name;
            apps.add(app);
        }
        AppUtils.saveEntries(RuntimeEnvironment.getApplication(), apps, AppUtils.appName);
        // A null active network puts the screen offline, so it uses the stored entries.
        Host.offline();
        SaveResultActivity screen = Robolectric.buildActivity(SaveResultActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_super_fast);
        Host.run(100);
        assertEquals(Arrays.asList("Photo Frames", "Sound Board"), Host.texts(grid));
        // Offline, a tap shows the connection toast and starts nothing.
        grid.getChildAt(0).performClick();
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
