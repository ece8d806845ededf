/*
 * Shows an exit screen with a grid of promoted apps, a native ad and yes/no buttons. Yes closes
 * the task's activities, while no (or back) shows an interstitial before opening
 * MainActivity_start. onCreate binds the grid and spinner, then loadAppData either runs
 * AppListTask to fetch JSON from the CipherClient service URL or, when offline, rebuilds the grid
 * from the Gson list saved in default SharedPreferences. AppListTask clears the shared lists
 * before fetching, parses on the main thread, saves the growing appList under exitAppListKey and
 * calls showAppGrid. Both grid paths end in resizeGridHeight, which sizes the GridView so all rows
 * fit.
 */
package voice.changer.voicechanger.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppGridAdapter;
import unnamed.AppUtils;
import unnamed.RemoteJsonFetcher;
import unnamed.TrackInfo;

import voice.changer.voicechanger.R;

public class StartActivity extends FragmentActivity {

    /**
     * Static, so it outlives any one activity instance. AppListTask clears it before each fetch
     * and appends to it entry by entry, and showAppGrid binds its adapter to this same list
     * object.
     */
    public static ArrayList<TrackInfo> appList = new ArrayList();
    /**
     * SharedPreferences key under which the parsed list is stored as Gson JSON and read back when
     * there is no network.
     */
    public static String exitAppListKey = "applistmainappexit1";
    List<ArrayList<TrackInfo>> appGroups;

    /**
     * Only its size is read here. While it is empty, loadAppData fetches or loads saved data, and
     * otherwise it shows the grid from appList directly. It starts empty for each instance and
     * AppListTask clears it.
     */
    public ArrayList<TrackInfo> cachedApps = new ArrayList();
    public ArrayList<TrackInfo> remoteApps = new ArrayList();
    public String appGroupsKey = "applistmainapp";
    public String appGroupsFallbackKey = "applistmainapp1";
    /**
     * JSON names read from the fetched response: the top-level array under "data", and per entry
     * the name, link and icon strings. These are stored in TrackInfo as name, artist and album
     * respectively.
     */
    String jsonDataKey = "data";
    String iconKey = "app_icon";
    String linkKey = "app_link";
    String nameKey = "app_name";
    Context context;
    /**
     * Set true when a non-null response arrives and false on the offline path.
     */
    boolean jsonLoaded = false;
    boolean dataRequested = false;
    private GridView gridView;
    private AppGridAdapter gridAdapter;
    private int cropRequestCode = 1001;
    String cropImageFileName = "SampleCropImage.jpeg";
    private int retryCount = 0;
    private int fetchAttempts = 0;
    private int errorCount = 0;
    RelativeLayout adLayout, noAdLayout;
    ImageView noImage, yesImage;
    private ProgressBar progressBar;

    private ProgressDialog progressDialog;


    /**
     * Returns the list Gson rebuilds from the JSON string under key. With nothing stored the
     * string is null, and Gson returns null for null input, so callers must check for null.
     */
    public static ArrayList<TrackInfo> loadAppList(Context context, String key) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = mPrefs.getString(key, null);
        return new Gson().fromJson(json,
                new TypeToken<ArrayList<TrackInfo>>() {
                }.getType());
    }

    /**
     * Requests one unified native ad. On load it inflates the small ad layout, fills it through
     * populateAdView and replaces whatever adLayout held. Load failures are ignored, so adLayout
     * keeps its earlier content. It is called from onCreate only when online, after adLayout is
     * bound.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, AppUtils.adUnitIdFourth);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_photo_unified_small_200, null);
                        populateAdView(unifiedNativeAd, adView);
                        // Clearing first makes a later load replace the ad view instead of
                        // stacking a second one.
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
     * Uses the MediaView for video ads and the ImageView otherwise, hiding whichever is unused. It
     * then registers and fills the headline, body, call-to-action, icon, price and store views.
     * setNativeAd comes last so the ad is attached to a fully wired view.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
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

            // If the ad carries no images, images.get(0) throws and the catch leaves the image
            // view empty.
            try {
                Drawable drawable = images.get(0).getDrawable();
                mainImageView.setImageDrawable(drawable);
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
        // A missing icon is removed with GONE, while a missing price or store below uses
        // INVISIBLE, so those views keep their space in the layout.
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

        adView.setNativeAd(nativeAd);
    }

    /**
     * With no cached apps, it fetches the list if online. Offline, it shows the list saved under
     * exitAppListKey, if a list is saved there.
     */
    private void loadAppData() {
        dataRequested = true;

        if (cachedApps.size() == 0) {
            if (AppUtils.isNetworkConnected(this)) {
                // The empty argument array is ignored; the task uses the URL given to its
                // constructor.
                new AppListTask(CipherClient.service(), this).execute(new String[0]);

            } else {
                jsonLoaded = false;
                // The saved list is read once here only to test for null, and showSavedApps reads
                // it again from preferences.
                if (loadAppList(this, exitAppListKey) != null) {
                    try {
                        showSavedApps(this);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            showAppGrid(this);
        }
    }

    /**
     * Shows a non-cancelable wait dialog while an interstitial loads. On load the dialog is
     * dismissed and the ad shown. On close or load failure the dialog is dismissed and
     * MainActivity_start is started, so the user reaches that screen whether or not an ad appears.
     * This activity is not finished here.
     */
    private void showInterstitialAd() {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_please_wait, null);
        dialog.setContentView(view);
        ProgressBar dialogProgressBar = view.findViewById(R.id.progress_bar);
        dialogProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.please_wait));
        dialog.show();
        // The transparent background lets only the custom dialog content show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(AppUtils.adUnitIdFirst);
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Closed", "Interstitial ad dismissed.");
                dialog.dismiss();
                Intent intent = new Intent(context, MainActivity_start.class);
                startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("FailedToLoad", "Interstitial ad dismissed.");
                dialog.dismiss();
                Intent intent = new Intent(context, MainActivity_start.class);
                startActivity(intent);
            }

            @Override
            public void onAdLoaded() {
                dialog.dismiss();
                mInterstitialAd.show();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Raw AsyncTask, so parameters and result are plain Objects that are cast in doInBackground
     * and onPostExecute. The network call runs in doInBackground; parsing and all view changes run
     * in onPostExecute on the main thread.
     */
    class AppListTask extends AsyncTask {
        JSONArray jsonApps = new JSONArray();
        String url;
        Context context;

        AppListTask(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        /**
         * Ignores its arguments and fetches this.url.
         */
        protected JSONObject fetchJson(String... strArr) {
            return new RemoteJsonFetcher().getJsonFromUrl(this.url);
        }

        /**
         * A null response leaves jsonLoaded false and shows nothing. Each entry needs app_name,
         * app_link and app_icon. If one is missing, JSONException stops the loop, the grid is
         * not shown and the spinner is hidden.
         */
        protected void parseApps(JSONObject object) {
            if (object != null) {
                jsonLoaded = true;
                try {
                    // A response without a "data" array throws here and goes straight to the
                    // catch, which hides the spinner.
                    jsonApps = object.getJSONArray(jsonDataKey);
                    for (int i = 0; i < jsonApps.length(); i++) {
                        TrackInfo trackInfo = new TrackInfo();

                        JSONObject entry = jsonApps.getJSONObject(i);

                        trackInfo.setName(entry.getString(nameKey));
                        trackInfo.setArtist(entry.getString(linkKey));
                        trackInfo.setAlbum(entry.getString(iconKey));

                        // After each appended entry, the whole list so far is written to
                        // preferences. With 3 entries, the stored list holds 1, then 2, then 3
                        // items, and entries parsed before a failing entry stay saved.
                        appList.add(trackInfo);
                        saveAppList(context, appList, exitAppListKey);
                    }

                    // Reached only when every entry parsed.
                    showAppGrid(context);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return fetchJson((String[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            parseApps((JSONObject) obj);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing on the main thread before the background fetch ensures the parse appends to
            // an empty list. Without it, a repeated fetch would add duplicate entries to the
            // static appList.
            appList.clear();
            cachedApps.clear();
            remoteApps.clear();
            appGroups = new ArrayList<>();
        }
    }

    /**
     * Builds a new adapter over the static appList on each call, hides the spinner and resizes the
     * grid, using 3 as the column count in the row calculation.
     */
    void showAppGrid(Context context) {

        gridAdapter = new AppGridAdapter(StartActivity.this, appList);
        gridView.setAdapter(gridAdapter);

        progressBar.setVisibility(View.GONE);
        resizeGridHeight(gridView, 3);

    }

    void saveAppList(Context context, ArrayList<TrackInfo> trackArrayList, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, new Gson().toJson(trackArrayList));
        // commit writes synchronously, so a later loadAppList with the same key sees the new list.
        editor.commit();
    }

    // Sets the grid height so that every row is shown, measured from the first item.
    public void resizeGridHeight(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int rows;
        int totalHeight = 0;
        int items = adapter.getCount();
        // The height of item 0 plus 5 px stands for every row, so taller items in later rows are
        // not measured.
        View listItem = adapter.getView(0, null, gridView);
        // measure(0, 0) passes UNSPECIFIED in both directions, so the item reports its natural
        // size.
        listItem.measure(0, 0);
        totalHeight += (listItem.getMeasuredHeight() + 5);

        // With 7 items and 3 columns, 7 / 3 is integer 2 and the remainder 1 adds a row, so rows
        // is 3 and the height becomes 3 × (h + 5). With 3 or fewer items the height stays one row.
        if (items > columns) {
            float x = items / columns;
            rows = (int) (items % columns != 0 ? x + 1 : x);
            totalHeight *= rows;
        }


        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);


        System.out.println("DD Height-" + totalHeight);

    }

    /**
     * Works like loadAppList but rebuilds a list of lists, returning null when nothing is stored
     * under key.
     */
    public List<ArrayList<TrackInfo>> loadAppGroups(Context context, String key) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = mPrefs.getString(key, null);
        return new Gson().fromJson(json,
                new TypeToken<List<ArrayList<TrackInfo>>>() {
                }.getType());
    }

    /**
     * Binds the grid to the list read from exitAppListKey instead of appList, so it works without
     * any fetch in this session.
     */
    void showSavedApps(Context context) {
        gridAdapter = new AppGridAdapter(StartActivity.this, loadAppList(StartActivity.this, StartActivity.exitAppListKey));
        gridView.setAdapter(gridAdapter);
        progressBar.setVisibility(View.GONE);
        resizeGridHeight(gridView, 3);
    }


    @Override
    public void onBackPressed() {
        // Any exception while building the dialog or ad is only logged. super.onBackPressed is
        // never called, so back does not finish this activity directly.
        try {
            showInterstitialAd();
        } catch (Exception e) {
            Log.e("not_show_ad", "" + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        context = StartActivity.this;

        gridView = findViewById(R.id.grid);
        // The offline grid hides the spinner, so it is bound first.
        progressBar = findViewById(R.id.progressbar);
        // Runs before adLayout and noAdLayout are bound; the loading path touches only the grid
        // and spinner.
        loadAppData();

        adLayout = findViewById(R.id.layout_ad);
        noAdLayout = findViewById(R.id.layout_ad_nots);

        // The native ad is requested only when online; offline, noAdLayout is shown instead.
        try {
            if (AppUtils.isNetworkConnected(context)) {
                noAdLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                loadNativeAd();
            } else {
                noAdLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        progressDialog = new ProgressDialog(this);

        yesImage = findViewById(R.id.relative_yes);
        noImage = findViewById(R.id.relative_no);

        yesImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_animation));
        noImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_animation));

        yesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity and those below it in the task that share its affinity.
                finishAffinity();
            }
        });

        noImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No reuses the back path, so it shows the interstitial and then opens
                // MainActivity_start.
                onBackPressed();
            }
        });

        // The fetch result is delivered on the main thread only after onCreate returns, so
        // showAppGrid hides the spinner after this line has shown it.
        if (AppUtils.isNetworkConnected(this)) {
            progressBar.setVisibility(View.VISIBLE);

        } else {
            progressBar.setVisibility(View.GONE);
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
