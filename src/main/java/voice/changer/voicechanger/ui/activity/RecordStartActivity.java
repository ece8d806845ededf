/*
 * Records microphone audio into a new uniquely named file and shows a running clock and two
 * spinning images while it records. When recording stops, the file is handed to a voice-changing
 * screen after a full-page ad. initialize sets up the FMOD engine through JNIInterface, an
 * AudioRecorder that reports to RecordHandler through a Messenger, and a small native ad. The
 * record toggle drives start and stop. The back button, the back key and onDestroy each tear down
 * the shared timer state, and which of them release the engine differs by path.
 */
package voice.changer.voicechanger.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.meihillman.voicechanger.JNIInterface;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.fmod.FMOD;

import unnamed.AppUtils;
import unnamed.AudioRecorder;
import unnamed.FileUtils;
import unnamed.RecordHandler;

import voice.changer.voicechanger.R;
import voice.changer.voicechanger.view.image.RotateImageView;
import voice.changer.voicechanger.view.image.ToggleImageView;

/**
 * Both buttons share this activity as their click listener, so onClick tells them apart by view
 * id.
 */
public class RecordStartActivity extends Activity implements View.OnClickListener {
    Context context;
    ToggleImageView recordButton;
    RotateImageView rotateLeftView, rotateRightView;
    TextView durationView;
    ImageView backButton;
    RelativeLayout adLayout;
    /**
     * Counts posted timer ticks at 100 ms each rather than measured recorder time, so a busy main
     * thread makes the clock lag; every stop path resets it to 0.
     */
    private long elapsedMillis = 0;
    /**
     * States 0 and 1 are the ones in which startRecording may start the recorder and stopRecording
     * does nothing beyond the click sound.
     */
    private AudioRecorder audioRecorder = null;
    /**
     * Set only when stopRecording finds the finished file on disk; onClick copies it into
     * AppUtils.sourcePath for the next screen.
     */
    private String loadedFilePath;
    String recordingPath = null;
    /**
     * randomString draws each character uniformly from these 16 letters.
     */
    String randomAlphabet = "ABCDEFGHIJKLMNOP";
    Random random = new Random();
    /**
     * Replaced by a fresh unique path on every startRecording call.
     */
    public String recordFilePath = null;
    private JNIInterface jniInterface;
    private Messenger messenger = null;
    /**
     * Set to true once a start succeeds and never set back to false in this class.
     */
    public Boolean recordingStarted = false;
    /**
     * Wrapped in a Messenger in initialize so the recorder can post its messages back to this
     * activity.
     */
    public Handler messageHandler = new RecordHandler(this);

    /**
     * Only the value "ChangeVoice" makes the interstitial callbacks open ChangeVoiceActivity; any
     * other value closes the ad without navigating.
     */
    private String nextScreen="pass";
    /**
     * Binds a loaded native ad to the inflated layout: it picks the video MediaView or the first
     * image, registers each asset view, fills the texts, hides the optional assets that are
     * absent, and calls setNativeAd only after every view is registered and filled.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        VideoController.VideoLifecycleCallbacks videoLifecycleCallbacks = new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        };

        // The callback only calls super, so video end adds no behaviour beyond the SDK default.
        vc.setVideoLifecycleCallbacks(videoLifecycleCallbacks);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // The media view and the image view share one slot, and whichever is unused is set to
        // GONE.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            // An ad with no images makes get(0) throw, and the empty catch leaves the image view
            // blank.
            try {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            } catch (Exception e) {

            }
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the space for price and store so the layout does not
        // shift.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Shows a non-cancelable wait dialog and loads an interstitial. On load it swaps the dialog
     * for the ad. On close or load failure it dismisses the dialog and, if nextScreen is
     * "ChangeVoice", opens ChangeVoiceActivity, so the user stays blocked until one of these
     * callbacks runs.
     */
    private void showInterstitialAd() {

        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setCancelable(false);
        LayoutInflater factory = getLayoutInflater();
        final View dialogView = factory.inflate(R.layout.dialog_please_wait, null);
        dialog.setContentView(dialogView);
        final ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.please_wait));
        dialog.show();
        // The transparent background is applied after show, once the dialog window exists, leaving
        // only the progress drawable visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final InterstitialAd fullpageAd = new InterstitialAd(context);
        fullpageAd.setAdUnitId(AppUtils.adUnitIdFirst);
        AdRequest adRequest = new AdRequest.Builder().build();

        fullpageAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Closed", "Interstitial ad dismissed.");
                dialog.dismiss();
                if (nextScreen.equals("ChangeVoice")) {
                    Intent intent=new Intent(context, ChangeVoiceActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("FailedToLoad", "Interstitial ad dismissed.");
                dialog.dismiss();
                if (nextScreen.equals("ChangeVoice")) {
                    Intent intent=new Intent(context,ChangeVoiceActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onAdLoaded() {
                dialog.dismiss();
                fullpageAd.show();
            }
        });
        fullpageAd.loadAd(adRequest);
        // The engine is released as soon as the ad load starts, not when the ad ends. Nulling the
        // field afterwards keeps onDestroy and the back button from releasing it a second time.
        try {
            if (jniInterface != null) {
                jniInterface.releaseFmod();
                jniInterface = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Must run after setContentView, otherwise every findViewById here returns null. The Messenger
     * is built before it is given to the recorder, and listeners are attached last, once all views
     * exist.
     */
    private void initialize() {
        context = this;
        AppUtils.state = 0;
        jniInterface = JNIInterface.getJniInterface();
        FMOD.init(this);
        jniInterface.initFmod();
        messenger = new Messenger(messageHandler);
        audioRecorder = new AudioRecorder();
        audioRecorder.setMessenger(messenger);
        recordButton = findViewById(R.id.iv_record);
        rotateLeftView = findViewById(R.id.iv_rotate_left);
        rotateRightView = findViewById(R.id.iv_rotate_right);
        durationView = findViewById(R.id.tv_duration);
        backButton = findViewById(R.id.iv_back);
        adLayout = findViewById(R.id.layout_ad);
        // An ad failure is only logged, so setup still reaches the timer and the listeners.
        try {
            loadNativeAd();
        } catch (Exception e) {
            Log.e("Google_custome_ad", "" + e.getMessage());
        }
        try {
            createDurationUpdater();
        } catch (Exception ignored) {
        }
        setClickListeners();
    }

    private void setClickListeners() {
        recordButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * On success it inflates the small ad layout, fills it and replaces whatever adLayout holds.
     * The failure listener is empty, so a failed load leaves adLayout as the layout defines it.
     */
    private void loadNativeAd() {
        String adUnitId = AppUtils.adUnitIdFourth;
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView)
                        getLayoutInflater().inflate(R.layout.ad_photo_unified_small_250, null);
                populateNativeAd(unifiedNativeAd, adView);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Each run adds 100 ms, redraws the text and reposts itself 100 ms later, so one post starts a
     * chain that lasts until removeCallbacks. Posting twice would run two chains and double the
     * count rate; for example, 25 ticks give 2500 ms, shown as "00:02.5".
     */
    private void createDurationUpdater() {
        durationUpdater = () -> {
            elapsedMillis += 100;
            durationView.setText(formatTime(elapsedMillis));
            // The lambda reads the field on each run, so it reposts whatever durationUpdater holds
            // at that moment.
            durationView.postDelayed(durationUpdater, 100);
        };
    }

    // Formats elapsed time as mm:ss.t, or hh:mm:ss.t once an hour has passed.
    private String formatTime(long millis) {
        // Example: 3723450 ms gives tenths (450/100 + 0.5) = 5, 3723 s, 1 h, remainder 123 s = 2
        // min 3 s, so "01:02:03.5". The timer always passes multiples of 100, so the +0.5 never
        // changes the tenths.
        long tenths = (long) (millis % 1000L / 100.0f + 0.5f);
        long totalSeconds = millis / 1000L;
        long hours = totalSeconds / 3600L;
        long remainder = totalSeconds % 3600L;
        long minutes = remainder / 60L;
        long seconds = remainder % 60L;
        return hours == 0L
                ? String.format(Locale.getDefault(), "%02d:%02d.%1d", minutes, seconds, tenths)
                : String.format(Locale.getDefault(), "%02d:%02d:%02d.%1d", hours, minutes, seconds, tenths);
    }

    /**
     * Each click gets its own MediaPlayer, which releases itself when the sound finishes.
     */
    private void playClickSound() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.sound);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /**
     * Builds a new unique .mp3 path under the recording directory with a localized prefix. When
     * the recorder is in neither state 0 nor 1, no start is attempted and it still returns true,
     * so onClick starts the clock and animation anyway.
     */
    private boolean startRecording() {
        playClickSound();
        recordFilePath = FileUtils.createUniqueFilePath(FileUtils.getRecordingDirectory(RecordStartActivity.this) + "/0VoiceChangerVersion/Records/",
                this.getResources().getString(R.string.record_locale) + "_", ".mp3");
        // The recorder is started only from state 0 or 1. From any other state nothing happens and
        // no dialog is shown. A failed start shows dialog 2 and returns false.
        if (((audioRecorder.getState() == 1) ||
                (audioRecorder.getState() == 0)) &&
                (!audioRecorder.start(recordFilePath, 44100, 64))) {
            showDialog(2);
            return false;
        }
        // From here on RecordHandler ignores the recorder's messages.
        recordingStarted = true;
        return true;
    }

    /**
     * Only a recorder outside states 0 and 1 is stopped. waitForStop comes first so the file is
     * complete before it is scanned and checked for existence, and a missing file leaves
     * loadedFilePath unchanged.
     */
    private void stopRecording() {
        playClickSound();
        if ((audioRecorder.getState() == 1) ||
                (audioRecorder.getState() == 0)) {
        } else {
            audioRecorder.waitForStop();
            try {
                FileUtils.scanMediaFile(RecordStartActivity.this, recordFilePath);
                try {
                    if (new File(recordFilePath).exists()) {
                        loadedFilePath = recordFilePath;
                        Toast.makeText(RecordStartActivity.this, R.string.voice_file_loaded, Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both views share one animation instance that pivots about each view's centre.
     */
    private void startRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(4000);
        // It repeats forever at 4 s per turn and ends only through clearAnimation in
        // stopRotateAnimation.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        rotateLeftView.startAnimation(animation);
        rotateRightView.startAnimation(animation);
    }

    /**
     * Returns len characters from randomAlphabet, for example five letters A–P for len 5, and an
     * empty string for len 0.
     */
    public String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(randomAlphabet.charAt(random.nextInt(randomAlphabet.length())));
        return sb.toString();
    }

    /**
     * clearAnimation cancels the endless rotation, and the views snap back to no rotation.
     */
    public void stopRotateAnimation() {
        rotateLeftView.clearAnimation();
        rotateRightView.clearAnimation();
    }

    private Runnable durationUpdater;

    /**
     * Does the same reset as the stop branch of onClick but neither releases the engine nor opens
     * the next screen; super then finishes the activity, and onDestroy releases the engine.
     */
    @Override
    public void onBackPressed() {
        try {
            stopRecording();
        } catch (Exception ignored) {

        }
        stopRotateAnimation();
        recordButton.setBackgroundResource(R.drawable.ic_button_record);
        elapsedMillis = 0L;
        try {
            durationView.removeCallbacks(durationUpdater);
        } catch (Exception ignored) {
        }
        try {
            durationView.post(null);
        } catch (Exception ignored) {
        }
        durationView.setText("00:00:00");
        AppUtils.durationText = "";
        super.onBackPressed();
    }

    /**
     * A checked recordButton starts a recording. Unchecked stops it, resets the clock and
     * animation, and moves on to the voice-change screen behind an interstitial.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_record:
                if (recordButton.isChecked()) {
                    recordButton.setBackgroundResource(R.drawable.ic_button_record_stop);
                    recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/" + randomString(5) + "AudioRecording.mp3";
                    if (!startRecording()) {
                        // Nothing records, so the toggle goes back and no clock or spin starts.
                        recordButton.setChecked(false);
                        recordButton.setBackgroundResource(R.drawable.ic_button_record);
                        break;
                    }
                    startRotateAnimation();
                    try {
                        // Posted once per successful start, and each stop path removes it again.
                        durationView.post(durationUpdater);
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        stopRecording();
                    } catch (Exception ignored) {

                    }
                    stopRotateAnimation();
                    recordButton.setBackgroundResource(R.drawable.ic_button_record);
                    elapsedMillis = 0L;
                    try {
                        durationView.removeCallbacks(durationUpdater);
                    } catch (Exception ignored) {
                    }
                    try {
                        durationView.post(null);
                    } catch (Exception ignored) {
                    }
                    durationView.setText("00:00:00");
                    AppUtils.durationText = "";
                    // If this stop found no file, sourcePath gets null or the path from an earlier
                    // recording.
                    AppUtils.sourcePath = loadedFilePath;
                    // nextScreen must be set before showInterstitialAd, because the ad listener
                    // reads it when the ad closes or fails. If showInterstitialAd throws, the
                    // error is only logged and no screen opens.
                    nextScreen="ChangeVoice";
                    try {
                        showInterstitialAd();
                    }catch (Exception e){
                        Log.e("No_ad_Load",""+e.getMessage());
                    }
                }
                break;
            // Does the full reset, releases the engine, then starts MainActivity_start without
            // finishing this activity.
            case R.id.iv_back:
                try {
                    stopRecording();
                } catch (Exception ignored) {

                }
                stopRotateAnimation();
                recordButton.setBackgroundResource(R.drawable.ic_button_record);
                elapsedMillis = 0L;
                try {
                    durationView.removeCallbacks(durationUpdater);
                } catch (Exception ignored) {
                }
                try {
                    durationView.post(null);
                } catch (Exception ignored) {
                }
                durationView.setText("00:00:00");
                AppUtils.durationText = "";
                try {
                    if (jniInterface != null) {
                        jniInterface.releaseFmod();
                        jniInterface = null;
                    }
                } catch (Exception e) {

                }
                elapsedMillis = 0L;
                Intent intent = new Intent(context, MainActivity_start.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The title feature is requested before setContentView, as Android requires, and initialize
     * runs after it so the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_record);
        initialize();
    }

    /**
     * Removing the ticker stops it from reposting after the screen is gone. Everything shares one
     * try, so if waitForStop throws, the engine is not released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            durationView.removeCallbacks(durationUpdater);
            // A recording still running is stopped, and the engine released, with the screen.
            audioRecorder.waitForStop();
            if (jniInterface != null) {
                jniInterface.releaseFmod();
                jniInterface = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Serves the legacy showDialog(int) calls; 2 is the id that startRecording passes on a failed
     * start.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog 2 tells that the microphone could not be recorded.
        if (id == 2) {
            return new AlertDialog.Builder(this).setMessage(R.string.record_failed)
                    .setPositiveButton(android.R.string.ok, null).create();
        }
        return super.onCreateDialog(id);
    }
}
