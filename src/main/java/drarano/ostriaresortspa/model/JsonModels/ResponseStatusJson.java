/*
 * Decodes a JSON reply carrying one Status string and lists the known Status values as constants;
 * ParseData returns null when decoding throws.
 */
package drarano.ostriaresortspa.model.JsonModels;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ResponseStatusJson {

    /**
     * Compare Status against these with equals. Some values differ from their constant names; for
     * example, CUST_NOT_FOUND holds CUSTOMER_NOT_FOUND.
     */
    public static final String OK      = "OK";
    public static final String ERROR   = "ERROR";
    public static final String PROPERTY_DISABLED   = "PROPERTY_DISABLED";
    public static final String CUST_NOT_FOUND   = "CUSTOMER_NOT_FOUND";
    public static final String RES_NOT_FOUND   = "RESERVATION_NOT_FOUND";
    public static final String SERVICE_NOT_EXISTS   = "SERVICE-SUBSERVICE_NOT_FOUND";

    public String Status;

    public static ResponseStatusJson ParseData(String raw_data)
    {
        ResponseStatusJson data = new ResponseStatusJson();
        try
        {
            Gson jConverter = new Gson();
            Type DataType = new TypeToken<ResponseStatusJson>(){}.getType();
            data = jConverter.fromJson(raw_data, DataType);
        }
        catch (Exception ignored)
        {
            data = null;
        }

        return data;
    }
}
