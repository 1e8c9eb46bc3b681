package drarano.ostriaresortspa.model.JsonModels.weather;

import java.io.Serializable;

/**
 * Only the pod key of the sys object is mapped.
 */
public class SysJson implements Serializable {

    public String pod;

    /*pod: part of the day (n - night, d - day) */
}
