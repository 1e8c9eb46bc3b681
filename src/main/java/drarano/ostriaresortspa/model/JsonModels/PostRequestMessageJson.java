/*
 * Maps one message attached to a request, with Gson filling fields by their exact names; ParseList
 * decodes a JSON array of them into a list, or returns null on failure.
 */
package drarano.ostriaresortspa.model.JsonModels;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PostRequestMessageJson {

    /*{
        "IsSent":false,
        "MessageDatetime":"2016-09-28 16:59:31.570Z",
        "Outbox":false,                     // false = received message. true = posted message
        "Viewed":true,
        "Message":"I want this please",
        "PropertyID":79,
        "RequestMessageID":39
    }*/

    public boolean IsSent;

    /**
     * Kept as the raw string sent in the JSON; no date parsing happens here.
     */
    public String MessageDatetime;

    public boolean Outbox;

    public boolean Viewed;

    public String Message;

    /**
     * Title is absent from the sample above, and Gson leaves it null when the key is missing.
     */
    public String Title;

    public int PropertyID;

    public int RequestMessageID;


    public static ArrayList<PostRequestMessageJson> ParseList(String raw_data)
    {
        ArrayList<PostRequestMessageJson> data = new ArrayList<PostRequestMessageJson>();
        try
        {
            Gson jConverter = new Gson();
            Type DataType = new TypeToken<ArrayList<PostRequestMessageJson>>(){}.getType();
            data = jConverter.fromJson(raw_data, DataType);
        }
        catch (Exception ignored)
        {
            data = null;
        }

        return data;
    }
}
