/*
 * Runs three tests of the Reservation booking screen against the server's recorded requests.
 * bookSpa reaches the screen from the Guest Services tab. pickDateAndTime opens the date picker
 * and then calls the screen's date and time callbacks directly, as the pickers would. The tests
 * check which panel shows for a reservation guest and for a registered one, the fields that are
 * refused, the confirmation dialog's text, and the JSON the server recorded for the service
 * booking and for the table and info-page bookings.
 */
package drarano.ostriaresortspa.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.CategoryInfo;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.Reservation;
import drarano.ostriaresortspa.activities.Restaurant;
import drarano.ostriaresortspa.fragment.GuestServiceFragment;
import drarano.ostriaresortspa.model.RegistrationModel;
import drarano.ostriaresortspa.network.Services;

import gr.drarano.ihotel.R;

/** Booking a service or a table (Reservation): its panels, the fields it refuses, the picked date and time. */
public class ReservationTest extends AppTest {

    private static Reservation bookSpa(MainActivity main) throws Exception {
        // Shows the Guest Services tab and taps its "Spa Treatments" row, which must open the
        // booking screen within 5 s; the cast fails if another activity opens.
        GuestServiceFragment tab = Ui.tab(main, "Guest Services", GuestServiceFragment.class);
        Ui.tapRow((ListView) tab.getView().findViewById(R.id.listView), "Spa Treatments");
        return (Reservation) AppRun.next(5000);
    }

    /** The date and then the time, each as its picker hands it to the screen. */
    private static void pickDateAndTime(Reservation screen, int dateField, int year, int month, int day, int hour, int minute) {
        // Tapping the date field must show the date picker fragment under the screen's tag. The
        // test then calls onDateSet itself instead of clicking inside the picker.
        AppRun.tap(screen, dateField);
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag(Reservation.DATEPICKER_TAG);
        assertNotNull(picker);
        // The month is zero-based here: 11 gives December, as the "24/12/2026" field text shows.
        screen.onDateSet(picker, year, month, day);
        AppRun.idle();
        // Setting the date is what opens the time picker, so the time can only be set after this
        // step.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(Reservation.TIMEPICKER_TAG));
        screen.onTimeSet(null, hour, minute);
    }

    /**
     * The newest request the server recorded, that is, the booking just sent; it throws when none
     * was sent.
     */
    private static JsonObject lastRequest() {
        List<JsonObject> requests = AppRun.server.requests();
        return requests.get(requests.size() - 1);
    }

    /** A hotel guest books a service from its booking form, after the empty fields and the missing date are refused. */
    @Test
    public void hotelGuestBooksAServiceFromItsBookingForm() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        Reservation screen = bookSpa(main);
        // A login with a reservation code gets the hotel panel, with the external one hidden and
        // disabled.
        assertTrue(screen.findViewById(R.id.linearLayout_hotel).isShown());
        assertFalse(screen.findViewById(R.id.linearLayout_external).isShown());
        assertFalse(screen.findViewById(R.id.reservation_external).isEnabled());
        // Name and room come filled in from the logged-in guest.
        assertEquals("Maria Ioannou", ((EditText) screen.findViewById(R.id.editText_reservation_hotel_name)).getText().toString());
        assertEquals("101", ((EditText) screen.findViewById(R.id.editText_reservation_hotel_room)).getText().toString());

        AppRun.tap(screen, R.id.textView_reservation_reservation);
        // With the fields empty, a "Warning" dialog comes first; answering yes then marks the
        // empty number and date fields.
        AppRun.yes(Ui.awaitDialog("Warning", 2000));
        assertNotNull(((EditText) screen.findViewById(R.id.editText_reservation_hotel_number)).getError());
        assertNotNull(((TextView) screen.findViewById(R.id.textText_reservation_hotel_date)).getError());
        // No request reaches the server while fields are refused.
        assertTrue(AppRun.server.requests().isEmpty());

        Ui.type(screen, R.id.editText_reservation_hotel_number, "2");
        Ui.type(screen, R.id.editText_reservation_hotel_additional, "Two massages, please");
        // Date 2026-11-24 zero-based, that is, 24 December at 19:30. The field shows 24/12/2026
        // 19:30, and the confirmation and request use 24-12-2026 19:30:00.
        pickDateAndTime(screen, R.id.textText_reservation_hotel_date, 2026, 11, 24, 19, 30);
        assertEquals("24/12/2026 19:30", ((TextView) screen.findViewById(R.id.textText_reservation_hotel_date)).getText().toString());
        AppRun.tap(screen, R.id.textView_reservation_reservation);
        MaterialDialog confirm = Ui.awaitDialog("Booking request", 2000);
        // Every part must appear in the confirmation text; the failure message shows the whole
        // text.
        for (String part : new String[]{"Booking: Spa Treatments", "Name: Maria Ioannou", "People: 2", "Room: 101",
                "Date: 24-12-2026", "Time: 19:30:00", "Requirements: Two massages, please"}) {
            assertTrue(part + " in " + AppRun.content(confirm), AppRun.content(confirm).contains(part));
        }
        AppRun.yes(confirm);
        // After the server answers, a "Booking" dialog appears, and answering it closes the
        // screen.
        AppRun.yes(Ui.awaitDialog("Booking", 10000));
        assertTrue(screen.isFinishing());

        assertEquals(1, AppRun.server.requests().size());
        JsonObject r = lastRequest();
        // BookFormReservation carries the service's CategoryID. The server files the additional
        // text as Comments and the room as Room, and IsExternal is false for a reservation guest.
        assertEquals("BookFormReservation", r.get("source").getAsString());
        assertEquals("7923", r.get("CategoryID").getAsString());
        assertEquals("24-12-2026 19:30:00", r.get("TargetDatetime").getAsString());
        assertEquals(2, r.get("PeopleNum").getAsInt());
        assertEquals("101", r.get("Room").getAsString());
        assertEquals("Two massages, please", r.get("Comments").getAsString());
        assertFalse(r.get("IsExternal").getAsBoolean());
    }

    /** A registered (external) guest books on the external panel; an empty phone is refused. */
    @Test
    public void registeredGuestBooksOnTheExternalPanel() throws Exception {
        // A registration for hotel 79 (OldSystemProperty) through the app's own call. Logging in
        // afterwards with its e-mail and password makes this an external guest.
        RegistrationModel m = new RegistrationModel();
        m.FirstName = "Eva";
        m.LastName = "Stone";
        m.Title = "Ms";
        m.Email = "eva.stone@mail.example";
        m.Password = "secret7";
        m.Nationality = "GR";
        m.BirthDate = "1990-01-01";
        m.MobilePhone = "+30 690 555 0101";
        m.OldSystemProperty = "79";
        assertEquals("OK", Services.POST_NewRegistration(m).Status);
        MainActivity main = AppRun.login(0, m.Email, m.Password);
        Reservation screen = bookSpa(main);
        // A registered guest gets the external panel, with the hotel panel hidden and disabled.
        assertTrue(screen.findViewById(R.id.linearLayout_external).isShown());
        assertFalse(screen.findViewById(R.id.linearLayout_hotel).isShown());
        assertFalse(screen.findViewById(R.id.reservation_hotel).isEnabled());

        Ui.type(screen, R.id.editText_reservation_external_name, "Eva Stone and friends");
        Ui.type(screen, R.id.editText_reservation_external_number, "3");
        pickDateAndTime(screen, R.id.textText_reservation_external_date, 2026, 11, 27, 10, 0);
        // The dialog count is taken first so that step 284 can show that an empty phone raises no
        // dialog at all, only the field's error.
        int dialogs = Ui.dialogsShown();
        AppRun.tap(screen, R.id.textView_reservation_reservation);
        assertNotNull(((EditText) screen.findViewById(R.id.editText_reservation_external_phone)).getError());
        assertEquals(dialogs, Ui.dialogsShown());

        Ui.type(screen, R.id.editText_reservation_external_phone, "+30 690 555 0202");
        AppRun.tap(screen, R.id.textView_reservation_reservation);
        AppRun.yes(Ui.awaitDialog("Booking request", 2000));
        AppRun.yes(Ui.awaitDialog("Booking", 10000));

        JsonObject r = lastRequest();
        // The booking is flagged external and carries the name and phone typed on the external
        // panel, not the registration's.
        assertTrue(r.get("IsExternal").getAsBoolean());
        assertEquals("7923", r.get("CategoryID").getAsString());
        assertEquals("Eva Stone and friends", r.get("GuestName").getAsString());
        assertEquals("+30 690 555 0202", r.get("PhoneNumber").getAsString());
        // Date 2026-11-27 zero-based at 10:00, written as the screen sends it.
        assertEquals("27-12-2026 10:0:00", r.get("TargetDatetime").getAsString());
        assertEquals(3, r.get("PeopleNum").getAsInt());
    }

    /**
     * A table at a restaurant (Restaurant's booking) and a booking from an info page (CategoryInfo) go out as
     * MakeReservation with the sub-category that was booked.
     */
    @Test
    public void hotelInfoBookingsAreSentWithTheirSubCategory() throws Exception {
        MainActivity main = AppRun.login(0, Ui.MARIA, Ui.MARIA_CODE);
        // From the home page's lower strip to the restaurants list, then to the restaurant page,
        // whose reservation button opens the booking screen.
        Ui.tapTile(main, R.id.horizontalLVBottom, "RESTAURANTS and BARS");
        Activity restaurants = AppRun.next(5000);
        Ui.tapRow((ListView) restaurants.findViewById(R.id.listViewGuestService), "Thalassa Restaurant");
        Restaurant restaurant = (Restaurant) AppRun.next(5000);
        AppRun.tap(restaurant, R.id.reservation);
        Reservation table = (Reservation) AppRun.next(5000);
        Ui.type(table, R.id.editText_reservation_hotel_number, "4");
        pickDateAndTime(table, R.id.textText_reservation_hotel_date, 2026, 11, 25, 21, 0);
        AppRun.tap(table, R.id.textView_reservation_reservation);
        AppRun.yes(Ui.awaitDialog("Booking request", 2000));
        MaterialDialog done = Ui.awaitDialog("Request", 10000);
        // A table booking ends in a "Request" dialog, not the service booking's "Booking" one.
        assertEquals("Your booking request has been sent.", AppRun.content(done));
        // closed, so that the next booking's answer is not mistaken for this one
        AppRun.yes(done);
        JsonObject r = lastRequest();
        // A booking reached from a restaurant is sent as MakeReservation, with the restaurant's
        // sub-category id and its title as SubService.
        assertEquals("MakeReservation", r.get("source").getAsString());
        assertEquals("79514", r.get("SubCategoryID").getAsString());
        assertEquals("Thalassa Restaurant", r.get("SubService").getAsString());
        assertEquals(4, r.get("PeopleNum").getAsInt());

        // an info page that takes bookings: its link opens the booking for that page
        Intent info = new Intent(RuntimeEnvironment.getApplication(), CategoryInfo.class);
        // An info page opened with reservation true shows its link, and the link opens a booking
        // for category 79512.
        info.putExtra("hotelCode", "79");
        info.putExtra("categoryCode", "79512");
        info.putExtra("reservation", true);
        Activity page = AppRun.start(info);
        assertEquals(View.VISIBLE, page.findViewById(R.id.general_link).getVisibility());
        AppRun.tap(page, R.id.general_link);
        Reservation room = (Reservation) AppRun.next(5000);
        Ui.type(room, R.id.editText_reservation_hotel_number, "12");
        // Month 0 is January, so this books 14 January 2027 at 09:30.
        pickDateAndTime(room, R.id.textText_reservation_hotel_date, 2027, 0, 14, 9, 30);
        AppRun.tap(room, R.id.textView_reservation_reservation);
        AppRun.yes(Ui.awaitDialog("Booking request", 2000));
        AppRun.yes(Ui.awaitDialog("Request", 10000));
        r = lastRequest();
        assertEquals("79512", r.get("SubCategoryID").getAsString());
        assertEquals("Conference Room", r.get("SubService").getAsString());
        // Only this test's two bookings were recorded: the restaurant table and the conference
        // room.
        assertEquals(2, AppRun.server.requests().size());
    }
}
