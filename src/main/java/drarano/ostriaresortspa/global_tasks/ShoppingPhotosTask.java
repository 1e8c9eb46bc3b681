package drarano.ostriaresortspa.global_tasks;

import android.os.AsyncTask;

import drarano.ostriaresortspa.model.JsonModels.photos_json.BasePhotoJson;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;

/**
 * Loads the slide photos for the given parameter into the app session.
 */
public class ShoppingPhotosTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
        // Only the first parameter is used, and at least one is required; whatever the service
        // returns replaces AppSession.slidePhotos.
        BasePhotoJson data = Services.GET_MainTabsSlidePhotos(params[0]);
        AppSession.slidePhotos = data;
        return null;
    }
}
