/*
 * Wraps each backend call as one blocking static method. Each method builds a fresh OkHttp client
 * with its own timeouts, fills a URL template from URLs or builds a body with Gson or a multipart
 * form, runs the request synchronously, and returns the reply as a string or a parsed JSON model.
 * No state is shared between calls, so they can be made in any order, but each blocks its thread
 * until the server answers or a timeout fires. Failures are swallowed and reported through the
 * return value: the text ERROR, null, or whatever the model's parser makes of ERROR.
 */
package drarano.ostriaresortspa.network;

import android.util.Log;

import com.google.gson.Gson;

import drarano.ostriaresortspa.model.JsonModels.BookFormReserveJson;
import drarano.ostriaresortspa.model.JsonModels.FirebaseStatusJson;
import drarano.ostriaresortspa.model.JsonModels.PostMessageJson;
import drarano.ostriaresortspa.model.JsonModels.RequestJson;
import drarano.ostriaresortspa.model.JsonModels.RequestReserveJson;
import drarano.ostriaresortspa.model.JsonModels.ResponseStatusJson;
import drarano.ostriaresortspa.model.JsonModels.SearchRequestsJson;
import drarano.ostriaresortspa.model.JsonModels.cart_json.BaseCartJson;
import drarano.ostriaresortspa.model.JsonModels.photos_json.BasePhotoJson;
import drarano.ostriaresortspa.model.JsonModels.weather.BaseWeatherJson;
import drarano.ostriaresortspa.model.RSSModel;
import drarano.ostriaresortspa.model.RegistrationModel;
import drarano.ostriaresortspa.utilities.XMLParser;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Has no fields, so each method stands alone. Call.execute does its network I/O on the calling
 * thread, and Android rejects network work on the main thread, so callers must run these methods
 * elsewhere.
 */
public class Services {

    /**
     * Fills the message-search template, replacing every XXXX with OldProperty, YYYY with sender,
     * ZZZZ with recipient and AAAA with the decimal LastMessageID (57 becomes the text 57), then
     * returns the raw body. The HTTP status is not inspected, so an error page comes back as if it
     * were data; only a thrown exception, such as a timeout, yields ERROR.
     */
    public static String GET_SearchMessages(String OldProperty,String sender,String recipient,int LastMessageID){
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // With retry disabled, a dropped connection surfaces at once as an exception, which the
        // catch turns into ERROR instead of OkHttp trying again; connecting may take 20 s and each
        // read 40 s.
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Request request = new Request.Builder()
                .url((URLs.SearchMessageURL.replaceAll("XXXX",OldProperty)).replaceAll("YYYY",sender).replaceAll("ZZZZ",recipient).replaceAll("AAAA",String.valueOf(LastMessageID)))
                .get()
                .build();

        String res;
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
            // Logs the whole body at error level under a fixed tag, so every completed call
            // appears in the log.
            Log.e("RESPONSE FROM SERVICE",res);
        }
        catch (Exception e){
            Log.e("ERROR FROM SERVICE",e.toString());
            res="ERROR";
        }
        return res;
    }

    /**
     * Same flow as GET_SearchMessages but keyed by request: XXXX takes RequestID and YYYY takes
     * LastMessageID, both as decimal text, so RequestID 12 and LastMessageID 0 put 12 and 0 into
     * the URL. Returns the raw body, or ERROR if the call throws.
     */
    public static String GET_SearchRequestMessages(int RequestID,int LastMessageID){
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Request request = new Request.Builder()
                .url((URLs.SearchRequestMessagesURL.replaceAll("XXXX",String.valueOf(RequestID))).replaceAll("YYYY",String.valueOf(LastMessageID)))
                .get()
                .build();

        String res;
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
            Log.e("RESPONSE FROM SERVICE",res);
        }
        catch (Exception e){
            Log.e("ERROR FROM SERVICE",e.toString());
            res="ERROR";
        }
        return res;
    }

    /**
     * Fills XXXX, YYYY and ZZZZ with property, sender and recipient and returns the raw body
     * unparsed, leaving its format to the caller; a thrown exception yields ERROR.
     */
    public static String GET_UnreadCount(String OldProperty,String sender,String recipient){
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Request request = new Request.Builder()
                .url((URLs.GetUnreadCountURL.replaceAll("XXXX",OldProperty)).replaceAll("YYYY",sender).replaceAll("ZZZZ",recipient))
                .get()
                .build();

        String res;
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
            Log.e("RESPONSE FROM SERVICE",res);
        }
        catch (Exception e){
            Log.e("ERROR FROM SERVICE",e.toString());
            res="ERROR";
        }
        return res;
    }

    /**
     * Fills XXXX with the property and returns the body. res starts as ERROR and the empty catch
     * leaves it untouched, so any failure, including a null body, yields ERROR with no log entry.
     */
    public static String GET_NewInstallation(String OldProperty) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Request request = new Request.Builder()
                .url(URLs.InstallAppURL.replaceAll("XXXX",OldProperty))
                .get()
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }
        return res;
    }

    /**
     * Fetches the requests of one reservation and hands the body to RequestJson.ParseList. This
     * template uses replace, which inserts the code literally. On failure ParseList receives the
     * text ERROR, so the result then depends on how that parser treats non-JSON input.
     */
    public static ArrayList<RequestJson> GET_ReservationRequests(String ReservationCode) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Request request = new Request.Builder()
                .url(URLs.ReservationReqsURL.replace("XXXX",ReservationCode))
                .get()
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }

        ArrayList<RequestJson> reqs= RequestJson.ParseList(res);

        return reqs;
    }

    /**
     * Fetches the slider photos for a hotel code and returns BasePhotoJson.ParseData of the body;
     * on failure the parser is given ERROR rather than the method returning null.
     */
    public static BasePhotoJson GET_MainTabsSlidePhotos(String hotelcode) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Request request = new Request.Builder()
                .url(URLs.SliderPhotosURL.replaceAll("XXXX",hotelcode))
                .get()
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }

        BasePhotoJson reqs= BasePhotoJson.ParseData(res);

        return reqs;
    }

    /**
     * Parsing runs inside the try, so a network error and a parser exception both leave json null,
     * and callers must handle null.
     */
    public static BaseWeatherJson GET_Weather(String hotelcode) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Request request = new Request.Builder()
                .url(URLs.WeatherURL.replaceAll("XXXX",hotelcode))
                .get()
                .build();

        BaseWeatherJson json=null;
        try {
            Response response = workClient.newCall(request).execute();
            json= BaseWeatherJson.ParseData(response.body().string());
        }
        catch (Exception e){ }

        return json;
    }

    /**
     * Turns the message into JSON with Gson, posts it with a UTF-8 JSON media type and returns the
     * raw reply, or ERROR if the call throws.
     */
    public static String POST_NewMessage(PostMessageJson msg){
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Gson jsonConverter = new Gson();
        String json = jsonConverter.toJson(msg);

        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(URLs.PostMessageURL)
                .post(body)
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }
        return  res;
    }

    /**
     * Sends the client's push token as a multipart form with the fields Reservation,
     * OldSystemProperty and Token. Returns FirebaseStatusJson.ParseData of the reply, and that
     * parser receives ERROR when the call fails.
     */
    public static FirebaseStatusJson POST_UpdateClientToken(String Reservation,String OldSystemProperty,String Token){
        MediaType JSON = MediaType.parse("application/octet-stream");
        // Null arguments become empty strings because addFormDataPart encodes the value into bytes
        // and would throw on null; a missing reservation is therefore sent as an empty field.
        if(Reservation==null)
            Reservation="";

        if(OldSystemProperty==null)
        OldSystemProperty="";

        if(Token==null)
        Token="";


        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Form posts allow 300 s for connect, read and write, far longer than the 20 s and 40 s of
        // the JSON calls, so a slow server can hold this thread for several minutes.
        builder.retryOnConnectionFailure(false)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Reservation", Reservation)
                .addFormDataPart("OldSystemProperty", OldSystemProperty)
                .addFormDataPart("Token", Token)
                .build();

        Request request = new Request.Builder()
                .url(URLs.RefreshTokenURL)
                .post(body)
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }

        return FirebaseStatusJson.ParseData(res);
    }

    /**
     * Submits a service request as a multipart form, with the two booleans sent as the text true
     * or false. Only passport is defaulted to empty, so the other string arguments must be
     * non-null for addFormDataPart. Returns ResponseStatusJson.ParseData of the body, which
     * receives ERROR on failure.
     */
    public static ResponseStatusJson POST_MakeRequest(String ReservationID,String ServiceID,
                                                      String SubServiceID,String Notes,
                                                      String phone,
                                                      boolean smsConfirm,
                                                      String passport,
                                                      boolean FastCheck){
        MediaType JSON = MediaType.parse("application/octet-stream");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        if(passport==null)
            passport="";

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ReservationCode", ReservationID)
                .addFormDataPart("ServiceID", ServiceID)
                .addFormDataPart("SubServiceID", SubServiceID)
                .addFormDataPart("Notes", Notes)
                .addFormDataPart("Phone", phone)
                .addFormDataPart("Passport", passport)
                .addFormDataPart("FastCheckin", String.valueOf(FastCheck).toLowerCase())
                .addFormDataPart("SMSConfirm", String.valueOf(smsConfirm).toLowerCase())
                .build();

        Request request = new Request.Builder()
                .url(URLs.MakeRequestURL)
                .post(body)
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }

        return ResponseStatusJson.ParseData(res);
    }

    /**
     * Posts one chat message for a request as a two-field form, with RequestID as decimal text.
     * Returns the raw reply or ERROR. Message is not defaulted, so it must not be null.
     */
    public static String POST_NewRequestMessage(int RequestID,String Message){
        MediaType JSON = MediaType.parse("application/octet-stream");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("RequestID", String.valueOf(RequestID))
                .addFormDataPart("Message", Message)
                .build();

        Request request = new Request.Builder()
                .url(URLs.PostRequestMessageURL)
                .post(body)
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }

        return res;
    }

    /**
     * Posts the cart as Gson JSON to the cart URL and parses the status reply; as with the other
     * status calls, a failed call hands the parser ERROR.
     */
    public static ResponseStatusJson POST_CheckoutCart(BaseCartJson postData){
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Gson jsonConverter = new Gson();
        String json = jsonConverter.toJson(postData);

        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(URLs.PostCartURL)
                .post(body)
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }

        return ResponseStatusJson.ParseData(res);
    }

    /**
     * Same flow as POST_CheckoutCart, for a reservation request body sent to its own URL.
     */
    public static ResponseStatusJson POST_RequestReservation(RequestReserveJson postData){
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Gson jsonConverter = new Gson();
        String json = jsonConverter.toJson(postData);

        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(URLs.PostRequestReservationURL)
                .post(body)
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }

        return ResponseStatusJson.ParseData(res);
    }

    /**
     * Posts search criteria as JSON to ReservationReqsURL taken as it stands and parses a list
     * from the reply. GET_ReservationRequests uses the same constant with the code filled into
     * XXXX.
     */
    public static ArrayList<RequestJson> POST_GetReservationRequests(SearchRequestsJson data) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Gson jsonConverter = new Gson();
        String json = jsonConverter.toJson(data);

        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(URLs.ReservationReqsURL)
                .post(body)
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }

        ArrayList<RequestJson> reqs= RequestJson.ParseList(res);

        return reqs;
    }

    /**
     * Sends a booking form as JSON and parses the status reply, handing the parser ERROR on
     * failure.
     */
    public static ResponseStatusJson POST_BookFormRequest(BookFormReserveJson postData){
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Gson jsonConverter = new Gson();
        String json = jsonConverter.toJson(postData);

        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(URLs.PostBookFormRequestURL)
                .post(body)
                .build();

        String res="ERROR";
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
        }
        catch (Exception e){ }

        return ResponseStatusJson.ParseData(res);
    }

    /**
     * Posts OldPropertyCode and Email as a multipart form with the 300 s timeouts. Parsing runs
     * inside the try, so any network or parse failure returns null rather than a parsed ERROR.
     */
    public static ResponseStatusJson POST_ForgotPassword(String oldPropertyCode,String email) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("OldPropertyCode", oldPropertyCode)
                .addFormDataPart("Email", email)
                .build();

        Request request = new Request.Builder()
                .url(URLs.ForgotPassURL)
                .post(body)
                .build();

        new ResponseStatusJson();
        ResponseStatusJson r= null;
        try {
            Response response = workClient.newCall(request).execute();
            r= ResponseStatusJson.ParseData(response.body().string());
        }
        catch (Exception e){ }

        return r;
    }

    /**
     * Downloads an XML feed from any address, such as an RSSURLs constant, and builds one RSSModel
     * for each item element from its title and link values.
     */
    public static ArrayList<RSSModel> GET_RssFeed(String url){
        ArrayList<RSSModel> data = new ArrayList<>();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        String res;
        try {
            Response response = workClient.newCall(request).execute();
            res=response.body().string();
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(res);
            NodeList nl = doc.getElementsByTagName("item");
            // A document with no item elements gives an empty list, while a failed download, null
            // body or parse error reaches the outer catch and gives null, so callers can tell an
            // empty feed from a failure.
            if(nl!=null && nl.getLength()>0){
                for(int i=0;i<nl.getLength();i++){
                    // Per-item catch: an item whose title or link cannot be read is skipped, so
                    // three items with one unreadable yield a list of two.
                    try{
                        Element e = (Element) nl.item(i);

                        String title = parser.getValue(e,"title",true);
                        String link = parser.getValue(e,"link",false);
                        data.add(new RSSModel(title,link));
                    }
                    catch (Exception ex){ }
                }
            }
        }
        catch (Exception e){
            data=null;
        }
        return data;
    }

    /**
     * Posts the registration model as JSON. As in POST_ForgotPassword, parsing runs inside the
     * try, so any failure returns null.
     */
    public static ResponseStatusJson POST_NewRegistration(RegistrationModel postData){
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        OkHttpClient workClient = builder.build();

        Gson jsonConverter = new Gson();
        String json = jsonConverter.toJson(postData);

        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(URLs.PostNewRegistration)
                .post(body)
                .build();

        ResponseStatusJson r= null;
        try {
            Response response = workClient.newCall(request).execute();
            r= ResponseStatusJson.ParseData(response.body().string());
        }
        catch (Exception e){ }

        return r;
    }
}
