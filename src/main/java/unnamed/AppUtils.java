/*
 * Keeps process-wide static state that screens share through public mutable fields, such as paths,
 * text, lists and a selected index, plus a few small helpers. Every field is static, so its value
 * lives for the whole process and is shared by all callers without any locking. Two helpers store
 * and restore lists as Gson JSON strings in the default SharedPreferences under a key the caller
 * chooses, so a key written by saveEntries must be read back as the same element type. The other
 * helpers format a millisecond duration, test connectivity and test whether a package is
 * installed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import voice.changer.voicechanger.R;

public class AppUtils {

    public static String siteUrl="https://apps.example/";
    public static String photoVideoAppUrl="https://play.google.com/store/apps/details?id=photo.video.videoeditor.videomaker.imagetovideo";
    public static String voiceTranslatorAppUrl="https://play.google.com/store/apps/details?id=voice.translator.voicetranslate";

    public static String appName="ExampleStudio";
    public static String flagsPrefKey="BoolsetCheck";
    public static int state=1;
    public static String filePath="";
    public static String text="";
    public static ArrayList<MediaTrack>recordings=new ArrayList();

    /**
     * Splits the time with integer division and returns h:m:ss, dropping the hour part when it is
     * zero; only seconds are zero-padded, not minutes. For 3725000 ms: hours 1, minutes
     * 125000/60000 = 2, seconds 5000/1000 = 5, giving "1:2:05"; 65000 ms gives "1:05".
     */
    public static String formatDuration(long timeInMs){
        String duration="";
        int hours=(int)(timeInMs/3600000);
        int minutes=(int)(timeInMs%3600000)/60000;
        int seconds=(int)(timeInMs%60000)/1000;
        if(hours>0){
            duration=hours+":";
        }
        duration+=minutes+":";
        duration+=seconds<10?"0"+seconds:seconds;
        return duration;
    }
    /**
     * Deserializes the JSON string written by saveEntries through a TypeToken so the generic
     * element type survives erasure. If the key was never written, the string is null and Gson
     * returns null rather than an empty list, so callers must check for null.
     */
    public static ArrayList<AppListResponse.AppInfo> loadEntries(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(key, null);
        return new Gson().fromJson(json, new TypeToken<ArrayList<AppListResponse.AppInfo>>() {
        }.getType());
    }

    /**
     * Serializes the whole list to one JSON string, replacing any earlier value under the key;
     * commit writes synchronously on the calling thread and its success flag is ignored.
     */
    public static void saveEntries(Context context, ArrayList<AppListResponse.AppInfo> entries, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, new Gson().toJson(entries));
        editor.commit();
    }

    public static ArrayList<SavedItem>effects=new ArrayList<>();
    public static String sourcePath="";
    public static String durationText="";
    public static String saveName = "";

    /**
     * getActiveNetworkInfo gives null when there is no default network, which counts as offline;
     * otherwise the result is whether that network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return ni.isConnected();
    }
    public static String[]effectNames={"Normal","Robot","Monster","kid","Alien","Bathroom","Bee","Squirrel","Chorus","God Of Death","Cave","Fast","Helium","HexaFluoride","Telephone","Drunk","Fan","Diving","Old man","Old Radio","Smurf","Astrounaut"};
    public static ArrayList<Boolean>selectedFlags=new ArrayList<>();
    public static Integer[] effectIcons={
            R.drawable.img_voice_normal,
            R.drawable.robot,
            R.drawable.monster,
            R.drawable.kid,
            R.drawable.alien,
            R.drawable.bathroom,
            R.drawable.bee,
            R.drawable.squirrel,
            R.drawable.chorus,
            R.drawable.img_voice_robot,
            R.drawable.cave,
            R.drawable.fast,
            R.drawable.helium,
            R.drawable.hexafluoride,
            R.drawable.telephone,
            R.drawable.drunk,
            R.drawable.fan,
            R.drawable.diving,
            R.drawable.old_man,
            R.drawable.old_radio,
            R.drawable.smurf,
            };

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the next line means the package exists; GET_ACTIVITIES only widens what is fetched, not the
     * answer.
     */
    public static boolean isPackageInstalled(Context context,String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }


    public static ArrayList<String>savedPaths=new ArrayList<>();
    public static int selectedIndex=0;
    public static String adUnitIdFirst="YOUR_ADMOB_AD_UNIT_ID_1";
    public static String adUnitIdSecond="YOUR_ADMOB_AD_UNIT_ID_2";
    public static String adUnitIdThird="YOUR_ADMOB_AD_UNIT_ID_3";
    public static String adUnitIdFourth="YOUR_ADMOB_AD_UNIT_ID_4";

    public static String facebookPlacementIdFirst="YOUR_FACEBOOK_PLACEMENT_ID_1";
    public static String facebookPlacementIdSecond="YOUR_FACEBOOK_PLACEMENT_ID_2";


    /**
     * Same read path as loadEntries but for a list of booleans; a key that was never written
     * yields null, not an empty list.
     */
    public static ArrayList<Boolean>loadFlags(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(key, null);
        return new Gson().fromJson(json, new TypeToken<ArrayList<Boolean>>() {
        }.getType());
    }
}
