package voice.changer.voicechanger.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import voice.changer.voicechanger.Host;
import voice.changer.voicechanger.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsTheVersionThenOpensHomeOnceTheAdFails() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Version 1.7", ((TextView) splash.findViewById(R.id.txttimes)).getText().toString());
        Host.run(100);
        assertTrue(Host.next(splash) instanceof MainActivity_start);
    }
}
