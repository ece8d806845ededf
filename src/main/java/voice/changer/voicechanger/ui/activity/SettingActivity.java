/*
 * Bare activity that only calls the base onCreate and sets no layout or views.
 */
package voice.changer.voicechanger.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
