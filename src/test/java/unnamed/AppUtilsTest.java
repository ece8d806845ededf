/*
 * Robolectric tests of AppUtils' duration formatting and of its storage of entry lists and boolean
 * flags in the default SharedPreferences. The storage tests go through the test application's real
 * preference store. One test checks the raw JSON string under the key, so renaming the JSON field
 * names breaks it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Hours only when present, minutes unpadded, seconds padded. */
    @Test
    public void formatsDurations() {
        // 3725000 ms is 1 h 2 min 5 s, giving 1:2:05; 65000 ms is 1 min 5 s, giving 1:05.
        assertEquals("1:2:05", AppUtils.formatDuration(3725000));
        assertEquals("1:05", AppUtils.formatDuration(65000));
        assertEquals("0:05", AppUtils.formatDuration(5000));
    }

    /** Stored entries come back whole and are kept as JSON under the AppInfo keys. */
    @Test
    public void storedEntriesRoundTripAsJson() {
        ArrayList<AppListResponse.AppInfo> apps = new ArrayList<>();
        for (String name : new String[]{"Photo Frames", "Sound Board"}) {
            AppListResponse.AppInfo app = new AppListResponse.AppInfo();
            app.name = name;
            app.icon = name + ".png";
            app.link = "https://apps.example/" + name;
            apps.add(app);
        }
        // Both entries are stored under the key apps and read back in the same order, so index i
        // compares the same entry.
        AppUtils.saveEntries(context, apps, "apps");
        ArrayList<AppListResponse.AppInfo> loaded = AppUtils.loadEntries(context, "apps");
        assertEquals(2, loaded.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(apps.get(i).name, loaded.get(i).name);
            assertEquals(apps.get(i).icon, loaded.get(i).icon);
            assertEquals(apps.get(i).link, loaded.get(i).link);
        }
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("apps", null);
        // The json string is the assertion message, so a failure prints what was actually stored.
        assertTrue(json, json.contains("\"app_name\":\"Sound Board\"") && json.contains("\"app_icon\":\"Sound Board.png\"")
                && json.contains("\"app_link\":\"https://apps.example/Sound Board\""));
    }

    /** Nothing stored gives null; a stored JSON list of booleans reads back as flags. */
    @Test
    public void loadsNullWhenMissingAndStoredFlags() {
        assertNull(AppUtils.loadEntries(context, "missing"));
        assertNull(AppUtils.loadFlags(context, "missing"));
        // commit writes synchronously, so loadFlags on the next line sees the stored string.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("flags", "[true,false,true]").commit();
        assertEquals(Arrays.asList(true, false, true), AppUtils.loadFlags(context, "flags"));
    }
}
