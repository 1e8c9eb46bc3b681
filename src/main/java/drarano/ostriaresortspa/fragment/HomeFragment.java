/*
 * Builds the home screen for one hotel from the local SQLite database: the hotel row chosen by the
 * code passed to newInstance, plus rows of table_categories for the about, guest-service,
 * facilities and gallery sections and for two horizontal lists. onCreate or onCreateView opens
 * hotelCursor and keeps it open for the life of the view. The social icons, weather and phone
 * handlers read it, and onDestroyView closes it. onViewCreated looks up the views and routes their
 * clicks to onClick, then runs the set* fillers, which rely on those views already being assigned.
 * A self-restarting CountDownTimer nudges the top list and the gallery list along; onResume starts
 * it, and onPause or a tap on the overlay cancels it. onClick switches on the view id and opens a
 * web view, sub-category, gallery, weather, dialer or browser screen.
 */
package drarano.ostriaresortspa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobsandgeeks.adapters.CircularListAdapter;

import drarano.ostriaresortspa.activities.Gallery;
import drarano.ostriaresortspa.activities.ShowWebView;
import drarano.ostriaresortspa.activities.SubGuestService;
import drarano.ostriaresortspa.activities.WorldWeather;
import drarano.ostriaresortspa.adapters.HlvAdapterBottom;
import drarano.ostriaresortspa.adapters.HlvAdapterTop;
import drarano.ostriaresortspa.adapters.HomeSlideGalleryCursorAdapter;
import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.DBOps;
import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.database.HotelInfoCategory;
import drarano.ostriaresortspa.dialogs.CenteredDialog;
import drarano.ostriaresortspa.model.AdsModel;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.CursorUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.views.FullVideoView;

import gr.drarano.ihotel.R;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the hotel code; onCreate reads it back into
     * hotelCode.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Slideshow of gallery images filled by setImageToFlipper; it flips automatically only when
     * there are two or more images.
     */
    private ViewFlipper imageFlipper;

    /**
     * Top list of selected categories, wrapped in a circular adapter so the auto-scroll timer can
     * keep moving it.
     */
    private HListView listTop;
    private HListView listBottom;
    private FrameLayout frmGallery;
    /**
     * Gallery strip that the timer also scrolls; setImageToFlipper always sets it to GONE, but in
     * the many-images case it still gets a circular adapter.
     */
    private HListView listGallery;

    private HlvAdapterTop adapterHlvTop;
    private HlvAdapterBottom adapterHlvBottom;

    /**
     * Hotel row for hotelCode, shared by setSocialIcon and the weather and phone click handlers;
     * each of them calls moveToFirst before reading.
     */
    private Cursor hotelCursor;
    /**
     * Hotel code from the arguments; it is the filter for every category query in this fragment,
     * and a null or empty value makes the set* fillers skip their queries.
     */
    private String hotelCode;

    /**
     * cm drives the auto-scroll; it is built in onViewCreated, started in onResume and cancelled
     * in onPause or by a tap on hiddenlay. cmGallery is never assigned here.
     */
    CountDownTimer cm, cmGallery;

    /**
     * False shows the first trio of social links and true shows the second; the more button flips
     * it and calls setSocialIcon again.
     */
    private AtomicBoolean hasMore = new AtomicBoolean(false);
    TextView textWelcome, textGuestService, textFaculties, textGallery;
    /**
     * Overlay that onResume makes visible; tapping it stops the scroll timer and hides it.
     */
    RelativeLayout hiddenlay = null;

    private FullVideoView vidView;
    private ImageView btnPlay;
    private RelativeLayout vidContainer;
    private AdsModel ads;
    private AtomicBoolean runAds = new AtomicBoolean(false);

    /**
     * Only factory that stores the hotel code; a fragment made without it has no arguments, so
     * hotelCode stays null and the category sections stay empty.
     */
    public static HomeFragment newInstance(String param1) {
        HomeFragment fragment = new HomeFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stops the scroll timer while the fragment is not in the foreground; onResume starts it again
     * from a full one-second window.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if( cm != null )
            try{cm.cancel();}catch(Exception e ){ e.printStackTrace(); }
    }

    /**
     * Opens hotelCursor as soon as the arguments are known. LIKE with no wildcard matches the
     * whole value, case-insensitively for ASCII letters in SQLite.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() != null) {
            hotelCode = getArguments().getString(ARG_PARAM1);
            hotelCursor = MyApp.myDB.getReadableDatabase()
                    .query("table_hotel", HotelData.FIELDS,
                            "_id like ?", new String[] { hotelCode }, null, null, null);
        }
    }

    /**
     * The view can be rebuilt without onCreate running again, and onDestroyView will have closed
     * the cursor by then, so it is reopened here when it is missing or closed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (hotelCursor == null) {
            hotelCursor = MyApp.myDB.getReadableDatabase()
                    .query("table_hotel", HotelData.FIELDS,
                            "_id like ?", new String[] { hotelCode }, null, null, null);
        } else if( hotelCursor.isClosed() ) {
            hotelCursor = MyApp.myDB.getReadableDatabase()
                    .query("table_hotel", HotelData.FIELDS,
                            "_id like ?", new String[] { hotelCode }, null, null, null);
        }

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Views must be found before the set* fillers run, because the fillers write to imageFlipper,
     * listGallery, frmGallery and listTop and also look up children of getView().
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        ImageView phone = (ImageView) view.findViewById(R.id.phoneButton);
        ImageView weather = (ImageView) view.findViewById(R.id.weatherButton);

        hiddenlay = (RelativeLayout) view.findViewById(R.id.hidelay);
        // Shown on each view creation; onResume shows it again and only a tap hides it.
        hiddenlay.setVisibility(View.VISIBLE);

        btnPlay = (ImageView)view.findViewById(R.id.imgPlay);
        vidContainer = (RelativeLayout)view.findViewById(R.id.videoContainer);
        vidView = (FullVideoView)view.findViewById(R.id.welcomeVideo);
        // Each touch toggles between pause and play. Returning false leaves the event unconsumed,
        // so the view's other touch handling still runs.
        vidView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (vidView.isPlaying()) {
                    vidView.pause();
                } else {
                    try
                    {vidView.start();}
                    catch(Exception e)
                    {e.printStackTrace();}
                }
                return false;
            }
        });

        // When playback ends, the play button appears, and its click rewinds to 0 and replays. The
        // click then hides the button and swaps its listener for an empty one, so further taps do
        // nothing until the next completion sets the listener again.
        vidView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                btnPlay.setVisibility( View.VISIBLE );
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        vidView.seekTo(0);
                        vidView.start();

                        btnPlay.setVisibility( View.GONE );
                        btnPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                });
            }
        });

        vidContainer = (RelativeLayout)view.findViewById(R.id.videoContainer);

        // Points the player at a raw resource through an android.resource URI built from the
        // package name and a numeric resource id. If this throws, the error is swallowed and the
        // player has no source.
        try {
            String path = "android.resource://" + getActivity().getPackageName() + "/2131034113";
            vidView.setVideoURI(Uri.parse(path));
        } catch (Exception e) {
        }

        // restarts itself on finish so the top lists keep scrolling
        cm = new CountDownTimer(1000, 5 ) {

            // Fires about every 5 ms during the one-second window, so up to about 200 ticks a
            // second. Each tick scrolls both lists 2 px over 1 ms, which is up to roughly 400 px a
            // second; a delayed tick just moves less. Both lists are assigned in onViewCreated,
            // before onResume first starts the timer.
            @Override
            public void onTick(long millisUntilFinished) {

                listTop.smoothScrollBy(2, 1);
                listGallery.smoothScrollBy(2, 1);
            }

            // Starting again right after the window ends makes each second a new window of ticks,
            // so the scrolling never stops until cancel is called from outside.
            @Override
            public void onFinish() {

                cancel();
                start();
            }
        };

        // All of these views share this fragment's onClick, which tells them apart by id.
        phone.setOnClickListener(this);
        weather.setOnClickListener(this);

        RelativeLayout relativeHome = (RelativeLayout) view.findViewById(R.id.home);
        RelativeLayout linearGuest = (RelativeLayout) view.findViewById(R.id.guest);
        LinearLayout linearFacilities = (LinearLayout) view.findViewById(R.id.facilities);

        relativeHome.setOnClickListener(this);
        linearGuest.setOnClickListener(this);
        linearFacilities.setOnClickListener(this);

        imageFlipper = (ViewFlipper) view.findViewById(R.id.flipperPhoto);
        imageFlipper.setOnClickListener(this);

        listTop = (HListView) view.findViewById(R.id.horizontalLVTop);
        listBottom = (HListView) view.findViewById(R.id.horizontalLVBottom);

        listGallery = (HListView) view.findViewById(R.id.horGallery);
        frmGallery = (FrameLayout) view.findViewById(R.id.horGalleryFrame);

        // The order matters only in that every filler runs after the lookups above. setSocialIcon
        // also sets the listeners for the three social icons and the more button.
        setSocialIcon();
        setImageToFlipper();
        setAboutData();
        setGuestServiceData();
        setFacilitiesData();
        setHLVFirst();
        setHLVBottom();

        listTop = (HListView) view.findViewById(R.id.horizontalLVTop);
        listBottom = (HListView) view.findViewById(R.id.horizontalLVBottom);
        // Both ends of the gradient are 0 and the middle is 0x00ffffff, so every stop has zero
        // alpha. The divider draws nothing and only adds a 20 px gap between items.
        listBottom.setDivider( new GradientDrawable( GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{ 0, 0x00ffffff, 0 } ) );
        listBottom.setDividerWidth(20);

        // Hides the overlay and stops auto-scroll until the next onResume, which shows the overlay
        // and starts the timer again.
        hiddenlay.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cm.cancel();
                hiddenlay.setVisibility( View.INVISIBLE );
            }
        } );

        // Hides the video area when the current hotel has no video; otherwise the layout's own
        // visibility is kept.
        setVideoVisibility();
    }

    /**
     * Restores the overlay and restarts auto-scroll each time the fragment comes to the front. The
     * Runnable is run directly on the calling thread and is not posted.
     */
    @Override
    public void onResume() {

        super.onResume();

        hiddenlay.setVisibility( View.VISIBLE );

        Runnable runable = new Runnable() {
          @Override
          public void run() {
              cm.start();
          }
        };
        runable.run();

        final Activity act = getActivity();
        // Rewinds hotelCursor only when the host is a MyActivity; the click handlers call
        // moveToFirst themselves before each read anyway.
        if (act != null && MyActivity.class.isInstance(act) && hotelCursor != null) {
            hotelCursor.moveToFirst();
        }
    }

    /**
     * Pairs with the reopen in onCreateView; the list adapters keep their own cursors from
     * setHLVFirst and setHLVBottom.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (hotelCursor != null) {
            hotelCursor.close();
        }
    }

    /**
     * Picks a layout from the number of gallery entries. With none, the flipper, strip and frame
     * are all hidden. With one, there is a single static page. With two or more, the flipper flips
     * every 4 s and the strip gets a circular adapter. It then sets the gallery title from the
     * GALLERY category row.
     */
    private void setImageToFlipper() {
        ArrayList<String> data = DBOps.GetAllGallery(hotelCode);

        if (data == null || data.size() == 0)
        {
            imageFlipper.setVisibility(View.GONE);
            listGallery.setVisibility(View.GONE);
            frmGallery.setVisibility(View.GONE);
        }
        else if( data.size() == 1 )
        {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageFlipper.setVisibility(View.VISIBLE);
            listGallery.setVisibility(View.GONE);
            frmGallery.setVisibility(View.GONE);

            View view = inflater.inflate(R.layout.layout_gallery, null);
            SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.image);

            // An empty single entry adds no page, so the flipper is visible but empty.
            if( ! CommonUtils.isEmptyOrNull( data.get(0)) ) {
                CommonUtils.DisplayFrescoImage(getActivity(), CommonUtils.displayImageFromServer(getActivity(), data.get(0)), image);
                imageFlipper.addView(view);
            }
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageFlipper.setVisibility(View.VISIBLE);
            listGallery.setVisibility(View.GONE);
            frmGallery.setVisibility(View.GONE);

            // One inflated page per entry. For example, 3 entries give 3 pages, added in list
            // order, and that is the order they flip in.
            View layouts[] = new View[data.size()];
            SimpleDraweeView[] images = new SimpleDraweeView[data.size()];
            for (int i=0; i<data.size(); i++)
            {
                layouts[i] = inflater.inflate(R.layout.layout_gallery, null);
                images[i] = (SimpleDraweeView) layouts[i].findViewById(R.id.image);
                CommonUtils.DisplayFrescoImage( getActivity(), CommonUtils.displayImageFromServer( getActivity(), data.get(i)), images[i] );
                imageFlipper.addView(layouts[i]);
            }
            // 4000 ms per page, so three images cycle every 12 s.
            imageFlipper.setFlipInterval(4000);
            imageFlipper.startFlipping();

            // Opens the gallery screen for this hotel; the Gallery activity receives the code
            // under the extra "hotelCode".
            frmGallery.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent activity = new Intent(getActivity(), Gallery.class);
                    activity.putExtra("hotelCode", hotelCode);
                    startActivity(activity);
                }
            });

            // The circular wrapper repeats the data so the timer-driven scroll of listGallery does
            // not reach an end.
            HomeSlideGalleryCursorAdapter adap = new HomeSlideGalleryCursorAdapter( getActivity(), 0 );
            adap.SetData( data );

            CircularListAdapter cla = new CircularListAdapter(adap);

            listGallery.setAdapter( cla );
        }

        // Runs in every one of the three cases above, so the gallery title is set even when the
        // gallery itself is hidden.
        if (!CommonUtils.isEmptyOrNull(hotelCode)) {

            final Cursor cursor = MyApp.myDB.getReadableDatabase()
                    .query("table_categories", HotelInfoCategory.FIELDS,
                            "hotelCode like ? AND query_title like ?",
                            new String[] { hotelCode, "GALLERY" }, null, null, null);

            // The title is taken from the first matching row only; when no row matches, the text
            // keeps the layout default.
            if (cursor != null && getView() != null) {

                textGallery = (TextView) getView().findViewById(R.id.textView_home_gallery_title);
                try {
                    if (cursor.moveToFirst()) {
                        textGallery.setText(CommonUtils.escapeHTML( CommonUtils.getCorrectLanguage( cursor.getString(cursor.getColumnIndex("title")) ) ) );
                    }
                } finally {
                    cursor.close();
                }
            }

        }
    }

    /**
     * Sets the image of each of the three icons from hasMore, then puts the matching URL from the
     * hotel's "social" JSON in each icon's tag. A missing URL gives a null tag and alpha 0.5, and
     * onClick opens a link only when the tag is non-null. It is called once from onViewCreated and
     * again on each press of the more button.
     */
    private void setSocialIcon() {

        ImageView socialLT = (ImageView) getView().findViewById(R.id.socialLT);
        ImageView socialLB = (ImageView) getView().findViewById(R.id.socialLB);
        ImageView socialRT = (ImageView) getView().findViewById(R.id.socialRT);
        TextView more = (TextView) getView().findViewById(R.id.moreButton);

        if (hasMore.get()) {
            socialLT.setImageResource(R.drawable.home_google);
            socialLB.setImageResource(R.drawable.home_instagram);
            socialRT.setImageResource(R.drawable.home_youtube);
        } else {
            socialLT.setImageResource(R.drawable.home_facebook);
            socialLB.setImageResource(R.drawable.home_trip_advisor);
            socialRT.setImageResource(R.drawable.home_twitter);
        }

        //set tag: facebook, tripAdvisor, twitter, googlePlus, instagram, youtube
        if (hotelCursor != null) {
            // A new or reused cursor may not be on the hotel row, so it is rewound before the
            // social column is read.
            hotelCursor.moveToFirst();
            final String socialStr = CursorUtils.getString(hotelCursor, "social");
            try {
                // Text that does not parse as a JSON object throws JSONException and jumps to the
                // catch block.
                final JSONObject jsonSocial = new JSONObject(socialStr);

                if (!CommonUtils.isEmptyOrNull(jsonSocial.toString())) {
                    final String urlFacebook = CommonUtils.getSocialUrl(jsonSocial, "Facebook");
                    final String urlTripAdvisor = CommonUtils.getSocialUrl(jsonSocial, "TripAdvisor");
                    final String urlTwitter = CommonUtils.getSocialUrl(jsonSocial, "Twitter");
                    final String urlGooglePlus = CommonUtils.getSocialUrl(jsonSocial, "GooglePlus");
                    final String urlInstagram = CommonUtils.getSocialUrl(jsonSocial, "Instagram");
                    final String urlYoutube = CommonUtils.getSocialUrl(jsonSocial, "YouTube");

                    if (hasMore.get()) {
                        if (!CommonUtils.isEmptyOrNull(urlGooglePlus)) {
                            socialLT.setTag(urlGooglePlus);
                            socialLT.setAlpha(1f);
                        } else {
                            socialLT.setAlpha(.5f);
                            socialLT.setTag(null);
                        }

                        if (!CommonUtils.isEmptyOrNull(urlInstagram)) {
                            socialLB.setTag(urlInstagram);
                            socialLB.setAlpha(1f);
                        } else {
                            socialLB.setAlpha(.5f);
                            socialLB.setTag(null);
                        }

                        if (!CommonUtils.isEmptyOrNull(urlYoutube)) {
                            socialRT.setTag(urlYoutube);
                            socialRT.setAlpha(1f);
                        } else {
                            socialRT.setAlpha(.5f);
                            socialRT.setTag(null);
                        }
                    } else {
                        if (!CommonUtils.isEmptyOrNull(urlFacebook)) {
                            socialLT.setTag(urlFacebook);
                            socialLT.setAlpha(1f);
                        } else {
                            socialLT.setAlpha(.5f);
                            socialLT.setTag(null);
                        }

                        if (!CommonUtils.isEmptyOrNull(urlTripAdvisor)) {
                            socialLB.setTag(urlTripAdvisor);
                            socialLB.setAlpha(1f);
                        } else {
                            socialLB.setAlpha(.5f);
                            socialLB.setTag(null);
                        }

                        if (!CommonUtils.isEmptyOrNull(urlTwitter)) {
                            socialRT.setTag(urlTwitter);
                            socialRT.setAlpha(1f);
                        } else {
                            socialRT.setAlpha(.5f);
                            socialRT.setTag(null);
                        }
                    }
                }
            } catch (JSONException e) {
                // On a parse failure the icons already show the new images, but their tags and
                // alpha keep the values from the previous call.
                DebugUtils.throwIllegalStateInCaseOfDebug(e);
            }
        }

        // Setting the same listener again on each call just replaces it, so repeated toggles do
        // not stack handlers.
        socialLT.setOnClickListener(this);
        socialLB.setOnClickListener(this);
        socialRT.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    /**
     * Fills the about section from the ABOUT US category: the title, the icon, the description and
     * the category _id, which is stored as the tag that onClick needs before it opens that
     * category.
     */
    private void setAboutData() {
        if (!CommonUtils.isEmptyOrNull(hotelCode))
        {
            final Cursor cursor = MyApp.myDB.getReadableDatabase()
                    .query("table_categories", HotelInfoCategory.FIELDS,
                            "hotelCode like ? AND query_title like ?",
                            new String[] { hotelCode, "ABOUT US" }, null, null, null);

            if (cursor != null && getView() != null) {
                try {
                    if (cursor.moveToFirst()) {
                        TextView textAbout = (TextView) getView().findViewById(R.id.textView_home_about_text);
                        String txt = CommonUtils.getCorrectLanguage( cursor.getString(cursor.getColumnIndex( "title" )) );
                        String txt2 = "";
                        // put the first word on its own line
                        if( txt != null && txt.contains(" ") )
                        {
                            // Splits on single spaces; runs of spaces leave empty tokens, and
                            // trailing spaces are dropped. For example, "A  B" gives "A", "", "B",
                            // which is rebuilt as "A\n B", and "A " contains a space but yields
                            // only "A", giving "A\n".
                            String toks[] = txt.split(" ");
                            txt2 = toks[0];
                            txt2 += "\n";
                            for( int i =1; i<toks.length; i++ )
                            {
                                txt2 += toks[i];
                                if( i!= toks.length - 1)
                                    txt2 += " ";
                            }
                            textAbout.setText( CommonUtils.escapeHTML( txt2 ) );
                        }
                        else if( txt != null )
                        {
                            textAbout.setText( CommonUtils.escapeHTML( txt ) );
                        }

                        final String iconurl = cursor.getString(cursor.getColumnIndex("icon"));
                        final SimpleDraweeView image = (SimpleDraweeView) getView().findViewById(R.id.about);

                        // The values "n/a" and "" both mean the category has no icon, so the image
                        // view keeps its layout content.
                        if( !iconurl.equals("n/a") && !iconurl.equals("") )
                            CommonUtils.DisplayFrescoImage( getActivity(), CommonUtils.displayImageFromServer( getActivity(), iconurl ),image);

                        textWelcome = (TextView) getView().findViewById(R.id.textview_home_about_welcome);
                        textWelcome.setText( CommonUtils.escapeHTML( CommonUtils.getCorrectLanguage( cursor.getString(cursor.getColumnIndex("about") ) ) ) );
                        // The non-null tag is the guard in onClick's home case and is passed as
                        // the "ids" extra to SubGuestService.
                        textWelcome.setTag(cursor.getString(cursor.getColumnIndex("_id")));
                    }
                } finally {
                    cursor.close();
                }
            }

        }
    }

    /**
     * Fills the guest-service section from the GUEST ROOM FEATURES row in the same way as
     * setAboutData, but shows the title as it is, without a line break.
     */
    private void setGuestServiceData() {

        if (!CommonUtils.isEmptyOrNull(hotelCode))
        {
            final Cursor cursor = MyApp.myDB.getReadableDatabase()
                    .query("table_categories", HotelInfoCategory.FIELDS,
                            "hotelCode like ? AND query_title like ?",
                            new String[] { hotelCode, "GUEST ROOM FEATURES" }, null, null, null);

            if (cursor != null && getView() != null) {
                try {
                    if (cursor.moveToFirst()) {
                        textGuestService = (TextView) getView().findViewById(R.id.textView_home_guest_service_title);
                        textGuestService.setText( CommonUtils.escapeHTML( CommonUtils.getCorrectLanguage( cursor.getString(cursor.getColumnIndex("title")) ) ) );
                        // The guest case in onClick opens a category only when this tag is set, so
                        // a hotel without this row leaves the section inert.
                        textGuestService.setTag(cursor.getString(cursor.getColumnIndex("_id")));

                        final String iconurl = cursor.getString(cursor.getColumnIndex("icon"));
                        final SimpleDraweeView image = (SimpleDraweeView) getView().findViewById(R.id.about2);

                        if( !iconurl.equals("n/a") && !iconurl.equals("") )
                            CommonUtils.DisplayFrescoImage( getActivity(), CommonUtils.displayImageFromServer( getActivity(), iconurl ),image);

                        // This local variable hides the textWelcome field, so the about section's
                        // tag is left untouched.
                        TextView textWelcome = (TextView) getView().findViewById(R.id.textView_home_guest_service_desc);
                        textWelcome.setText( CommonUtils.escapeHTML( CommonUtils.getCorrectLanguage( cursor.getString(cursor.getColumnIndex("about")) ) ) );
                    }
                } finally {
                    cursor.close();
                }
            }
        }

    }

    /**
     * Fills the facilities section from its category row, splitting the title into two text views
     * and storing the category _id as the tag that onClick checks.
     */
    private void setFacilitiesData() {

        if (!CommonUtils.isEmptyOrNull(hotelCode))
        {
            final Cursor cursor = MyApp.myDB.getReadableDatabase()
                    .query("table_categories", HotelInfoCategory.FIELDS,
                            "hotelCode like ? AND query_title like ?",
                            new String[] { hotelCode, "FACILITIES and Amenities" }, null, null, null);

            if (cursor != null && getView() != null) {
                try {
                    if (cursor.moveToFirst()) {
                        textFaculties = (TextView) getView().findViewById(R.id.textView_home_facilities_title);
                        TextView textFaculties2 = (TextView) getView().findViewById(R.id.textView_home_facilities_subtitle);
                        String txt = CommonUtils.getCorrectLanguage( cursor.getString(cursor.getColumnIndex("title") ));
                        // txt1 is the text before the first space and txt2 the rest of txt. For
                        // example, "Facilities and Amenities" gives "Facilities" and
                        // " and Amenities", with the leading space kept.
                        String txt1 = txt.split( " " )[0];
                        String txt2 = txt.substring( txt1.length() );
                        textFaculties.setText( CommonUtils.escapeHTML( txt1 ) );
                        // Needed by the facilities case in onClick both as its guard and as the
                        // "ids" extra.
                        textFaculties.setTag(cursor.getString(cursor.getColumnIndex("_id")));
                        textFaculties2.setText( CommonUtils.escapeHTML( txt2 ) );

                        TextView textWelcome = (TextView) getView().findViewById(R.id.textView_home_facilities_desc);
                        textWelcome.setText(CommonUtils.escapeHTML(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("about")))));
                    }
                } finally {
                    cursor.close();
                }
            }

        }

    }

    /**
     * Binds listTop to the categories whose query_title is one of the six listed titles. The array
     * supplies seven bind values: the hotel code for the LIKE, then one for each IN placeholder,
     * in order.
     */
    private void setHLVFirst() {

        if (!CommonUtils.isEmptyOrNull(hotelCode))
        {
            String[] array = { hotelCode,
                    "RECEPTION", "OFFERS & Deals",
                    "NEWS", "EVENTS & MEETINGS", "BOOK ONLINE", "TRAVEL GUIDE" };
            getString(R.string.home_news_info).split(" & ");
            final String name = "table_categories";
            String[] arraySubTitle = null;

            // IN compares exactly, so with SQLite's default binary collation these titles must
            // match in case, unlike the LIKE filters used elsewhere.
            final Cursor cursor = MyApp.myDB.getReadableDatabase()
                    .query(name, HotelInfoCategory.FIELDS,
                            "hotelCode like ? AND query_title in (?,?,?,?,?,?)",
                            array, null, null, null);

            // The adapter keeps this cursor, so it is not closed here.
            adapterHlvTop = new HlvAdapterTop(getActivity(), cursor, arraySubTitle);
            // with no category there is no circle to go round
            CircularListAdapter circularAdapter = new CircularListAdapter(adapterHlvTop);
            listTop.setAdapter(cursor.getCount() > 0 ? circularAdapter : adapterHlvTop);
        }

    }

    /**
     * Binds listBottom to every category of the hotel not covered by a dedicated section or the
     * top list, in ascending seira order. The array has the hotel code plus twelve titles, one for
     * each NOT IN placeholder; repeating RECEPTION does not change the result.
     */
    private void setHLVBottom() {

        if (!CommonUtils.isEmptyOrNull(hotelCode))
        {
            String[] array = { hotelCode,
                    "ABOUT US", "FACILITIES and Amenities", "GALLERY", "GUEST ROOM FEATURES",
                    "RECEPTION", "RECEPTION", "OFFERS & Deals",  "NEWS", "EVENTS & MEETINGS",
                "BOOK NOW", "TRAVEL GUIDE", "BOOK ONLINE" };
            final String name = "table_categories";

            final Cursor cursor = MyApp.myDB.getReadableDatabase()
                    .query(name, HotelInfoCategory.FIELDS,
                            "hotelCode like ? AND query_title not in (?,?,?,?,?,?,?,?,?,?,?,?)",
                            array, null, null, "seira ASC");

            // The adapter keeps the cursor, as in setHLVFirst.
            adapterHlvBottom = new HlvAdapterBottom(getActivity(), cursor, null);
            listBottom.setAdapter(adapterHlvBottom);
        }
    }

    /**
     * Each case matches one view id registered in onViewCreated or setSocialIcon; any other id
     * falls through to the default case and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The three category cases share one pattern. A non-null tag shows the section was
            // filled; the row is then queried again to read generalLink. A link starting with
            // "http" opens ShowWebView with it, and anything else opens SubGuestService with the
            // stored _id and this class name.
            case R.id.facilities:
                if (textFaculties != null && textFaculties.getTag() != null) {
                    Cursor cursor = MyApp.myDB.getReadableDatabase()
                            .query("table_categories",
                                    HotelInfoCategory.FIELDS,
                                    "hotelCode like ? AND query_title like ?",
                                    new String[] { hotelCode, "FACILITIES and Amenities" }, null, null, null);
                    if( cursor != null ) {
                        if (cursor.moveToFirst() ) {
                            String gl = cursor.getString(cursor.getColumnIndex("generalLink"));
                            // The startsWith test also accepts "https". A null or non-URL value,
                            // such as "n/a", goes to the sub-category screen.
                            if (gl != null && gl.startsWith("http")) {
                                Intent w = new Intent(getActivity(), ShowWebView.class);
                                w.putExtra("url", gl);
                                startActivity(w);
                            }
                            else {
                                Intent activity = new Intent(getActivity(), SubGuestService.class);
                                activity.putExtra("ids",String.valueOf(textFaculties.getTag()));
                                activity.putExtra("activityName",HomeFragment.class.getName());
                                startActivity(activity);
                            }
                        }
                    }
                    // The cursor is closed only after any startActivity call, and it is closed
                    // even when no row matched.
                    if( cursor != null )
                        try{ cursor.close(); }catch(Exception e){ }
                }
                break;
            case R.id.guest:
                if (textGuestService != null && textGuestService.getTag() != null) {
                    Cursor cursor = MyApp.myDB.getReadableDatabase()
                            .query("table_categories",
                                    HotelInfoCategory.FIELDS,
                                    "hotelCode like ? AND query_title like ?",
                                    new String[] { hotelCode, "GUEST ROOM FEATURES" }, null, null, null);
                    if( cursor != null ) {
                        if (cursor.moveToFirst() ) {
                            String gl = cursor.getString(cursor.getColumnIndex("generalLink"));
                            if (gl != null && gl.startsWith("http")) {
                                Intent w = new Intent(getActivity(), ShowWebView.class);
                                w.putExtra("url", gl);
                                startActivity(w);
                            }
                            else {
                                Intent activity = new Intent(getActivity(), SubGuestService.class);
                                activity.putExtra("ids", String.valueOf(textGuestService.getTag()));
                                activity.putExtra("activityName", HomeFragment.class.getName());
                                startActivity(activity);
                            }
                        }
                    }
                    if( cursor != null )
                        try{ cursor.close(); }catch(Exception e){ }
                }
                break;
            case R.id.home:
                if (textWelcome != null && textWelcome.getTag() != null) {
                    Cursor cursor = MyApp.myDB.getReadableDatabase()
                            .query("table_categories",
                                    HotelInfoCategory.FIELDS,
                                    "hotelCode like ? AND query_title like ?",
                                    new String[]{hotelCode, "ABOUT US"}, null, null, null);
                    if( cursor != null ) {
                        if (cursor.moveToFirst() ) {
                            String gl = cursor.getString(cursor.getColumnIndex("generalLink"));
                            if (gl != null && gl.startsWith("http")) {
                                Intent w = new Intent(getActivity(), ShowWebView.class);
                                w.putExtra("url", gl);
                                startActivity(w);
                            }
                            else {
                                Intent activity = new Intent(getActivity(), SubGuestService.class);
                                activity.putExtra("ids", String.valueOf(textWelcome.getTag()));
                                activity.putExtra("activityName", HomeFragment.class.getName());
                                startActivity(activity);
                            }
                        }
                    }
                    if( cursor != null )
                        try{ cursor.close(); }catch(Exception e){ }
                }
                break;
            // Flips between the two social trios and redraws the icons, their images and their
            // tags.
            case R.id.moreButton:
                boolean value = hasMore.get();
                hasMore.set(!value);
                setSocialIcon();
                break;
            // Both ids open the same gallery screen for this hotel.
            case R.id.horGallery:
            case R.id.flipperPhoto: {
                Intent activity = new Intent(getActivity(), Gallery.class);
                activity.putExtra("hotelCode", hotelCode);
                startActivity(activity);
            }
                break;
            // Rewinds hotelCursor, which must be open, reads the hotel's "weather" value and
            // passes it to WorldWeather as the extra "actionWeather".
            case R.id.weatherButton: {
                hotelCursor.moveToFirst();
                String weatherUrl = CursorUtils.getString(hotelCursor, "weather");
                Intent activity = new Intent(getActivity(), WorldWeather.class);
                activity.putExtra("actionWeather", weatherUrl);
                startActivity(activity);
            }
                break;
            // Asks for confirmation first, and the Runnable reads the phone number only when it
            // runs. ACTION_DIAL fills in the dialer without placing the call, and Uri.encode
            // escapes characters such as '#' or spaces in the number.
            case R.id.phoneButton:
                CenteredDialog cd = new CenteredDialog( getActivity(), getActivity().getString( R.string.home_make_call_title) ,getActivity().getString( R.string.home_make_call) , new Runnable() {
                    @Override
                    public void run() {
                        hotelCursor.moveToFirst();
                        String phoneNumber = CursorUtils.getString(hotelCursor, "phone");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber)));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(callIntent);
                    }
                } , null);
                cd.ShowDialog();
                break;
            // The tag is the URL set by setSocialIcon, or null when the hotel has no link for that
            // slot; a null tag means the tap is ignored.
            case R.id.socialLT: {
                View view = getView().findViewById(R.id.socialLT);
                String url = (String) view.getTag();
                if (url != null) {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse(url));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                }
            }
                break;
            case R.id.socialLB: {
                View view = getView().findViewById(R.id.socialLB);
                String url = (String) view.getTag();
                if (url != null) {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse(url));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                }
            }
                break;
            case R.id.socialRT: {
                View view = getView().findViewById(R.id.socialRT);
                String url = (String) view.getTag();
                if (url != null) {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse(url));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the video view and its container. The null checks let this run before onViewCreated
     * has assigned them.
     */
    public void startVideo()
    {
        if(vidView!= null)
            vidView.setVisibility( View.GONE );
        if(vidContainer!= null)
            vidContainer.setVisibility( View.GONE );
    }

    /**
     * Does the same hiding as startVideo, wrapped as a Runnable so callers can post or pass it.
     */
    public Runnable startVideoRunnable = new Runnable() {
        @Override
        public void run() {
            if(vidView!= null)
                vidView.setVisibility( View.GONE );
            if(vidContainer!= null)
                vidContainer.setVisibility( View.GONE );
        }
    };

    /**
     * Looks up the hotel by MyPreferences.getHotelCode() rather than by hotelCode. It hides the
     * video area when the "video" column is null, empty or "n/a", or when reading it throws.
     */
    public void setVideoVisibility() {

        Cursor cursor = MyApp.myDB.getReadableDatabase()
                .query("table_hotel", HotelData.FIELDS,
                        "_id like ?", new String[] { MyPreferences.getHotelCode() }, null, null, null);

        if( cursor != null && cursor.moveToFirst() ) {

            String vid = null;

            try {
                vid = cursor.getString(cursor.getColumnIndex("video"));
            } catch( Exception e ) {}

            // Only hides the video area; when a video is present the visibility is left as the
            // layout set it.
            if( vidView != null && vidContainer != null ) {

                if (vid == null || vid.equals("") || vid.equals("n/a")) {
                    vidView.setVisibility(View.GONE);
                    vidContainer.setVisibility(View.GONE);
                }

            }

        }

        // Any exception from close is ignored, so a failed close does not stop onViewCreated from
        // finishing.
        try { cursor.close(); } catch(Exception e){}

    }

}
