/*
 * Background job for ChangeVoiceActivity. work renders currentPath through the audio engine with
 * selectedIndex into savedWavPath, encodes that WAV to savedPath and publishes the path. onStopped
 * runs afterwards on the handler's thread and resets playState to 0. It then deletes the WAV and
 * asks the media scanner to index the MP3 if it exists.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.meihillman.voicechanger.lame.SimpleLame;

import java.io.File;

import voice.changer.voicechanger.ui.activity.ChangeVoiceActivity;

/**
 * Saves the processed sound and encodes it to MP3 in the background.
 */
public class EncodeTask extends BackgroundWorker {

	final ChangeVoiceActivity activity;
	
	public EncodeTask(ChangeVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void work() {
		int retCode = activity.audioEngine.saveSound(activity.currentPath, activity.savedWavPath, activity.selectedIndex);
		// When saveSound returns a non-zero code, finishSave and encoding are skipped, so no MP3
		// is written and onStopped only removes the WAV.
		if (retCode == 0) {
			activity.audioEngine.finishSave();

            SimpleLame.encodeFile(activity.savedWavPath, activity.savedPath);

			try {
				// The MP3 path is published through AppUtils.filePath.
				AppUtils.filePath =activity.savedPath;
				Log.e("path===",""+AppUtils.filePath);
			}catch (Exception ex){
				Log.e("path222",""+AppUtils.filePath);
				Log.e("path333",""+ex.getMessage());
			}
		}
		
	}

	@Override
	protected void onStopped() {
		activity.playState = 0;
		File file = new File(activity.savedWavPath);
		// The intermediate WAV is deleted whether encoding succeeded or not.
		file.delete();
		if (new File(activity.savedPath).exists()) {
			try {
                FileUtils.scanMediaFile(activity, activity.savedPath);
			} catch (Exception e) {
			}
            file = new File(activity.savedPath);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.setType("audio/x-mpeg");
		}
		super.onStopped();
	}
}
