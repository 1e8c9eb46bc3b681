package drarano.ostriaresortspa.model.JsonModels;

public class SearchRequestsJson {

    public String ReservationCode;
    public String OldPropertyCode;
    public String Email;
    public String Password;

    /**
     * An unset int stays 0, which means All for TypeFilter and StatusFilter.
     */
    public int TypeFilter; // 0 - All, 1- service requests, 2- orders
    public int DaysFilter; // in days number
    public int StatusFilter; // 0- All, 1- Pending, 2- Closed

}
