/*
 * Renders one clickable guest-service or hotel-info row as a title TextView and, on click, sends
 * the user to the matching screen or posts a request. setModel stores the Model whose activity
 * name, id, form, link and hotel code drive the choices in onClick. onClick picks a branch by
 * activity name and looks up rows in the local SQLite tables through MyApp.myDB. It then starts an
 * activity with extras, opens a web view, stores a pending request in MyPreferences, or shows a
 * confirm dialog whose Runnable posts a request through SingleRequestTask. SingleRequestTask runs
 * that network call off the UI thread behind a progress dialog, then shows an error or runs a
 * success callback.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drarano.ostriaresortspa.activities.CategoryInfo;
import drarano.ostriaresortspa.activities.FeedBack;
import drarano.ostriaresortspa.activities.GuestServiceRequest;
import drarano.ostriaresortspa.activities.ListOfProducts;
import drarano.ostriaresortspa.activities.NewsActivity;
import drarano.ostriaresortspa.activities.PoiAcitivity;
import drarano.ostriaresortspa.activities.Reservation;
import drarano.ostriaresortspa.activities.Restaurant;
import drarano.ostriaresortspa.activities.ShowWebView;
import drarano.ostriaresortspa.activities.SubGuestService;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.HotelInfoSubCategory;
import drarano.ostriaresortspa.fragment.GuestServiceFragment;
import drarano.ostriaresortspa.model.JsonModels.ResponseStatusJson;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.Dialogs;
import drarano.ostriaresortspa.utilities.RowModels;
import drarano.ostriaresortspa.utilities.SendRequestToServer;

import gr.drarano.ihotel.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.html.HtmlEscape;

/**
 * A RelativeLayout that is its own click listener: the inflated title is the only view wired to
 * onClick, and each click reads the Model that setModel stored last.
 */
public class GuestService extends RelativeLayout implements View.OnClickListener {

    /**
     * Found in the inflated layout; it both displays the model name and receives the clicks.
     */
    private TextView text;

    /**
     * Set by setModel; onClick dereferences it with no null check, so setModel has to run before
     * the title can be clicked.
     */
    private Model localModel;

    /**
     * All three constructors end in initLayout, so the view is ready whether it is built in code
     * or inflated from XML with attributes and a style.
     */
    public GuestService(Context context) {
        super(context);
        initLayout();
    }

    public GuestService(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public GuestService(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        // Inflating with attachToRoot true adds the layout's views as children of this view, which
        // is what lets findViewById below find the title.
        LayoutInflater.from(getContext()).inflate(R.layout.model_guest_service, this, true);

        text = (TextView) findViewById(R.id.title);
        // Only the title is clickable; taps elsewhere in the row reach no listener set here.
        text.setOnClickListener(this);
    }

    /**
     * Stores the model and styles the title; both the text and the color depend on the localized
     * activity name.
     */
    public void setModel(Model model) {
        this.localModel = model;

        // The title is first reduced to the current language, then HTML entities are unescaped, so
        // "&amp;" shows as "&".
        String ttl = CommonUtils.getCorrectLanguage(localModel.getName());
        ttl = HtmlEscape.unescapeHtml(ttl);
        text.setText(ttl);

        // Both checks compare the localized activity name exactly and case-sensitively, while
        // onClick compares the raw name, mostly with equalsIgnoreCase.
        if (CommonUtils.getCorrectLanguage(localModel.getActivityName()).equals("GUEST SERVICES")) {
            text.setTextColor(Color.WHITE);
        } else if (CommonUtils.getCorrectLanguage(localModel.getActivityName()).equals("INTERNET NEWS")) {
            // For news rows the title is overwritten with the raw name, skipping the language
            // reduction and HTML unescaping done above.
            text.setText(localModel.getName());
            text.setTextColor(Color.WHITE);
        } else {
            // The hotel color string gets a leading hash here, so a value such as "1A2B3C" becomes
            // "#1A2B3C"; Color.parseColor throws IllegalArgumentException if the result is not a
            // color it can parse.
            text.setTextColor(Color.parseColor("#" + MyApp.CurrentHotel.getColor()));
        }
    }

    /**
     * Tries the branches in a fixed order: the guest-services tab, the two product tabs, travel
     * guide, internet news, and finally a hotel-info sub-category lookup for every other activity
     * name. Each path ends by starting one activity, showing a dialog, or doing nothing when the
     * rows or links it needs are absent.
     */
    @Override
    public void onClick(View v) {

        // The raw activity name is compared, ignoring case, with the tab_host_selector_2 resource
        // string for the current locale.
        if (getContext().getString(R.string.tab_host_selector_2).equalsIgnoreCase(localModel.getActivityName())) {


            // Finds the sub-services of this category. LIKE with a bound value that holds no
            // wildcard characters matches the whole text, case-insensitively for ASCII in SQLite,
            // so id 12 matches "12" but not "120".
            Cursor cursor = MyApp.myDB.getReadableDatabase().query(
                    "table_sub_getservice",
                    drarano.ostriaresortspa.database.SubGuestService.FIELDS,
                    "categorytype like ?",
                    new String[]{String.valueOf(localModel.getId())},
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                try {
                    // Form and link come from the model, not the database; form is null when the
                    // model was built with the six-argument constructor.
                    String form = this.localModel.getForm();
                    String link = this.localModel.getGeneralLink();
                    // More than one sub-service leads to a choice or booking screen; zero or one
                    // takes the direct single-service path below.
                    if (cursor.getCount() > 1) {
                        // The form checks are substring tests taken in this order, so a form
                        // containing both RequestMessage and BookingLink takes the message path.
                        if (form != null && form.contains("RequestMessage")) {
                            // Re-reads this category's own guest-service row to get its default
                            // subject and body texts; if that row is missing, the click does
                            // nothing.
                            Cursor tmpCur = MyApp.myDB.getReadableDatabase()
                                    .query(
                                            "table_guest_service",
                                            drarano.ostriaresortspa.database.GuestService.FIELDS,
                                            "_id like ?",
                                            new String[]{String.valueOf(localModel.getId())},
                                            null,
                                            null,
                                            "seira ASC");
                            if (tmpCur != null && tmpCur.moveToFirst()) {
                                Intent activity = new Intent(getContext(), SubGuestService.class);
                                // The model id goes in as an int extra, together with the fragment
                                // class name and the isMessage flag.
                                activity.putExtra("ids", localModel.getId());
                                activity.putExtra("activityName", GuestServiceFragment.class.getName());
                                activity.putExtra("isMessage", true);

                                String preJson = tmpCur.getString(tmpCur.getColumnIndex("defaultSubject"));
                                String postJson = tmpCur.getString(tmpCur.getColumnIndex("defaultBody"));
                                // Subject and body are reduced to the current language before
                                // being handed over as the pre- and post-request messages.
                                preJson = CommonUtils.getCorrectLanguage(preJson);
                                postJson = CommonUtils.getCorrectLanguage(postJson);

                                activity.putExtra("preReqMessage", preJson);
                                activity.putExtra("postReqMessage", postJson);
                                getContext().startActivity(activity);
                            }
                        } else if (form != null && form.contains("BookingLink") && link != null && link.startsWith("http")) {
                            // The startsWith("http") test accepts both http and https links.
                            Intent wActivity = new Intent(getContext(), ShowWebView.class);
                            wActivity.putExtra("url", link);
                            getContext().startActivity(wActivity);
                        } else if (form != null && form.contains("BookingForm")) {
                            // A booking-form category opens the reservation screen with the
                            // category id converted to a string.
                            Intent wActivity = new Intent(getContext(), Reservation.class);
                            String catID = String.valueOf(localModel.getId());
                            String catTitle = localModel.getName();
                            // A null name becomes "-" so the CategoryTitle extra is never null.
                            if (catTitle == null) catTitle = "-";
                            wActivity.putExtra("CategoryID", catID);
                            wActivity.putExtra("CategoryTitle", catTitle);
                            getContext().startActivity(wActivity);
                        } else {
                            // Any other form, null included, opens the plain sub-service list for
                            // this category.
                            Intent activity = new Intent(getContext(), SubGuestService.class);
                            activity.putExtra("ids", localModel.getId());
                            activity.putExtra("activityName", GuestServiceFragment.class.getName());
                            getContext().startActivity(activity);
                        }
                    } else {
                        // With exactly one sub-service its _id becomes onlyCode. With none,
                        // onlyCode stays null, which rules out the message path below and leaves a
                        // null id in the stored request.
                        String onlyCode = null;

                        if(cursor.moveToFirst())
                            onlyCode = cursor.getString(cursor.getColumnIndex("_id"));

                        // Loads the category's own guest-service row, ordered by seira, which
                        // supplies the default subject and body for the direct request.
                        cursor = MyApp.myDB.getReadableDatabase()
                                .query(
                                        "table_guest_service",
                                        drarano.ostriaresortspa.database.GuestService.FIELDS,
                                        "_id like ?",
                                        new String[]{String.valueOf(localModel.getId())},
                                        null,
                                        null,
                                        "seira ASC");

                        // A direct request needs both a RequestMessage form and a sub-service code
                        // to send as SubServiceCode.
                        if (form != null && form.contains("RequestMessage") && onlyCode != null) {
                                if (cursor.moveToFirst()) {

                                    String preJson = cursor.getString(cursor.getColumnIndex("defaultSubject"));
                                    String postJson = cursor.getString(cursor.getColumnIndex("defaultBody"));

                                    JSONObject preJ = null;
                                    JSONObject postJ = null;

                                    // Both texts must parse as JSON objects. The parsed objects
                                    // only gate the dialog: if either parse fails, the stack trace
                                    // is printed and nothing is shown.
                                    try {
                                        preJ = new JSONObject(preJson);
                                        postJ = new JSONObject(postJson);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (preJ != null && postJ != null) {
                                        try {
                                            // The displayed texts come from the raw JSON strings
                                            // through getCorrectLanguage, not from the parsed
                                            // objects.
                                            String preText = CommonUtils.getCorrectLanguage(preJson);
                                            String postText = CommonUtils.getCorrectLanguage(postJson);

                                            if (preText == null)
                                                preText = "-";

                                            if (postText == null)
                                                postText = "-";

                                            final String fPostText = postText;
                                            final String fcode = onlyCode;

                                            // The dialog shows the localized subject text. The
                                            // Runnable passed to Dialogs.showDialog is what builds
                                            // and sends the request.
                                            Dialogs.showDialog(getContext(), getContext().getString(R.string.mini_req_dialog_title), preText, new Runnable() {
                                                @Override
                                                public void run() {
                                                    ReqParams rp = new ReqParams();
                                                    // The request is tied to the logged-in guest from
                                                    // AppSession and uses the category id as service
                                                    // code; the remaining fields get fixed placeholder
                                                    // values.
                                                    rp.ReservationID = AppSession.LoggedInGuest;
                                                    rp.Notes = "-";
                                                    rp.ServiceCode = String.valueOf(localModel.getId());
                                                    rp.SubServiceCode = fcode;
                                                    rp.Phone = "";
                                                    rp.SMSVerify = false;
                                                    rp.FastCheckin = false;
                                                    rp.Passport = "-";

                                                    // A new task is created on each run because an
                                                    // AsyncTask instance can be executed only once; its
                                                    // success callback shows the localized body text.
                                                    SingleRequestTask srt = new SingleRequestTask(getContext(), new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Dialogs.showDialogwithoutneg(getContext(), getContext().getString(R.string.mini_req_dialog_success), fPostText, null, null);
                                                        }
                                                    });
                                                    srt.execute(rp);
                                                }
                                            }, null);
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            } else {
                                // Off the message path, a booking-link form with an http link
                                // opens the web view; any other case stores the single request and
                                // opens the request form.
                                if (form != null && form.contains("BookingLink") && link != null && link.startsWith("http")) {
                                    Intent wActivity = new Intent(getContext(), ShowWebView.class);
                                    wActivity.putExtra("url", link);
                                    getContext().startActivity(wActivity);
                                } else {
                                    // The stored array request is reset to an empty set first, and
                                    // then the single sub-service's id and the category's localized
                                    // name are stored.
                                    HashMap<String, String> request = new HashMap<>();
                                    // The id is null here when the category has no sub-service
                                    // rows.
                                    request.put("id", onlyCode);
                                    request.put("name", CommonUtils.getCorrectLanguage(localModel.getName()));


                                    MyPreferences.setArrayRequest(new HashSet<HashMap<String, String>>());
                                    MyPreferences.setRequest(request);

                                    Intent activity = new Intent(getContext(), GuestServiceRequest.class);
                                    activity.putExtra("hotelCode", localModel.getHotelCode());
                                    // The guestService extra uses the two-argument
                                    // getCorrectLanguage overload with 0, unlike the name stored
                                    // in the request map, which uses the one-argument form.
                                    activity.putExtra("guestService", CommonUtils.getCorrectLanguage(localModel.getName(), 0));
                                    getContext().startActivity(activity);
                                }
                            }
                        }
                } finally {
                    cursor.close();
                }
            }
        } else if (getContext().getString(R.string.tab_host_selector_3).equalsIgnoreCase(localModel.getActivityName())) {

            String gLink = this.localModel.getGeneralLink();
            if(gLink != null && (gLink.startsWith("http://") || gLink.startsWith("https://"))){
                Intent wActivity = new Intent(getContext(), ShowWebView.class);
                wActivity.putExtra("url", gLink);
                getContext().startActivity(wActivity);
            }else if(CommonUtils.isEmptyOrNull(String.valueOf(localModel.getId())) == false){
                Intent activity = new Intent(getContext(), ListOfProducts.class);
                activity.putExtra("ids", String.valueOf(localModel.getId()));
                // The tab's resource string is passed as activityName, so ListOfProducts receives
                // the value this branch compared against.
                activity.putExtra("activityName", getContext().getString(R.string.tab_host_selector_3));
                getContext().startActivity(activity);
            }

        } else if (getContext().getString(R.string.tab_host_selector_4).equalsIgnoreCase(localModel.getActivityName())) {

            // Same routing as the previous tab, differing only in the resource string passed as
            // activityName.
            String gLink = this.localModel.getGeneralLink();
            if(gLink != null && (gLink.startsWith("http://") || gLink.startsWith("https://"))){
                Intent wActivity = new Intent(getContext(), ShowWebView.class);
                wActivity.putExtra("url", gLink);
                getContext().startActivity(wActivity);
            }else if(CommonUtils.isEmptyOrNull(String.valueOf(localModel.getId())) == false){
                Intent activity = new Intent(getContext(), ListOfProducts.class);
                activity.putExtra("ids", String.valueOf(localModel.getId()));
                activity.putExtra("activityName", getContext().getString(R.string.tab_host_selector_4));
                getContext().startActivity(activity);
            }

        } else if ("travel guide".equalsIgnoreCase(localModel.getActivityName())) {

            // Travel-guide rows open the points-of-interest screen with the id and a fixed
            // activity name; unlike the product tabs, no link is checked.
            if(CommonUtils.isEmptyOrNull(String.valueOf(localModel.getId())) == false){
                Intent activity = new Intent(getContext(), PoiAcitivity.class);
                activity.putExtra("ids", String.valueOf(localModel.getId()));
                activity.putExtra("activityName", "travel guide");
                getContext().startActivity(activity);
            }

        } else if (localModel.getActivityName().equals("INTERNET NEWS")) {
            // This comparison is case-sensitive, unlike the checks above, and the link goes to the
            // web view without any scheme check.
            Intent wActivity = new Intent(getContext(), ShowWebView.class);
            wActivity.putExtra("url", localModel.getGeneralLink());
            getContext().startActivity(wActivity);
        } else {

            // Every other activity name is treated as a hotel-info sub-category, looked up by id
            // and hotel code together; if no row matches, the click does nothing.
            Cursor cursor = MyApp.myDB.getReadableDatabase()
                    .query(
                            "table_sub_categories",
                            HotelInfoSubCategory.FIELDS,
                            "_id like ? AND hotelCode like ?",
                            new String[]{
                                    String.valueOf(localModel.getId()),
                                    this.localModel.getHotelCode()
                            },
                            null,
                            null,
                            null
                    );

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {

                        // Any exception while reading generalLink is swallowed, leaving lnk null
                        // so the plain-link branch below is skipped.
                        String lnk = null;
                        try {
                            lnk = cursor.getString(cursor.getColumnIndex("generalLink"));
                        } catch (Exception e) {

                        }

                        final String l = lnk;

                        //Figure Out If It Also Exists As Guest Service

                        final String stringTitle = cursor.getString(cursor.getColumnIndex("query_title"));
                        // Looks for a guest service in this hotel that has the same query_title
                        // and is flagged showOnHotelInfo 1. A match switches the click to the
                        // guest-service request flow instead of a plain info screen.
                        Cursor cursorGuest = MyApp.myDB.getReadableDatabase().query(
                                "table_guest_service",
                                drarano.ostriaresortspa.database.GuestService.FIELDS,
                                "query_title like ? AND hotelCode like ? AND showOnHotelInfo like 1",
                                new String[]{
                                        String.valueOf(cursor.getString(cursor.getColumnIndex("query_title"))),
                                        this.localModel.getHotelCode()
                                },
                                null,
                                null,
                                null
                        );
                        boolean isGuestRequest = false;
                        String stringPreRequest = null;
                        String stringPostRequest = null;

                        // Only the first matching guest-service row is used. Its default subject
                        // and body are kept as the pre- and post-request texts.
                        if (cursorGuest != null && cursorGuest.moveToFirst()) {

                            isGuestRequest = true;

                            cursorGuest.getString(cursorGuest.getColumnIndex("_id"));

                            stringPreRequest = cursorGuest.getString(cursorGuest.getColumnIndex("defaultSubject"));

                            stringPostRequest = cursorGuest.getString(cursorGuest.getColumnIndex("defaultBody"));

                        }

                        // The branches below are tried in order. A plain http link wins only when
                        // no guest service matched, and the title checks come before the
                        // guest-service flow. So a row titled "Guest Feedback" opens FeedBack even
                        // when a guest service matched.
                        if (isGuestRequest == false && l != null && l.startsWith("http")) {

                            // The book_link extra hands the http link to CategoryInfo, with
                            // reservation set to false.
                            Intent activity = new Intent(getContext(), CategoryInfo.class);
                            activity.putExtra("hotelCode", String.valueOf(this.localModel.getHotelCode()));
                            activity.putExtra("categoryCode", String.valueOf(this.localModel.getId()));
                            activity.putExtra("reservation", false);
                            activity.putExtra("book_link", l);
                            getContext().startActivity(activity);

                        }else if ("RESTAURANTS and BARS".equals(localModel.getActivityName())) {
                            //restaurants and bars
                            Intent activity = new Intent(getContext(), Restaurant.class);
                            // Chosen by an exact, case-sensitive match on the model's activity
                            // name; the Restaurant screen gets the sub-category _id and the hotel
                            // code.
                            activity.putExtra("ids", cursor.getString(cursor.getColumnIndex("_id")));
                            activity.putExtra("hotelCode", String.valueOf(localModel.getHotelCode()));
                            getContext().startActivity(activity);
                        } else if (cursor.getString(cursor.getColumnIndex("query_title")).contains("Online Papers")) {
                            // ACTION_VIEW hands a fixed web address to whichever app handles it,
                            // rather than to the in-app web view; the remaining title checks below
                            // are plain substring tests on query_title.
                            Intent activity = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newseum.org/todaysfrontpages"));
                            getContext().startActivity(activity);
                        } else if (cursor.getString(cursor.getColumnIndex("query_title")).contains("Feedback")) {
                            Intent activity = new Intent(getContext(), FeedBack.class);
                            getContext().startActivity(activity);
                        } else if (cursor.getString(cursor.getColumnIndex("query_title")).contains("Points Of Interest")) {
                            Intent activity = new Intent(getContext(), PoiAcitivity.class);
                            getContext().startActivity(activity);
                        } else if (cursor.getString(cursor.getColumnIndex("query_title")).contains("Internet News")) {
                            Intent activity = new Intent(getContext(), NewsActivity.class);
                            getContext().startActivity(activity);
                        } else if (isGuestRequest) {

                            // Reached only when a guest service matched, so cursorGuest is
                            // non-null and on its first row. This repeats the guest-services tab
                            // flow, keyed by the matched guest-service _id, with form and link
                            // read from that row instead of from the model.
                            final String guestCatID = cursorGuest.getString(cursorGuest.getColumnIndex("_id"));

                            Cursor curG = MyApp.myDB.getReadableDatabase().query(
                                    "table_sub_getservice",
                                    drarano.ostriaresortspa.database.SubGuestService.FIELDS,
                                    "categorytype like ?",
                                    new String[]{guestCatID},
                                    null,
                                    null,
                                    null
                            );

                            // curG holds the matched guest service's sub-services; its count picks
                            // the choice path or the single-service path, as the first query in
                            // onClick does for the model id.
                            if (curG != null) {
                                try {
                                    String form = cursorGuest.getString(cursorGuest.getColumnIndex("form"));
                                    String link = cursorGuest.getString(cursorGuest.getColumnIndex("generalLink"));
                                    if (curG.getCount() > 1) {
                                        if (form != null && form.contains("RequestMessage")) {
                                            Cursor tmpCur = MyApp.myDB.getReadableDatabase()
                                                    .query(
                                                            "table_guest_service",
                                                            drarano.ostriaresortspa.database.GuestService.FIELDS,
                                                            "_id like ?",
                                                            new String[]{guestCatID},
                                                            null,
                                                            null,
                                                            "seira ASC");
                                            if (tmpCur != null && tmpCur.moveToFirst()) {
                                                Intent activity = new Intent(getContext(), SubGuestService.class);
                                                // The string id is parsed so this extra is an int,
                                                // as in the guest-services tab; a non-numeric _id
                                                // would throw NumberFormatException.
                                                activity.putExtra("ids", Integer.parseInt(guestCatID));
                                                activity.putExtra("activityName", GuestServiceFragment.class.getName());
                                                activity.putExtra("isMessage", true);

                                                String preJson = tmpCur.getString(tmpCur.getColumnIndex("defaultSubject"));
                                                String postJson = tmpCur.getString(tmpCur.getColumnIndex("defaultBody"));
                                                preJson = CommonUtils.getCorrectLanguage(preJson);
                                                postJson = CommonUtils.getCorrectLanguage(postJson);

                                                activity.putExtra("preReqMessage", preJson);
                                                activity.putExtra("postReqMessage", postJson);
                                                getContext().startActivity(activity);
                                            }
                                        } else if (form != null && form.contains("BookingLink") && link != null && link.startsWith("http")) {
                                            Intent wActivity = new Intent(getContext(), ShowWebView.class);
                                            wActivity.putExtra("url", link);
                                            getContext().startActivity(wActivity);
                                        } else if (form != null && form.contains("BookingForm")) {
                                            Intent wActivity = new Intent(getContext(), Reservation.class);
                                            String catID = guestCatID;
                                            // The title still comes from the model, not from the
                                            // matched guest-service row.
                                            String catTitle = localModel.getName();
                                            if (catTitle == null) catTitle = "-";
                                            wActivity.putExtra("CategoryID", catID);
                                            wActivity.putExtra("CategoryTitle", catTitle);
                                            getContext().startActivity(wActivity);
                                        } else {
                                            Intent activity = new Intent(getContext(), SubGuestService.class);
                                            // Here the id extra is the raw string read from the
                                            // database.
                                            activity.putExtra("ids", guestCatID);
                                            activity.putExtra("activityName", GuestServiceFragment.class.getName());
                                            getContext().startActivity(activity);
                                        }
                                    } else {
                                        // As in the tab flow, onlyCode stays null when there are
                                        // no sub-services, which skips the direct request.
                                        String onlyCode = null;

                                        if(curG.moveToFirst())
                                            onlyCode = curG.getString(curG.getColumnIndex("_id"));

                                        Cursor crLast = MyApp.myDB.getReadableDatabase()
                                                .query(
                                                        "table_guest_service",
                                                        drarano.ostriaresortspa.database.GuestService.FIELDS,
                                                        "_id like ?",
                                                        new String[]{guestCatID},
                                                        null,
                                                        null,
                                                        "seira ASC");

                                        if (form != null && form.contains("RequestMessage") && onlyCode != null) {
                                                if (crLast.moveToFirst()) {

                                                    String preJson = crLast.getString(crLast.getColumnIndex("defaultSubject"));
                                                    String postJson = crLast.getString(crLast.getColumnIndex("defaultBody"));

                                                    JSONObject preJ = null;
                                                    JSONObject postJ = null;

                                                    try {
                                                        preJ = new JSONObject(preJson);
                                                        postJ = new JSONObject(postJson);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    if (preJ != null && postJ != null) {
                                                        try {
                                                            // Unlike the tab flow, the texts are read from the
                                                            // "english" key of the parsed objects. A missing key
                                                            // makes getString throw, and the empty catch below
                                                            // means no dialog appears.
                                                            String preText = preJ.getString("english");
                                                            String postText = postJ.getString("english");

                                                            if (preText == null)
                                                                preText = "-";

                                                            if (postText == null)
                                                                postText = "-";

                                                            final String fPostText = postText;
                                                            final String fcode = onlyCode;

                                                            // The dialog and success titles on this path are
                                                            // fixed English strings rather than string
                                                            // resources.
                                                            Dialogs.showDialog(getContext(), "Request", preText, new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    ReqParams rp = new ReqParams();
                                                                    rp.ReservationID = AppSession.LoggedInGuest;
                                                                    rp.Notes = "-";
                                                                    // ServiceCode is the matched guest-service id, not
                                                                    // the model id.
                                                                    rp.ServiceCode = guestCatID;
                                                                    rp.SubServiceCode = fcode;
                                                                    rp.Phone = "";
                                                                    rp.SMSVerify = false;
                                                                    rp.FastCheckin = false;
                                                                    rp.Passport = "-";

                                                                    SingleRequestTask srt = new SingleRequestTask(getContext(), new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Dialogs.showDialogwithoutneg(getContext(), "Success", fPostText, null, null);
                                                                        }
                                                                    });
                                                                    srt.execute(rp);
                                                                }
                                                            }, null);
                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                }
                                            } else {
                                                if (form != null && form.contains("BookingLink") && link != null && link.startsWith("http")) {
                                                    Intent wActivity = new Intent(getContext(), ShowWebView.class);
                                                    wActivity.putExtra("url", link);
                                                    getContext().startActivity(wActivity);
                                                } else {
                                                    // Stores the single sub-service as the pending
                                                    // request after clearing the array request, as the
                                                    // tab flow does, then opens the request form.
                                                    HashMap<String, String> request = new HashMap<>();
                                                    request.put("id", onlyCode);
                                                    request.put("name", CommonUtils.getCorrectLanguage(localModel.getName()));

                                                    MyPreferences.setArrayRequest(new HashSet<HashMap<String, String>>());
                                                    MyPreferences.setRequest(request);

                                                    Intent activity = new Intent(getContext(), GuestServiceRequest.class);
                                                    activity.putExtra("hotelCode", localModel.getHotelCode());
                                                    activity.putExtra("guestService", CommonUtils.getCorrectLanguage(localModel.getName(), 0));
                                                    getContext().startActivity(activity);
                                                }
                                            }

                                        // crLast is closed with any error ignored; the finally
                                        // below covers only curG.
                                        try {crLast.close();}catch (Exception e){}
                                    }
                                } finally {
                                    // curG is released even if starting an activity or showing a
                                    // dialog threw.
                                    curG.close();
                                }
                            }
                        } else if (CommonUtils.isEmptyOrNull(stringPreRequest)) {
                            Intent activity = new Intent(getContext(), CategoryInfo.class);
                            activity.putExtra("hotelCode", String.valueOf(this.localModel.getHotelCode()));
                            activity.putExtra("categoryCode", String.valueOf(this.localModel.getId()));
                            activity.putExtra("reservation", false);
                            getContext().startActivity(activity);
                        } else {

                            final String finalStringPostRequest = stringPostRequest;

                            if (CommonUtils.isEmptyOrNull(finalStringPostRequest) == false) {

                                if(CommonUtils.isEmptyOrNull(CommonUtils.getCorrectLanguage(finalStringPostRequest, 0))){

                                    Intent activity = new Intent(getContext(), CategoryInfo.class);
                                    activity.putExtra("hotelCode", String.valueOf(this.localModel.getHotelCode()));
                                    activity.putExtra("categoryCode", String.valueOf(this.localModel.getId()));
                                    activity.putExtra("reservation", true);
                                    getContext().startActivity(activity);

                                }else{

                                    Dialogs.showDialog(getContext(), CommonUtils.getCorrectLanguage(localModel.getName()), CommonUtils.getCorrectLanguage(stringPreRequest), new Runnable() {
                                        @Override
                                        public void run() {

                                            String temp_request = "";
                                            String temp1_request = "";

                                            temp_request = stringTitle.toLowerCase();
                                            temp1_request = stringTitle.toLowerCase() + " ";

                                            Cursor cursorGuest = MyApp.myDB.getReadableDatabase().query(
                                                    "table_sub_getservice",
                                                    drarano.ostriaresortspa.database.SubGuestService.FIELDS,
                                                    "( query_title like ? OR query_title like ? )AND hoteCode like ?",
                                                    new String[]{temp_request, temp1_request, localModel.getHotelCode()},
                                                    null,
                                                    null,
                                                    null
                                            );


                                            if (cursorGuest != null) {
                                                try {

                                                    if (cursorGuest.moveToFirst()) {
                                                        String stringCode = cursorGuest.getString(cursorGuest.getColumnIndex("_id"));
                                                        String stringGuestCode = cursorGuest.getString(cursorGuest.getColumnIndex("categorytype"));
                                                        SendRequestToServer task = new SendRequestToServer(getContext(), new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                if (CommonUtils.isEmptyOrNull(finalStringPostRequest) == false) {
                                                                    Dialogs.showDialogwithoutneg(getContext(), CommonUtils.getCorrectLanguage(localModel.getName()), CommonUtils.getCorrectLanguage(finalStringPostRequest), null, null);
                                                                }
                                                            }
                                                        });

                                                        String url = CommonUtils.sendRequestToServer(localModel.getHotelCode(), stringGuestCode, stringCode, "");
                                                        if (CommonUtils.isEmptyOrNull(url)) {
                                                            Dialogs.showDialogwithoutneg(getContext(), getContext().getString(R.string.dialog_error_guest_title), getContext().getString(R.string.dialog_error_guest_body), null, null);

                                                        } else
                                                            task.execute(url);
                                                    }

                                                } catch (UnsupportedEncodingException ignored) {

                                                } finally {
                                                    cursorGuest.close();
                                                }
                                            }
                                        }
                                    }, null);

                                }
                            } else {
                                Intent activity = new Intent(getContext(), CategoryInfo.class);
                                activity.putExtra("hotelCode", String.valueOf(this.localModel.getHotelCode()));
                                activity.putExtra("categoryCode", String.valueOf(this.localModel.getId()));
                                activity.putExtra("reservation", false);
                                getContext().startActivity(activity);
                            }
                        }

                        // Closed only at this point because the guest-service branch above still
                        // reads from this cursor; errors on close are ignored.
                        if (cursorGuest != null) try {cursorGuest.close();} catch (Exception e){}
                    }
                } finally {
                    // The sub-category cursor is closed even when a branch throws.
                    cursor.close();
                }
            }
        }
    }

    /**
     * Immutable data for one row. The activity name picks the onClick branch, while id, hotelCode,
     * form and generalLink feed its queries, intents and requests.
     */
    public static class Model implements RowModels.RowModelIf {
        private final int id;
        private final String name;
        private final int color;
        private final String activityName;
        private final String hotelCode;
        private final String generalLink;
        /**
         * Matched with contains for RequestMessage, BookingLink and BookingForm; null makes every
         * form test in onClick false.
         */
        private final String form;


        /**
         * Leaves form null. In the guest-services tab that sends a category with several
         * sub-services to the plain sub-service list, and one with at most one sub-service to the
         * request form.
         */
        public Model(int id, String name, int color, String hotelCode, String activityName, String genLink) {
            this.id = id;
            this.name = name;
            this.color = color;
            this.activityName = activityName;
            this.hotelCode = hotelCode;
            this.generalLink = genLink;
            this.form = null;
        }

        /**
         * Same as the other constructor, plus the form string that selects the request,
         * booking-link or booking-form path.
         */
        public Model(int id, String name, int color, String hotelCode, String activityName, String genLink, String forma) {
            this.id = id;
            this.name = name;
            this.color = color;
            this.activityName = activityName;
            this.hotelCode = hotelCode;
            this.generalLink = genLink;
            this.form = forma;
        }

        public String getGeneralLink() {
            return generalLink;
        }

        @Override
        public RowModels.RowModelIf.Type getType() {
            // Tags this row as GUEST_SERVICE for the RowModels row handling.
            return RowModels.RowModelIf.Type.GUEST_SERVICE;
        }

        @Override
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getForm() {
            return form;
        }

        public int getColor() {
            return color;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getHotelCode() {
            return hotelCode;
        }
    }

    /**
     * Values for one POST_MakeRequest call, filled in by the confirm-dialog runnables and unpacked
     * field by field in doInBackground.
     */
    private class ReqParams {
        public String ReservationID;
        public String ServiceCode;
        public String SubServiceCode;
        public String Notes;
        public String Phone;
        public boolean SMSVerify;
        public String Passport;
        public boolean FastCheckin;
    }

    /**
     * Posts one request off the UI thread behind a persistent progress dialog, then shows an error
     * dialog or runs the success Runnable. Being an inner class, its getContext() calls resolve to
     * the enclosing view, while the dialogs themselves are shown on cxt.
     */
    private class SingleRequestTask extends AsyncTask<ReqParams, Void, ResponseStatusJson> {
        Context cxt;
        Runnable postR;

        public SingleRequestTask(Context _cxt, Runnable p) {
            this.cxt = _cxt;
            this.postR = p;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown before the background call and hidden first thing in
            // onPostExecute, on success and failure alike.
            Dialogs.showProgressDialogPersist(cxt, getContext().getString(R.string.dialog_text_wait));
        }

        @Override
        protected void onPostExecute(ResponseStatusJson responseStatusJson) {
            super.onPostExecute(responseStatusJson);
            Dialogs.hideProgressDialogPersist();

            // Success means a non-null response whose Status contains "ok" in any case: "OK"
            // lowercases to "ok" and passes. Anything else, a null result from the service call
            // included, shows the error dialog.
            if (responseStatusJson == null || responseStatusJson.Status == null || !responseStatusJson.Status.toLowerCase().contains("ok")) {
                Dialogs.showDialogwithoutneg(cxt, getContext().getString(R.string.mini_req_dialog_error), getContext().getString(R.string.mini_req_dialog_error_message), null, null);
            } else {
                postR.run();
            }
        }

        @Override
        protected ResponseStatusJson doInBackground(ReqParams... params) {
            // Only the first ReqParams is read; each caller in this class passes exactly one.
            String ResID = params[0].ReservationID;
            String ServiceID = params[0].ServiceCode;
            String SubServiceID = params[0].SubServiceCode;
            String notes = params[0].Notes;
            String phone = params[0].Phone;
            boolean SMSVerify = params[0].SMSVerify;
            String passport = params[0].Passport;
            boolean fastcheckin = params[0].FastCheckin;

            // Runs on the AsyncTask background thread, so the network call does not block the UI;
            // the result, which may be null, goes on to onPostExecute.
            ResponseStatusJson r = Services.POST_MakeRequest(
                    ResID,
                    ServiceID,
                    SubServiceID,
                    notes,
                    phone,
                    SMSVerify,
                    passport,
                    fastcheckin
            );

            return r;
        }
    }
}
