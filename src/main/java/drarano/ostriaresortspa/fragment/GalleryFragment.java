/*
 * Shows a grid of photos for one hotel-info subcategory, read from the local database when the
 * view is created. onCreate stores the two arguments, viewPagerPosition and hotelCode, and the
 * adapter uses them as the query's LIKE patterns. So they must be set before onViewCreated builds
 * the adapter. The adapter reads the photos JSON of the first matching row into a list of strings.
 * Each cell is rendered through RowModels with a GaleryImage model.
 */
package drarano.ostriaresortspa.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.database.HotelInfoSubCategory;
import drarano.ostriaresortspa.model.GaleryImage;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends Fragment {
    /**
     * Argument keys. newInstance stores param1 under viewPagerPosition and param2 under hotelCode.
     */
    public static final String ARG_PARAM1 = "viewPagerPosition";
    public static final String ARG_PARAM2 = "hotelCode";

    private String viewPagerPosition;
    private String hotelCode;
    private GridView gridView;
    private CustomAdapter adapter;


    public static GalleryFragment newInstance(String param1, String param2) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public GalleryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            viewPagerPosition = getArguments().getString(ARG_PARAM1);
            hotelCode = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.gridView);

        adapter = new CustomAdapter();
        gridView.setAdapter(adapter);
    }

    class CustomAdapter extends BaseAdapter {
        private ArrayList<String> arrayString = new ArrayList<String>();

        public CustomAdapter() {
            // Both values are bound as LIKE patterns, so any % or _ in them acts as a wildcard.
            // Only the first row returned is read.
            Cursor cursor = MyApp.myDB.getReadableDatabase().query("table_sub_categories", HotelInfoSubCategory.FIELDS, "query_title like ? AND hotelCode like ?", new String[]{viewPagerPosition, hotelCode}, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // The photos column must hold a JSON object text. If parsing fails, the
                        // exception goes to DebugUtils and the list stays empty.
                        JSONObject objectPhoto = new JSONObject(cursor.getString(cursor.getColumnIndex("photos")));

                        // photos are stored as photo1..photo15, stop at the first missing one
                        for (int i = 1; i < 16; i++) {
                            if (objectPhoto.has("photo" + i)) {
                                // A present but empty photo entry is skipped without ending the
                                // scan, unlike a missing key. Example: photo1 "a", photo2 "",
                                // photo3 "c" and no photo4 gives [a, c].
                                if (!CommonUtils.isEmptyOrNull(objectPhoto.optString("photo" + i)))
                                    arrayString.add(objectPhoto.optString("photo" + i));
                            } else {
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    DebugUtils.throwIllegalStateInCaseOfDebug(e);
                } finally {
                    // The cursor is closed after both a successful read and a JSON failure.
                    cursor.close();
                }
            }
        }

        @Override
        public int getCount() {
            return arrayString.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayString.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item IDs come from the string hash, so two identical URLs share an ID.
            return arrayString.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call copies the whole list into an array, so each cell's model carries all the
            // photo URLs plus its own position.
            String[] stockArr = null;
            if (arrayString != null && arrayString.size() > 0) {
                stockArr = new String[arrayString.size()];
                stockArr = arrayString.toArray(stockArr);
            }
            // The URL's hash is the row ID, and the same URL fills both string arguments.
            RowModels.RowModelIf row = new GaleryImage.Model(arrayString.get(position).hashCode(), arrayString.get(position), arrayString.get(position), stockArr, position);

            return RowModels.setView(getActivity(), row, null, parent);
        }
    }

}
