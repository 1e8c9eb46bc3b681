/*
 * Shows one hotel's services in a list read from the local database, under either a sized header
 * photo or a rotating photo gallery. The fragment title taken from the arguments is compared
 * case-insensitively with three tab strings. onViewCreated, setImageBackground and both adapter
 * methods repeat that comparison, and it picks the colours, the table queried, the header photo
 * key and the row style, so the branches must stay in step. onViewCreated sets the header, runs
 * the query and, for two of the tabs, starts the gallery. The adapter then turns each cursor row
 * into a row model drawn by RowModels.setView, and onDestroyView stops the timer and releases the
 * cursor.
 */
package drarano.ostriaresortspa.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.database.GuestService;
import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.database.RoomServiceCategory;
import drarano.ostriaresortspa.database.ShoppingCategory;
import drarano.ostriaresortspa.model.JsonModels.photos_json.PhotoJson;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service list with hotel info gallery
 */
public class GuestServiceFragment extends Fragment {
    /**
     * Decides every branch in this fragment, and is also compared with the HomeFragment class name
     * inside the adapter.
     */
    private String fragmentTitle;
    /**
     * Replaces only the shown title text; the branch choices still use fragmentTitle.
     */
    private String overrideTitle;
    /**
     * Bound as the LIKE argument of each list query and matched against _id when the hotel row is
     * read.
     */
    private String hotelCode;
    /**
     * Receives one inflated page per gallery photo in SetupGallery.
     */
    private ViewFlipper imageFlipper;
    /**
     * Kept as a field so onDestroyView can reach the cursor it owns.
     */
    private CustomAdapter adapter;
    /**
     * Hidden once the gallery has at least one photo.
     */
    private SimpleDraweeView topImage;
    /**
     * Stays null unless SetupGallery found photos, so onDestroyView checks it before cancelling.
     */
    private CountDownTimer galleryTimer;

    /**
     * Stores an empty override title, so onCreate reads "" and the normal title is shown.
     */
    public static GuestServiceFragment newInstance(String hCode, String fTitle) {
        GuestServiceFragment fragment = new GuestServiceFragment();
        Bundle args = new Bundle();
        args.putString("code", hCode);
        args.putString("title", fTitle);
        args.putString("ovtitle", "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ovTitle only changes the visible heading; hCode and fTitle still drive the queries and
     * styling.
     */
    public static GuestServiceFragment newInstance(String hCode, String fTitle, String ovTitle) {
        GuestServiceFragment fragment = new GuestServiceFragment();
        Bundle args = new Bundle();
        args.putString("code", hCode);
        args.putString("title", fTitle);
        args.putString("ovtitle", ovTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, each title comparison in onViewCreated fails,
        // and the last branch runs.
        if (getArguments() != null) {
            hotelCode = getArguments().getString("code");
            fragmentTitle = getArguments().getString("title");
            try {
                overrideTitle = getArguments().getString("ovtitle");
            } catch (Exception ex) {
                overrideTitle = "";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_guest, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageFlipper = (ViewFlipper) view.findViewById(R.id.categoryFlipper);
        topImage = (SimpleDraweeView) view.findViewById(R.id.imageView);
        SimpleDraweeView background = (SimpleDraweeView) view.findViewById(R.id.imageView);
        // Runs before the branch below and picks its own photo key from fragmentTitle.
        setImageBackground(background);
        TextView textTitle = (TextView) view.findViewById(eu.davidea.flipview.R.id.title);
        textTitle.setText(CommonUtils.getCorrectLanguage(fragmentTitle));
        // A non-empty override replaces the text set just above; null or "" keeps the translated
        // fragment title.
        if (overrideTitle != null && !overrideTitle.equals("")) {
            textTitle.setText(CommonUtils.getCorrectLanguage(overrideTitle));
        }
        ListView list = (ListView) view.findViewById(R.id.listView);
        View title_line_top = view.findViewById(R.id.title_line_top);
        View title_line_bottom = view.findViewById(R.id.title_line_bottom);
        Cursor mCursor = null;
        // getString resolves the tab label in the current locale, so fragmentTitle must hold that
        // same text, ignoring case, for a tab branch to apply.
        if (getString(R.string.tab_host_selector_2).equalsIgnoreCase(fragmentTitle)) {
            //Guest service is selected
            textTitle.setTextColor(getResources().getColor(android.R.color.white));
            // The hotel colour is kept as hex digits without the leading '#', which is added here
            // before parsing.
            view.setBackgroundColor(Color.parseColor("#" + MyApp.CurrentHotel.getColor()));
            title_line_top.setBackgroundColor(Color.WHITE);
            title_line_bottom.setBackgroundColor(Color.WHITE);
            list.setDivider(new ColorDrawable(Color.WHITE));
            list.setDividerHeight(1);
            // In SQLite, LIKE without wildcards matches hotelCode exactly, apart from ASCII case.
            // Only rows with showOnHotelInfo 0 are kept, and any title containing "Message" or
            // "Fast Check in" is dropped.
            mCursor = MyApp.myDB.getReadableDatabase().query("table_guest_service", GuestService.FIELDS,
                    "hotelCode like ? AND "
                            + "showOnHotelInfo like 0 AND "
                            + "title not like ? AND " + "title not like ?",
                    new String[]{hotelCode, "%Message%","%Fast Check in%"}, null, null, null);

        } else if (getString(R.string.tab_host_selector_3).equalsIgnoreCase(fragmentTitle)) {
            //Room service is selected
            textTitle.setTextColor(getResources().getColor(R.color.orange));
            title_line_top.setBackgroundColor(getResources().getColor(R.color.orange));
            title_line_bottom.setBackgroundColor(getResources().getColor(R.color.orange));
            list.setDivider(new ColorDrawable(getResources().getColor(R.color.orange)));
            list.setDividerHeight(1);
            mCursor = MyApp.myDB.getReadableDatabase().query("table_room_service_category", RoomServiceCategory.FIELDS,
                    "hotelCode like ?",
                    new String[]{hotelCode}, null, null, null);
            // 2 selects the room product photos in SetupGallery.
            SetupGallery(2);

        } else if (getString(R.string.tab_host_selector_4).equalsIgnoreCase(fragmentTitle)) {
            //Shopping is selected
            textTitle.setTextColor(getResources().getColor(R.color.orange));
            title_line_top.setBackgroundColor(getResources().getColor(R.color.orange));
            title_line_bottom.setBackgroundColor(getResources().getColor(R.color.orange));
            list.setDivider(new ColorDrawable(getResources().getColor(R.color.orange)));
            list.setDividerHeight(1);
            mCursor = MyApp.myDB.getReadableDatabase().query("table_shopping_category", ShoppingCategory.FIELDS,
                    "hotelCode like ?",
                    new String[]{hotelCode}, null, null, null);
            // 1 selects the shopping photos in SetupGallery.
            SetupGallery(1);

        } else {
            //Any other title
            textTitle.setTextColor(getResources().getColor(android.R.color.black));

            // Runs the same guest service query as the first branch but leaves the background,
            // lines and divider as the layout defines them.
            mCursor = MyApp.myDB.getReadableDatabase().query("table_guest_service", GuestService.FIELDS,
                    "hotelCode like ? AND "
                            + "showOnHotelInfo like 0 AND "
                            + "title not like ? AND " + "title not like ?",
                    new String[]{hotelCode, "%Message%","%Fast Check in%"}, null, null, null);
        }
        // The adapter takes over the cursor, which onDestroyView closes. With autoRequery true,
        // CursorAdapter re-runs the query when the underlying data changes.
        adapter = new CustomAdapter(getActivity(), mCursor, true);
        list.setAdapter(adapter);
    }

    /**
     * The gallery's timer and the list's cursor go with the view they serve.
     */
    @Override
    public void onDestroyView() {
        if (galleryTimer != null)
            galleryTimer.cancel();
        // changeCursor(null) closes the old cursor and leaves the adapter empty before the view is
        // torn down.
        adapter.changeCursor(null);
        super.onDestroyView();
    }

    /**
     * Reads the hotel row, picks the photo name for the current tab from its servicePhoto JSON,
     * sizes the image to the screen width and loads the photo from the server.
     */
    private void setImageBackground(SimpleDraweeView image) {
        Cursor mCursor = MyApp.myDB.getReadableDatabase().query("table_hotel", HotelData.FIELDS,
                "_id like ?",
                new String[]{hotelCode}, null, null, null);
        try {
            if (mCursor != null) {
                // If no hotel row matches, the image keeps its layout size and shows no photo.
                if (mCursor.moveToFirst()) {
                    try {
                        JSONObject servicePhotos = new JSONObject(mCursor.getString(mCursor.getColumnIndex("servicePhoto")));

                        String imageName = "n/a";
                        servicePhotos.optString("GuestService", "n/a");
                        // Each tab reads its own key from the JSON, and the "Any other" case falls
                        // back to the GuestService photo. A missing key yields "n/a".
                        if (getString(R.string.tab_host_selector_2).equalsIgnoreCase(fragmentTitle)) {
                            imageName = servicePhotos.optString("GuestService", "n/a");
                        } else if (getString(R.string.tab_host_selector_3).equalsIgnoreCase(fragmentTitle)) {
                            imageName = servicePhotos.optString("RoomService", "n/a");
                        } else if (getString(R.string.tab_host_selector_4).equalsIgnoreCase(fragmentTitle)) {
                            imageName = servicePhotos.optString("Shopping", "n/a");
                        } else {
                            imageName = servicePhotos.optString("GuestService", "n/a");
                        }

                        // Size the header image to a 16:7.5 ratio of the screen width
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        int width = display.getWidth();

                        // For a 1080 px wide screen: 1080 / 16 = 67.5, times 7.5 = 506.25, cast
                        // down to a height of 506 px.
                        double ratio = width / 16f;
                        int height = (int) (ratio * 7.5);

                        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(width, height);
                        image.setLayoutParams(rll);

                        // Only a non-empty name is turned into a server URL and handed to the
                        // image loader.
                        if (!CommonUtils.isEmptyOrNull(imageName)) {
                            String url = CommonUtils.displayImageFromServer(getActivity(), imageName);
                            CommonUtils.DisplayFrescoImage(getContext(), url, image);
                        }
                    } catch (JSONException e) {
                        // A JSON parse failure skips both the sizing and the loading, because both
                        // come after the parse inside this try.
                        DebugUtils.throwIllegalStateInCaseOfDebug(e);
                    }

                }
            }
        } finally {
            mCursor.close();
        }
    }

    /**
     * Fills the flipper from the photo lists held in AppSession and starts the rotation timer. An
     * ItemType other than 1 or 2, or a missing photo set, leaves the list empty and does nothing.
     */
    private void SetupGallery(int ItemType) {
        try {
            LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ArrayList<PhotoJson> photos = new ArrayList<PhotoJson>();
            if (ItemType == 2 && AppSession.slidePhotos != null && AppSession.slidePhotos.HasRoomProductCategoryPhotos()) {
                photos.addAll(AppSession.slidePhotos.RoomProdPhotos);
            } else if (ItemType == 1 && AppSession.slidePhotos != null && AppSession.slidePhotos.HasShoppingCategoryPhotos()) {
                photos.addAll(AppSession.slidePhotos.ShopProdPhotos);
            }

            if (photos != null && photos.size() > 0) {

                // INVISIBLE keeps the header image's layout space, unlike GONE, while the flipper
                // shows the photos.
                this.topImage.setVisibility(View.INVISIBLE);

                for (PhotoJson item : photos) {

                    // Inflated with no parent; the flipper becomes the parent through addView
                    // below.
                    View v = inflate.inflate(R.layout.layout_gallery, null);
                    SimpleDraweeView image = (SimpleDraweeView) v.findViewById(eu.davidea.flipview.R.id.image);
                    // FIT_XY stretches each photo to fill its page, so the aspect ratio may
                    // change.
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    CommonUtils.DisplayFrescoImage(getContext(), CommonUtils.displayImageFromServer(getActivity(), item.PhotoName), image);
                    imageFlipper.addView(v);
                }
                // The timer restarts itself every 4 s. Each tick shows the next photo with a 1 s
                // decelerating fade from half to full opacity. onFinish restarts only while the
                // flipper holds more than one child, so a single photo stays still. onDestroyView
                // cancels it.
                galleryTimer = new CountDownTimer(4000, 4000) {
                    public void onTick(long millisUntilFinished) {


                        Animation myFadeInAnimation = new AlphaAnimation(.5f, 1.0f);
                        myFadeInAnimation.setInterpolator(new DecelerateInterpolator());
                        myFadeInAnimation.setDuration(1000L);
                        imageFlipper.setAnimation(myFadeInAnimation);
                        // ViewFlipper wraps from the last child back to the first, so the photos
                        // cycle endlessly.
                        imageFlipper.showNext();
                    }

                    public void onFinish() {
                        if (imageFlipper.getChildCount() > 1)
                            start();
                    }
                }.start();

            }

        } catch (Exception e) {

        }
    }

    /**
     * Maps each cursor row to a GuestService.Model. The row columns and colour depend on the same
     * title branches used in onViewCreated.
     */
    class CustomAdapter extends CursorAdapter {
        /**
         * The constructor used by onViewCreated; autoRequery true makes CursorAdapter re-run the
         * cursor's query when its data changes.
         */
        public CustomAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        /**
         * Takes CursorAdapter flags instead of the autoRequery boolean.
         */
        public CustomAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        /**
         * Builds a row model from the current cursor row and passes a null convertView, so
         * RowModels.setView creates a new row view.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            RowModels.RowModelIf rowModel = null;
            try {
                if (getString(R.string.tab_host_selector_2).equalsIgnoreCase(fragmentTitle)) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    // _id is read as text and parsed. A non-numeric value throws and is caught
                    // below, leaving rowModel null for setView.
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                    String link = cursor.getString(cursor.getColumnIndex("generalLink"));
                    String form = cursor.getString(cursor.getColumnIndex("form"));

                    // Guest service rows are the only ones that also carry the form column, and
                    // they use the white colour that matches the hotel-coloured background.
                    rowModel = new drarano.ostriaresortspa.model.GuestService.Model(id, title, android.R.color.white, hotelCode, fragmentTitle, link, form);
                } else if (getString(R.string.tab_host_selector_3).equalsIgnoreCase(fragmentTitle)) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                    String link = cursor.getString(cursor.getColumnIndex("generalLink"));

                    rowModel = new drarano.ostriaresortspa.model.GuestService.Model(id, title, R.color.orange, hotelCode, fragmentTitle, null);
                } else if (getString(R.string.tab_host_selector_4).equalsIgnoreCase(fragmentTitle)) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                    String link = cursor.getString(cursor.getColumnIndex("generalLink"));

                    rowModel = new drarano.ostriaresortspa.model.GuestService.Model(id, title, R.color.orange, hotelCode, fragmentTitle, link);
                } else if (HomeFragment.class.getName().equalsIgnoreCase(fragmentTitle)) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));

                    rowModel = new drarano.ostriaresortspa.model.GuestService.Model(id, title, R.color.orange, hotelCode, fragmentTitle, null);
                } else {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));

                    // Rows for any other title use the application colour and carry no link.
                    rowModel = new drarano.ostriaresortspa.model.GuestService.Model(id, title, R.color.application_color, hotelCode, fragmentTitle, null);

                }
            } catch (Exception e) {
                DebugUtils.throwIllegalStateInCaseOfDebug(e);
            }
            return RowModels.setView(getActivity(), rowModel, null, parent);
        }

        /**
         * Rebuilds the model from the row the cursor is on and redraws it into the recycled view,
         * passing no parent.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            RowModels.RowModelIf rowModel = null;
            try {
                if (getString(R.string.tab_host_selector_2).equalsIgnoreCase(fragmentTitle)) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                    String link = cursor.getString(cursor.getColumnIndex("generalLink"));
                    // Only table_guest_service has a form column; the other branches do not read
                    // it.
                    String form = cursor.getString(cursor.getColumnIndex("form"));

                    rowModel = new drarano.ostriaresortspa.model.GuestService.Model(id, title, android.R.color.white, hotelCode, fragmentTitle, link, form);
                } else if (getString(R.string.tab_host_selector_3).equalsIgnoreCase(fragmentTitle)) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                    String link = cursor.getString(cursor.getColumnIndex("generalLink"));


                    rowModel = new drarano.ostriaresortspa.model.GuestService.Model(id, title, R.color.orange, hotelCode, fragmentTitle, link);
                } else if (getString(R.string.tab_host_selector_4).equalsIgnoreCase(fragmentTitle)) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                    String link = cursor.getString(cursor.getColumnIndex("generalLink"));

                    rowModel = new drarano.ostriaresortspa.model.GuestService.Model(id, title, R.color.orange, hotelCode, fragmentTitle, link);
                } else if (HomeFragment.class.getName().equalsIgnoreCase(fragmentTitle)) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));

                    rowModel = new drarano.ostriaresortspa.model.GuestService.Model(id, title, R.color.orange, hotelCode, fragmentTitle, null);
                } else {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));

                    rowModel = new drarano.ostriaresortspa.model.GuestService.Model(id, title, R.color.application_color, hotelCode, fragmentTitle, null);

                }
            } catch (Exception e) {
                DebugUtils.throwIllegalStateInCaseOfDebug(e);
            }
            RowModels.setView(getActivity(), rowModel, view, null);
        }
    }
}
