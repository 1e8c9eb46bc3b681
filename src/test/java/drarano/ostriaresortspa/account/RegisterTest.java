/*
 * Drives the register screen end to end under Robolectric. Sending the form empty puts an error on
 * each of the nine fields and sends nothing. A filled form is stored by the test server, and then
 * OK hands the result back to the login form that opened the screen, which logs in through the
 * welcome screen to the main screen. The older register screen and the date pickers' year ranges
 * are checked on their own. registerFrom returns the login form as well as the register screen,
 * because the register screen's result has to be delivered to that form by hand.
 */
package drarano.ostriaresortspa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.Register;
import drarano.ostriaresortspa.activities.RegisterBackup;
import drarano.ostriaresortspa.activities.WelcomeScreen;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.other.AppSession;

import gr.drarano.ihotel.R;

/** Register: the form refuses each empty field with its own message, the server keeps the new guest, and the app logs in with it. */
public class RegisterTest extends AppTest {

    /** The hotel's login form, at "I have a reservation", and the register screen opened from it. */
    private static Activity[] registerFrom(int hotelRow) throws Exception {
        Activity loginForm = AppRun.reservationForm(hotelRow);
        loginForm.findViewById(R.id.register_button).performClick();
        // The login form is returned with the new screen because the first test must later pass
        // the register screen's result back to that same form.
        return new Activity[]{loginForm, AppRun.next(20000)};
    }

    private static EditText field(Activity a, int id) {
        // A missing id gives null here, so the failure surfaces later, as a NullPointerException
        // on getError rather than a cast error.
        return (EditText) a.findViewById(id);
    }

    @Test
    public void aNewGuestRegistersAndIsLoggedIn() throws Exception {
        Activity[] screens = registerFrom(0);
        Activity loginForm = screens[0], register = screens[1];
        assertEquals(Register.class, register.getClass());

        // Sending the untouched form checks the validation before anything reaches the server.
        register.findViewById(R.id.Button_send_form).performClick();
        assertEquals("Name", field(register, R.id.firstName_Register_form).getError().toString());
        assertEquals("Last name", field(register, R.id.lastName_Register_form).getError().toString());
        assertEquals("E-mail", field(register, R.id.eMail_Register_form).getError().toString());
        assertEquals("Password", field(register, R.id.password_Register_form).getError().toString());
        assertEquals("Nationality", field(register, R.id.nationality_Register_form).getError().toString());
        assertEquals("Phone number", field(register, R.id.phoneNumber_Register_form).getError().toString());
        assertEquals("Date of birth", field(register, R.id.birthdate_Register_form).getError().toString());
        assertEquals("Check-in date", field(register, R.id.checkIn_Register_form).getError().toString());
        assertEquals("Check-out date", field(register, R.id.checkOut_Register_form).getError().toString());
        // No registration is stored while any field is empty.
        assertEquals(0, AppRun.server.registrations().size());

        // Tapping the Mrs label sets the title that the server later records as "Mrs".
        register.findViewById(R.id.textView_mrs).performClick();
        field(register, R.id.firstName_Register_form).setText("Eleni");
        field(register, R.id.lastName_Register_form).setText("Papadaki");
        field(register, R.id.eMail_Register_form).setText("eleni.papadaki@guest.example");
        field(register, R.id.password_Register_form).setText("sea-view-7");
        field(register, R.id.nationality_Register_form).setText("Greek");
        field(register, R.id.phoneNumber_Register_form).setText("+30 690 000 0000");
        field(register, R.id.birthdate_Register_form).setText("14-03-1988");
        field(register, R.id.checkIn_Register_form).setText("01-07-2026");
        field(register, R.id.checkOut_Register_form).setText("08-07-2026");
        register.findViewById(R.id.Button_send_form).performClick();
        // The dialog shown before the second send is passed in so that only a dialog opened by
        // this send is taken.
        MaterialDialog done = Steps.nextDialog(ShadowDialog.getLatestDialog());
        assertEquals("Your registration is complete.", AppRun.content(done));
        JsonObject kept = AppRun.server.registrations().get(0);
        assertEquals("eleni.papadaki@guest.example", kept.get("Email").getAsString());
        assertEquals("Mrs", kept.get("Title").getAsString());
        // The registration carries the code of the hotel in row 0, which is "79", the code
        // SkipLoginTest also reaches from row 0.
        assertEquals("79", kept.get("OldSystemProperty").getAsString());

        // OK hands the new e-mail and password back to the login form, which logs in with them
        AppRun.yes(done);
        assertTrue(register.isFinishing());
        Intent registerIntent = register.getIntent();
        // Robolectric does not pass a finished activity's result back by itself. receiveResult
        // finds the request code the login form used when it started this intent for a result, and
        // then calls that form's onActivityResult.
        shadowOf(loginForm).receiveResult(registerIntent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        Activity welcome = AppRun.next(20000);
        assertEquals(WelcomeScreen.class, welcome.getClass());
        assertTrue(AppRun.texts(welcome).contains("Welcome, Eleni"));
        // The session records that this login came from a registration, not from a reservation or
        // the demo.
        assertEquals(LoginData.REGISTRATION_LOGIN, AppSession.LoggedData.LoginType);
        welcome.findViewById(R.id.welcome_start).performClick();
        assertEquals(MainActivity.class, AppRun.next(20000).getClass());
    }

    /** The older register screen refuses an empty password too, and names each empty date as the newer one does. */
    @Test
    public void theOlderRegisterScreenRefusesAnEmptyPassword() throws Exception {
        Activity register = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RegisterBackup.class));
        register.findViewById(R.id.Button_send_form).performClick();
        // String.valueOf turns a missing error into "null", so a field with no error fails the
        // assertion instead of throwing.
        assertEquals("Password", String.valueOf(field(register, R.id.password_Register_form).getError()));
        assertEquals("Check-in date", String.valueOf(field(register, R.id.checkIn_Register_form).getError()));
    }

    /** A birth date can be picked from the years up to this one, the stay dates from 2014 to 2028. */
    @Test
    public void theBirthDatePickerOffersPastYears() throws Exception {
        Activity register = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), Register.class));
        DatePickerDialog birth = picker(register, R.id.birthdate_Register_form, Register.DATEPICKER_BIRTH_DATE);
        // Only a lower bound is checked: the birth picker must reach back at least to 1930.
        assertTrue(birth.getMinYear() <= 1930);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), birth.getMaxYear());
        DatePickerDialog checkIn = picker(register, R.id.checkIn_Register_form, Register.DATEPICKER_TAG1);
        assertEquals(2014, checkIn.getMinYear());
        assertEquals(2028, checkIn.getMaxYear());
    }

    private static DatePickerDialog picker(Activity register, int field, String tag) {
        long now = SystemClock.uptimeMillis();
        // The field is driven through its touch handling rather than performClick. A down and an
        // up event with the same timestamp, at point (5,5) inside the field, make one tap.
        register.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        register.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // Fragment transactions are committed asynchronously, so the looper is run first. Without
        // that, findFragmentByTag would not yet see the picker.
        AppRun.idle();
        // The cast to Register means this helper works only on that screen, which is the one it is
        // used on.
        return (DatePickerDialog) ((Register) register).getSupportFragmentManager().findFragmentByTag(tag);
    }
}
