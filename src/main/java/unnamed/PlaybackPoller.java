/*
 * Runs on the activity's uiHandler while playState is 1. Each run either posts activity.playTick
 * again after 300 ms, or, once the engine reports it has stopped playing, finishes playback,
 * clears the adapter's playing row and sets playState to 0.
 */
package unnamed;

import voice.changer.voicechanger.ui.activity.ChangeVoiceActivity;

/**
 * Polls the playback state and resets it once playback has ended.
 */
public class PlaybackPoller implements Runnable {

    final ChangeVoiceActivity activity;

    public PlaybackPoller(ChangeVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.audioEngine != null && activity.playState == 1) {
            System.out.println(activity.audioEngine.isPlaying());
            if (activity.audioEngine.isPlaying()) {
                activity.uiHandler.postDelayed(activity.playTick, 300);
            } else {
                activity.audioEngine.finishPlay();
                activity.voiceAdapter.setPlayingPosition(-1);
                activity.playState = 0;
            }
        }
    }
}
