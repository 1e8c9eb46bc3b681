/*
 * Shows a chat between the logged-in user and the active hotel and keeps it current by polling.
 * onViewCreated wires the send button, text field and list, then runs one SearchMessagesTask. Each
 * task's onPostExecute appends its results to the ChatAdapter and calls CheckChat, which schedules
 * the next search six seconds later, so each chain has at most one search in flight. MustClose is
 * set by onStop and onDestroyView and cleared by onStart, which ends or restarts that chain.
 * Sending appends the message to the list at once and posts it in the background through
 * SendMessageTask.
 */
package drarano.ostriaresortspa.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import drarano.ostriaresortspa.adapters.ChatAdapter;
import drarano.ostriaresortspa.adapters.MessageBaseAdapter;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.model.JsonModels.PostMessageJson;
import drarano.ostriaresortspa.model.LoginData;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import ihotel.drarano.gr.slidingmenu.DebugUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MessageTabFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MessageTabFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private MessageBaseAdapter adapterRequest;
    private MessageBaseAdapter adapterMessage;
    private AtomicBoolean taskRunRequest;
    /**
     * taskRunMessages is true from the start of an AsyncMessages doInBackground until that task's
     * onPostExecute runs.
     */
    private AtomicBoolean taskRunMessages;

    private OnFragmentInteractionListener mListener;
	private TextView editMessage;
    /**
     * chatAdap holds every message shown in listChat. Poll results and locally sent messages are
     * both appended to it, and its GetMaxID value is passed as LastMessageID on each search.
     */
    public ChatAdapter chatAdap;
    public ListView listChat;

    /**
     * The most recently started search. CheckChat compares against it to tell whether a scheduled
     * poll is still the current one.
     */
    public SearchMessagesTask searchMsgTask;
    public SendMessageTask sendMsgTask;

    /**
     * Set by onStop and onDestroyView to end the polling chain; onStart sets it back and starts
     * polling again.
     */
    public boolean MustClose=false;

    public MessageTabFragment() {
        // Required empty public constructor
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MustClose=true;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessageTabFragment.
     */
    public static MessageTabFragment newInstance(String param1, String param2) {
        MessageTabFragment fragment = new MessageTabFragment();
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

        // Both flags start false on each onCreate.
        taskRunRequest = new AtomicBoolean(false);
        taskRunMessages = new AtomicBoolean(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_messages, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up through getView(), which by this point returns the view just
        // returned from onCreateView.
        TextView send = (TextView) getView().findViewById(R.id.send_message);
        send.setOnClickListener(this);
		editMessage = (EditText) getView().findViewById(R.id.editText);
        listChat = (ListView) getView().findViewById(R.id.listChat);
        // The adapter starts with an empty list, and the first search below takes its
        // LastMessageID from it.
        chatAdap = new ChatAdapter(getActivity(), new ArrayList<PostMessageJson>());
        listChat.setAdapter(chatAdap);

        String propCode=AppSession.ActiveHotelCode;

        // The first search's completion callback calls CheckChat, which begins the six-second
        // polling chain.
        searchMsgTask=new SearchMessagesTask(new Runnable() {
            @Override
            public void run() {
                CheckChat();
            }
        });


        SearchClass s=new SearchClass();
        s.OldPropertyCode=propCode;
        // Registered users are identified by their email and other logins by
        // AppSession.LoggedInGuest. The hotel code serves as both the recipient and the property
        // code.
        if (AppSession.LoggedData.LoginType== LoginData.REGISTRATION_LOGIN)
        {
            s.Sender=AppSession.LoggedData.email;
        } else
            s.Sender=AppSession.LoggedInGuest;
        s.Recipient=AppSession.ActiveHotelCode;
        s.LastMessageID=(chatAdap!=null) ? chatAdap.GetMaxID():0;

        // execute runs doInBackground on a worker thread and onPostExecute back on the main
        // thread, where the adapter is updated.
        searchMsgTask.execute(s);

		editMessage.clearFocus();
    }

    public void hideSoftKeyboard(){
		InputMethodManager inputMethodManager =(InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    // Polls for new chat messages every 6 seconds until the fragment closes
    public void CheckChat()
    {
        // A Handler created here binds to the calling thread's Looper. CheckChat is called from
        // onPostExecute and onStart, both on the main thread, so the delayed poll also runs there
        // and may touch the views and searchMsgTask.
        Handler h=new Handler();
        // The last search when this one is scheduled. onStart's restart can leave two polls waiting
        // after the same search.
        final SearchMessagesTask current = searchMsgTask;
        Runnable r = new Runnable() {
            public void run() {
                // The flag is checked when the delayed runnable fires, not when it is posted. A
                // poll already scheduled before onStop or onDestroyView therefore does nothing,
                // and the chain ends there. Of two waiting after the same search, only the first
                // goes on.
                if (!MustClose && searchMsgTask == current)
                {
                    // Each new task gets a callback to CheckChat again, so the chain continues one
                    // search at a time. The next delay only starts once this search's results have
                    // been applied.
                    searchMsgTask=new SearchMessagesTask (new Runnable() {
                        @Override
                        public void run() {
                            CheckChat();
                        }
                    });


                    // The search parameters are rebuilt on every poll, so a change to AppSession's
                    // hotel or login, or new rows in chatAdap, take effect on the next search.
                    SearchClass s=new SearchClass();
                    s.OldPropertyCode=AppSession.ActiveHotelCode;
                    if (AppSession.LoggedData.LoginType== LoginData.REGISTRATION_LOGIN)
                    {
                        s.Sender=AppSession.LoggedData.email;
                    } else
                        s.Sender=AppSession.LoggedInGuest;
                    s.Recipient=AppSession.ActiveHotelCode;
                    s.LastMessageID=(chatAdap!=null) ? chatAdap.GetMaxID():0;

                    searchMsgTask.execute(s);
                }
            }
        };
        // Example: a search that finishes at time T schedules the next one at T+6 s, so the gap
        // between requests is six seconds plus each request's own duration.
        h.postDelayed(r,6000);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        MustClose=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a fragment that was stopped restarts the chain. On the first start MustClose is
        // still false, and the search launched from onViewCreated is already running.
        if (MustClose) {
            MustClose=false;
            CheckChat();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the activity's menu icons to their default images when this fragment is
        // destroyed, in an activity that has them (ContainerActivity has not).
        ImageButton button = (ImageButton) getActivity().findViewById(R.id.listmenu_img);
        if (button == null) return;
        button.setImageResource(R.drawable.list_menu);
        ImageButton button01 = (ImageButton) getActivity().findViewById(R.id.menu_mail);
        button01.setImageResource(R.drawable.menu_mail_black);
        ImageButton button02 = (ImageButton) getActivity().findViewById(R.id.menu_user);
        button02.setImageResource(R.drawable.menu_user_black);
    }

	public  interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


	/**
	 * Fetches the guest's requests as a JSON array and keeps only entries whose title is "Message"
	 * and whose subject is non-empty. Each entry is flattened into a map of code, title (taken
	 * from subject), body, timestamp, direction and viewed flag.
	 */
	public class AsyncMessages extends AsyncTask <String, String , ArrayList<HashMap<String, String>>>{

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            taskRunMessages.set(true);
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            String urlRequest = "https://hotel.example/ihotelweb/vadmin/JSONGuestRequestsByGuestCode.asp?code=" + MyPreferences.getuserCode();
            Log.d("taskMessages", urlRequest);
            JSONArray jsonArray = null;
            // Any failure to read the array leaves it null, so the loop is skipped and an empty
            // list is returned.
            try
            {
                jsonArray = CommonUtils.readJsonArrayForUrl(urlRequest);
            } catch (Exception e)
            {}

            if (jsonArray != null) for (int phase = 0; phase < jsonArray.length(); phase ++)
            {
                // A malformed element is passed to the debug helper, and the loop moves on to the
                // next index.
                try {
                    JSONObject object = jsonArray.getJSONObject(phase);
                    HashMap<String, String> temp = new HashMap<String, String>();
                    String message = object.optString("subject");
                    if (object.optString("title").equals("Message"))
                    {
                        temp.put("code", object.optString("MESSAGES_code"));
                        temp.put("title", message);
                        temp.put("message", object.optString("body"));
                        temp.put("timestamp", object.optString("dateTime"));
                        temp.put("incomingOutgoing", object.optString("incomingOutgoing"));
                        temp.put("viewed", object.optString("viewed"));
                        if (!CommonUtils.isEmptyOrNull(message)) list.add(temp);
                    }
                } catch (JSONException ignore) {DebugUtils.throwIllegalStateInCaseOfDebug(ignore);}
            }

			return list;
		}
		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, String>> hashMaps) {
			super.onPostExecute(hashMaps);
            // The running flag is cleared on the main thread once the results are back.
            taskRunMessages.set(false);
			adapterMessage = new MessageBaseAdapter(getActivity(), hashMaps);
			if (adapterMessage!=null){
			}
		}
		
	}


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.send_message:
                // An empty text field is ignored, so no blank message is appended or posted.
                if ((editMessage!=null) && (editMessage.length()>0)) {
                    // The message is built with empty IDs, zero time and IsSent false. The same
                    // object is shown in the list and handed to SendMessageTask.
                    PostMessageJson m=new PostMessageJson();
                    m.PageID="";
                    m.Mid="";
                    m.Message=editMessage.getText().toString();
                    m.Open=false;
                    m.Read=false;
                    m.InternalMessages=true;
                    m.Outbox=false;
                    m.Time=0;
                    m.IsSent=false;
                    if (AppSession.LoggedData.LoginType== LoginData.REGISTRATION_LOGIN)
                    {
                        m.Sender=AppSession.LoggedData.email;
                    } else
                        m.Sender=AppSession.LoggedInGuest;
                    m.Recipient=AppSession.ActiveHotelCode;
                    m.OldSystemProperty=AppSession.ActiveHotelCode;

                    // The message is appended to the list before the network call, so it appears
                    // at once; nothing here removes it if the post fails.
                    chatAdap.AppendData(m);
                    chatAdap.notifyDataSetChanged();
                    scrollChatListToBottom();
                    // The text is cleared only after its content has been copied into m.Message,
                    // so the sent text is kept.
                    clearMessageText();
                    sendMsgTask=new SendMessageTask ();
                    sendMsgTask.execute(m);
                }
                break;
        }
    }

    public void scrollChatListToBottom() {
        if ((listChat!=null) && (chatAdap!=null))
            listChat.post(new Runnable() {
                @Override
                public void run ()
                {
                    // An empty list has no last row, so no selection is made.
                    if( listChat.getCount() > 0) {
                        listChat.setSelection(listChat.getCount() - 1);
                    }
                }
            });
    }

    public void clearMessageText() {
        if (editMessage!=null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            editMessage.setText("");
            editMessage.clearFocus();
        }
    }

    /**
     * A separate send path. It reads the text field on the main thread in onPreExecute and sends
     * it as the body of a GET query built from a string resource. Afterwards it clears the field
     * and shows a toast.
     */
    AsyncTask sendMessage=new AsyncTask <Object,String,String>(){
        private String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (editMessage!=null)
            {
                message = editMessage.getText().toString();
                try {
                    // URLEncoder uses form encoding, which turns spaces into "+". Replacing them
                    // gives the percent form instead; for example, "hi there" becomes
                    // "hi%20there".
                    message = URLEncoder.encode(message, "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 is reported as unsupported, only whitespace is escaped and all
                    // other characters are sent unencoded.
                    message=message.replaceAll("\\s", "%20");
                }
            } else {

                message = "";
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            // With no text field the request is skipped and "OK" is returned unchanged.
            String s="OK";
            if (editMessage!=null) {
                String urlRequest = getString(R.string.send_message);
                urlRequest += "guestCode=" + MyPreferences.getuserCode() + "&hotelCode=" + MyPreferences.getHotelCode() + "&subject=New%20Message&body=" + message;
                Log.d("taskMessages", urlRequest);
                s= CommonUtils.readStringForUrl(urlRequest);
            }
            return s;
        }



        @Override
        protected void onPostExecute(String aString) {

            super.onPostExecute(aString);

            if (editMessage!=null)
            {
                editMessage.setText("");
                Toast.makeText(getActivity(), "Message has been sent", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Parameters for one search: the hotel's property code, the sender and recipient, and the
     * highest message ID already in chatAdap.
     */
    public class SearchClass {
        public String OldPropertyCode;
        public String Sender;
        public String Recipient;
        public int LastMessageID;
    }

    public class SearchMessagesTask extends  AsyncTask<SearchClass,Void,ArrayList<PostMessageJson>>
    {
        Runnable postRun;

        public SearchMessagesTask(Runnable postRun) {
            super();
            this.postRun = postRun;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<PostMessageJson> postMessageJsons) {
            super.onPostExecute(postMessageJsons);

            // Counting before and after the append lets the list scroll only when the search added
            // rows, so an empty poll leaves the user's scroll position alone.
            int prevCount = chatAdap.getCount();

            chatAdap.AppendListData(postMessageJsons);
            chatAdap.notifyDataSetChanged();

            int newCount = chatAdap.getCount();

            if (prevCount != newCount)
                scrollChatListToBottom();

            // The callback runs after the list has been updated, so a chained CheckChat reads the
            // new maximum ID for its next search.
            if (postRun != null)
                postRun.run();
        }

        @Override
        protected ArrayList<PostMessageJson> doInBackground(SearchClass... params) {

            String OldPropertyCode = params[0].OldPropertyCode;
            String Sender = params[0].Sender;
            String Recipient = params[0].Recipient;
            int LastMessageID = params[0].LastMessageID;

            // Runs on the worker thread. PostMessageJson parses the raw response string into the
            // list that onPostExecute appends.
            String data = Services.GET_SearchMessages(OldPropertyCode, Sender, Recipient, LastMessageID);

            ArrayList<PostMessageJson> tempData =PostMessageJson.ParseList(data);

            return tempData;
        }
    }

    public class SendMessageTask  extends  AsyncTask<PostMessageJson,Void,Void>
    {
        @Override
        protected Void doInBackground(PostMessageJson... params) {
            // The service's response is not used; onClick has already added the message to the
            // list.
            Services.POST_NewMessage(params[0]);
            return null;
        }
    }

}
