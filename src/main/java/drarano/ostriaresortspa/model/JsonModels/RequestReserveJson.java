/*
 * Plain data holder for a reservation request; it matches the booking form's fields except that
 * SubCategoryID takes the place of CategoryID.
 */
package drarano.ostriaresortspa.model.JsonModels;

public class RequestReserveJson {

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
    public int SubCategoryID;
    public boolean IsExternal;
}
