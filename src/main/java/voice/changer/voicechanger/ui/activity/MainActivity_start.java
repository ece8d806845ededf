/*
 * Entry screen with three buttons, each starting one flow: recording, choosing existing audio, or
 * the saved-voice studio. onClick dispatches on the view id. The system Back key is replaced so
 * that it opens StartActivity instead of leaving the app.
 */
package voice.changer.voicechanger.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import voice.changer.voicechanger.R;

/**
 * Home screen: record, choose an audio file, or open the saved voices. Back opens the exit screen.
 */
public class MainActivity_start extends Activity implements View.OnClickListener {

    Button recordButton, chooseAudioButton, studioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_start);

        recordButton = findViewById(R.id.btn_record);
        chooseAudioButton = findViewById(R.id.btn_choose_audio);
        studioButton = findViewById(R.id.btn_studio);
        recordButton.setOnClickListener(this);
        chooseAudioButton.setOnClickListener(this);
        studioButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only these three buttons register this listener; any other id falls through with no
        // action.
        switch (view.getId()) {
            case R.id.btn_record:
                startActivity(new Intent(this, RecordStartActivity.class));
                break;
            case R.id.btn_choose_audio:
                startActivity(new Intent(this, ChooseStartAudioActivity.class));
                break;
            case R.id.btn_studio:
                startActivity(new Intent(this, StudioStartActivity.class));
                break;
        }
    }

    /**
     * super.onBackPressed is not called, so Back never finishes this screen; the choice to exit is
     * handed to StartActivity.
     */
    @Override
    public void onBackPressed() {
        // The exit screen's yes closes the task and its no comes back here.
        startActivity(new Intent(this, StartActivity.class));
    }
}
