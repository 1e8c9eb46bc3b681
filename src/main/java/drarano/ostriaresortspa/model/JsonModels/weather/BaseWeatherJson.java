package drarano.ostriaresortspa.model.JsonModels.weather;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BaseWeatherJson {

    /*{
        "cod": "200",
        "message": 0.0363,
        "cnt": 40,
        "list": [
                {
                "dt": 1539738000,
                "main": {
                    "temp": 10.05,
                    "temp_min": 10.05,
                    "temp_max": 11.38,
                    "pressure": 932.52,
                    "sea_level": 932.52,
                    "grnd_level": 900.85,
                    "humidity": 95,
                    "temp_kf": -1.33
                },
                "weather": [
                    {
                    "id": 802,
                    "main": "Clouds",
                    "description": "scattered clouds",
                    "icon": "03d"
                    }
                ],
                "clouds": {
                    "all": 48
                },
                "wind": {
                    "speed": 3.51,
                    "deg": 350.5
                },
                "sys": {
                    "pod": "d"
                },
                "dt_txt": "2018-10-16 21:00:00"
                }
        ],
        "city": {
                "id": 6325173,
                "name": "Keri",
                "coord": {
                	"lat": 37.6833,
                	"lon": 20.8818
                },
                "country": "GR",
                "population": 0
             }
    }*/

    public String visibility;

    /**
     * The sample sends cod quoted, so it is held as a String, not an int.
     */
    public String cod;

    /**
     * The sample sends a number here. Gson stores it in the String as text, e.g. "0.0363".
     */
    public String message;

    /**
     * Stored as sent. Nothing here checks it against list.size().
     */
    public int cnt;

    public ArrayList<TimeLineJson> list;



    /**
     * Returns null on malformed input. Keys with no matching field, such as city, are ignored.
     */
    public static BaseWeatherJson ParseData(String raw_data)
    {
        BaseWeatherJson data = new BaseWeatherJson();
        try
        {
            Gson jConverter = new Gson();
            Type DataType = new TypeToken<BaseWeatherJson>(){}.getType();
            data = jConverter.fromJson(raw_data, DataType);
        }
        catch (Exception ignored)
        {
            data = null;
        }

        return data;
    }
}
