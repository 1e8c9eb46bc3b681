/*
 * Renders one selectable sub-service as a checkbox and mirrors its checked state into requests
 * stored in preferences. setModel shows the localized, HTML-unescaped name in the current hotel's
 * colour and restores the checked state from preferences; each check change then adds or removes
 * an id-and-name request. Selection is not held in the model but looked up by id each time
 * isSelected is called, so the preferences decide what is shown.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

import java.util.HashMap;

import org.unbescape.html.HtmlEscape;

public class SubGuestService extends RelativeLayout implements CompoundButton.OnCheckedChangeListener{
    private Model localModel;

    private CheckBox textCheck;

    public SubGuestService(Context context) {
        super(context);
        initLayout();
    }

    public SubGuestService(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SubGuestService(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.model_sub_guest_service, this, true);

        textCheck = (CheckBox) findViewById(R.id.title_check);
        // The listener is registered before any model exists, which is why onCheckedChanged
        // returns early while localModel is null.
        textCheck.setOnCheckedChangeListener(this);
    }

    public void setModel(Model model) {
        localModel = model;
        String ttl = CommonUtils.getCorrectLanguage(localModel.getName());
        // Names may carry HTML entities, so e.g. "&amp;" is shown as "&".
        ttl = HtmlEscape.unescapeHtml(ttl);
        textCheck.setText(ttl);
        // getColor is expected to return bare hex digits, which get a '#' prefix for
        // Color.parseColor; a string it cannot parse makes it throw IllegalArgumentException.
        textCheck.setTextColor(Color.parseColor("#"+MyApp.CurrentHotel.getColor()));
        // setChecked fires onCheckedChanged only when the state actually changes, and localModel
        // is already set by then, so restoring the state also writes the matching set or remove
        // back to preferences.
        if(localModel.isSelected()){
            textCheck.setChecked(true);
        }else{
            textCheck.setChecked(false);
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(localModel!=null) {
            // The same two-key map, id as a string plus the localized name, is built for both
            // adding and removing, so the store can match the entry either way.
            HashMap<String, String> request = new HashMap<String, String>();
            request.put("id", String.valueOf(localModel.getId()));
            request.put("name", CommonUtils.getCorrectLanguage(localModel.getName()));
            if(isChecked){

                MyPreferences.setRequest(request);
            }else{
                MyPreferences.removeRequest(request);
            }
        }
    }

    public static class Model implements RowModels.RowModelIf {
        private final int id;
        private final String name;
        /**
         * The text colour in setModel comes from the current hotel, not from this value.
         */
        private final int color;
        private boolean isSelected;

        public Model(int id, String name,  int color) {
            this.id = id;
            this.name = name;
            this.color  = color;
            this.isSelected = false;
        }

        @Override
        public RowModels.RowModelIf.Type getType() {
            return RowModels.RowModelIf.Type.SUB_GUEST_SERVICE;
        }

        @Override
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getColor() {
            return color;
        }

        public boolean isSelected() {
            // Ignores the isSelected field and asks preferences whether a request with this id is
            // stored, so the result follows the latest set or remove.
            return MyPreferences.checkRequestCode(String.valueOf(id));
        }
    }
}
