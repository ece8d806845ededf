/*
 * Plays a source audio file, either unchanged through a MediaPlayer or with a chosen effect
 * through the native JNIInterface engine on FMOD, and lets the user pick effects from a
 * three-column grid and save the result. onCreate calls initViews, which starts the engine, builds
 * the dialogs, requests the ads, fills the effect list and grid, and starts playing the original
 * audio. Shared state is kept in playState, selectedVoice, lastPlayedPosition and mediaPlayer, and
 * in static AppUtils fields such as sourcePath, saveName and durationText. Effect 0 saves a plain
 * copy of the source and other effects start an EncodeTask. Each save or leave shows an
 * interstitial ad, and that ad's close or failure callback opens the next activity, chosen by
 * returnTarget.
 */
package voice.changer.voicechanger.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.meihillman.voicechanger.JNIInterface;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.fmod.FMOD;

import unnamed.VoiceAdapter;
import unnamed.SavedItem;
import unnamed.PlaybackPoller;
import unnamed.FileUtils;
import unnamed.EncodeTask;
import unnamed.AppUtils;

import voice.changer.voicechanger.R;

/**
 * Handles clicks for the back, save, role and play views itself through onClick;
 * bindClickListeners routes all four to it.
 */
public class ChangeVoiceActivity extends Activity implements View.OnClickListener {
    /**
     * Public and static; holds the duration in milliseconds of the player most recently created by
     * startPlayback or startPreview.
     */
    public static int mediaDuration;
    ImageView backButton;
    Context appContext;
    ImageView saveButton;
    RelativeLayout mainLayout;
    RelativeLayout bannerAdContainer;
    RecyclerView voiceRecycler;
    IndicatorSeekBar progressSeekBar;
    RelativeLayout showLayout;
    ToggleButton playToggle;
    ImageView roleButton;
    ImageView gifImage;
    /**
     * Copied from AppUtils.sourcePath at the start of each onPlayBtnClicked and passed to the
     * engine's playSound.
     */
    public String currentPath = "";
    int pendingCount = 0;
    VoiceAdapter.VoiceItemClickListener itemClickListener;
    public TextView totalTimeView;
    private TextView currentTimeView;
    //variable for reward dialog
    private AlertDialog rewardDialog;
    private RelativeLayout rewardAdContainer;
    private TextView rewardStartText;
    private IndicatorSeekBar rewardSeekBar;
    /**
     * Set in exportAudio and used there to pick which interstitial is shown.
     */
    private boolean isFacebookInstalled;
    //play count
    private int playClickCount = 0;
    /**
     * 0 means the engine is idle and 1 means it is playing an effect. exportAudio sets 2 once an
     * encode has started, and it returns early while the value is 2.
     */
    public int playState;
    /**
     * Obtained in initViews and set back to null after releaseFmod in showLeaveConfirm and
     * onDestroy, which is why most calls on it sit inside try blocks.
     */
    public JNIInterface audioEngine = null;
    private Handler seekHandler;
    private Runnable progressRunnable;
    private Runnable seekRunnable;
    /**
     * playTick is posted 300 ms after each engine playback start in onPlayBtnClicked and removed
     * whenever that playback is stopped there or in exportAudio.
     */
    public Handler uiHandler = new Handler();
    public Runnable playTick = new PlaybackPoller(this);
    /**
     * Grows by 100 on each run of progressRunnable and is formatted into currentTimeView.
     */
    private long elapsedMillis;
    public VoiceAdapter voiceAdapter;
    /**
     * Effect index recorded at the end of each successful onPlayBtnClicked; its int default of 0
     * means the first call takes the non-negative branch.
     */
    public int lastPlayedPosition;
    /**
     * Set by exportAudio before the EncodeTask starts. savedWavPath is the same path with ".wav"
     * appended.
     */
    public String savedPath;
    public String savedWavPath = null;
    /**
     * Copy of selectedVoice taken in exportAudio just before the encode task is started.
     */
    public int selectedIndex;
    private MediaPlayer mediaPlayer;
    public String roleKey = "one";
    /**
     * Set only on the first startPlayback, while AppUtils.durationText is still empty.
     */
    private int lastDuration;
    /**
     * Grid position of the most recent tap handled by itemClickListener.
     */
    private int clickedPosition;
    /**
     * 0 selects the unaltered source played by MediaPlayer. A positive value is the effect index
     * handed to audioEngine.playSound, and it also decides between saveRecording and exportAudio.
     */
    private int selectedVoice = 0;
    /**
     * Either "back" or "nexts". The interstitial callbacks in showInterstitialAd open
     * SaveResultActivity for "nexts" and a start activity otherwise.
     */
    private String returnTarget = "back";

    /**
     * Registers each asset view with the ad view, fills headline, body, call-to-action and icon,
     * and shows only the first image. setNativeAd comes last, after every view is registered and
     * filled.
     */
    private void bindAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());


        List<NativeAd.Image> images = ad.getImages();

        // With an empty image list the image view keeps whatever its layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(ad);
    }

    /**
     * Shows the ad's video in the MediaView when it has video content, and otherwise its first
     * image in the ImageView. The unused one of the two is set to GONE.
     */
    private void bindUnifiedAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {

        VideoController vc = ad.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);


        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);


            List<NativeAd.Image> images = ad.getImages();
            // images.get(0) throws on an empty list; the catch leaves the image view blank and
            // lets binding continue.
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


        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());


        // A missing icon collapses its view with GONE. A missing price or store uses INVISIBLE
        // instead, so the row keeps its space.
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {

            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }


        // Called after all asset views are registered and filled.
        adView.setNativeAd(ad);

    }

    /**
     * Reads up to 1024 bytes at a time until read returns -1 and writes exactly the count read; a
     * 2500-byte file takes reads of 1024, 1024 and 452. Neither stream is closed here, so the
     * caller closes them.
     */
    private void copyStream(FileInputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while (true) {
            bytesRead = input.read(buffer);
            if (bytesRead == -1) {
                break;
            }
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Resets the seek bar and builds progressRunnable, but does not post it; whatever posts it
     * first starts the clock.
     */
    private void initProgressTicker() {
        progressSeekBar.setProgress(0);

        progressRunnable = new Runnable() {
            @Override
            public final void run() {
                // elapsedMillis rises in steps of 100, so elapsedMillis % 1000 is always a
                // multiple of 100 here.
                elapsedMillis += 100;

                long seconds = elapsedMillis / 1000;
                // Minutes wrap every hour because hours are shown separately. Worked example:
                // 61300 ms gives seconds 61, minutes 1, hours 0, and tenths (300/100 + 0.5) = 3.5,
                // truncated to 3.
                long minutes = seconds % 3600 / 60;
                long hours = seconds / 3600;
                long milliseconds = (long) (((elapsedMillis % 1000) + 0.f) / 100.0f + 0.5f);

                String time;

                // Below one hour the time is shown as minutes, seconds and tenths, so 61300 ms
                // shows as "01:01.3"; from one hour on, the hours field is added in front.
                if (hours == 0) {
                    time = String.format(Locale.getDefault(), "%02d:%02d.%1d", minutes,
                            seconds % 60, milliseconds);
                } else {
                    time = String.format(Locale.getDefault(), "%02d:%02d:%02d.%1d", hours, minutes,
                            seconds % 60, milliseconds);
                }

                currentTimeView.setText(time);

                currentTimeView.postDelayed(this, 100);
                progressSeekBar.postDelayed(this, 100);
            }
        };
    }

    /**
     * Requests a unified native ad with adUnitIdFourth and puts it in the reward dialog's ad
     * container. That container is set only by initRewardDialog, so that method has to run first,
     * as it does in initViews.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(appContext, AppUtils.adUnitIdFourth);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_photo_unified_small_white_sun, null);
                bindUnifiedAd(ad, adView);


                // Existing children are removed so the container holds only the newest ad.
                rewardAdContainer.removeAllViews();
                rewardAdContainer.addView(adView);

            }

        });

        // Load failures are ignored and the container keeps its previous content.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The steps run in a fixed order. FMOD and the engine start first, the reward dialog is built
     * before the native ad needs its container, the effect list is filled before any adapter reads
     * it, and the click listener exists before the adapter receives it. Each step is wrapped
     * separately so one failure does not skip the later ones.
     */
    private void initViews() {
        appContext = this;
        audioEngine = JNIInterface.getJniInterface();

        // FMOD.init receives the activity before the engine's initFmod is called.
        FMOD.init(this);
        audioEngine.initFmod();
        backButton = findViewById(R.id.iv_back);
        saveButton = findViewById(R.id.iv_save);
        gifImage = findViewById(R.id.img_gif);
        mainLayout = findViewById(R.id.linear_main);
        showLayout = findViewById(R.id.relative_layout_show);
        roleButton = findViewById(R.id.iv_select_role);
        voiceRecycler = findViewById(R.id.rv_voice);
        playToggle = findViewById(R.id.btn_play);
        currentTimeView = findViewById(R.id.tv_current);
        totalTimeView = findViewById(R.id.tv_total);
        progressSeekBar = findViewById(R.id.sb_progress);

        bannerAdContainer = findViewById(R.id.layout_ad);


        //init dialog
        try {
            initRewardDialog();
        } catch (Exception ex) {

        }


        try {
            loadAppInstallBanner();
        } catch (Exception ex) {

        }

        try {
            loadNativeAd();
        } catch (Exception ex) {

        }
        // AppUtils.effects must be filled before setupVoiceGrid or the fallback builds the adapter
        // from it.
        loadVoiceList();
        bindClickListeners();

        try {
            // Starts the unaltered source as soon as the screen opens, which also sets the total
            // time and the seek bar range.
            startPlayback();
        } catch (Exception ex) {

        }

        try {
            // Must come before setupVoiceGrid, since the adapter takes itemClickListener at
            // construction and would otherwise get null.
            initItemClickListener();
        } catch (Exception ex) {

        }


        try {
            setupVoiceGrid();
        } catch (Exception ex) {
            // Fallback builds the same three-column grid without the selectedFlags setup.
            try {
                voiceAdapter = new VoiceAdapter(appContext, AppUtils.effects, itemClickListener);
                voiceRecycler.setLayoutManager(new GridLayoutManager(appContext, 3));
                voiceRecycler.setAdapter(voiceAdapter);

            } catch (Exception e) {

            }
        }

        try {
            initProgressTicker();
        } catch (Exception ex) {

        }


        // Glide loads the animated loading drawable into gifImage.
        Glide.with(appContext).load(R.drawable.gif_loading111).into(gifImage);
    }

    /**
     * Rebuilds AppUtils.effects on each call from the parallel arrays effectIcons and effectNames,
     * pairing them by index j. The list length follows effectIcons, so effectNames must be at
     * least as long.
     */
    private void loadVoiceList() {
        AppUtils.effects = new ArrayList<>();

        for (int j = 0; j < AppUtils.effectIcons.length; j++) {
            SavedItem effect = new SavedItem();

            effect.iconId = AppUtils.effectIcons[j];
            effect.label = AppUtils.effectNames[j];

            AppUtils.effects.add(effect);
        }
    }

    /**
     * Taps are ignored while AppUtils.sourcePath is null. Otherwise both players are stopped, and
     * the handling depends on position: 0 plays the original, 1 to 5 play the effect at once, and
     * 6 and up first run the reward countdown.
     */
    private void initItemClickListener() {
        itemClickListener = new VoiceAdapter.VoiceItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                try {
                    if (AppUtils.sourcePath != null) {
                        // Positions 1 to 5 start a muted preview so the timer and seek bar move,
                        // then start engine playback through onPlayBtnClicked.
                        clickedPosition = pos;

                        try {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                            }
                        } catch (Exception ex) {

                        }

                        try {
                            audioEngine.stopSound();
                        } catch (Exception ex) {

                        }

                        // Position 0 goes through startPlayback, which plays the source at full
                        // volume through MediaPlayer.
                        if (pos == 0) {
                            selectedVoice = pos;


                            startPlayback();
                        } else {
                            if (pos < 6) {
                                try {
                                    // A failed preview start is retried once and a second failure
                                    // is ignored.
                                    startPreview();
                                } catch (Exception ex) {
                                    try {
                                        startPreview();
                                    } catch (Exception e) {

                                    }
                                }

                                try {

                                    // selectedVoice must be set before onPlayBtnClicked, which
                                    // reads it to pick the effect.
                                    selectedVoice = pos;
                                    showLayout.setVisibility(View.GONE);
                                    onPlayBtnClicked(mainLayout);

                                } catch (Exception ex) {

                                }

                            } else {
                                // For positions 6 and up, only the selection is stored here;
                                // playback starts when the countdown finishes.
                                selectedVoice = pos;


                                showRewardCountdown();

                            }
                        }

                        // Redraws the tapped cell so the adapter can show the new selection.
                        voiceAdapter.notifyItemChanged(pos);


                    }
                } catch (Exception ex) {
                    // Any failure in the handler is logged under the "null_data" tag rather than
                    // thrown.
                    Log.e("null_data", "" + ex.getMessage());
                }
            }
        };
    }

    /**
     * When no flags are stored under flagsPrefKey, appends 21 defaults to the existing list: six
     * true values for positions 0 to 5 and fifteen false values. Otherwise the stored list
     * replaces selectedFlags. The grid then uses three columns.
     */
    private void setupVoiceGrid() {
        if (AppUtils.loadFlags(appContext, AppUtils.flagsPrefKey) == null) {
            AppUtils.selectedFlags.add(true);
            AppUtils.selectedFlags.add(true);
            AppUtils.selectedFlags.add(true);
            AppUtils.selectedFlags.add(true);
            AppUtils.selectedFlags.add(true);
            AppUtils.selectedFlags.add(true);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
            AppUtils.selectedFlags.add(false);
        } else {
            AppUtils.selectedFlags = new ArrayList<>();

            AppUtils.selectedFlags = AppUtils.loadFlags(appContext, AppUtils.flagsPrefKey);
        }

        voiceAdapter = new VoiceAdapter(appContext, AppUtils.effects, itemClickListener);
        voiceRecycler.setLayoutManager(new GridLayoutManager(appContext, 3));
        voiceRecycler.setAdapter(voiceAdapter);
    }

    /**
     * Shows a non-cancelable wait dialog while an interstitial with adUnitIdFirst loads. The ad is
     * shown once loaded, and both closing it and a load failure dismiss the dialog and open the
     * next activity, so navigation happens only from these callbacks.
     */
    private void showInterstitialAd() {
        final Dialog dialog = new Dialog(appContext, R.style.AlertDialogCustom);
        dialog.setCancelable(false);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_please_wait, null);
        dialog.setContentView(view);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.please_wait));
        dialog.show();
        // Set after show so the dialog window exists to take the transparent background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final InterstitialAd interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(AppUtils.adUnitIdFirst);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Closed", "Interstitial ad dismissed.");
                dialog.dismiss();

                Intent intent;

                // "nexts" goes to SaveResultActivity. Otherwise AppUtils.state 1 returns to
                // ChooseStartAudioActivity and any other value to RecordStartActivity.
                if (returnTarget.equals("nexts")) {
                    intent = new Intent(appContext, SaveResultActivity.class);
                } else {
                    if (AppUtils.state == 1) {
                        intent = new Intent(appContext, ChooseStartAudioActivity.class);
                    } else {
                        intent = new Intent(appContext, RecordStartActivity.class);
                    }
                }


                startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("FailedToLoad", "Interstitial ad dismissed.");
                dialog.dismiss();


                Intent intent;

                // Same routing as onAdClosed, so a failed load leads where a closed ad would.
                if (returnTarget.equals("nexts")) {
                    intent = new Intent(appContext, SaveResultActivity.class);
                } else {
                    if (AppUtils.state == 1) {
                        intent = new Intent(appContext, ChooseStartAudioActivity.class);
                    } else {
                        intent = new Intent(appContext, RecordStartActivity.class);
                    }
                }


                startActivity(intent);
            }

            @Override
            public void onAdLoaded() {
                // The wait dialog is removed before the ad goes fullscreen.
                dialog.dismiss();
                interstitialAd.show();
            }
        });

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Same wait dialog as showInterstitialAd but uses the Audience Network interstitial. Dismissal
     * and error both open SaveResultActivity whatever returnTarget holds; it is called only from
     * exportAudio.
     */
    private void showFacebookInterstitial() {
        final Dialog dialog = new Dialog(appContext, R.style.AlertDialogCustom);
        dialog.setCancelable(false);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_please_wait, null);
        dialog.setContentView(view);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.please_wait));
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        final com.facebook.ads.InterstitialAd fbInterstitial = new com.facebook.ads.InterstitialAd(appContext, AppUtils.facebookPlacementIdFirst);

        fbInterstitial.setAdListener(new InterstitialAdListener() {


            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("uvs", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("uvs", "Interstitial ad dismissed.");
                // Navigation follows dismissal so the result screen opens behind the closed ad.
                dialog.dismiss();

                Intent intent = new Intent(appContext, SaveResultActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d("uvs", adError.getErrorMessage());
                // A load error still moves on to the result screen so the user is not left on the
                // wait dialog.
                dialog.dismiss();

                Intent intent = new Intent(appContext, SaveResultActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("uvs", "Interstitial ad is loaded and ready to be displayed!");
                // Removes the wait dialog before showing the loaded ad.
                dialog.dismiss();
                // Show the ad
                fbInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("uvs", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("uvs", "Interstitial ad impression logged!");
            }
        });

        fbInterstitial.loadAd();
    }

    /**
     * Copies the source file byte for byte to voiceSave/<saveName>.wav under the app-named folder
     * in external storage. The full output path is then left in both AppUtils.saveName and
     * AppUtils.filePath, and an interstitial shown after a successful copy leads to the next
     * screen.
     */
    private void saveRecording() {
        String path = Environment.getExternalStorageDirectory().toString();
        OutputStream fOut = null;
        String filePath = path + "/" + getResources().getString(R.string.app_name) + "/voiceSave/";
        File dir = new File(filePath);
        // mkdir creates only the last folder and returns false if it exists or its parent is
        // missing; mkdirs then creates the whole chain.
        if (!dir.mkdir()) {
            dir.mkdirs();
        }

        // saveName changes here from the bare name to the full output path. A second call
        // with the same name would append ".wav" again.
        AppUtils.saveName = AppUtils.saveName + ".wav";
        // With saveName "Song" the file is voiceSave/Song.wav and saveName becomes that file's
        // full path.
        File file = new File(dir, AppUtils.saveName);
        AppUtils.saveName = file.getPath();

        File oldFile = new File(AppUtils.sourcePath);


        FileInputStream in = null;


        // A FileNotFoundException is only printed, leaving a stream null. The copy below then
        // throws into the general catch, which shows the retry toast.
        try {
            in = new FileInputStream(oldFile);
            fOut = new FileOutputStream(AppUtils.saveName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // filePath is set and the ad shown only after the whole copy succeeds.
            copyStream(in, fOut);
            AppUtils.filePath = AppUtils.saveName;

            try {
                showInterstitialAd();
            } catch (Exception ex) {
                Log.e("not_show_ad", "" + ex.getMessage());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(appContext, "Please try another time", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                in.close();
            } catch (Exception ex) {
            }
            try {
                fOut.close();
            } catch (Exception ex) {
            }
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        roleButton.setOnClickListener(this);
        playToggle.setOnClickListener(this);
    }

    /**
     * Uses the same ad unit as loadNativeAd, but requests the app-install format and places it in
     * the banner container.
     */
    public void loadAppInstallBanner() {
        //load ad banner

        AdLoader.Builder builder = new AdLoader.Builder(this, AppUtils.adUnitIdFourth);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.photo_item_banner, null);
                bindAppInstallAd(ad, adView);

                bannerAdContainer.removeAllViews();
                bannerAdContainer.addView(adView);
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
     * Encodes the selected effect to a file. It needs a non-empty AppUtils.sourcePath, stops
     * engine playback first, and does nothing while an encode is already marked by playState 2.
     */
    public void exportAudio() {

        if (!AppUtils.sourcePath.equals("")) {
            // Playing state is cleared the same way onPlayBtnClicked stops playback: the adapter
            // highlight is removed, the engine stopped, and the tick removed.
            if (playState == 1) {
                voiceAdapter.setPlayingPosition(-1);
                audioEngine.stopSound();
                playState = 0;
                uiHandler.removeCallbacks(playTick);
            } else if (playState == 2) {
                return;
            }

            // Builds a unique name in the recording directory's voiceSave folder from saveName
            // plus "_" and the ".mp3" suffix; with saveName "Song" the prefix is "Song_".
            savedPath = FileUtils.createUniqueFilePath(FileUtils.getRecordingDirectory(this) + "/voiceSave/", AppUtils.saveName + "_", ".mp3");


            System.out.println(savedPath);


            // The intermediate name is the mp3 path plus ".wav", so it ends in ".mp3.wav".
            savedWavPath = savedPath + ".wav";

            // selectedIndex, savedPath and savedWavPath are all set before the task starts with a
            // reference to this activity.
            selectedIndex = selectedVoice;
            new EncodeTask(this).start();
            // Marks the encode as started, so a repeated export returns at the playState 2 check.
            playState = 2;


            try {
                // The ad shown depends on whether the package com.facebook.katana is installed.
                isFacebookInstalled = AppUtils.isPackageInstalled(appContext, "com.facebook.katana");
                if (!isFacebookInstalled) {
                    showInterstitialAd();
                } else {
                    showFacebookInterstitial();
                }

            } catch (Exception ex) {
                Log.e("not_show_ad", "" + ex.getMessage());
            }

        } else {
            Toast.makeText(this, R.string.error_no_voice_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows three overlapping role markers, of which exactly one is visible at a time, starting
     * with male. Each marker's click makes itself the visible one, and OK only dismisses the
     * dialog.
     */
    public void showRoleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_select_role, null);
        builder.setView(view);
        builder.setCancelable(true);
        ImageView maleButton = view.findViewById(R.id.iv_selected_male);
        ImageView femaleButton = view.findViewById(R.id.iv_selected_female);
        ImageView childButton = view.findViewById(R.id.iv_selected_child);
        TextView okView = view.findViewById(R.id.tv_ok);

        maleButton.setVisibility(View.VISIBLE);
        childButton.setVisibility(View.GONE);
        femaleButton.setVisibility(View.GONE);


        childButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleButton.setVisibility(View.GONE);
                childButton.setVisibility(View.VISIBLE);
                femaleButton.setVisibility(View.GONE);


            }
        });

        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleButton.setVisibility(View.VISIBLE);
                childButton.setVisibility(View.GONE);
                femaleButton.setVisibility(View.GONE);


            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleButton.setVisibility(View.GONE);
                childButton.setVisibility(View.GONE);
                femaleButton.setVisibility(View.VISIBLE);


            }
        });


        final AlertDialog dialog = builder.create();
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks before leaving. Yes stops both players, releases the engine and sets it to null, then
     * shows the interstitial whose callbacks open the screen chosen by returnTarget.
     */
    public void showLeaveConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_normal_confirm, null);
        builder.setView(view);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        TextView titleView = view.findViewById(R.id.tv_msg);
        TextView negativeView = view.findViewById(R.id.tv_negative);
        TextView positiveView = view.findViewById(R.id.tv_positive);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        titleView.setText(R.string.dialog_leave_record_msg);
        negativeView.setText("No");
        positiveView.setText("Yes");


        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //need to stop here

                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                } catch (Exception ex) {

                }

                try {
                    audioEngine.stopSound();
                } catch (Exception ex) {

                }

                try {
                    // After this the field is null, so later engine calls throw inside their try
                    // blocks instead of touching a released engine.
                    if (audioEngine != null) {
                        audioEngine.releaseFmod();
                        audioEngine = null;
                    }
                } catch (Exception ex) {

                }

                dialog.dismiss();

                try {
                    showInterstitialAd();
                } catch (Exception ex) {
                    Log.e("not_show_ad", "" + ex.getMessage());
                }
            }
        });
        dialog.show();
    }

    /**
     * Built once from initViews and reused by each showRewardCountdown. It cannot be cancelled, so
     * it closes only when the countdown finishes. Its ad container, percent text and seek bar are
     * kept in fields for loadNativeAd and the countdown.
     */
    public void initRewardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_reward, null);
        builder.setView(view);
        builder.setCancelable(false);
        rewardDialog = builder.create();
        rewardAdContainer = view.findViewById(R.id.layout_ad_reward);
        rewardStartText = view.findViewById(R.id.tv_start);
        rewardSeekBar = view.findViewById(R.id.seekbar);


        rewardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The seek bar range matches the 0 to 100 percent shown in the text.
        rewardSeekBar.setMax(100);
    }

    /**
     * Stops playback, shows the reward dialog and runs a 12-second timer that ticks each second.
     * When it finishes, the dialog is reset and dismissed, and the chosen effect starts as a muted
     * preview plus engine playback.
     */
    public void showRewardCountdown() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception ex) {

        }

        try {
            audioEngine.stopSound();
        } catch (Exception ex) {

        }


        rewardDialog.show();

        new CountDownTimer(12000, 1000) {
            public void onTick(long millisUntilFinished) {
                long progress = 12000 - millisUntilFinished;
                float percent = progress / 12000f;
                // The percent runs 25% faster than real time and reaches 100 at 9.6 s. For
                // example, 6000 ms elapsed gives 0.5 × 125 = 62.5, shown as 62, while 10000 ms
                // gives 104, which the else branch caps at 100.
                int shownPercent = (int) (1.25 * 100 * percent);
                if (shownPercent <= 100) {
                    try {
                        rewardStartText.setText(shownPercent + "%");
                    } catch (Exception ex) {
                    }

                    try {
                        rewardSeekBar.setProgress(shownPercent);
                    } catch (Exception ex) {
                    }
                } else {
                    try {
                        rewardStartText.setText("100%");
                    } catch (Exception ex) {

                    }

                    try {
                        rewardSeekBar.setProgress(100);
                    } catch (Exception e) {
                    }
                }
            }

            // Progress and text go back to 0 so the next countdown starts empty.
            public void onFinish() {
                Log.e("proceess", "wow");
                rewardSeekBar.setProgress(0);
                rewardStartText.setText(0 + "%");
                rewardDialog.dismiss();
                try {
                    startPreview();
                    // selectedVoice was set by the click handler before the countdown, so this
                    // plays that effect.
                    onPlayBtnClicked(mainLayout);
                } catch (Exception ex) {

                }

            }
        }.start();
    }

    /**
     * Asks for a file name, prefilled with a random suffix. Save stores the name and effect index,
     * stops both players, and then saves a plain copy for effect 0 or encodes the effect
     * otherwise.
     */
    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_save_audio, null);
        builder.setView(view);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        TextView saveView = view.findViewById(R.id.tv_save);


        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // nextInt(1000000) gives 0 to 999999, appended directly to the default name.
        int rNum = new Random().nextInt(1000000);
        final EditText text = view.findViewById(R.id.et_name);
        text.setVisibility(View.VISIBLE);
        text.setText("SuperVoiceHaveChanger" + rNum);
        // Preset so saveName holds a name even before Save is tapped.
        AppUtils.saveName = text.getText().toString();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before saving so the interstitial callbacks open SaveResultActivity.
                returnTarget = "nexts";

                AppUtils.saveName = text.getText().toString();
                AppUtils.selectedIndex = selectedVoice;

                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                } catch (Exception ex) {

                }

                try {
                    audioEngine.stopSound();
                } catch (Exception ex) {

                }

                // Effect 0 needs no processing, so the source file is copied as it is. Any other
                // effect goes through exportAudio's encode.
                if (selectedVoice == 0) {
                    if (AppUtils.sourcePath != null) {
                        saveRecording();
                    } else {
                        Toast.makeText(appContext, "Please try another time", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    exportAudio();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Plays the source at full volume, shows its total and zeroed current time, and sets the seek
     * bar range to the duration in milliseconds. A new PlaybackProgressTask then follows the new
     * player.
     */
    public void startPlayback() {
        MediaPlayer previous = mediaPlayer;
        // MediaPlayer.create returns null when the source cannot be prepared, so every use below
        // sits under the null check. The previous player is released once replaced.
        mediaPlayer = MediaPlayer.create(appContext, Uri.parse(AppUtils.sourcePath));
        if (previous != null) {
            previous.release();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                // An empty durationText means no duration has been formatted yet. The first
                // playback computes it and caches it in AppUtils, and later calls reuse it.
                if (!AppUtils.durationText.equals("")) {
                    this.totalTimeView.setText(AppUtils.durationText);
                } else {
                    lastDuration = mediaPlayer.getDuration();
                    AppUtils.durationText = AppUtils.formatDuration(mediaPlayer.getDuration());
                    this.totalTimeView.setText(AppUtils.durationText);
                }
                this.currentTimeView.setText("0:00");
                progressSeekBar.setProgress(0);
                // Seek bar progress is later set from getCurrentPosition, so both use
                // milliseconds.
                mediaDuration = mediaPlayer.getDuration();
                progressSeekBar.setMax(mediaPlayer.getDuration());

                try {
                    // seekHandler may be unset, so the removal sits in its own try block and a
                    // failure there does not stop the progress task from starting.
                    seekHandler.removeCallbacks(seekRunnable);
                } catch (Exception ex) {

                }
                startProgressTask();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same setup as startPlayback, except that the player is muted. The engine produces the
     * audible effect, and this player only drives the time label and seek bar.
     */
    public void startPreview() {
        MediaPlayer previous = mediaPlayer;
        mediaPlayer = MediaPlayer.create(appContext, Uri.parse(AppUtils.sourcePath));
        if (previous != null) {
            previous.release();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                // Volume 0 on both channels keeps the unaltered source from being heard over the
                // effect.
                mediaPlayer.setVolume(0, 0);
                if (!AppUtils.durationText.equals("")) {
                    this.totalTimeView.setText(AppUtils.durationText);
                } else {
                    AppUtils.durationText = AppUtils.formatDuration(mediaPlayer.getDuration());
                    this.totalTimeView.setText(AppUtils.durationText);
                }
                // The label starts at "0:01" here, while startPlayback uses "0:00".
                this.currentTimeView.setText("0:01");
                progressSeekBar.setProgress(0);
                mediaDuration = mediaPlayer.getDuration();
                progressSeekBar.setMax(mediaPlayer.getDuration());

                startProgressTask();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * An AsyncTask can run only once, so each call creates and executes a new task.
     */
    public void startProgressTask() {
        try {
            new PlaybackProgressTask().execute();
        } catch (Exception ex) {

        }
    }


    /**
     * Does not call super, so Back never closes the screen directly; leaving goes through the
     * confirm dialog and its ad.
     */
    @Override
    public void onBackPressed() {
        returnTarget = "back";
        showLeaveConfirm();
    }

    /**
     * The back and save buttons stop both players before opening their dialogs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                } catch (Exception ex) {

                }

                try {
                    audioEngine.stopSound();
                } catch (Exception ex) {

                }

                onBackPressed();
                break;
            }
            case R.id.iv_save: {
                //need to stop here

                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                } catch (Exception ex) {

                }

                try {
                    audioEngine.stopSound();
                } catch (Exception ex) {

                }

                try {
                    showSaveDialog();
                } catch (Exception ex) {

                }

                break;
            }

            case R.id.iv_select_role:
                showRoleDialog();
                break;
            case R.id.btn_play:
                // ToggleButton flips its checked state before onClick runs, and
                // PlaybackProgressTask sets it checked when playback ends. So checked here means a
                // click during playback (stop), and unchecked means a click while idle (play
                // again).
                if (playToggle.isChecked()) {
                    //need to stop here

                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                    } catch (Exception ex) {

                    }

                    try {
                        audioEngine.stopSound();
                    } catch (Exception ex) {

                    }
                } else {
                    // Effects restart the muted preview and call playSound directly, without
                    // changing playState or lastPlayedPosition. Effect 0 replays through
                    // startPlayback.
                    if (this.selectedVoice > 0) {
                        this.currentTimeView.setText("0:00");

                        startPreview();

                        try {
                            audioEngine.playSound(AppUtils.sourcePath, this.selectedVoice);
                        } catch (Exception ex) {

                        }
                    } else {
                        try {
                            startPlayback();
                        } catch (Exception ex) {
                            Toast.makeText(appContext, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window features are requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_change_voice);

        initViews();

    }

    /**
     * Stops both players and releases the engine before the activity is torn down, nulling the
     * field so it is not released twice.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception ex) {

        }

        try {
            audioEngine.stopSound();
        } catch (Exception ex) {

        }

        try {
            if (audioEngine != null) {
                audioEngine.releaseFmod();
                audioEngine = null;
            }
        } catch (Exception ex) {

        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Toggles effect playback through the engine. For the same effect as last time it stops if
     * playing or starts if idle; for a different effect it stops any playback and starts the new
     * one. For example, with lastPlayedPosition 2, selectedVoice 2 and playState 1, a call stops
     * playback and sets playState 0.
     */
    public void onPlayBtnClicked(View mView) {
        currentPath = AppUtils.sourcePath;

        try {
            // An empty source path, or any exception in this block, falls through to the error
            // toast at the end.
            if (!AppUtils.sourcePath.equals("")) {
                playClickCount++;
                if (lastPlayedPosition >= 0) {

                    if (lastPlayedPosition == selectedVoice) {
                        // A playState of 2 matches neither branch, so nothing changes during an
                        // encode.
                        if (playState == 1) {
                            voiceAdapter.setPlayingPosition(-1);
                            try {
                                audioEngine.stopSound();
                            } catch (Exception ex) {

                            }
                            playState = 0;
                            uiHandler.removeCallbacks(playTick);
                        } else if (playState == 0) {
                            try {
                                // playSound's return value is only printed.
                                System.out.println(audioEngine.playSound(currentPath, selectedVoice));
                            } catch (Exception ex) {

                            }

                            voiceAdapter.setPlayingPosition(selectedVoice);
                            playState = 1;
                            // playTick starts 300 ms after playback starts and is removed on each
                            // stop.
                            uiHandler.postDelayed(playTick, 300);
                        }
                    } else if (lastPlayedPosition != selectedVoice) {
                        if (playState == 1) {
                            voiceAdapter.setPlayingPosition(-1);
                            try {
                                audioEngine.stopSound();
                            } catch (Exception ex) {

                            }
                            playState = 0;
                            uiHandler.removeCallbacks(playTick);
                        }

                        try {
                            System.out.println(audioEngine.playSound(currentPath, selectedVoice));
                        } catch (Exception ex) {
                            // On a failed start, the engine is set up again the same way initViews
                            // does, for example after releaseFmod nulled it, and then one more
                            // playSound is tried.
                            Log.e("point_valide", "+" + ex.getMessage());
                            try {
                                audioEngine = JNIInterface.getJniInterface();
                                FMOD.init(this);
                                audioEngine.initFmod();
                            } catch (Exception e) {

                            }

                            try {
                                audioEngine.playSound(currentPath, selectedVoice);
                            } catch (Exception e) {
                                Log.e("pas", "" + e.getMessage());
                            }
                        }
                        voiceAdapter.setPlayingPosition(selectedVoice);
                        playState = 1;
                        uiHandler.postDelayed(playTick, 300);
                    }
                } else {
                    // This branch is reached only if lastPlayedPosition is negative; it starts
                    // playback when idle and leaves ongoing playback alone.
                    if (playState == 0) {
                        try {
                            System.out.println(audioEngine.playSound(currentPath, selectedVoice));
                        } catch (Exception ex) {

                        }
                        voiceAdapter.setPlayingPosition(selectedVoice);
                        playState = 1;
                        uiHandler.postDelayed(playTick, 300);
                    }
                }
                // Recorded so the next call can tell a repeat tap from a new effect; the return
                // skips the error toast.
                lastPlayedPosition = selectedVoice;
                return;
            }
        } catch (Exception ex) {
            Log.e("data", "" + ex.getMessage());
        }
        Toast.makeText(this, R.string.error_no_voice_file, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Polls mediaPlayer once a second on a worker thread and passes each tick to the UI thread to
     * move the seek bar and time label. After playback stops it sets the play toggle checked and
     * shows the final position.
     */
    public class PlaybackProgressTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the UI thread through onPostExecute once playLoop returns.
         */
        protected void updateUiAfterPlay(Void response) {
            super.onPostExecute(response);
            try {
                playToggle.setChecked(true);
            } catch (Exception ex) {

            }


            try {
                currentTimeView.setText(AppUtils.formatDuration(mediaPlayer.getCurrentPosition()));
            } catch (Exception ex) {

            }

            try {
                progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            } catch (Exception ex) {

            }
        }

        /**
         * Runs on the UI thread for each publishProgress. Each update is guarded, so a released or
         * null player does not end the task.
         */
        protected void updateProgress(Void... values) {

            try {
                progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            } catch (Exception ex) {

            }

            try {
                currentTimeView.setText(AppUtils.formatDuration(mediaPlayer.getCurrentPosition()));
            } catch (Exception ex) {

            }
            super.onProgressUpdate(values);
        }

        /**
         * Reads the mediaPlayer field on each check, so a player replaced by startPlayback or
         * startPreview is followed from then on. A five-second clip yields about five updates. An
         * interrupted sleep is printed and the loop goes on.
         */
        protected Void playLoop(Void... params) {
            while (mediaPlayer.isPlaying()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                publishProgress();
            }

            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The work is delegated to playLoop.
            return playLoop(voids);
        }

        @Override
        protected void onPostExecute(Void response) {
            // Delegates to updateUiAfterPlay on the UI thread.
            updateUiAfterPlay(response);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Delegates to updateProgress on the UI thread.
            updateProgress(values);
        }
    }
}
