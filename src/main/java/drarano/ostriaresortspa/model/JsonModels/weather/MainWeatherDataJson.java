package drarano.ostriaresortspa.model.JsonModels.weather;

/**
 * Values are stored as sent. No unit conversion happens here.
 */
public class MainWeatherDataJson {


    /* "temp": 10.05,
       "temp_min": 10.05,
       "temp_max": 11.38,
       "pressure": 932.52,
       "sea_level": 932.52,
       "grnd_level": 900.85,
       "humidity": 95,  -> air humidity %
       "temp_kf": -1.33

  ⁃ temp
  ⁃ temp min
  ⁃ temp max
  ⁃ pressure
  ⁃ sea level pressure
  ⁃ ground level pressure
  ⁃ percentage of humidity
  */

    public float temp;

    public float temp_min;

    public float temp_max;

    public float pressure;

    public float sea_level;

    public float grnd_level;

    /**
     * Sent as an integer percentage, e.g. 95, and stored as 95.0.
     */
    public float humidity;

    public float temp_kf;
}
