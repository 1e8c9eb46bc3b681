package drarano.ostriaresortspa.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in their own preferences file, apart from "MyPrefsFile": the last login (which
 * MyPreferences.removePreference clears on sign-out), the language, the installation notices.
 */
public class appUtils {

    public static final String PREFS_NAME = "AppUtilsPrefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPref(String key, Context context, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putPref(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getPrefBool(String key, boolean defaultValue, Context context) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putPrefBool(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * The country code that the tab tables store for a language code ("el" gives "GR"). An unknown
     * or empty language gives "GB".
     */
    public static String GetCountryFromLang(String lang) {
        if (lang == null) {
            return "GB";
        }
        switch (lang.toLowerCase()) {
            case "el":
                return "GR";
            case "de":
                return "DE";
            case "fr":
                return "FR";
            case "ru":
                return "RU";
            case "bg":
                return "BG";
            case "it":
                return "IT";
            case "es":
                return "ES";
            case "tr":
                return "TR";
            default:
                return "GB";
        }
    }
}
