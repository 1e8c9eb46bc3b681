/*
 * One forecast time step; findMinTemp and findMaxTemp scan a list of steps for the lowest temp_min
 * and the highest temp_max.
 */
package drarano.ostriaresortspa.model.JsonModels.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeLineJson implements Serializable {

    public long dt;

    public MainWeatherDataJson main;

    public ArrayList<WeatherListJson> weather;

    public CloudsJson clouds;

    public WindJson wind;

    public SysJson sys;

    public String dt_txt;


    public static float findMinTemp(ArrayList<TimeLineJson> data)
    {
        // Starts far above any real reading so that the first valid temp_min replaces it. If no
        // entry has a non-null main, this start value comes back, whereas a null or empty list
        // gives 0.
        float minTemp = 100000000;

        if (data != null && data.size() > 0)
            for (TimeLineJson tlj: data)
            {
                if (tlj != null)
                    if (tlj.main != null && tlj.main.temp_min < minTemp)
                        minTemp = tlj.main.temp_min;
            }
        else
            minTemp = 0;

        return minTemp;
    }

    public static float findMaxTemp(ArrayList<TimeLineJson> data)
    {
        // Same scheme mirrored: it starts far below any reading and returns 0 for a null or empty
        // list.
        float maxTemp = -100000000;

        if (data != null && data.size() > 0)
            for (TimeLineJson tlj: data)
            {
                if (tlj != null)
                    if (tlj.main != null && tlj.main.temp_max > maxTemp)
                        maxTemp = tlj.main.temp_max;
            }
        else
            maxTemp = 0;

        return maxTemp;
    }
}
