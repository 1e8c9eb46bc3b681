/*
 * Plain data holder for a booking form: hotel code, registration password, room, guest contact
 * details, party size, category ID and an external flag.
 */
package drarano.ostriaresortspa.model.JsonModels;

public class BookFormReserveJson {

    public String HotelCode;
    public String RegistrationPassword;
    public String RoomNumber;
    public String GuestName;
    public String Phone;
    public String Email;
    public String Requirements;
    public String ReservationID;
    public String TargetDatetime;
    public int PeopleNum;
    public int CategoryID;
    public boolean IsExternal;
}
