package voice.changer.voicechanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric is the host standing in for the phone. It does the host's part, builds the
 * manifest's launcher activity and each next activity the app starts, and prints what shows, until
 * the app rests on the home screen. Run with -Dtest=Launcher; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Host.startServer();
        Host.mediaInfo();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        while (screen != null) {
            Host.run(1000);
            System.out.println("== " + screen.getClass().getSimpleName() + ": "
                    + Host.texts(screen.getWindow().getDecorView()));
            screen = Host.next(screen);
        }
    }
}
