/*
 * Inflates the profile layout, fills its text views from the "MyPrefsFile" preferences, and routes
 * taps on the listed entries through one onClick switch. Every stored value has a default, so a
 * guest with nothing stored still sees placeholder text. The sign-in button's label comes from
 * MyPreferences.skipLoginUser for the stored hotel code. A tap on that button either opens
 * MyAccountActivity for a demo login, or clears the preferences and goes back to hotel selection.
 */
package drarano.ostriaresortspa.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import drarano.ostriaresortspa.activities.GridViewActivity;
import drarano.ostriaresortspa.activities.MenuMoreInfo;
import drarano.ostriaresortspa.activities.MyAccountActivity;
import drarano.ostriaresortspa.activities.SelectHotel;
import drarano.ostriaresortspa.activities.ShoopingCard;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

/**
 * The signed-in guest's stored details with links to bill, shopping, language, more info and
 * contact: the content of profile_activity as a fragment.
 */
public class profile_fragment extends Fragment implements View.OnClickListener {

    public profile_fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_profile_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the same preferences file and mode the rest of the app writes the guest's
        // details to. Each getString below falls back to its default when a key is missing.
        SharedPreferences settings = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        ((TextView) view.findViewById(R.id.profile_name)).setText(CommonUtils.escapeHTML(settings.getString("userTitle", "") + " " + settings.getString("userName", "Guest") + " " + settings.getString("userLast", "User")));
        ((TextView) view.findViewById(R.id.profile_rank)).setText(" " + settings.getString("roomNumber", "1"));
        ((TextView) view.findViewById(R.id.d_name)).setText(CommonUtils.escapeHTML(" " + settings.getString("userName", "Guest") + " " + settings.getString("userLast", "User")));
        ((TextView) view.findViewById(R.id.d_e_mail)).setText(CommonUtils.escapeHTML(" " + settings.getString("userEmail", "guest@guest.example")));
        ((TextView) view.findViewById(R.id.d_rn)).setText(" " + settings.getString("roomNumberGuest", "001"));
        ((TextView) view.findViewById(R.id.d_cn)).setText(" " + settings.getString("password", "n/a"));

        Button textLogout = (Button) view.findViewById(R.id.Button_user_profile_sign_in);
        // Integer.valueOf throws NumberFormatException if the stored hotel code is not numeric.
        // The label reads logout when skipLoginUser returns true and login otherwise.
        textLogout.setText(MyPreferences.skipLoginUser(Integer.valueOf(MyPreferences.getHotelCode()))
                ? R.string.slide_logout : R.string.slide_login);

        // Every id here must exist in the inflated layout. Otherwise findViewById returns null and
        // setOnClickListener throws.
        int[] entries = {R.id.Button_user_profile_sign_in, R.id.profile_details_stays_button,
                R.id.linearLayout_menu_user_my_bill, R.id.linearLayout_menu_user_shopping,
                R.id.linearLayout_menu_user_language, R.id.linearLayout_menu_user_more,
                R.id.linearLayout_menu_user_contact};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent activity;
        // One listener serves all the entries, and the view id picks the action.
        switch (v.getId()) {
            case R.id.Button_user_profile_sign_in:
                // A demo or local guest logs in with e-mail and code instead
                if (AppSession.LoggedData != null && AppSession.LoggedData.LoginType == LoginData.DEMO_LOGIN) {
                    startActivity(new Intent(getActivity(), MyAccountActivity.class));
                    // The break leaves the demo guest signed in, because nothing is cleared on
                    // this path.
                    break;
                }
                // finish only schedules the activity's end, so getActivity() is still a valid
                // Context for the next intent. The profile screen drops out of the back stack, so
                // Back does not return to it after sign-out.
                getActivity().finish();
                // The preferences are cleared before SelectHotel starts.
                MyPreferences.removePreference();
                startActivity(new Intent(getActivity(), SelectHotel.class));
                break;
            case R.id.linearLayout_menu_user_my_bill:
                activity = new Intent(getActivity(), ShoopingCard.class);
                // The bill and shopping entries share ShoopingCard and differ only in the fragment
                // class name passed under "activityType".
                activity.putExtra("activityType", BillingCardFragment.class.getName());
                startActivity(activity);
                break;
            case R.id.linearLayout_menu_user_shopping:
                activity = new Intent(getActivity(), ShoopingCard.class);
                activity.putExtra("activityType", ShoppingCardFragment.class.getName());
                startActivity(activity);
                break;
            case R.id.linearLayout_menu_user_language:
                activity = new Intent(getActivity(), GridViewActivity.class);
                // The "LANGUAGE" value of "activityName" tells GridViewActivity which grid to
                // show.
                activity.putExtra("activityName", "LANGUAGE");
                startActivity(activity);
                break;
            case R.id.linearLayout_menu_user_more:
                startActivity(new Intent(getActivity(), MenuMoreInfo.class));
                break;
            case R.id.linearLayout_menu_user_contact:
                // Hands off to CommonUtils.sendEmail with a fixed recipient and an empty third
                // argument.
                CommonUtils.sendEmail(getActivity(), "info@hotel-app.example", "");
                break;
            default:
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
