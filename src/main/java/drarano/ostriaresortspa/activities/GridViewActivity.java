package drarano.ostriaresortspa.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.adapters.LangGridDialogAdapter;
import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.appUtils;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A grid screen; the sliding menu opens it with "activityName" = "LANGUAGE": the current hotel's
 * languages by their native names, in the grid of ChangeLanguageDialog. A tap switches the app
 * language the way that dialog does, saves it, rebinds MainActivity and closes the screen.
 */
public class GridViewActivity extends MyActivity {
    // The hotel's three-letter codes, their native names and their locales, by index.
    private static final String[] CODES = {"ENG", "GRE", "BUL", "FRA", "GER", "RUS"};
    private static final String[] NAMES = {"english", "ελληνικά", "български", "français", "deutsch", "русский"};
    private static final String[] LOCALES = {"en", "el", "bg", "fr", "de", "ru"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.dialog_change_language);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if ("LANGUAGE".equals(getIntent().getStringExtra("activityName"))) {
            setActionBarTitle(getString(R.string.select_language_login_form));
            showLanguages();
        }
    }

    private void showLanguages() {
        GridView gridLangs = (GridView) findViewById(R.id.gridLangs);
        // Unknown codes are skipped, as in ChangeLanguageDialog.
        final ArrayList<String> names = new ArrayList<>();
        for (String code : MyApp.CurrentHotel.getAvailableLanguages()) {
            int i = Arrays.asList(CODES).indexOf(code);
            if (i >= 0)
                names.add(NAMES[i]);
        }
        gridLangs.setAdapter(new LangGridDialogAdapter(this, names, gridLangs));
        gridLangs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String langcode = LOCALES[Arrays.asList(NAMES).indexOf(names.get(position))];
                CommonUtils.setDeviceLanguage(langcode);
                CommonUtils.setDefaultLanguage(getApplicationContext(), langcode);
                appUtils.putPref("language", CommonUtils.getDeviceLanguage(), GridViewActivity.this);
                finish();
                if (AppSession.MainActivityHandle != null)
                    AppSession.MainActivityHandle.RebindLanguage();
            }
        });
    }
}
