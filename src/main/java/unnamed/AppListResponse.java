package unnamed;

import java.io.Serializable;

public class AppListResponse implements Serializable {
    /**
     * One app entry read from JSON. Each field carries its JSON key, for example name maps to
     * "app_name".
     */
    public static class AppInfo {
        @Exposed
        @JsonKey(value = "id")
        public String id;
        @Exposed
        @JsonKey(value = "app_name")
        public String name;
        @Exposed
        @JsonKey(value = "app_icon")
        public String icon;
        @Exposed
        @JsonKey(value = "app_link")
        public String link;
        @Exposed
        @JsonKey(value = "account_link")
        public String accountLink;

    }
}
