/*
 * Until the activity's recordingStarted is true, each listed message code shows dialog 2. The list
 * includes 39, the code AudioRecorder.start sends on failure. Other codes, and every code after
 * recording starts, are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import voice.changer.voicechanger.ui.activity.RecordStartActivity;

public class RecordHandler extends Handler {

	final RecordStartActivity activity;

	public RecordHandler(RecordStartActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (!activity.recordingStarted) {
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 34:
			case 35:
			case 39:
			case 40:
				activity.showDialog(2);
				break;
			}
		}
	}
}
