/*
 * Lists saved voice recordings. On create it binds its views, requests a native app-install ad
 * into adLayout, and reads the files in the app's voiceSave folder on external storage into
 * AppUtils.savedPaths, which feeds a TrackListAdapter in a vertical RecyclerView. The static
 * mediaPlayer is stopped from the back button, from onBackPressed and from onDestroy, each inside
 * a try so a null player or adapter is ignored. Back always starts MainActivity_start and finishes
 * this activity.
 */
package voice.changer.voicechanger.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;
import unnamed.TrackListAdapter;

import voice.changer.voicechanger.R;

public class StudioStartActivity extends Activity {

    ImageView backButton;
    Context context;
    RelativeLayout adLayout;
    TrackListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Static and public, so it can be shared beyond this activity; here it is only stopped.
     */
    public static MediaPlayer mediaPlayer;
    private File saveDir;
    private File[] saveFiles;
    TrackListAdapter.TrackListener itemListener;

    /**
     * Registers the asset views, fills the text and icon, and sets the main image only when the ad
     * has at least one image. setNativeAd runs last, after every asset view is registered.
     */
    private void populateInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(nativeAppInstallAd);
    }


    private void initViews() {

        context = StudioStartActivity.this;
        recyclerView = findViewById(R.id.rv_studio);
        backButton = findViewById(R.id.iv_back);
        adLayout = findViewById(R.id.layout_ad);

        // An exception while building the ad request is swallowed so the screen still loads.
        try {
            loadInstallAd();
        } catch (Exception e) {
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                }
                onBackPressed();
            }
        });


        // Any exception while reading storage or building the list is swallowed, leaving the list
        // empty.
        try {
            loadSavedVoices("voiceSave");
        } catch (Exception e) {

        }


    }

    private void initItemListener() {

        // An anonymous listener with no overrides, passed to the adapter in setupRecycler.
        itemListener = new TrackListAdapter.TrackListener() {

        };
    }

    private void setupRecycler() {
        try {
            // The recycler gets a layout manager and adapter only when at least one path exists.
            // An empty folder leaves adapter null, and the later notifyDataSetChanged calls then
            // throw inside their try blocks.
            if (AppUtils.savedPaths.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new TrackListAdapter(context, AppUtils.savedPaths, itemListener);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Requests an app-install native ad. On load it inflates the banner layout, fills it through
     * populateInstallAdView and replaces adLayout's children. Failures are ignored.
     */
    public void loadInstallAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, AppUtils.adUnitIdFourth);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

                NativeAppInstallAdView adView =
                        (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.photo_item_banner, null);

                populateInstallAdView(nativeAppInstallAd, adView);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Replaces the shared static lists on every call. savedPaths holds absolute paths in the order
     * listFiles returns them.
     */
    public void loadSavedVoices(String key) {

        AppUtils.recordings = new ArrayList<>();
        AppUtils.savedPaths = new ArrayList<>();

        // List the saved recordings in the app's voiceSave folder
        String path = Environment.getExternalStorageDirectory().toString();
        // The path is the external storage root, then the app_name string resource, then
        // voiceSave.
        saveDir = new File(path + "/" + getResources().getString(R.string.app_name) + "/voiceSave/");
        // listFiles returns null when the folder does not exist or cannot be listed, and then
        // neither the listener nor the recycler is set up.
        saveFiles = saveDir.listFiles();
        if (saveFiles != null) {
            for (int i = 0; i < saveFiles.length; i++) {
                AppUtils.savedPaths.add(saveFiles[i].getAbsolutePath());
            }

            Collections.reverse(AppUtils.recordings);
            initItemListener();
            setupRecycler();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_studio); // call xml layout file

        // initViews calls findViewById, so it must run after setContentView.
        initViews();

    }

    /**
     * Refreshes the adapter and stops playback, ignoring any failure, then starts
     * MainActivity_start and finishes so this screen leaves the back stack.
     */
    @Override
    public void onBackPressed() {
        try {
            adapter.notifyDataSetChanged();
            mediaPlayer.stop();
        } catch (Exception e) {

        }
        Intent mainIntent = new Intent(context, MainActivity_start.class);
        startActivity(mainIntent);
        finish();
    }


    @Override
    protected void onDestroy() {
        // Performs the same cleanup as back, with failures ignored, before the framework destroy
        // call.
        try {
            adapter.notifyDataSetChanged();
            mediaPlayer.stop();
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
