package drarano.ostriaresortspa.model.JsonModels.weather;

import java.io.Serializable;

public class CloudsJson implements Serializable {

    /**
     * A JSON integer such as 48 is read as 48.0.
     */
    public float all;

  /* "all": 48

   ⁃ percentage of clouds -> clouds */
}
