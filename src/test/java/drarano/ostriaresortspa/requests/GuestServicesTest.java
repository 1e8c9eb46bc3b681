/*
 * Opens the Guest Services tab and checks what each service leads to, plus the request bodies the
 * server records. Airport Transfer opens ShowWebView with its URL, and Spa Treatments opens
 * Reservation. Housekeeping and Maintenance open SubGuestService, with isMessage true and false.
 * Wake-up Call asks for confirmation in a dialog, and Laundry opens the request form. The last
 * test edits table_guest_service and table_sub_getservice through MyApp.myDB to change how one
 * service routes. Ui.clearSelection runs after each test.
 */
package drarano.ostriaresortspa.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.GuestServiceRequest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.Reservation;
import drarano.ostriaresortspa.activities.ShowWebView;
import drarano.ostriaresortspa.activities.SubGuestService;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.fragment.GuestServiceFragment;
import drarano.ostriaresortspa.fragment.GuestServiceRequestFragment;
import drarano.ostriaresortspa.model.GuestServiceRequest.Model;

import gr.drarano.ihotel.R;

/** The guest-services tab, one-tap and multi-service requests and the request form, from the launcher. */
public class GuestServicesTest extends AppTest {

    @After
    public void clearSelection() {
        Ui.clearSelection();
    }

    /**
     * Switches to the Guest Services tab and returns its list of services.
     */
    private static ListView services(MainActivity main) {
        GuestServiceFragment tab = Ui.tab(main, "Guest Services", GuestServiceFragment.class);
        return (ListView) tab.getView().findViewById(R.id.listView);
    }

    /**
     * Collects one field from all recorded requests into a sorted set, so order is ignored and
     * duplicates merge. Two Housekeeping requests, for example, give the single ServiceID "7921".
     */
    private static TreeSet<String> sent(String key) {
        TreeSet<String> values = new TreeSet<>();
        for (JsonObject r : AppRun.server.requests()) values.add(r.get(key).getAsString());
        return values;
    }

    /** The hotel's services, each tap opening the screen its form and sub-services call for. */
    @Test
    public void guestServicesTabRoutesEachServiceByItsFormAndSubServices() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        ListView list = services(main);
        // the fast check-in service has its own tab, and Front Desk shows on the hotel info pages only
        assertEquals("Housekeeping\nWake-up Call\nSpa Treatments\nAirport Transfer\nMaintenance\nLaundry", Ui.rows(list));

        Ui.tapRow(list, "Airport Transfer");
        // nextStarted returns the started intent, so only its target and extras are checked.
        Intent web = AppRun.nextStarted();
        assertEquals(ShowWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.ostria-resort.example/transfer", web.getStringExtra("url"));

        Ui.tapRow(list, "Spa Treatments");
        Intent booking = AppRun.nextStarted();
        assertEquals(Reservation.class.getName(), booking.getComponent().getClassName());
        assertEquals("7923", booking.getStringExtra("CategoryID"));

        Ui.tapRow(list, "Housekeeping");
        Intent several = AppRun.nextStarted();
        assertEquals(SubGuestService.class.getName(), several.getComponent().getClassName());
        assertTrue(several.getBooleanExtra("isMessage", false));

        Ui.tapRow(list, "Maintenance");
        Intent choose = AppRun.nextStarted();
        assertEquals(SubGuestService.class.getName(), choose.getComponent().getClassName());
        assertFalse(choose.getBooleanExtra("isMessage", false));

        // one sub-service and no request message: the request form, for that sub-service
        Ui.tapRow(list, "Laundry");
        // Laundry's single sub-service opens the request form itself, which the test then fills
        // and sends.
        Activity form = AppRun.next(5000);
        assertEquals(GuestServiceRequest.class, form.getClass());
        assertEquals("Laundry", ((TextView) form.findViewById(R.id.guest_request_request)).getText().toString());
        AppRun.tap(form, R.id.sendbtn);
        AppRun.yes(Ui.awaitDialog("Confirm your request", 2000));
        AppRun.yes(Ui.awaitDialog("Success", 10000));
        assertTrue(form.isFinishing());
        assertEquals(1, AppRun.server.requests().size());
        JsonObject r = AppRun.server.requests().get(0);
        // The request names both the service and its only sub-service, 79314, "Laundry Pickup".
        assertEquals("7928", r.get("ServiceID").getAsString());
        assertEquals("79314", r.get("SubServiceID").getAsString());
        assertEquals("Laundry Pickup", r.get("SubService").getAsString());
    }

    /** A service with one sub-service and a request message: confirm, sent, thanked; "No" sends nothing. */
    @Test
    public void oneTapRequestIsConfirmedSentAndThanked() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        ListView list = services(main);
        // Earlier requests are counted first, so the checks are made against this count.
        int before = AppRun.server.requests().size();

        Ui.tapRow(list, "Wake-up Call");
        MaterialDialog confirm = Ui.awaitDialog("Request", 2000);
        assertEquals("Send a request for Wake-up Call?", AppRun.content(confirm));
        // After declining, the test idles for 2000 to give any request time to go out before the
        // count is checked.
        Ui.no(confirm);
        AppRun.idleFor(2000);
        assertEquals(before, AppRun.server.requests().size());

        Ui.tapRow(list, "Wake-up Call");
        AppRun.yes(Ui.awaitDialog("Request", 2000));
        MaterialDialog thanks = Ui.awaitDialog("Success", 10000);
        assertEquals("Thank you! Your Wake-up Call request was sent to the reception.", AppRun.content(thanks));
        List<JsonObject> requests = AppRun.server.requests();
        assertEquals(before + 1, requests.size());
        // The newest request is the last one in the list.
        JsonObject r = requests.get(requests.size() - 1);
        assertEquals("7922", r.get("ServiceID").getAsString());
        assertEquals("79304", r.get("SubServiceID").getAsString());
        assertEquals("AX4821", r.get("reservationCode").getAsString());
    }

    /** Several sub-services of a request-message service: none ticked is refused, each ticked one is sent. */
    @Test
    public void severalSubServicesAreSentOneRequestEach() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        Ui.tapRow(services(main), "Housekeeping");
        Activity screen = AppRun.next(5000);
        ListView subs = (ListView) screen.findViewById(R.id.listViewGuestService);
        assertEquals("Extra Towels\nExtra Pillows\nRoom Cleaning", Ui.rows(subs));

        // With nothing ticked, Next shows a Warning, and accepting it sends nothing.
        AppRun.tap(screen, R.id.nextreq);
        MaterialDialog warning = Ui.awaitDialog("Warning", 2000);
        AppRun.yes(warning);
        assertTrue(AppRun.server.requests().isEmpty());

        // Each tap toggles a row's checkbox, and Extra Pillows is left unticked.
        Ui.tapRow(subs, "Extra Towels");
        Ui.tapRow(subs, "Room Cleaning");
        assertTrue(((CheckBox) Ui.withText(subs, "Room Cleaning")).isChecked());
        AppRun.tap(screen, R.id.nextreq);
        MaterialDialog confirm = Ui.awaitDialog("Request", 2000);
        assertEquals("Send a request for Housekeeping?", AppRun.content(confirm));
        AppRun.yes(confirm);
        MaterialDialog thanks = Ui.awaitDialog("Success", 10000);
        assertEquals("Thank you! Your Housekeeping request was sent to the reception.", AppRun.content(thanks));
        AppRun.yes(thanks);
        // Accepting the thanks closes the sub-service screen.
        assertTrue(screen.isFinishing());

        // Two rows were ticked, so there are two requests, each with its own sub-service id and
        // both under service 7921.
        assertEquals(new TreeSet<>(Arrays.asList("79301", "79303")), sent("SubServiceID"));
        assertEquals(new TreeSet<>(Arrays.asList("7921")), sent("ServiceID"));
    }

    /**
     * The request form for the ticked sub-services: the guest's name and room, the services, the picked date and
     * time, notes, phone and SMS; sent as one request per service. With none ticked, Send does nothing.
     */
    @Test
    public void requestFormSendsTheChosenServicesWithTheGuestsDetails() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        Ui.tapRow(services(main), "Maintenance");
        Activity screen = AppRun.next(5000);
        ListView subs = (ListView) screen.findViewById(R.id.listViewGuestService);

        // For Maintenance, Next with nothing ticked still opens the form, but Send there shows no
        // dialog, as the unchanged count from Ui.dialogsShown proves.
        AppRun.tap(screen, R.id.nextreq);
        Activity empty = AppRun.next(5000);
        int dialogs = Ui.dialogsShown();
        AppRun.tap(empty, R.id.sendbtn);
        AppRun.idleFor(1000);
        assertEquals(dialogs, Ui.dialogsShown());
        // Closing the empty form means the next call to next returns the new form.
        empty.finish();

        Ui.tapRow(subs, "Air Condition");
        Ui.tapRow(subs, "Television");
        AppRun.tap(screen, R.id.nextreq);
        GuestServiceRequest form = (GuestServiceRequest) AppRun.next(5000);
        assertEquals("Maria", ((TextView) form.findViewById(R.id.guest_request_guest)).getText().toString());
        assertEquals("101", ((TextView) form.findViewById(R.id.guest_request_room)).getText().toString());
        // The request lines are compared as sets, so their order is not checked.
        assertEquals(new TreeSet<>(Arrays.asList("Air Condition", "Television")), new TreeSet<>(Arrays.asList(
                ((TextView) form.findViewById(R.id.guest_request_request)).getText().toString().split("\n"))));

        // the date, then the time, each as its picker hands it to the form
        AppRun.tap(form, R.id.guest_request_date);
        GuestServiceRequestFragment fragment = AppRun.fragment(form, GuestServiceRequestFragment.class);
        DatePickerDialog datePicker = (DatePickerDialog) form.getSupportFragmentManager()
                .findFragmentByTag(GuestServiceRequestFragment.DATEPICKER_TAG);
        // The picker is fed directly with zero-based month 11 and day 24. The form then opens the
        // time picker, which is found by its tag.
        fragment.onDateSet(datePicker, 2026, 11, 24);
        AppRun.idle();
        assertTrue(form.getSupportFragmentManager().findFragmentByTag(GuestServiceRequestFragment.TIMEPICKER_TAG) != null);
        fragment.onTimeSet(null, 9, 5);
        // Hour 9 and minute 5 show padded as "09:05", and month 11 shows as 12.
        assertEquals("24-12-2026 09:05", ((TextView) form.findViewById(R.id.guest_request_date)).getText().toString());

        Ui.type(form, R.id.guest_request_note, "Both stopped working");
        Ui.type(form, R.id.guest_request_phone, "+30 690 111 2222");
        // Tapping the box ticks it, so the summary shows "SMS confirmation:  Yes".
        AppRun.tap(form, R.id.sms_confirm_check);
        AppRun.tap(form, R.id.sendbtn);
        MaterialDialog confirm = Ui.awaitDialog("Confirm your request", 2000);
        String summary = AppRun.content(confirm);
        // The summary puts two spaces after each label and "-" before each service.
        for (String part : new String[]{"Guest:  Maria", "Room:  101", "-Air Condition", "-Television",
                "Notes:  Both stopped working", "Date:  24-12-2026 09:05", "SMS confirmation:  Yes", "Phone:  +30 690 111 2222"}) {
            assertTrue(part + " in " + summary, summary.contains(part));
        }
        AppRun.yes(confirm);
        AppRun.yes(Ui.awaitDialog("Success", 10000));
        assertTrue(form.isFinishing());

        // One request goes out per ticked service, and each carries ServiceID 7925 and the shared
        // note, phone and SMS flag.
        assertEquals(new TreeSet<>(Arrays.asList("79309", "79310")), sent("SubServiceID"));
        for (JsonObject r : AppRun.server.requests()) {
            assertEquals("7925", r.get("ServiceID").getAsString());
            assertEquals("Both stopped working", r.get("Comments").getAsString());
            assertEquals("+30 690 111 2222", r.get("PhoneNumber").getAsString());
            assertTrue(r.get("SMSConfirm").getAsBoolean());
        }
    }

    /** A request row's date as the guest picked it, and the nights between the two dates picked on a nights row. */
    @Test
    public void requestRowsShowThePickedDateAndCountTheNights() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        // Builds a single request row directly on the main activity, and setModel makes it a DATE
        // row.
        drarano.ostriaresortspa.model.GuestServiceRequest date = new drarano.ostriaresortspa.model.GuestServiceRequest(main);
        date.setModel(new Model(1, "Date", "", Model.type.DATE));
        date.performClick();
        // the picker hands the month counted from 0: 24 January, then 27 February to 2 March
        date.onDateSet(picker(main, "datepicker1"), 2026, 0, 24);
        // Month 0 shows as 1, and neither day nor month is padded, unlike the request form's date.
        assertEquals("24-1-2026", ((TextView) date.findViewById(R.id.textValue)).getText().toString());

        drarano.ostriaresortspa.model.GuestServiceRequest nights = new drarano.ostriaresortspa.model.GuestServiceRequest(main);
        // A NUMBER row opens two pickers, tagged NumberPicker1 and NumberPicker2, for the first
        // and last dates.
        nights.setModel(new Model(2, "Nights", "", Model.type.NUMBER));
        nights.performClick();
        nights.onDateSet(picker(main, "NumberPicker1"), 2026, 1, 27);
        nights.onDateSet(picker(main, "NumberPicker2"), 2026, 2, 2);
        // From 27 February to 2 March are three nights, since February has 28 days that year.
        assertEquals("3", ((TextView) nights.findViewById(R.id.textValue)).getText().toString());
    }

    private static DatePickerDialog picker(MainActivity main, String tag) {
        // The idle lets the dialog fragment be added before the tag lookup, which returns null if
        // no such fragment exists.
        AppRun.idle();
        return (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The demo login may fill in the request form and the booking form, but gets the demo dialog instead of sending. */
    @Test
    public void demoLoginGetsTheDemoDialogInsteadOfSending() throws Exception {
        // The demo login goes through the same tab and forms as a real guest.
        MainActivity main = AppRun.demoLogin();
        ListView list = services(main);
        Ui.tapRow(list, "Maintenance");
        Activity screen = AppRun.next(5000);
        Ui.tapRow((ListView) screen.findViewById(R.id.listViewGuestService), "Television");
        AppRun.tap(screen, R.id.nextreq);
        Activity form = AppRun.next(5000);
        AppRun.tap(form, R.id.sendbtn);
        // Send shows the demo dialog where a real guest would get the confirmation.
        AppRun.yes(Ui.awaitDialog("Demo account", 2000));

        Ui.tapRow(list, "Spa Treatments");
        Reservation booking = (Reservation) AppRun.next(5000);
        // Fills the number field with 2 so the booking is complete before the date and time are
        // set.
        Ui.type(booking, R.id.editText_reservation_hotel_number, "2");
        AppRun.tap(booking, R.id.textText_reservation_hotel_date);
        booking.onDateSet((DatePickerDialog) booking.getSupportFragmentManager().findFragmentByTag(Reservation.DATEPICKER_TAG),
                2026, 11, 24);
        booking.onTimeSet(null, 18, 0);
        AppRun.tap(booking, R.id.textView_reservation_reservation);
        Ui.awaitDialog("Demo account", 2000);

        // Neither the request form nor the booking reached the server.
        assertTrue(AppRun.server.requests().isEmpty());
    }

    /**
     * A hotel-info page that is also a guest service (showOnHotelInfo) routes by that guest service: its id, not the
     * info page's, goes to the booking form, the sub-service list and the request form.
     */
    @Test
    public void hotelInfoRowOfAGuestServiceRoutesByThatService() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        Ui.tapTile(main, R.id.horizontalLVTop, "RECEPTION");
        Activity reception = AppRun.next(5000);
        ListView rows = (ListView) reception.findViewById(R.id.listViewGuestService);

        // Front Desk (7927) asks for a request message over its two sub-services
        Ui.tapRow(rows, "Front Desk");
        Intent message = AppRun.nextStarted();
        assertEquals(SubGuestService.class.getName(), message.getComponent().getClassName());
        // The routing passes Front Desk's id 7927 as the int extra "ids".
        assertEquals(7927, message.getIntExtra("ids", 0));

        // the same service, as the hotel may set it up: a booking form, a plain list, one sub-service
        SQLiteDatabase db = MyApp.myDB.getWritableDatabase();
        // The same ContentValues is reused, and each update rewrites only the form column of row
        // 7927.
        ContentValues form = new ContentValues();
        form.put("form", "BookingForm");
        db.update("table_guest_service", form, "_id = ?", new String[]{"7927"});
        Ui.tapRow(rows, "Front Desk");
        Intent booking = AppRun.nextStarted();
        // With a BookingForm the row opens Reservation, with the id as the string extra
        // CategoryID.
        assertEquals(Reservation.class.getName(), booking.getComponent().getClassName());
        assertEquals("7927", booking.getStringExtra("CategoryID"));

        form.put("form", "n/a");
        db.update("table_guest_service", form, "_id = ?", new String[]{"7927"});
        Ui.tapRow(rows, "Front Desk");
        Intent list = AppRun.nextStarted();
        assertEquals(SubGuestService.class.getName(), list.getComponent().getClassName());
        // The extra is read as an Object and turned into a string, so the check holds whether
        // "ids" is an int or a string.
        assertEquals("7927", String.valueOf(list.getExtras().get("ids")));

        // Deleting sub-service 79313 leaves only 79312, so the next tap goes straight to the
        // request form.
        db.delete("table_sub_getservice", "_id = ?", new String[]{"79313"});
        Ui.tapRow(rows, "Front Desk");
        Intent request = AppRun.nextStarted();
        assertEquals(GuestServiceRequest.class.getName(), request.getComponent().getClassName());
        // The chosen sub-service id is stored in MyPreferences, and the request form is started
        // without it in the intent.
        assertEquals(Arrays.asList("79312"), Arrays.asList(MyPreferences.getStringArrayRequestIDs()));
    }
}
