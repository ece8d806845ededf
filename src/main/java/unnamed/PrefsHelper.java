/*
 * Reads and writes string values in a private SharedPreferences file named from the package name.
 * The file is reopened on each call, and a failed read yields an empty string.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private Context context;
    public Activity activity;
    private static String appTag = "PhotoSFun";
    public SharedPreferences prefs;

    public PrefsHelper(Context context) {
        this.context = context;
        // The cast requires an Activity; any other Context makes the constructor throw
        // ClassCastException.
        activity = (Activity) context;
    }

    public String getString(String tag) {
        try {
            prefs = context.getSharedPreferences(
                    "var_" + activity.getPackageName(), Context.MODE_PRIVATE);
            return prefs.getString(tag, "");
        } catch (Exception ex) {
            return "";
        }
    }

    public void putString(String tag, String value) {
        try {
            prefs = context.getSharedPreferences(
                    "var_" + activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(tag, value);
            // commit writes to disk on the calling thread before returning; any failure on the way
            // is swallowed.
            editor.commit();
        } catch (Exception ex) {
        }
    }
}
