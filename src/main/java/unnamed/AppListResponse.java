/*
 * Gson model for entries of an app list. Each AppInfo field is filled from the JSON key named in
 * its SerializedName. Expose keeps the fields included when Gson is built to skip fields without
 * that annotation.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppListResponse implements Serializable {
    public static class AppInfo {
        @Expose
        @SerializedName(value = "id")
        public String id;
        @Expose
        @SerializedName(value = "app_name")
        public String name;
        @Expose
        @SerializedName(value = "app_icon")
        public String icon;
        @Expose
        @SerializedName(value = "app_link")
        public String link;
        @Expose
        @SerializedName(value = "account_link")
        public String accountLink;

    }
}
