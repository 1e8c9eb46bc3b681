package drarano.ostriaresortspa.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import drarano.ostriaresortspa.adapters.MessagePageAdapter;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import io.karim.MaterialTabs;

/**
 * The guest's messages: a chat tab (MessageTabFragment) and a requests tab (RequestTabFragment)
 * under a tab strip. While it exists it is AppSession.msgFrag, so that MainActivity.GoToChat can
 * switch its tab.
 */
public class Message_fragment extends Fragment {
    private static final String ARG_HOTEL_CODE = "param1";
    private static final String ARG_TAB = "param2";

    private MessagePageAdapter adapter;
    private ViewPager pager;

    public Message_fragment() {
        // Required empty public constructor
    }

    /**
     * @param hotelCode the hotel whose messages show; empty for AppSession.ActiveHotelCode.
     * @param tab "2" opens the requests tab, anything else the chat tab.
     */
    public static Message_fragment newInstance(String hotelCode, String tab) {
        Message_fragment fragment = new Message_fragment();
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_CODE, hotelCode);
        args.putString(ARG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSession.msgFrag = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String hotelCode = getArguments() != null ? getArguments().getString(ARG_HOTEL_CODE) : null;
        if (CommonUtils.isEmptyOrNull(hotelCode)) {
            hotelCode = AppSession.ActiveHotelCode;
        }
        adapter = new MessagePageAdapter(getChildFragmentManager(), getActivity(), hotelCode);
        pager = (ViewPager) view.findViewById(R.id.message_pager);
        pager.setAdapter(adapter);
        MaterialTabs tabs = (MaterialTabs) view.findViewById(R.id.message_tabs);
        tabs.setViewPager(pager);
        if (savedInstanceState == null && getArguments() != null) {
            SelectTab("2".equals(getArguments().getString(ARG_TAB)) ? 2 : 1);
        }
    }

    /**
     * Shows the chat tab (1) or the requests tab (2).
     */
    public void SelectTab(int which) {
        if (pager != null) {
            pager.setCurrentItem(which == 2 ? 1 : 0);
        }
    }

    /**
     * Back: true when it was taken here (a request's chat went back to the request list).
     */
    public boolean OnBackPressed() {
        return adapter != null && adapter.ResetRequestsFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving: both tabs stop polling
        if (adapter != null) {
            adapter.StopNetworking();
            adapter.StopChatRequestNetworking();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppSession.msgFrag == this) {
            AppSession.msgFrag = null;
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
