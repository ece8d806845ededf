package net.idik.lib.cipher.so;

/**
 * Stand-in for CipherClient, which hid the app's two server addresses in native code. Neither is
 * decoded or replaced: both point at the app-list stand-in server (appserver.AppListServer), read
 * from the system property "applist.url".
 */
public class CipherClient {

    private static final String DEFAULT_URL = "http://127.0.0.1:8765/apps.json";

    public static String service() {
        return System.getProperty("applist.url", DEFAULT_URL);
    }

    public static String service2() {
        return System.getProperty("applist.url", DEFAULT_URL);
    }
}
