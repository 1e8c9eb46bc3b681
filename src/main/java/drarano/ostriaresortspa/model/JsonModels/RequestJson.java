/*
 * Maps one guest request and its list of items from JSON by exact field names. ParseList decodes
 * an array of requests with Gson and returns null on failure; it does not clean the result.
 * PadNullStrings is a separate step a caller runs on each decoded request. After it runs, the
 * listed string fields and each non-null item's product name are no longer null.
 */
package drarano.ostriaresortspa.model.JsonModels;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestJson {

    /*{
        "Room":"301",                               // the room number
        "GuestName":"ABC DEF",
        "Status":0,
        "Comments":"These are the notes",
        "ReservationID":21,
        "SMSConfirm":false,
        "RequestDatetime":"2016/01/18 05:03 PM",    // datetime of request
        "Service":"Cabin Supplies",                 // service group
        "Details":"Extra Pillows",                  // details for service
        "Viewed":true,
        "PhoneNumber":"(111) 111-1111",
        "CustomerID":3,
        "UnreadMessages":1,                         // messages for this request
        "RequestType":1,
        "RequestID":10                              // request's ID
    }*/

    public int RequestID;

    public boolean SMSConfirm;

    public String RequestDatetime;

    public String Room;

    public String GuestName;

    public String Service;

    public String SubService;

    public String Details;

    public String Comments;

    public String PhoneNumber;

    public boolean Viewed;

    public int Status;

    public int ReservationID;

    public int CustomerID;

    public int RequestType;

    public boolean Pending;

    /**
     * Null when the JSON has no Items key; PadNullStrings tolerates both that and null entries.
     */
    public ArrayList<RequestItemJson> Items;

    public int UnreadMessages;



    /**
     * Replaces null with an empty string in eight string fields and in each item's ProductName;
     * non-null values, including empty ones, are kept. Run it after ParseList, since Gson leaves
     * absent keys null.
     */
    public void PadNullStrings()
    {
        RequestDatetime = (RequestDatetime == null ? "" : RequestDatetime);
        GuestName = (GuestName == null ? "" : GuestName);
        Service = (Service == null ? "" : Service);
        SubService = (SubService == null ? "" : SubService);
        Details = (Details == null ? "" : Details);
        Comments = (Comments == null ? "" : Comments);
        Room = (Room == null ? "" : Room);
        PhoneNumber = (PhoneNumber == null ? "" : PhoneNumber);

        if (Items != null)
            for (RequestItemJson i: Items)
            {
                // Null array elements are skipped rather than padded, so Items may still contain
                // nulls afterwards.
                if (i != null)
                    i.ProductName = (i.ProductName != null ? i.ProductName : "");
            }
    }

    public static ArrayList<RequestJson> ParseList(String raw_data)
    {
        ArrayList<RequestJson> data = new ArrayList<RequestJson>();
        try
        {
            Gson jConverter = new Gson();
            Type DataType = new TypeToken<ArrayList<RequestJson>>(){}.getType();
            data = jConverter.fromJson(raw_data, DataType);
        }
        catch (Exception ignored)
        {
            // Any decoding exception yields null instead of a partial list.
            data = null;
        }

        return data;
    }
}
