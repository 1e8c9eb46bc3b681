/*
 * String codes for the app's six main tabs, numbered "1" to "6" as strings, not integers.
 */
package drarano.ostriaresortspa.enums;

public class TabUICodes {
    public final static String HOTEL_INFO = "1";
    public final static String FAST_CHECKIN = "2";
    public final static String GUEST_SERVICES = "3";
    public final static String ROOM_SERVICES = "4";
    public final static String TRAVEL_GUIDE = "5";
    public final static String SHOPPING = "6";
}
