/*
 * Robolectric tests of the exit screen, StartActivity. The first test reaches it the way a user
 * would, by pressing back on a set-up MainActivity_start after Host.startServer(). It then checks
 * the grid's names, the links of two cells and both buttons, and compares a second instance built
 * after Host.offline() against the first grid. The second test calls resizeGridHeight directly
 * with adapters of 7, 3 and 6 items.
 */
package voice.changer.voicechanger.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppGridAdapter;
import unnamed.TrackInfo;
import voice.changer.voicechanger.Host;
import voice.changer.voicechanger.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The exit screen lists the server's apps, a cell opens its link, no returns home and yes finishes; offline it lists the apps saved. */
    @Test
    public void listsAppsOpensLinksAndAnswersNoAndYes() throws Exception {
        Host.startServer();
        MainActivity_start home = Robolectric.buildActivity(MainActivity_start.class).setup().get();
        // Host.next(home) gives the activity that home started, which is typed here as the exit
        // screen.
        home.onBackPressed();
        StartActivity exit = Host.next(home);
        GridView grid = exit.findViewById(R.id.grid);
        // The adapter can still be null at this point and is filled later from the server's reply,
        // so the test waits until it exists and holds all four apps before reading any cells.
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        Host.run(100);
        assertEquals(Arrays.asList("Photo Frames", "Voice Notes", "Sound Board", "Pocket Metronome"), Host.texts(grid));
        // Cells 1 and 3 are the second and fourth apps. Each click must start an ACTION_VIEW
        // intent carrying that app's link, which the test reads back from Robolectric's record of
        // started activities.
        for (int i : new int[]{1, 3}) {
            grid.getChildAt(i).performClick();
            Intent view = shadowOf(exit).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(i == 1 ? "https://apps.example/voice-notes" : "https://apps.example/pocket-metronome",
                    view.getDataString());
        }
        // No is clicked before yes because yes finishes this activity.
        exit.findViewById(R.id.relative_no).performClick();
        Host.run(100);
        assertTrue(Host.next(exit) instanceof MainActivity_start);
        exit.findViewById(R.id.relative_yes).performClick();
        assertTrue(exit.isFinishing());
        // The fresh instance has no server to reach, so matching the online grid's names and order
        // shows that its list comes from what was saved earlier.
        Host.offline();
        GridView saved = Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.grid);
        Host.run(100);
        assertEquals(Host.texts(grid), Host.texts(saved));
    }

    /** resizeGridHeight gives one row per three items, rounding up, each row the first cell's height plus 5. */
    @Test
    public void gridHeightCoversEveryRowOfThree() {
        // Without setup() the activity is only constructed, so resizeGridHeight is tested as a
        // plain method on a grid that is not in its layout.
        StartActivity exit = Robolectric.buildActivity(StartActivity.class).get();
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        // Starting from height 0 shows that the asserted height is set by resizeGridHeight itself.
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Each pair is item count and expected rows over 3 columns: 7 gives ceil(7/3) = 3 (a
        // partial last row), 3 gives 1, and 6 gives exactly 2.
        int[][] itemsAndRows = {{7, 3}, {3, 1}, {6, 2}};
        for (int[] itemRows : itemsAndRows) {
            ArrayList<TrackInfo> apps = new ArrayList<>();
            for (int i = 0; i < itemRows[0]; i++) {
                apps.add(new TrackInfo());
                apps.get(i).setName("App " + i);
            }
            grid.setAdapter(new AppGridAdapter(RuntimeEnvironment.getApplication(), apps));
            View cell = grid.getAdapter().getView(0, null, grid);
            // A MeasureSpec of 0 means UNSPECIFIED with size 0, so the cell reports its natural
            // height. For example, a 40 px cell gives 3 * (40 + 5) = 135 for seven items.
            cell.measure(0, 0);
            assertTrue(cell.getMeasuredHeight() > 0);
            exit.resizeGridHeight(grid, 3);
            assertEquals(itemRows[1] * (cell.getMeasuredHeight() + 5), grid.getLayoutParams().height);
        }
    }
}
