/*
 * Launch screen that shows its layout and version label, turns on app-event logging, then starts
 * an interstitial ad load. It leaves only through the ad callbacks: when a loaded ad is closed, or
 * when loading fails, it opens MainActivity_start and finishes itself.
 */
package voice.changer.voicechanger.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.AppUtils;

import voice.changer.voicechanger.R;

public class SplashActivity extends Activity {

    Context context;
    TextView versionText;

    /**
     * Requests an interstitial for AppUtils.adUnitIdSecond. A loaded ad is shown, and moving on
     * waits for it to close, while a failed load moves on at once. The wait dialog is built and
     * styled here.
     */
    private void showInterstitialAd(){
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_please_wait, null);
        dialog.setContentView(dialogView);
        ProgressBar mProgressBar = dialogView.findViewById(R.id.progress_bar);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.please_wait));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(AppUtils.adUnitIdSecond);

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Closed", "Interstitial ad dismissed.");
                // finish removes the splash from the back stack, so Back from the next screen does
                // not return here.
                Intent splashIntent = new Intent(context, MainActivity_start.class);
                startActivity(splashIntent);
                finish();
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("FailedToLoad", "Interstitial ad dismissed.");
                Intent splashIntent = new Intent(context, MainActivity_start.class);
                startActivity(splashIntent);
                finish();
            }
            @Override
            public void onAdLoaded(){
                mInterstitialAd.show();
            }
        });
        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        context = this;
        versionText = findViewById(R.id.txttimes);
        versionText.setText("Version 1.7");

        try{
            // A logging failure is written to the log and does not stop the ad load below.
            AppEventsLogger.activateApp(this.getApplication());
        }catch (Exception e){
            Log.e("App event", ""+e.getMessage());
        }
        //Show Interstitial Ad
        try {
            // Exceptions thrown while starting the ad load are swallowed.
            showInterstitialAd();
        }catch (Exception e){}

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
