/*
 * Checks that the package's launcher intent names SplashActivity, starts it with setup(), reads
 * its version label and expects MainActivity_start to be started next.
 */
package voice.changer.voicechanger.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import voice.changer.voicechanger.Host;
import voice.changer.voicechanger.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The manifest's launcher shows the version, then opens home once the ad stand-in answers no fill. */
    @Test
    public void showsTheVersionThenOpensHomeOnceTheAdFails() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Ties the test to the activity that the merged manifest marks MAIN/LAUNCHER, not to a
        // class picked by hand.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals("Version 1.7", ((TextView) splash.findViewById(R.id.txttimes)).getText().toString());
        Host.run(100);
        assertTrue(Host.next(splash) instanceof MainActivity_start);
    }
}
