/*
 * Renders one row of a guest service request form. The row's Model chooses plain text, an editable
 * field, a checkbox, a date, a number of nights or a bold section header. setModel sets the
 * localized title and lays out the row through setValueVisibility. onClick then reacts by the same
 * type: it opens an input dialog, toggles the checkbox or shows date pickers. Picked dates come
 * back through onDateSet, which writes the request date or the computed number of nights into
 * MyPreferences as well as into the row. The nights count uses two pickers in turn, and the first
 * keeps its date in dateStart for the second.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.Dialogs;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GuestServiceRequest
        extends RelativeLayout
        implements View.OnClickListener, DatePickerDialog.OnDateSetListener, MaterialDialog.InputCallback {

    private TextView title, textValue;
    private EditText editvalue;
    private Model localModel;
    private LinearLayout linearValue;
    private CheckBox checkValue;
    private View line;
    /**
     * Set only by the one-argument constructor. The dialogs and pickers opened from onClick and
     * onDateSet take their fragment manager from it, so it must be a FragmentActivity.
     */
    private Context contexta;
    /**
     * Start date text from the first nights picker, kept until the second picker returns.
     */
    private String dateStart;

    public GuestServiceRequest(Context context) {
        super(context);
        this.contexta = context;
        initLayout();
    }

    public GuestServiceRequest(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public GuestServiceRequest(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.model_guest_service_request, this, true);

        title = (TextView) findViewById(eu.davidea.flipview.R.id.title);
        textValue = (TextView) findViewById(R.id.textValue);
        editvalue = (EditText) findViewById(R.id.editValue);
        checkValue = (CheckBox) findViewById(R.id.checkValue);
        linearValue = (LinearLayout)findViewById(R.id.linearValue);
        line = findViewById(R.id.line);
        this.setOnClickListener(this);
    }

    public void setModel(Model model) {
        localModel = model;
        title.setText(CommonUtils.getCorrectLanguage(localModel.getTitle()));
        setValueVisibility(localModel);
    }

    /**
     * Hides every value view, shows the value area and resets the height to 45dp before the type's
     * case runs, so only the views of the current type stay visible.
     */
    private void setValueVisibility(Model model) {
        Model.type valueType = Model.type.NONE;
        if(model != null){
            valueType = model.getValueType();
            textValue.setVisibility(GONE);
            editvalue.setVisibility(GONE);
            checkValue.setVisibility(GONE);
            linearValue.setVisibility(VISIBLE);
            line.setVisibility(GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    CommonUtils.convertDpToPixel(45, getContext()));

            switch (valueType) {
                case TEXT:
                    title.setTypeface(null, Typeface.NORMAL);
                    textValue.setVisibility(VISIBLE);
                    textValue.setText(model.getValue());
                    // The row grows by 20dp for each line after the first; for example, a
                    // three-line value gives 45dp plus 40dp. A count below one is clamped so no
                    // height is added.
                    int lineCount = CommonUtils.countLines(model.getValue()) - 1;
                    if(lineCount < 0) lineCount = 0;
                    params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            CommonUtils.convertDpToPixel(45, getContext()) +
                                    CommonUtils.convertDpToPixel(lineCount * 20, getContext()));
                    break;
                case EDIT:
                    title.setTypeface(null, Typeface.NORMAL);
                    if(textValue != null) {
                        textValue.setVisibility(VISIBLE);
                        textValue.setOnClickListener(this);
                        // The current value is shown only as a hint; the text itself stays empty.
                        textValue.setHint(localModel.getValue());
                    }
                    break;
                case CHECK:
                    title.setTypeface(null, Typeface.NORMAL);
                    checkValue.setVisibility(VISIBLE);
                    // The value is kept as the text "true" or "false"; any other text leaves the
                    // box unchecked.
                    if (model.getValue().equals("true"))
                        checkValue.setChecked(true);
                    else
                        checkValue.setChecked(false);
                    break;
                case DATE:
                    if(textValue != null) {
                        textValue.setVisibility(VISIBLE);
                        textValue.setOnClickListener(this);
                        textValue.setText(localModel.getValue());
                    }
                    break;
                case NUMBER:
                    if(textValue != null) {
                        textValue.setVisibility(VISIBLE);
                        // Shows the number of nights held in MyPreferences, not the model's value,
                        // so it reflects the last count computed in onDateSet.
                        textValue.setText(String.valueOf(MyPreferences.numberOfNights.get()));
                        textValue.setOnClickListener(this);
                    }
                    break;
                // NONE marks a section header: the title is bold, the value area is hidden and the
                // divider line is shown.
                case NONE:
                    title.setTypeface(null, Typeface.BOLD);
                    linearValue.setVisibility(GONE);
                    line.setVisibility(VISIBLE);
                    break;
            }

            setLayoutParams(params);
        }
    }

    @Override
    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        // Typed text is only printed to standard output; nothing is stored.
        System.out.print(charSequence);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        if(datePickerDialog.getTag() == "datepicker1"){
            // monthOfYear counts from zero, hence the +1. Day and month are not zero-padded, the
            // same form the nights branch later parses with "dd-M-yyyy".
            String dateTime = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            MyPreferences.dateTimeFromRequest = dateTime;
            if(textValue != null)
                textValue.setText(dateTime);
        } else if(datePickerDialog.getTag() == "NumberPicker1"){
            // First step of the nights count: keep the start date, then open a second picker for
            // the end date, tagged NumberPicker2 and set to today.
            dateStart = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            FragmentManager fm = ((FragmentActivity)contexta).getSupportFragmentManager();
            final Calendar c = Calendar.getInstance();
            int mYears = c.get(Calendar.YEAR);
            int mMonths = c.get(Calendar.MONTH);
            int mDays = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog1 = DatePickerDialog.newInstance(this, mYears, mMonths, mDays);
            datePickerDialog1.setYearRange(2015, 2028);
            datePickerDialog1.show(fm, "NumberPicker2");
        }
        else if(datePickerDialog.getTag() == "NumberPicker2"){
            String dateEnd = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            // SimpleDateFormat accepts the unpadded day and month because numeric fields parse
            // fewer digits than the pattern shows. Locale.ENGLISH keeps parsing independent of the
            // device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy", Locale.ENGLISH);
            try {
                Calendar calendarStart = Calendar.getInstance();
                Calendar calendarEnd = Calendar.getInstance();
                Date dateStartOld = sdf.parse(dateStart);
                Date dateEndOld = sdf.parse(dateEnd);
                calendarStart.setTime(dateStartOld);
                calendarEnd.setTime(dateEndOld);
                // Both strings parse to midnight, so counting by DATE gives whole nights. Only a
                // positive count replaces the stored value, so an end on or before the start
                // leaves the previous count in place.
                int days = elapsed((Calendar)calendarStart.clone(), calendarEnd, Calendar.DATE);
                if (days > 0) {
                    MyPreferences.numberOfNights.set(days);
                    if (textValue != null)
                        textValue.setText(String.valueOf(days));
                }
            } catch (ParseException e) {
                // A string that does not parse goes to DebugUtils, and the count stays unchanged.
                DebugUtils.throwIllegalStateInCaseOfDebug(e);
            }
        }
    }

    // Get client number of days.
    public static int elapsed(Calendar before, Calendar after, int field) {
        Calendar clone = (Calendar) before.clone(); // Otherwise changes are been reflected.
        // Starts at -1 because the loop also counts the step that first passes after. Equal
        // calendars give 0. An after three days later is passed on the fourth step, giving 3. An
        // after earlier than before gives -1.
        int elapsed = -1;
        while (!clone.after(after)) {
            clone.add(field, 1);
            elapsed++;
        }
        return elapsed;
    }

    @Override
    public void onClick(View v) {
        if(localModel != null) {
            Model.type valueType = localModel.getValueType();
            switch (valueType) {
                case EDIT:
                    // Opens an input dialog titled with the row's title; the content and hint
                    // arguments are fixed strings.
                    Dialogs.inputDialog(contexta, title.getText().toString(), "content", "Hint");
                    break;
                case CHECK:
                    // Toggles both the checkbox and the model's value, so the model keeps the
                    // state as "true" or "false" for the next time the row is laid out.
                    checkValue.setVisibility(VISIBLE);
                    if(localModel.getValue().equals("true")) {
                        checkValue.setChecked(false);
                        localModel.setValue("false");
                    } else {
                        checkValue.setChecked(true);
                        localModel.setValue("true");
                    }
                    break;
                case DATE:
                    try {
                        Log.e("Date","onclick");
                        // A context that is not a FragmentActivity fails this cast, and the
                        // failure is only logged. The tag datepicker1 sends the result to the date
                        // branch of onDateSet.
                        FragmentManager fm = ((FragmentActivity)contexta).getSupportFragmentManager();
                        final Calendar c = Calendar.getInstance();
                        int mYears = c.get(Calendar.YEAR);
                        int mMonths = c.get(Calendar.MONTH);
                        int mDays = c.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, mYears, mMonths, mDays);
                        datePickerDialog.setYearRange(2015, 2028);
                        datePickerDialog.show(fm, "datepicker1");
                    } catch (ClassCastException ex){
                        Log.e("FragmentManager","Can't get fragment manager");
                    }
                    break;
                case NUMBER:
                    // Opens the first of the two nights pickers, tagged NumberPicker1 and set to
                    // today; onDateSet then opens the end-date picker.
                    FragmentManager fm = ((FragmentActivity)contexta).getSupportFragmentManager();
                    final Calendar c = Calendar.getInstance();
                    int mYears = c.get(Calendar.YEAR);
                    int mMonths = c.get(Calendar.MONTH);
                    int mDays = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, mYears, mMonths, mDays);
                    datePickerDialog.setYearRange(2015, 2028);
                    datePickerDialog.show(fm, "NumberPicker1");
                    break;
                case NONE:
                    title.setTypeface(null, Typeface.BOLD);
                    linearValue.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * Row data in which only value can change, set when a CHECK row is tapped.
     */
    public static class Model implements RowModels.RowModelIf {

        private final int id;
        private final String title;
        private String value;
        private final type valueType;

        public Model(int id, String title, String value, type valueType){
            this.id = id;
            this.title = title;
            this.value = value;
            this.valueType = valueType;
        }

        @Override
        public Type getType() {
            return RowModels.RowModelIf.Type.GUEST_SERVICE_REQUEST;
        }

        @Override
        public int getId() {
            return id;
        }

        public String getTitle(){ return title; }

        public String getValue(){ return value; }

        public void setValue(String newValue){ this.value = newValue; }

        public type getValueType(){
            return valueType;
        }

        /**
         * Row kinds that both setValueVisibility and onClick switch on.
         */
        public enum type{
            TEXT, CHECK, EDIT, DATE, NUMBER, NONE
        }
    }
}
