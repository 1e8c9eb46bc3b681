package drarano.ostriaresortspa.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * HomeSlideGalleryAdapter for callers that hand the photo names over after creating it.
 */
public class HomeSlideGalleryCursorAdapter extends HomeSlideGalleryAdapter {

    public HomeSlideGalleryCursorAdapter(Context cxt, int resource) {
        super(cxt, new ArrayList<String>());
    }

    public void SetData(ArrayList<String> data) {
        images = data;
        notifyDataSetChanged();
    }
}
