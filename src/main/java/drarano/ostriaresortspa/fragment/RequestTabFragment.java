/*
 * Shows a guest's requests in a filterable list and, when one is tapped, turns the same ListView
 * into a chat for that request. Three spinners give their item IDs to GetPostData, which adds
 * login data from AppSession; SearchRequests sends this in the background and refills reqData with
 * the result. PrepareForRequestChat swaps in the chat adapter and starts CheckChat, which chains
 * GetRequestChat fetches six seconds apart, each passing the adapter's highest message ID.
 * IsInChatMode, ActiveRequestID and MustClose are shared by these methods and the lifecycle
 * callbacks, and PrepareForRequests resets them to go back to the list.
 */
package drarano.ostriaresortspa.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import drarano.ostriaresortspa.adapters.MessageBaseAdapter;
import drarano.ostriaresortspa.adapters.RequestChatAdapter;
import drarano.ostriaresortspa.adapters.RequestsAdapter;
import drarano.ostriaresortspa.model.JsonModels.PostRequestMessageJson;
import drarano.ostriaresortspa.model.JsonModels.RequestJson;
import drarano.ostriaresortspa.model.JsonModels.SearchRequestsJson;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RequestTabFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Stays false until the first SearchRequests finishes, so spinner selection events fired while
     * the view is being set up do not start searches of their own.
     */
    public boolean AllowSearch = false;
    /**
     * Stop flag for the chat polling chain. Set by onStop and PrepareForRequests, and cleared by
     * PrepareForRequestChat and by onStart in chat mode.
     */
    public boolean MustClose = false;
    LinearLayout llFilter;
    Spinner spinType;
    Spinner spinStatus;
    Spinner spinPeriod;
    EditText editMessage;
    TextView send;
    /**
     * Holds only the latest send; each tap on send replaces it with a new task.
     */
    public SendMessageTask sendMsgTask;
    private AtomicBoolean taskRunRequest;
    private AtomicBoolean taskRunMessages;
    private TextView MessagesText;
    private ListView listRequest;
    /**
     * Backing list of reqAdap; search results are cleared and added into this same list, so the
     * adapter never needs replacing.
     */
    private ArrayList<RequestJson> reqData;
    private RequestsAdapter reqAdap;
    private LinearLayout BottomBar;
    private ListView listChat;
    /**
     * Backing list of chatAdap; cleared on every switch between list and chat mode.
     */
    private ArrayList<PostRequestMessageJson> chatData;
    private RequestChatAdapter chatAdap;
    private ProgressBar loader;
    private MessageBaseAdapter adapterMessage;
    private MessageBaseAdapter adapterRequest;
    private TextView RequestTest;
    private String mParam1;
    private String mParam2;
    /**
     * True while the list shows a chat; onStart reads it to decide whether polling must restart.
     */
    private boolean IsInChatMode = false;
    /**
     * Request whose chat is open, or 0 in list mode; sent messages and polls both target it.
     */
    private int ActiveRequestID = 0;
    private OnFragmentInteractionListener mListener;
    /**
     * Latest chat fetch started. CheckChat compares a waiting poll against it, so a poll whose
     * fetch has since been replaced does not continue.
     */
    private GetRequestChat getChat;
    private SearchRequests searchReqs;

    public boolean getChatMode() {
        return IsInChatMode;
    }

    public RequestTabFragment() {
    }

    /**
     * The two strings go into the arguments Bundle and are read back in onCreate.
     */
    public static RequestTabFragment newInstance(String param1, String param2) {
        RequestTabFragment fragment = new RequestTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        taskRunRequest = new AtomicBoolean(false);
        taskRunMessages = new AtomicBoolean(false);
        // Data lists and adapters are made once per fragment, before any view exists, because
        // onViewCreated, the mode switches and the async tasks all use them.
        reqData = new ArrayList<>();
        reqAdap = new RequestsAdapter(getActivity(), reqData);
        chatData = new ArrayList<>();
        chatAdap = new RequestChatAdapter(getActivity(), chatData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_messages, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        listRequest = (ListView) getView().findViewById(R.id.listView_request);
        listChat = (ListView) getView().findViewById(R.id.listChat);
        llFilter = (LinearLayout) getView().findViewById(R.id.llFilter);
        spinType = (Spinner) getView().findViewById(R.id.spinType);
        spinStatus = (Spinner) getView().findViewById(R.id.spinStatus);
        spinPeriod = (Spinner) getView().findViewById(R.id.spinPeriod);

        // Each spinner's getItemId returns the SpinnerItem ID, which GetPostData later reads as
        // the filter value.
        ImageSpinnerAdapter isaTypes = new ImageSpinnerAdapter(getActivity(), 0, GetTypesItems());
        spinType.setAdapter(isaTypes);

        ImageSpinnerAdapter isaStatus = new ImageSpinnerAdapter(getActivity(), 0, GetStatusItems());
        spinStatus.setAdapter(isaStatus);

        ImageSpinnerAdapter isaPeriod = new ImageSpinnerAdapter(getActivity(), 0, GetPeriodItems());
        spinPeriod.setAdapter(isaPeriod);

        // Default filter: all types, pending status (position 1, ID 0), all periods.
        spinType.setSelection(0);
        spinStatus.setSelection(1);
        spinPeriod.setSelection(0);

        // Listeners are bound while AllowSearch is still false, so these default selections do not
        // search on their own.
        BindSpinnerListeners();
        ShowFilters();

        try {
            listRequest.setVisibility(View.VISIBLE);
            listChat.setVisibility(View.GONE);
        } catch (Exception ex) {

        }

        listRequest.setAdapter(reqAdap);
        loader = (ProgressBar) getView().findViewById(R.id.Loader);
        send = (TextView) getView().findViewById(R.id.send_message);
        send.setOnClickListener(this);
        BottomBar = (LinearLayout) getView().findViewById(R.id.BottomBar);
        editMessage = (EditText) getView().findViewById(R.id.editText);

        // List mode is set up (which also sets MustClose) before the first search runs with the
        // default filters.
        PrepareForRequests();
        SearchRequests();
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Stops the chat polling at its next check. onStart restarts it when the fragment returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.MustClose = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only when a chat was open and polling had been stopped. IsInit true shows the
        // loader and fetches at once; chatData was not cleared, so the fetch passes the adapter's
        // highest ID.
        if (IsInChatMode && MustClose) {
            MustClose = false;
            CheckChat(ActiveRequestID, true);
        }
    }

    /**
     * Resets the host activity's menu icons, in an activity that has them (ContainerActivity has not).
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity().findViewById(R.id.listmenu_img) == null) return;
        ((ImageButton) getActivity().findViewById(R.id.listmenu_img)).setImageResource(R.drawable.list_menu);
        ((ImageButton) getActivity().findViewById(R.id.menu_mail)).setImageResource(R.drawable.menu_mail_black);
        ((ImageButton) getActivity().findViewById(R.id.menu_user)).setImageResource(R.drawable.menu_user_black);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_message:
                // The message is shown at once as a local entry with IsSent false, then posted in
                // the background; SendMessageTask does not update that entry afterwards.
                if (editMessage != null && editMessage.length() > 0) {
                    PostRequestMessageJson m = new PostRequestMessageJson();
                    // The text is read here, before clearMessageText empties the field below.
                    m.Message = editMessage.getText().toString();
                    m.Outbox = false;
                    m.IsSent = false;

                    chatAdap.AppendData(m);
                    chatAdap.notifyDataSetChanged();
                    scrollChatListToBottom();
                    clearMessageText();

                    PostReqMsgParams p = new PostReqMsgParams();
                    p.Message = m.Message;
                    // ActiveRequestID is read at tap time, so the message goes to the chat open at
                    // that moment.
                    p.RequestID = ActiveRequestID;

                    sendMsgTask = new SendMessageTask();
                    sendMsgTask.execute(p);

                }
                break;
        }
    }

    public void ShowLoader() {

        loader.setVisibility(View.VISIBLE);
    }

    public void HideLoader() {
        loader.setVisibility(View.GONE);
    }

    /**
     * Returns to list mode: clears chat state, hides the send bar, reattaches the requests adapter
     * and stops polling. It does not search again; reqData still holds the last results.
     */
    public void PrepareForRequests() {
        IsInChatMode = false;
        ActiveRequestID = 0;
        chatData.clear();
        BottomBar.setVisibility(View.GONE);
        listRequest.setAdapter(reqAdap);

        //Sets the listener.
        listRequest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes reqData directly because reqAdap is the adapter attached in
                // this mode.
                int ReqID = reqData.get(position).RequestID;
                PrepareForRequestChat(ReqID);
            }
        });

        //Cancel the running chat polling task.
        if (getChat != null && !getChat.isCancelled()) {
            try {
                getChat.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Also stops a poll already waiting in CheckChat's handler, which cancel cannot reach.
        this.MustClose = true;
        ShowFilters();
    }

    /**
     * Enters chat mode for one request. chatData is cleared before polling starts; when the
     * adapter is empty, CheckChat sends 0 as the ID to fetch from.
     */
    public void PrepareForRequestChat(int RequestID) {
        IsInChatMode = true;
        ActiveRequestID = RequestID;
        BottomBar.setVisibility(View.VISIBLE);
        // Must be cleared before CheckChat, which does nothing while it is set.
        MustClose = false;
        chatData.clear();
        listRequest.setAdapter(chatAdap);
        listRequest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //No action while the chat is active.
            }
        });
        CheckChat(RequestID, true);
        HideFilters();
    }

    /**
     * IsInit true fetches now with the loader; false waits 6000 ms and fetches silently. Each
     * fetch's onPostExecute calls CheckChat(reqID, false), so the chain is fetch, 6 s wait, fetch,
     * until MustClose is set or getChat is replaced. Example: if GetMaxID returns 42, the next
     * fetch runs execute(reqID, 42).
     */
    public void CheckChat(final Integer reqID, final boolean IsInit) {
        // Bound to the calling thread's looper; callers here run on the UI thread, so the delayed
        // runnable runs there too.
        Handler h = new Handler();
        if (IsInit) {
            if (!MustClose) {
                Integer maxID = 0;
                if (chatAdap != null && chatAdap.getCount() > 0) {
                    maxID = chatAdap.GetMaxID();
                }
                // IsInit doubles as the loader flag, so only the first fetch of a chain shows the
                // spinner.
                getChat = new GetRequestChat(IsInit, new Runnable() {
                    @Override
                    public void run() {
                        CheckChat(reqID, false);
                    }
                });
                getChat.execute(reqID, maxID);
            }
        } else {
            // The last fetch when this one is scheduled. A chat opened or polling restarted meanwhile
            // makes a newer one.
            final GetRequestChat current = getChat;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when the delay ends, not when it is scheduled. PrepareForRequests
                    // only cancels the task that is currently running, so this check is what stops
                    // a fetch that is already waiting. Of two waiting after the same fetch, only the
                    // first goes on.
                    if (!MustClose && getChat == current) {
                        Integer maxID = 0;
                        if (chatAdap != null && chatAdap.getCount() > 0) {
                            maxID = chatAdap.GetMaxID();
                        }
                        getChat = new GetRequestChat(false, new Runnable() {
                            @Override
                            public void run() {
                                CheckChat(reqID, false);
                            }
                        });
                        getChat.execute(reqID, maxID);
                    }
                }
            }, 6000);
        }
    }

    /**
     * Posting defers the scroll until the ListView has handled the data change queued before it.
     */
    public void scrollChatListToBottom() {
        if (listRequest != null && chatAdap != null) {
            listRequest.post(new Runnable() {
                @Override
                public void run() {
                    // Select the last row so it will scroll into view...
                    if (listRequest.getCount() > 0) {
                        listRequest.setSelection(listRequest.getCount() - 1);
                    }
                }
            });
        }
    }

    /**
     * Hides the keyboard through the focused view's window token, then empties and unfocuses the
     * field.
     */
    public void clearMessageText() {
        if (editMessage != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            editMessage.setText("");
            editMessage.clearFocus();
        }
    }

    public void ShowFilters() {
        llFilter.setVisibility(LinearLayout.VISIBLE);
    }

    public void HideFilters() {
        llFilter.setVisibility(LinearLayout.GONE);
    }

    /**
     * IDs are what GetPostData sends as TypeFilter, not list positions: room is 2 and shop is 1.
     * -1 stands for all, with image resource 0 for no icon.
     */
    private SpinnerItem[] GetTypesItems() {
        SpinnerItem items[] = new SpinnerItem[]{
                new SpinnerItem(-1, getString(R.string.ddl_all), 0),
                new SpinnerItem(0, getString(R.string.ddl_request), R.drawable.drop_request_icon),
                new SpinnerItem(2, getString(R.string.ddl_room), R.drawable.drop_room_icon),
                new SpinnerItem(1, getString(R.string.ddl_shop), R.drawable.drop_shop_icon),
                new SpinnerItem(3, getString(R.string.ddl_reservation), R.drawable.drop_reserved_icon),
        };
        return items;
    }

    /**
     * Status IDs are sent as StatusFilter; -1 stands for all.
     */
    private SpinnerItem[] GetStatusItems() {
        SpinnerItem items[] = new SpinnerItem[]{
                new SpinnerItem(-1, getString(R.string.ddl_all), 0),
                new SpinnerItem(0, getString(R.string.req_status_pending), R.drawable.led_pending),
                new SpinnerItem(1, getString(R.string.req_status_complete), R.drawable.led_complete),
                new SpinnerItem(2, getString(R.string.req_status_canceled), R.drawable.led_cancel),
        };
        return items;
    }

    /**
     * Period IDs are day counts sent as DaysFilter: 1, 7 or 30, and -1 for all.
     */
    private SpinnerItem[] GetPeriodItems() {
        SpinnerItem items[] = new SpinnerItem[]{
                new SpinnerItem(-1, getString(R.string.ddl_all), 0),
                new SpinnerItem(1, getString(R.string.period_one_day), 0),
                new SpinnerItem(7, getString(R.string.period_one_week), 0),
                new SpinnerItem(30, getString(R.string.period_one_month), 0),
        };
        return items;
    }

    /**
     * Each call starts a new task without cancelling earlier ones; whichever finishes last fills
     * the list.
     */
    public void SearchRequests() {
        searchReqs = new SearchRequests();
        searchReqs.execute();
    }

    public void BindSpinnerListeners() {
        AdapterView.OnItemSelectedListener l = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (AllowSearch) {
                    SearchRequests();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        spinType.setOnItemSelectedListener(l);
        spinStatus.setOnItemSelectedListener(l);
        spinPeriod.setOnItemSelectedListener(l);
    }

    /**
     * Reads item IDs, not positions: status position 1 gives StatusFilter 0 and period position 2
     * gives DaysFilter 7.
     */
    private SearchRequestsJson GetPostData() {

        int status = (int) spinStatus.getSelectedItemId();
        int type = (int) spinType.getSelectedItemId();
        int period = (int) spinPeriod.getSelectedItemId();

        SearchRequestsJson d = new SearchRequestsJson();
        d.DaysFilter = period;
        d.StatusFilter = status;
        d.TypeFilter = type;
        // A reservation login sends only the reservation code; any other login sends email,
        // password and hotel code instead.
        if (AppSession.LoggedData.LoginType == LoginData.RESERVATION_LOGIN) {
            d.ReservationCode = AppSession.LoggedInGuest;
        } else {
            d.Email = AppSession.LoggedData.email;
            d.Password = AppSession.LoggedData.password;
            d.OldPropertyCode = AppSession.ActiveHotelCode;
        }
        return d;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class SpinnerItem {
        public int ID;
        public String Text;
        public int ImgResourceID;

        public SpinnerItem(int ID, String Text, int ImgResourceID) {
            this.ID = ID;
            this.Text = Text;
            this.ImgResourceID = ImgResourceID;
        }
    }

    /**
     * The resource argument is not used; rows always come from image_spinner_item, and the closed
     * spinner and its drop-down share one row builder.
     */
    private class ImageSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

        private Context ctx;
        private SpinnerItem[] Items;

        public ImageSpinnerAdapter(Context context, int resource, SpinnerItem[] objs) {
            super(context, R.layout.image_spinner_item, objs);
            this.ctx = context;
            this.Items = objs;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return myView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return myView(position, convertView, parent);
        }

        /**
         * Inflates a fresh row on every call rather than reusing convertView.
         */
        public View myView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.image_spinner_item, parent, false);
            TextView textView = (TextView) row.findViewById(R.id.txtText);
            textView.setText(Items[position].Text);

            ImageView imageView = (ImageView) row.findViewById(R.id.imgImage);
            imageView.setImageResource(Items[position].ImgResourceID);
            return row;
        }

        /**
         * Gives the SpinnerItem ID instead of the position, which is what getSelectedItemId
         * returns in GetPostData.
         */
        @Override
        public long getItemId(int position) {
            return Items[position].ID;
        }
    }

    /**
     * Carries the request ID and text into SendMessageTask, since AsyncTask takes one parameter
     * type.
     */
    private class PostReqMsgParams {
        public int RequestID;
        public String Message;
    }

    /**
     * Only posts the message; no result is read or shown.
     */
    public class SendMessageTask extends AsyncTask<PostReqMsgParams, Void, Void> {

        @Override
        protected Void doInBackground(PostReqMsgParams... params) {
            Services.POST_NewRequestMessage(params[0].RequestID, params[0].Message);
            return null;
        }

    }

    /*Async task to check for new message in a chat.*/
    private class GetRequestChat extends AsyncTask<Integer, Void, ArrayList<PostRequestMessageJson>> {

        Runnable postRun;
        /**
         * Set only for the first fetch of a chain, so later polls run without showing the loader.
         */
        boolean HasLoader;

        public GetRequestChat(boolean loader, Runnable postRun) {
            this.HasLoader = loader;
            this.postRun = postRun;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (HasLoader) {
                ShowLoader();
            }

        }

        @Override
        protected void onPostExecute(ArrayList<PostRequestMessageJson> postMessageJsons) {
            super.onPostExecute(postMessageJsons);
            if (HasLoader) {
                HideLoader();
            }

            // A null list adds nothing, but postRun still runs below, so polling goes on after it.
            if (postMessageJsons != null) {
                int prevCount = chatAdap.getCount();
                chatAdap.AppendListData(postMessageJsons);
                chatAdap.notifyDataSetChanged();
                int newCount = chatAdap.getCount();
                // Scrolls only when rows were added, so polls that bring nothing new keep the
                // reader's place.
                if (prevCount != newCount) {
                    scrollChatListToBottom();
                }
            }

            // Runs on the UI thread, where the next CheckChat step creates its Handler.
            if (postRun != null) {
                postRun.run();
            }
        }

        @Override
        protected ArrayList<PostRequestMessageJson> doInBackground(Integer... params) {
            // params[0] is the request ID and params[1] the highest message ID already held.
            String data = Services.GET_SearchRequestMessages(params[0], params[1]);
            return PostRequestMessageJson.ParseList(data);
        }
    }

    /*Using the request type and other data gets client Request.*/
    private class SearchRequests extends AsyncTask<Void, Void, ArrayList<RequestJson>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoader();
        }

        @Override
        protected void onPostExecute(ArrayList<RequestJson> requestJsons) {
            super.onPostExecute(requestJsons);
            HideLoader();
            // Set even when the result is null, so spinner changes can search from then on.
            AllowSearch = true;

            // On a null result the previous list stays as it was.
            if (requestJsons != null) {
                reqData.clear();
                reqData.addAll(requestJsons);
                reqAdap.notifyDataSetChanged();
            }
        }

        @Override
        protected ArrayList<RequestJson> doInBackground(Void... params) {
            return Services.POST_GetReservationRequests(GetPostData());
        }
    }

    /**
     * Fills reqData the same way as SearchRequests, but fetches with a single string argument and
     * does not set AllowSearch.
     */
    private class GetRequests extends AsyncTask<String, Void, ArrayList<RequestJson>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoader();
        }

        @Override
        protected void onPostExecute(ArrayList<RequestJson> requestJsons) {
            super.onPostExecute(requestJsons);
            HideLoader();

            if (requestJsons != null) {
                reqData.clear();
                reqData.addAll(requestJsons);
                reqAdap.notifyDataSetChanged();
            }
        }

        @Override
        protected ArrayList<RequestJson> doInBackground(String... params) {
            return Services.GET_ReservationRequests(params[0]);
        }
    }
}
