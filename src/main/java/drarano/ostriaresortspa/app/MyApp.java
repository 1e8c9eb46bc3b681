package drarano.ostriaresortspa.app;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import drarano.ostriaresortspa.database.DatabaseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application: holds the state that the screens share (the database, the hotels by code, the
 * current hotel and guest) and starts the image loaders and the Volley queue.
 */
public class MyApp extends Application {

    public static final String TAG = "MyApp";

    private static MyApp instance;

    public static DatabaseHandler myDB;
    /** The hotels by code, in the order they were loaded. */
    public static Map<Integer, Hotel> HotelList = new LinkedHashMap<Integer, Hotel>();
    public static Hotel CurrentHotel;
    public static Guest CurrentGuest = new Guest();

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        myDB = new DatabaseHandler(this);
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        requestQueue = Volley.newRequestQueue(this);
    }

    public static MyApp getApplication() {
        return instance;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        requestQueue.add(req);
    }

    /** Analytics hook: the title of the screen shown. */
    public static void sendScreenTitle(String title) {
        Log.i(TAG, "Screen: " + title);
    }
}
