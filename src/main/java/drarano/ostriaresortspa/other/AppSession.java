/*
 * Keeps process-wide session state in public static fields that any screen can read or replace,
 * with no locking. Dialogs, for one, finishes the activity held in ma and reads ActiveHotelCode.
 */
package drarano.ostriaresortspa.other;

import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.fragment.Message_fragment;
import drarano.ostriaresortspa.model.JsonModels.PostMessageJson;
import drarano.ostriaresortspa.model.JsonModels.photos_json.BasePhotoJson;
import drarano.ostriaresortspa.model.JsonModels.photos_json.PhotoJson;
import drarano.ostriaresortspa.model.LoginData;

import java.util.ArrayList;

public class AppSession {

    public static LoginData LoggedData = null;
    public static String LoggedInGuest = "";

    public static ArrayList<PostMessageJson> CurrentChat = new ArrayList<PostMessageJson>();
    /**
     * Both photo holders start as null, so readers must check before use.
     */
    public static ArrayList<PhotoJson> shopPhotos= null;
    public static BasePhotoJson slidePhotos = null;

    public static boolean IsDemo = false;

    public static boolean HasBasicData = false;

    public static MainActivity ma = null;
    public static MainActivity MainActivityHandle = null;
    public static Message_fragment msgFrag = null;

    public static ArrayList<String> AllHotelCodes = new ArrayList<String>();
    /**
     * Stays null until something assigns it, and the demo dialog passes it on as the RegisterHotel
     * extra, null or not.
     */
    public static String ActiveHotelCode = null;
}
