/*
 * Holds one Status string from JSON; ParseData decodes it with Gson and returns null if decoding
 * throws.
 */
package drarano.ostriaresortspa.model.JsonModels;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FirebaseStatusJson {

    public String Status;

    public static FirebaseStatusJson ParseData(String raw_data)
    {
        FirebaseStatusJson data = new FirebaseStatusJson();
        try
        {
            Gson jConverter = new Gson();
            Type DataType = new TypeToken<FirebaseStatusJson>(){}.getType();
            data = jConverter.fromJson(raw_data, DataType);
        }
        catch (Exception ignored)
        {
            // Malformed input yields null here, and Gson also returns null for empty input, so
            // callers must null-check either way.
            data = null;
        }

        return data;
    }
}
