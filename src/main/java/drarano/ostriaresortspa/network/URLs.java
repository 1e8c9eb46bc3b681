/*
 * Holds the server endpoint strings the networking code uses, each built by appending a path and
 * query to BaseURL. Query values are written as the literal tokens XXXX, YYYY, ZZZZ and AAAA, so
 * these strings are templates that need real values put in those spots before a request is made.
 */
package drarano.ostriaresortspa.network;

public class URLs {
    /**
     * Every endpoint below copies this value once, when the class is initialized. The fields are
     * not final, but assigning BaseURL later leaves every endpoint string on the old base.
     */
    public static String BaseURL = "http://api.example";

    public static String SearchMessageURL = BaseURL + "/API/Messages/GetMessages?OldPropertyCode=XXXX&Sender=YYYY&Recipient=ZZZZ&LastMessageID=AAAA";
    public static String GetUnreadCountURL = BaseURL + "/API/Messages/GetUnreadCount?OldPropertyCode=XXXX&Sender=YYYY&Recipient=ZZZZ";
    public static String LoginGuestURL = BaseURL + "/API/GuestRequest/GuestLogin?email=XXXX&password=YYYY&hotelcode=ZZZZ";
    public static String InstallAppURL = BaseURL + "/API/Messages/SendNotificationNewInstallation?PropertyID=XXXX";
    public static String ReservationReqsURL = BaseURL + "/API/GuestRequest/GetReservationRequests?ReservationCode=XXXX";
    public static String SearchRequestMessagesURL = BaseURL + "/API/Messages/GetRequestMessages?RequestID=XXXX&LastMessageID=YYYY";
    public static String SliderPhotosURL = BaseURL + "/API/Others/GetSliderPhotos?hotelcode=XXXX";
    public static String POISCategoriesURL = BaseURL + "/API/Others/GetPOISCategories?hotelcode=XXXX";
    public static String ForgotPassURL = BaseURL + "/API/Reservation/ForgotPass";
    public static String WeatherURL = BaseURL + "/API/Others/GetWeather?hotelcode=XXXX";
    public static String RefreshTokenURL = BaseURL + "/API/Messages/UpdateClientTokenMobileConcierge";
    public static String MakeRequestURL = BaseURL + "/API/GuestRequest/MakeRequest";
    public static String PostMessageURL = BaseURL + "/API/Messages/PostMessage";
    public static String PostRequestMessageURL = BaseURL + "/API/Messages/PostRequestMessage";
    public static String PostCartURL = BaseURL + "/API/GuestRequest/CheckoutCart";
    public static String PostRequestReservationURL = BaseURL + "/API/GuestRequest/MakeReservation";
    public static String PostBookFormRequestURL = BaseURL + "/API/GuestRequest/BookFormReservation";
    public static String PostNewRegistration = BaseURL + "/API/Registration/NewRegistration";


    /**
     * Built on its own host rather than BaseURL, so changing BaseURL does not affect it.
     */
    public static String BaseWeatherImagesURL = "http://openweathermap.org/img/w/";
}
