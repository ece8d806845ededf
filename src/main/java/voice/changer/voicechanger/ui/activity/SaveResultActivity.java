/*
 * Shows the result screen for a saved audio file and offers actions on it: play or stop it through
 * the native JNIInterface backed by FMOD, share it, trim it or delete it. onCreate runs initViews,
 * which starts FMOD, loads a native ad, wires every button to onClick, and fills a grid of app
 * entries. When a connection exists, the grid waits for the Volley response in loadRemoteItems,
 * which parses the entries, stores them, then builds the click listener and the grid. Offline, it
 * is built at once from the stored entries. Each action works on AppUtils.filePath and stops
 * current playback first. Back and onDestroy release FMOD and clear jniInterface.
 */
package voice.changer.voicechanger.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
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
import java.util.ArrayList;
import java.util.List;

import net.idik.lib.cipher.so.CipherClient;

import org.fmod.FMOD;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.SplashGridAdapter;
import unnamed.AppListResponse;
import unnamed.AppUtils;

import voice.changer.voicechanger.R;
import voice.changer.voicechanger.view.image.ToggleImageView;

public class SaveResultActivity extends Activity implements View.OnClickListener {

    ImageView backButton, facebookImage, instagramImage, whatsappImage, shareImage, cutImage ;
    ToggleImageView deleteToggle, playToggle;
    RecyclerView recyclerView;
    SplashGridAdapter adapter;
    Context context;
    SplashGridAdapter.GridItemClickListener itemClickListener;
    /**
     * Overwritten by each share method with the install check for its own target package, so it
     * only holds the result of the latest share tap.
     */
    private boolean appInstalled = false;
    RelativeLayout adLayout;
    /**
     * Set in initViews and reset to null once FMOD is released, so the null checks in
     * onBackPressed and onDestroy release it at most once.
     */
    public JNIInterface jniInterface = null;
    /**
     * Filled by loadRemoteItems and indexed by grid position in the click listener, so it must
     * stay the same list the online adapter was given.
     */
    ArrayList<AppListResponse.AppInfo> remoteItems = new ArrayList<>();
    /**
     * Entries read back from storage under AppUtils.appName, used for the offline grid.
     */
    ArrayList<AppListResponse.AppInfo> savedItems = new ArrayList<>();


    /**
     * Picks the media view when the ad has video and the plain image view otherwise, hiding the
     * unused one. It then binds the text, icon, price and store assets and registers the ad last,
     * after every asset view is set.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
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

            List<NativeAd.Image> images = nativeAd.getImages();
            try {
                // An ad with no images throws here, the exception is caught, and the image view
                // stays empty.
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }catch (Exception e){}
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

        // A missing icon uses GONE so the icon takes no room. A missing price or store below uses
        // INVISIBLE, which keeps its space in the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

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
        // Called after all asset views are assigned so the ad object is attached to a fully
        // populated view.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Shares only when the target package is installed. The file is first scanned so the media
     * scanner returns a content Uri, and the send intent is started from the scan callback, not
     * from this method. When the package is missing, the user only gets a toast.
     */
    private void shareToInstagram(final Context context, String filePath) {
        appInstalled = AppUtils.isPackageInstalled(context, "com.instagram.android");
        if (appInstalled) {
            MediaScannerConnection.scanFile(context, new String[]{
                            filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setPackage("com.instagram.android");
                            shareIntent.setType("audio/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            context.startActivity(shareIntent);
                        }
                    });
        } else {
            Toast.makeText(context, "Instagram Not Installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as shareToInstagram with a different package, and it sends the file with an image
     * MIME type.
     */
    private void shareToFacebook(final Context context, String filePath) {
        appInstalled = AppUtils.isPackageInstalled(context, "com.facebook.katana");
        if (appInstalled) {
            MediaScannerConnection.scanFile(context, new String[]{
                            filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setPackage("com.facebook.katana");
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            context.startActivity(shareIntent);
                        }
                    });
        } else {
            Toast.makeText(context, "facebook have not been installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads one unified native ad for AppUtils.adUnitIdFourth. On success it inflates the ad
     * layout, fills it and replaces whatever adLayout held. On failure the listener does nothing
     * and adLayout is left unchanged.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, AppUtils.adUnitIdFourth);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_photo_unified_small_white_sun, null);

                populateNativeAdView(unifiedNativeAd, adView);

                // adLayout must already be assigned; initViews finds it before calling
                // loadNativeAd.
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
     * Same scan-then-send flow as the other share methods, limited to the messaging package
     * checked here.
     */
    private void shareToWhatsapp( final Context context, String filePath) {
        appInstalled = AppUtils.isPackageInstalled(context, "com.whatsapp");
        if (appInstalled) {
            MediaScannerConnection.scanFile(context, new String[]{
                            filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setPackage("com.whatsapp");
                            shareIntent.setType("audio/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            context.startActivity(shareIntent);
                        }
                    });
        } else {
            Toast.makeText(context,
                    "whatsapp have not been installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * context is set first because every later step uses it, and FMOD.init runs before initFmod so
     * the native side starts after the Java library. The remote request only answers through a
     * later callback, by which time recyclerView and the other views have been assigned.
     */
    private void initViews(){
        context = this;
        jniInterface = JNIInterface.getJniInterface();
        FMOD.init(this);
        jniInterface.initFmod();
        try {
            if(AppUtils.isNetworkConnected(context)){
                // A connected start builds the grid inside the response callback, not here.
                loadRemoteItems();
            }
        }catch (Exception e){
            Log.e("vaool", ""+ e.getMessage());
        }
        recyclerView = findViewById(R.id.recycler_super_fast);
        // Offline, the listener and grid are built right away from stored entries. Failures in
        // either are swallowed and leave the grid empty.
        if (!AppUtils.isNetworkConnected(context)){
            try {
                createItemClickListener();
            }catch (Exception e){}
            try{
                setupRecyclerView();
            }catch (Exception e){}
        }

        backButton = findViewById(R.id.iv_back);
        whatsappImage = findViewById(R.id.img_wp);
        instagramImage = findViewById(R.id.img_ins);
        facebookImage = findViewById(R.id.img_fb);
        shareImage = findViewById(R.id.img_share);
        cutImage = findViewById(R.id.img_cut);
        deleteToggle = findViewById(R.id.iv_delate);
        playToggle = findViewById(R.id.iv_play);
        adLayout = findViewById(R.id.layout_ad);
        //Load Native Ad
        try {

            // Any exception from starting the ad load is swallowed, so the rest of the screen
            // still gets its listeners.
            loadNativeAd();

        }catch (Exception e){}

        // Runs last because it needs every button view found above.
        setClickListeners();
    }

    /**
     * Opens the tapped entry's link with ACTION_VIEW. The position indexes remoteItems, so that
     * list must match what the adapter shows. Offline taps only show a toast.
     */
    private void createItemClickListener()
    {
        itemClickListener = new SplashGridAdapter.GridItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if(AppUtils.isNetworkConnected(context)){
                    try {
                        Uri goUri = Uri.parse(remoteItems.get(position).link);
                        Intent intent = new Intent(Intent.ACTION_VIEW, goUri);
                        context.startActivity(intent);
                    }catch (Exception e){}
                }else{
                    Toast.makeText(context, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }};
    }

    /**
     * Returns without attaching an adapter when the chosen list is empty, which leaves the grid
     * blank. The online path needs remoteItems filled first, which is why the remote response
     * callback calls it.
     */
    private void setupRecyclerView(){
        GridLayoutManager gridLayoutManager;

        if(AppUtils.isNetworkConnected(context)) {

            if(remoteItems.size() <= 0){
                return;
            }

            adapter = new SplashGridAdapter(context, remoteItems, itemClickListener);
            gridLayoutManager = new GridLayoutManager(context, 3);

        }else{
            // loadEntries reads what loadRemoteItems saved with saveEntries under the same
            // AppUtils.appName key on an earlier connected run.
            savedItems = new ArrayList<>();
            savedItems = AppUtils.loadEntries(this, AppUtils.appName );

            if(savedItems.size() == 0){
                return;
            }

            adapter = new SplashGridAdapter(context, savedItems, itemClickListener);
            gridLayoutManager = new GridLayoutManager(context, 3);
        }
        // Both branches use a three-column grid. This step is reached only when the chosen list
        // has entries.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * All buttons share this activity as listener, and onClick tells them apart by view id.
     */
    private void setClickListeners(){
        backButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        playToggle.setOnClickListener(this);
        facebookImage.setOnClickListener(this);
        instagramImage.setOnClickListener(this);
        deleteToggle.setOnClickListener(this);
        whatsappImage.setOnClickListener(this);
        cutImage.setOnClickListener(this);
    }

    /**
     * Shows a non-cancelable wait dialog while an interstitial for AppUtils.adUnitIdFirst loads.
     * The dialog is dismissed on load, just before the ad is shown, on load failure and on close,
     * so it never stays up after the ad request ends.
     */
    private void showInterstitialAd(){
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_please_wait, null);
        dialog.setContentView(dialogView);
        ProgressBar mProgressBar = dialogView.findViewById(R.id.progress_bar);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.please_wait));
        dialog.show();
        // The window background is set after show so the dialog draws with a transparent frame
        // around the progress view.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(AppUtils.adUnitIdFirst);

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Closed", "Interstitial ad dismissed.");
                dialog.dismiss();
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("FailedToLoad", "Interstitial ad dismissed.");
                dialog.dismiss();
            }
            @Override
            public void onAdLoaded(){
                dialog.dismiss();
                mInterstitialAd.show();
            }

        });

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The boolean result of delete is ignored, and the chooser screen opens either way. This
     * activity is not finished, so it stays on the back stack.
     */
    private void deleteAudioFile(){
        File file = new File(AppUtils.filePath);
        file.delete();
        Intent intent = new Intent(context, ChooseStartAudioActivity.class);
        startActivity(intent);
    }

    /**
     * Hands the saved file path and AppUtils.selectedIndex to the native player.
     */
    public void playAudio() {
        jniInterface.playSound(AppUtils.filePath,
                AppUtils.selectedIndex);
    }

    /**
     * Unlike the per-app share methods, this sets no package and wraps the intent in a chooser, so
     * any app that accepts audio can receive it.
     */
    public void shareAudio(final Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{
                filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        context.startActivity(Intent.createChooser(shareIntent,
                                "Share With"));
                    }
                });
    }

    /**
     * Cancel only dismisses. Delete removes the file and opens the chooser screen, then dismisses
     * the dialog and loads an interstitial. An exception while starting the ad is logged and
     * ignored.
     */
    public void showDeleteDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_normal_confirm, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        TextView textMessage = dialogView.findViewById(R.id.tv_msg);
        TextView negativeButton = dialogView.findViewById(R.id.tv_negative);
        TextView positiveButton = dialogView.findViewById(R.id.tv_positive);
        textMessage.setText(R.string.dialog_confirm_delete_audio_msg);
        negativeButton.setText("Cancel");
        positiveButton.setText("Delete");
        negativeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAudioFile();
                dialog.dismiss();
                try{
                    showInterstitialAd();
                }catch (Exception e){
                    Log.e("not_show_ad", ""+e.getMessage());
                }
            }
        });

        dialog.show();
    }

    /**
     * remoteItems is replaced with an empty list before the request, so a failed response leaves no
     * online entries. Every entry needs all five string fields. A missing field throws, and the
     * catch then skips saving and grid setup, even for entries parsed before it.
     */
    public void loadRemoteItems (){
        remoteItems = new ArrayList<>();
        JsonObjectRequest jsonObjectRequest ;
        // GET request to the URL from CipherClient.service2() with no body. The listener below
        // runs on the main thread once the response arrives.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, CipherClient.service2(), (JSONObject) null, new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray mJsonArray = response.getJSONArray("data");
                    // Example: a data array of three objects gives three entries in order, so grid
                    // position 2 opens the third object's app_link.
                    for (int i=0; i<mJsonArray.length(); i++){
                        JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                        AppListResponse.AppInfo appInfo = new AppListResponse.AppInfo();
                        appInfo.id = mJsonObject.getString("id");
                        appInfo.name = mJsonObject.getString("app_name");
                        appInfo.icon = mJsonObject.getString("app_icon");
                        appInfo.link = mJsonObject.getString("app_link");
                        appInfo.accountLink = mJsonObject.getString("account_link");
                        remoteItems.add(appInfo);
                    }

                    // Stored so the offline branch of setupRecyclerView can show the same list
                    // later.
                    AppUtils.saveEntries(context, remoteItems, AppUtils.appName);
                    savedItems = AppUtils.loadEntries(context, AppUtils.appName);

                    try{
                        // The listener is built before setupRecyclerView because the adapter takes
                        // it at construction.
                        createItemClickListener();
                    }catch (Exception e){}

                    setupRecyclerView();

                }catch (Exception e){}

            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, and the grid stays unset.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Builds a new request queue for this single request.
        Volley.newRequestQueue(context).add(jsonObjectRequest);
    }

    /**
     * Stops playback, then releases FMOD and clears jniInterface before the normal back handling.
     * The back button in onClick ends up here too.
     */
    @Override
    public void onBackPressed() {
        try {
            jniInterface.stopSound();
        }catch (Exception e){}
        try {
            if (jniInterface != null) {
                jniInterface.releaseFmod();
                jniInterface = null;
            }
        }catch (Exception e){}
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every branch except play and back stops playback before acting, and a failing stopSound
        // is swallowed so the action still runs.
        switch (id){
            case R.id.iv_back:
                try {
                    jniInterface.stopSound();
                }catch (Exception e){}
                onBackPressed();
                break;
            case R.id.iv_play:
                try {
                    // The toggle's checked state picks play or stop.
                    if(playToggle.isChecked()){
                        playAudio();
                    }else {
                        jniInterface.stopSound();
                    }
                }catch (Exception e){}
                break;
            case R.id.iv_delate:
                try {
                    jniInterface.stopSound();
                }catch (Exception e){}
                showDeleteDialog();
                break;
            case R.id.img_share:
                try {
                    jniInterface.stopSound();
                }catch (Exception e){}
                shareAudio(context, AppUtils.filePath);
                break;
            case R.id.img_fb:
                try {
                    jniInterface.stopSound();
                }catch (Exception e){}
                shareToFacebook(context, AppUtils.filePath);
                break;
            case R.id.img_wp:
                try {
                    jniInterface.stopSound();
                }catch (Exception e){}
                shareToWhatsapp(context, AppUtils.filePath);
                break;
            case R.id.img_ins:
                try {
                    jniInterface.stopSound();
                }catch (Exception e){}
                shareToInstagram(context, AppUtils.filePath);
                break;
            case R.id.img_cut:
                // The trimmer opens on AppUtils.filePath, the file just saved. With a null value
                // the tap only stops playback.
                try {
                    jniInterface.stopSound();
                }catch (Exception e){}
                if(AppUtils.filePath != null) {
                    Intent recordCutIntent = new Intent(context, AudioTrimmerActivity.class);
                    startActivity(recordCutIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The no-title feature and fullscreen flags are requested before setContentView, since Android
     * rejects window features requested after content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save_result);
        initViews();
    }

    /**
     * Same teardown as onBackPressed. The null check skips a second release when back already
     * cleared jniInterface.
     */
    @Override
    protected void onDestroy() {
        try {
            jniInterface.stopSound();
        }catch (Exception e){}
        try {
            if (jniInterface != null) {
                jniInterface.releaseFmod();
                jniInterface = null;

            }
        }catch (Exception e){}
        super.onDestroy();
    }
}
