/*
 * Wind reading with speed and direction in degrees; GetDirection turns the degrees into one of 16
 * compass labels.
 */
package drarano.ostriaresortspa.model.JsonModels.weather;

import java.io.Serializable;

public class WindJson implements Serializable {

    /* wind speed */

    public float speed;

    /* direction in degrees */

    public float deg;

    /**
     * Splits the circle into 16 sectors of 22.5 degrees, each centered on its label, so 350.5
     * gives N and 45 gives NE. Values at or below 11.25, including negatives, and values at or
     * above 348.75, including those past 360, give N. Only NaN falls through to the empty string.
     */
    public String GetDirection()
    {
        if (deg >= 348.75f) return "N";
        else if (deg <= 11.25f) return "N";
        else if (deg > 11.25f && deg <= 33.75f) return "NNE";
        else if (deg > 33.75f && deg <= 56.25f) return "NE";
        else if (deg > 56.25f && deg <= 78.75f) return "ENE";
        else if (deg > 78.75f && deg <= 101.25f) return "E";
        else if (deg > 101.25f && deg <= 123.75f) return "ESE";
        else if (deg > 123.75f && deg <= 146.25f) return "SE";
        else if (deg > 146.25f && deg <= 168.75f) return "SSE";
        else if (deg > 168.75f && deg <= 191.25f) return "S";
        else if (deg > 191.25f && deg <= 213.75f) return "SSW";
        else if (deg > 213.75f && deg <= 236.25f) return "SW";
        else if (deg > 236.25f && deg <= 258.75f) return "WSW";
        else if (deg > 258.75f && deg <= 281.25f) return "W";
        else if (deg > 281.25f && deg <= 303.75f) return "WNW";
        else if (deg > 303.75f && deg <= 326.25f) return "NW";
        else if (deg > 326.25f && deg <= 348.75f) return "NNW";
        else return "";
    }

}
