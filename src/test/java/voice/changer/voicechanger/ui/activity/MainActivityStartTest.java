/*
 * Taps each of home's three buttons in turn and checks, through the shadow's record of started
 * intents, which activity each would open. It then presses back and checks that the exit screen is
 * started. Only home is built.
 */
package voice.changer.voicechanger.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import voice.changer.voicechanger.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    /** Home's three buttons open record, choose audio and the saved voices; back opens the exit screen. */
    @Test
    public void buttonsOpenTheirScreensAndBackOpensTheExitScreen() {
        MainActivity_start home = Robolectric.buildActivity(MainActivity_start.class).setup().get();
        int[] buttons = {R.id.btn_record, R.id.btn_choose_audio, R.id.btn_studio};
        Class<?>[] screens = {RecordStartActivity.class, ChooseStartAudioActivity.class, StudioStartActivity.class};
        // buttons and screens pair by index. getNextStartedActivity consumes each intent, so each
        // check sees only the latest tap.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
