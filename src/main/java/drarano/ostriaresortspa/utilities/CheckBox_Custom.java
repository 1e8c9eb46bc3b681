package drarano.ostriaresortspa.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The check box of the login forms ("remember me"), declared by this name in their layouts.
 */
public class CheckBox_Custom extends CheckBox {

    public CheckBox_Custom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
