/*
 * Shows a sliding grid of the current hotel's languages and switches the app language when one is
 * tapped. ShowDialog reads MyApp.CurrentHotel.getAvailableLanguages() and turns each known
 * three-letter code into a native display name; codes it doesn't recognise are skipped. The grid's
 * click listener maps the tapped name back to a two-letter code, applies it through CommonUtils,
 * saves it in the "language" preference, closes the dialog and calls
 * MainActivity.RebindLanguage(). For example, hotel codes ["GRE","ENG","ITA"] give
 * ["ελληνικά","english"]; tapping position 1 yields "en".
 */
package drarano.ostriaresortspa.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.adapters.LangGridDialogAdapter;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.appUtils;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class ChangeLanguageDialog {
    private GridView gridLangs;
    private ImageView imgBack;
    private Dialog dialog;
    private MainActivity cxt;

    public ChangeLanguageDialog(MainActivity cxt) {
        this.cxt = cxt;
    }

    public void ShowDialog() {
        if (dialog == null) {
            dialog = new Dialog(cxt, R.style.CustomDialogThemeNewSliding);
            // The sliding animation is set only when the Dialog is first created; later calls
            // reuse that window.
            dialog.getWindow().setWindowAnimations(R.style.SlidingStyle);
        }
        // The layout is reloaded on each ShowDialog, which is why GrabControls runs again right
        // after.
        dialog.setContentView(R.layout.dialog_change_language);
        dialog.setCancelable(true);
        GrabControls();
        // This list is final because the click listener reads it. Its positions match the grid
        // positions that the listener receives.
        final ArrayList<String> a = new ArrayList<>();
        // The list keeps the hotel's order. A code that matches none of the six checks adds
        // nothing, so the grid can be shorter than the hotel's list.
        for (int i = 0; i < MyApp.CurrentHotel.getAvailableLanguages().size(); i++) {
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("ENG")) {
                a.add("english");
            }
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("GRE")) {
                a.add("ελληνικά");
            }
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("BUL")) {
                a.add("български");
            }
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("FRA")) {
                a.add("français");
            }
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("GER")) {
                a.add("deutsch");
            }
            if (MyApp.CurrentHotel.getAvailableLanguages().get(i).equals("RUS")) {
                a.add("русский");
            }
        }
        LangGridDialogAdapter adapter = new LangGridDialogAdapter(cxt, a, gridLangs, new Runnable() {
            @Override
            public void run() {

            }
        });
        gridLangs.setAdapter(adapter);
        gridLangs.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped position indexes the same list the adapter was built from, so
                        // the display name is turned back into a code by comparing strings.
                        String which = a.get(position);
                        // English ("en") is the starting value and the fallback for any name not
                        // matched below.
                        String langcode = "en";
                        if (which.equals("english")) {
                            langcode = "en";
                        } else if (which.equals("ελληνικά")) {
                            langcode = "el";
                        } else if (which.equals("български")) {
                            langcode = "bg";
                        } else if (which.equals("deutsch")) {
                            langcode = "de";
                        } else if (which.equals("français")) {
                            langcode = "fr";
                        } else if (which.equals("русский")) {
                            langcode = "ru";
                        } else {
                            langcode = "en";
                        }
                        // The code is applied to the device language and to the application
                        // default language before being saved.
                        CommonUtils.setDeviceLanguage(langcode);
                        CommonUtils.setDefaultLanguage(cxt.getApplicationContext(), langcode);
                        // The stored value is whatever CommonUtils.getDeviceLanguage() returns
                        // after setDeviceLanguage(langcode) has run. It is not langcode itself.
                        appUtils.putPref("language", CommonUtils.getDeviceLanguage(), cxt);
                        // The dialog closes before MainActivity rebinds its text to the new
                        // language.
                        DismissDialog();
                        cxt.RebindLanguage();
                    }
                }

        );
        dialog.show();
    }



    public void DismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog must already exist with its content view set, which ShowDialog ensures. Calling
     * this earlier would dereference a null dialog.
     */
    public void GrabControls() {
        gridLangs = dialog.findViewById(R.id.gridLangs);
        imgBack = dialog.findViewById(R.id.imgBack);
        // The back icon only closes the dialog; the language is left unchanged.
        imgBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DismissDialog();
                    }
                }
        );
    }
}
