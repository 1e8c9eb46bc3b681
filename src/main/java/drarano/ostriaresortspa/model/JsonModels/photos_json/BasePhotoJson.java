/*
 * Holds two photo lists decoded from JSON, one under ShopProdPhotos and one under RoomProdPhotos.
 * ParseData fills both with Gson in one pass. The two Has checks then tell whether each list holds
 * at least one photo, and they also cover a key missing from the JSON.
 */
package drarano.ostriaresortspa.model.JsonModels.photos_json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BasePhotoJson {

    /*{
        "ShopProdPhotos":[
            {"PhotoName":"srv_god_1_2572e206-f898-4fba-9d92-5a43ad9edb38.jpg"},
            {"PhotoName":"srv_god_2_2572e206-f898-4fba-9d92-5a43ad9edb38.jpg"},
            {"PhotoName":"srv_god_3_2572e206-f898-4fba-9d92-5a43ad9edb38.jpg"},
            {"PhotoName":"srv_god_4_2572e206-f898-4fba-9d92-5a43ad9edb38.jpg"}
        ],
        "RoomProdPhotos":[
            {"PhotoName":"srv_gic_1_127779ef-ab90-4b4c-a70c-692925dfa11d.jpg"},
            {"PhotoName":"srv_gic_2_ca6eac6d-ad26-4698-86df-bf48c8b5c867.jpg"}
        ]
    }*/

    public ArrayList<PhotoJson> ShopProdPhotos;

    public ArrayList<PhotoJson> RoomProdPhotos;


    /**
     * False both when the key was absent, which leaves the list null, and when the array was
     * empty.
     */
    public boolean HasShoppingCategoryPhotos()
    {
        return (ShopProdPhotos != null && ShopProdPhotos.size() > 0);
    }

    public boolean HasRoomProductCategoryPhotos()
    {
        return (RoomProdPhotos != null && RoomProdPhotos.size() > 0);
    }


    /**
     * Returns null when decoding throws, so check the result before calling the Has methods.
     */
    public static BasePhotoJson ParseData(String raw_data)
    {
        BasePhotoJson data = new BasePhotoJson();
        try
        {
            Gson jConverter = new Gson();
            Type DataType = new TypeToken<BasePhotoJson>(){}.getType();
            data = jConverter.fromJson(raw_data, DataType);
        }
        catch (Exception ignored)
        {
            data = null;
        }

        return data;
    }
}
