/*
 * Plain JUnit test of how FileUtils.createUniqueFilePath names files inside a temporary folder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Names are base+name+timestamp+ext in a folder made on demand, with _1, _2 when taken. */
    @Test
    public void makesTheFolderAndAvoidsTakenNames() throws Exception {
        File dir = new File(temp.getRoot(), "a/voiceSave");
        String base = dir.getPath() + "/";
        String first = FileUtils.createUniqueFilePath(base, "rec_", ".mp3");
        assertTrue(dir.isDirectory());
        assertTrue(first, first.matches(Pattern.quote(base + "rec_") + "\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.mp3"));
        // Producing a path creates the folder but no file.
        assertEquals(0, dir.list().length);

        // Files for three consecutive seconds are created first, so the timestamp is taken even if
        // the clock ticks. The first round expects _1, and the second round, with _1 also taken,
        // expects _2.
        for (String postfix : new String[]{"", "_1"}) {
            long now = System.currentTimeMillis();
            for (int s = 0; s < 3; s++) {
                String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(now + s * 1000L));
                assertTrue(new File(base + "rec_" + stamp + postfix + ".mp3").createNewFile());
            }
            String next = FileUtils.createUniqueFilePath(base, "rec_", ".mp3");
            // The last six characters are the suffix plus .mp3.
            assertEquals(postfix.isEmpty() ? "_1.mp3" : "_2.mp3", next.substring(next.length() - 6));
        }
    }
}
