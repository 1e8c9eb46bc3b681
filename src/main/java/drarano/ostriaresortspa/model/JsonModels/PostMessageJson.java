/*
 * Maps one message to public fields that Gson fills by matching JSON keys to field names, so
 * renaming a field stops that key from being decoded. ParseList decodes a JSON array of such
 * messages into a list.
 */
package drarano.ostriaresortspa.model.JsonModels;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PostMessageJson {

    /*{
        "Outbox":false,                     // false = received message. true = posted message
        "PageID":"0W6$70&013V560010",
        "Message":"I want this please",
        "Sender":"OSTIA",
        "Recipient":"6$70",
        "Time":1367389200000,               // the message post datetime
        "IsSent":false,
        "Read":true,
        "Open":true,
        "PropertyID":79
    }*/

    public String OldSystemProperty;

    public boolean Outbox;

    public String PageID;

    public String Message;

    public String Sender;

    public String Recipient;

    /**
     * Held as long because the sample value 1367389200000 is far beyond int range.
     */
    public long Time;

    public boolean IsSent;

    public boolean Read;

    public boolean Open;

    public int PropertyID;

    public int MessageID;

    public String Mid;

    public boolean InternalMessages;


    public static ArrayList<PostMessageJson> ParseList(String raw_data)
    {
        // This empty list is never returned: it is replaced either by Gson's result or by null.
        ArrayList<PostMessageJson> data = new ArrayList<PostMessageJson>();
        try
        {
            Gson jConverter = new Gson();
            Type DataType = new TypeToken<ArrayList<PostMessageJson>>(){}.getType();
            data = jConverter.fromJson(raw_data, DataType);
        }
        catch (Exception ignored)
        {
            // Any decoding exception gives null, so a null result is distinct from a decoded empty
            // array.
            data = null;
        }

        return data;
    }
}
