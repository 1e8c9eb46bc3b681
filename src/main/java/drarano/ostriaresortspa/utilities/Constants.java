/*
 * Shared constants: a preferences name, placeholder strings, language indices 0 to 4, and fixed
 * lists of string resource IDs for guest service request forms.
 */
package drarano.ostriaresortspa.utilities;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class Constants {
	public static final String STRING_N_A = "n/a";
	public static final String EMPTY_STRING = "";

	public static final String PREFS_NAME = "MyPrefsFile";
	public static final int LANGUAGE_ENGLISH = 0;
	public static final int LANGUAGE_GREEK = 1;
	public static final int LANGUAGE_GERMANY = 2;
	public static final int LANGUAGE_ITALY = 3;
	public static final int LANGUAGE_RUSSIAN = 4;


	/**
	 * Each form list begins with the integer 1 and then holds string resource IDs. The references
	 * are final, but the lists are ordinary ArrayLists, so any caller can still add or remove
	 * entries for every later reader.
	 */
	public static final ArrayList<Integer> arrayClassic = new ArrayList<Integer>(Arrays.asList(1, R.string.guest_service_request_general_info, R.string.guest_service_request_guest, R.string.guest_service_request_room, R.string.guest_service_request_type, R.string.guest_service_request_notes, R.string.guest_service_request_date, R.string.guest_service_request_confirmation, R.string.guest_service_request_sms, R.string.guest_service_request_phone));
	/**
	 * Same entries as arrayClassic, with the repeat item added after type.
	 */
	public static final ArrayList<Integer> arrayWakeUp = new ArrayList<Integer>(Arrays.asList(1, R.string.guest_service_request_general_info, R.string.guest_service_request_guest, R.string.guest_service_request_room, R.string.guest_service_request_type, R.string.guest_service_request_repeat, R.string.guest_service_request_notes, R.string.guest_service_request_date, R.string.guest_service_request_confirmation, R.string.guest_service_request_sms, R.string.guest_service_request_phone));
	/**
	 * Opens with the welcome string and adds passport, nights and push settings, with notes placed
	 * after the date instead of before it.
	 */
	public static final ArrayList<Integer> arrayFastCheckIn = new ArrayList<Integer>(Arrays.asList(1, R.string.guest_service_request_welcome, R.string.guest_service_request_guest, R.string.guest_service_request_room, R.string.guest_service_request_passport, R.string.guest_service_request_nights, R.string.guest_service_request_date, R.string.guest_service_request_notes, R.string.guest_service_push_settings, R.string.guest_service_request_sms, R.string.guest_service_request_phone));
	/**
	 * Starts empty and is shared app-wide, so whatever one caller adds stays visible to all
	 * others.
	 */
	public static final ArrayList<HashMap<String, String>> arrayGuestService = new ArrayList<HashMap<String, String>>();

}
