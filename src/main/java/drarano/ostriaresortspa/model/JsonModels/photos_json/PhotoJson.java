/*
 * Wraps one photo file name; ParseList decodes a bare JSON array of such objects, unlike
 * BasePhotoJson, which expects them nested under two keys.
 */
package drarano.ostriaresortspa.model.JsonModels.photos_json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PhotoJson {

    /*[
        {"PhotoName":"srv_god_1_2572e206-f898-4fba-9d92-5a43ad9edb38.jpg"},
        {"PhotoName":"srv_god_2_2572e206-f898-4fba-9d92-5a43ad9edb38.jpg"},
        {"PhotoName":"srv_god_3_2572e206-f898-4fba-9d92-5a43ad9edb38.jpg"},
        {"PhotoName":"srv_god_4_2572e206-f898-4fba-9d92-5a43ad9edb38.jpg"}
    ]*/

    public String PhotoName;


    /**
     * Returns Gson's list, or null on any decoding exception; the initial empty list is never
     * returned.
     */
    public static ArrayList<PhotoJson> ParseList(String raw_data)
    {
        ArrayList<PhotoJson> data = new ArrayList<PhotoJson>();
        try
        {
            Gson jConverter = new Gson();
            Type DataType = new TypeToken<ArrayList<PhotoJson>>(){}.getType();
            data = jConverter.fromJson(raw_data, DataType);
        }
        catch (Exception ignored)
        {
            data = null;
        }

        return data;
    }
}
