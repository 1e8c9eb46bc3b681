package drarano.ostriaresortspa.activities;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.adapters.SectionsPagerAdapter;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyFragmentActivity;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.dialogs.ChangeLanguageDialog;
import drarano.ostriaresortspa.fragment.Message_fragment;
import drarano.ostriaresortspa.fragment.mymapfragment;
import drarano.ostriaresortspa.fragment.profile_fragment;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.Dialogs;

import gr.drarano.ihotel.R;

import io.karim.MaterialTabs;

/**
 * The main screen after login: the hotel's tabs (SectionsPagerAdapter) under a header with the
 * sliding menu (listmenu_img), the messages (menu_mail, with the unread badge) and the guest's
 * profile (menu_user). Messages and profile show in main_container in place of the tabs; Back
 * returns to the tabs.
 * Extras: "hotelCode"; "goto" = "chat" or "chat_req" opens that messages tab; "WcAlert" = "true"
 * shows the hotel's welcome message.
 */
public class MainActivity extends MyFragmentActivity implements mymapfragment.OnFragmentInteractionListener {

    /** Unread messages, as the server last counted them. */
    public static int UNREAD_MESS_COUNTER = 0;
    /** The badge over menu_mail. */
    public static TextView notificationstextview;

    private String hotelCode;
    private MaterialTabs tabs;
    private ViewPager pager;
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header of activity_main takes the place of the action bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_main);

        AppSession.ma = this;
        AppSession.MainActivityHandle = this;

        Bundle extras = getIntent().getExtras();
        hotelCode = extras != null ? extras.getString("hotelCode") : null;

        tabs = (MaterialTabs) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        container = findViewById(R.id.main_container);
        notificationstextview = (TextView) findViewById(R.id.notificationstextview);
        findViewById(R.id.listmenu_img).setOnClickListener(this);
        findViewById(R.id.menu_mail).setOnClickListener(this);
        findViewById(R.id.menu_user).setOnClickListener(this);

        try {
            tabs.setBackgroundColor(Color.parseColor("#" + MyApp.CurrentHotel.getColor()));
        } catch (Exception e) {
            DebugUtils.throwIllegalStateInCaseOfDebug(e);
        }
        BindTabs();
        // A restored messages or profile fragment shows again in place of the tabs
        ShowContainer(getSupportFragmentManager().findFragmentById(R.id.main_container) != null);

        if (savedInstanceState == null && extras != null) {
            if ("true".equals(extras.getString("WcAlert")) && MyApp.CurrentHotel != null
                    && !CommonUtils.isEmptyOrNull(MyApp.CurrentHotel.getWelcomeMess())) {
                Dialogs.showFirstTimeDialog(this, MyPreferences.getHotelName(), MyApp.CurrentHotel.getWelcomeMess(), null);
            }
            String target = extras.getString("goto");
            if ("chat".equals(target)) {
                GoToChat(1);
            } else if ("chat_req".equals(target)) {
                GoToChat(2);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateUnreadCounter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppSession.ma == this) {
            AppSession.ma = null;
        }
        if (AppSession.MainActivityHandle == this) {
            AppSession.MainActivityHandle = null;
        }
    }

    private void BindTabs() {
        ((TextView) findViewById(R.id.main_title)).setText(MyPreferences.getHotelName());
        pager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), this, hotelCode));
        tabs.setViewPager(pager);
    }

    /**
     * After a change of language: the locale is applied again and the title and tabs rebuilt.
     */
    public void RebindLanguage() {
        CommonUtils.setDefaultLanguage(getApplicationContext(), getBaseContext(), this);
        BindTabs();
    }

    /**
     * Shows the messages: the chat tab (1) or the requests tab (2).
     */
    public void GoToChat(int which) {
        if (AppSession.msgFrag != null && AppSession.msgFrag.isAdded() && AppSession.msgFrag.getActivity() == this) {
            AppSession.msgFrag.SelectTab(which);
        } else {
            ShowFragment(Message_fragment.newInstance(hotelCode, String.valueOf(which)));
        }
    }

    private void ShowFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
        ShowContainer(true);
    }

    private void ShowTabs() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment shown = fm.findFragmentById(R.id.main_container);
        if (shown != null) {
            fm.beginTransaction().remove(shown).commitAllowingStateLoss();
        }
        ShowContainer(false);
        // the messages just read no longer count
        UpdateUnreadCounter();
    }

    private void ShowContainer(boolean show) {
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        tabs.setVisibility(show ? View.GONE : View.VISIBLE);
        pager.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (shown == null || (menu != null && menu.isMenuShowing())) {
            super.onBackPressed();
        } else if (shown != AppSession.msgFrag || !AppSession.msgFrag.OnBackPressed()) {
            ShowTabs();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listmenu_img:
                if (menu != null) {
                    menu.toggle();
                }
                break;
            case R.id.menu_mail:
                GoToChat(1);
                break;
            case R.id.menu_user:
                if (getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof profile_fragment) {
                    ShowTabs();
                } else {
                    ShowFragment(new profile_fragment());
                }
                break;
            case R.id.linearLayout_menu_user_language:
                // on the main screen the language is chosen in its own dialog, which rebinds the tabs
                new ChangeLanguageDialog(this).ShowDialog();
                break;
            default:
                // the sliding menu's entries
                super.onClick(v);
                break;
        }
    }

    /**
     * Asks the server for the number of unread messages and shows it on the badge.
     */
    private void UpdateUnreadCounter() {
        if (AppSession.LoggedData == null) {
            return;
        }
        String sender = AppSession.LoggedData.LoginType == LoginData.REGISTRATION_LOGIN
                ? AppSession.LoggedData.email : AppSession.LoggedInGuest;
        new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    return Integer.valueOf(Services.GET_UnreadCount(params[0], params[1], params[2]).trim());
                } catch (Exception e) {
                    // no answer or no number: the badge stays as it is
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (count != null) {
                    UNREAD_MESS_COUNTER = count;
                    notificationstextview.setText(String.valueOf(count));
                    notificationstextview.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }.execute(AppSession.ActiveHotelCode, sender, AppSession.ActiveHotelCode);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * The page of a tab that has no screen of its own: its number, from 1.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setGravity(Gravity.CENTER);
            text.setText(String.valueOf(getArguments().getInt(ARG_SECTION_NUMBER)));
            return text;
        }
    }
}
