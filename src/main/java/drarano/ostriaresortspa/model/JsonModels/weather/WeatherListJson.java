/*
 * One weather condition of a time step: id, label, description and icon code.
 */
package drarano.ostriaresortspa.model.JsonModels.weather;

import java.io.Serializable;

public class WeatherListJson implements Serializable {

    public int id;

    public String main;

    public String description;

    public String icon;


}
