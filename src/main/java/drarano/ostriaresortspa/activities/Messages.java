/*
 * Shows one list that switches between two tabs: the guest's service requests and the messages for
 * those requests, plus a box for sending a new message. onStart builds the views and starts
 * AsyncRequest, which fetches the guest's requests as JSON and keeps only those whose service code
 * matches a row in the local table_sub_getservice. Its onPostExecute stores adapterRequest and
 * then chains AsyncMessages. AsyncMessages needs that adapter to exist because it loops over its
 * item codes, fetches the messages for each request, and puts the hotel welcome message first. The
 * two adapters share listRequest, and tab taps swap between them.
 */
package drarano.ostriaresortspa.activities;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.RowModels;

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

public class Messages extends MyActivity{
	/**
	 * The text is read and encoded in onPreExecute on the UI thread, sent from the worker thread,
	 * and the box is cleared afterwards.
	 */
	class SendMessage extends AsyncTask<String, String, String> {
		
		private String message;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(editMessage != null){
				message = editMessage.getText().toString();
				// Any whitespace, including newlines and tabs, becomes a plain space before
				// encoding, so "Hi\nthere" becomes "Hi there".
				message = message.replaceAll("\\s", " ");
				// encode the text so it cannot alter the query string
				try {
					// URLEncoder turns spaces into '+', and these are rewritten as %20; for
					// example "a b&c" becomes "a%20b%26c", so the text cannot add query
					// parameters.
					message = URLEncoder.encode(message, "UTF-8").replace("+", "%20");
				} catch (UnsupportedEncodingException e) {
					// Java requires every platform to support UTF-8, so this fallback only swaps
					// whitespace and leaves other characters as they are.
					message = message.replaceAll("\\s", "%20");
				}
			}else{
				message = "";
			}
		}
		@Override
		protected String doInBackground(String... params) {
			// With no edit box, no request is made and "OK" is returned; onPostExecute ignores the
			// result either way.
			String result = "OK";
			if(editMessage != null){
				String serviceUrl = getString(R.string.send_message);
				// The parameters are appended straight onto the send_message resource, so that
				// string must already end where a parameter can follow.
				serviceUrl += "guestCode="+MyPreferences.getuserCode()+"&"+
										"hotelCode="+MyPreferences.getHotelCode()+"&subject=New%20Message"+
										"&body="+ message;
				Log.d("taskMessages", serviceUrl);
				result = CommonUtils.readStringForUrl(serviceUrl);
				
			}
			return result;
		}
		@Override
		protected void onPostExecute(String aString) {
			super.onPostExecute(aString);
			// The box is cleared whatever the server answered.
			if(editMessage != null)
				editMessage.setText("");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		setContentView(R.layout.activity_messages);
		super.onCreate(savedInstanceState);
		// Both flags are created here because the tasks started from onStart read them, and
		// onCreate always runs before onStart.
		taskRunRequest=new AtomicBoolean(false);
		taskRunMessages=new AtomicBoolean(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setuplayout();
	}
private void setuplayout(){
		
		RelativeLayout Messageslayout = (RelativeLayout) findViewById(R.id.Messages_layout);
		MessagesText=(TextView) findViewById(R.id.Messages_Text);
		MessagesImage=(ImageView) findViewById(R.id.Messages_Image);
		RelativeLayout Requestlayout = (RelativeLayout) findViewById(R.id.Request_layout);
		RequestTest=(TextView) findViewById(R.id.Request_Test);
		RequestImage=(ImageView) findViewById(R.id.Request_Image);
		
		Messageslayout.setOnClickListener(this);
		Requestlayout.setOnClickListener(this);
		
		listRequest = (ListView) findViewById(R.id.listView_request);
		
		TextView send = (TextView) findViewById(R.id.send_message);
		send.setOnClickListener(this);
		
		editMessage = (EditText) findViewById(R.id.editText);
		
		// Only the request load starts here; the message load is chained from its onPostExecute.
		// Each onStart starts a fresh load.
		new AsyncRequest().execute();
		
	}
	private TextView MessagesText,RequestTest;
	private ImageView MessagesImage,RequestImage;
	private CustomAdapter adapterRequest,adapterMessage;
	private ListView listRequest;
	private EditText editMessage;
	/**
	 * Each flag marks a task in flight; taskRunMessages is also claimed with getAndSet so that a
	 * second AsyncMessages is not started while one is running.
	 */
	private AtomicBoolean taskRunMessages,taskRunRequest;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Messages_layout:
			MessagesText.setTextColor(getResources().getColor(R.color.tab_selected));
			MessagesImage.setImageResource(R.drawable.ic_bubble_blue);
			RequestTest.setTextColor(getResources().getColor(R.color.tab_unselected));
			RequestImage.setImageResource(R.drawable.ic_person_gray);
			// The adapter stays null until its task has finished, so an early tap only changes the
			// tab highlight.
			if(adapterMessage!=null){
				listRequest.setAdapter(adapterMessage);
				adapterMessage.notifyDataSetChanged();
			}
			break;

		case R.id.Request_layout:
			MessagesText.setTextColor(getResources().getColor(R.color.tab_unselected));
			MessagesImage.setImageResource(R.drawable.ic_bubble_gray);
			RequestTest.setTextColor(getResources().getColor(R.color.tab_selected));
			RequestImage.setImageResource(R.drawable.ic_person_blue);
			if(adapterRequest!=null){
				listRequest.setAdapter(adapterRequest);
				adapterRequest.notifyDataSetInvalidated();
			}
			break;
		case R.id.send_message:
			// Empty input is ignored; nothing stops a second send while one is still running.
			if(editMessage != null &&editMessage.length() > 0){
				
				new SendMessage().execute("");
			}
			break;
		default:
			break;
		}
	
		
	}
	public class AsyncRequest extends AsyncTask<String, String, ArrayList<HashMap<String, String>> >{

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
			// The flag is set on the worker thread and cleared in onPostExecute on the UI thread.
			taskRunRequest.set(true);
			ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String,String>>();
			
			getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			String serviceUrl = getString(R.string.url_request_new,MyPreferences.getuserCode());
			Log.d("taskRequest", serviceUrl);
			JSONArray jsonArray = CommonUtils.readJsonArrayForUrl(serviceUrl);
			if(jsonArray != null){
				for(int i = 0; i < jsonArray.length(); i++){
					try {
						JSONObject obj = jsonArray.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						// A missing or non-positive service code gives -1 and the record is
						// skipped; only requests whose code matches a local sub-service row are
						// kept, and that row's title becomes the item title.
						int code = obj.optInt("guestServiceServiceCode",-1);
												
						if(code > 0){
							Cursor c = MyApp.myDB.getReadableDatabase().query("table_sub_getservice",
									drarano.ostriaresortspa.database.SubGuestService.FIELDS, 
									"_id like ?", new String[]{String.valueOf(code)}, null, null, null);
							if(c!=null)
								try {
									if(c.moveToFirst()){
										String title = CommonUtils.getCorrectLanguage(c.getString(c.getColumnIndex("title")));
										Log.d("taskRequest", "!CommonUtils.isEmptyOrNull(message)");
										temp.put("code", String.valueOf(obj.optInt("code")));
										temp.put("title", title);
										// Requests without notes get a single space as their
										// message.
										temp.put("message", obj.optString("notes", " "));
										temp.put("timestamp", obj.optString("requestTime"));
										array.add(temp);
									}
								} finally {
									// The cursor is closed in finally even when a column lookup
									// throws.
									c.close();
								}
						}
					} catch (JSONException e) {
						DebugUtils.throwIllegalStateInCaseOfDebug(e);
					}
				}
			}
			return array;
		}
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			taskRunRequest.set(false);
			
			// The request adapter is replaced on every load, but the list is not switched to it;
			// the Requests tab must be tapped to show it.
			adapterRequest = new CustomAdapter(result);
			if(adapterRequest != null){
				Log.e("HastMap", result.toString());
			}
			// getAndSet(true) claims the flag atomically, so AsyncMessages starts only if no run
			// holds it; that run clears it in its own onPostExecute.
			if(!taskRunMessages.getAndSet(true)){
				new AsyncMessages().execute();
			}
			
			
		}
	}
	public class AsyncMessages extends AsyncTask<String, String, ArrayList<HashMap<String, String>> >{

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
			taskRunMessages.set(true);
			ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String,String>>();
			
			// The hotel row matching the stored hotel code supplies the first item, its welcome
			// message, with an empty timestamp.
			Cursor c = MyApp.myDB.getReadableDatabase().query("table_hotel", HotelData.FIELDS, 
					"_id like ?", new String[]{MyPreferences.getHotelCode()}, null, null, null);
			if(c!=null && c.moveToFirst()){
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("code", c.getString(c.getColumnIndex("_id")));
				temp.put("title", CommonUtils.getCorrectLanguage(c.getString(c.getColumnIndex("title"))));
				temp.put("message", c.getString(c.getColumnIndex("welcomemessage")));
				temp.put("timestamp", "");
				Log.e("TaskMesages", ""+temp.toString());
				array.add(temp);
			}
			
			// One query runs per request item; with codes 12 and 15 the URLs end in
			// "WHERE%20requestCode=12" and "WHERE%20requestCode=15".
			if(adapterRequest != null){
				for(int i = 0; i < adapterRequest.getCount(); i++){
					String serviceUrl = getString(R.string.url_messages)+"%20"+"WHERE%20requestCode="+adapterRequest.getItemCode(i);
					Log.d("taskMessages", serviceUrl);
					JSONArray jsonArray = null;
					// A failed fetch is swallowed, jsonArray stays null, and only that request is
					// skipped; the loop goes on.
					try {
						jsonArray = CommonUtils.readJsonArrayForUrl(serviceUrl);
					} catch (Exception e) {
						
					}
					if(jsonArray != null){
						for(int x = 0; x < jsonArray.length(); x++){
							try {
								JSONObject obj = jsonArray.getJSONObject(x);
								HashMap<String, String> temp = new HashMap<String, String>();
								String title = obj.optString("subject");
								if(adapterRequest != null){
									// Each body is sent to request row i through onProgressUpdate
									// in order, so the row ends up showing the last message
									// returned for it.
									publishProgress(String.valueOf(i), obj.optString("body"));
								}
								temp.put("code", obj.optString("code"));
								temp.put("title", title);
								temp.put("message", obj.optString("body"));
								temp.put("timestamp", obj.optString("dateTime"));
								// Messages with an empty subject still update their request row
								// but are left out of the message list.
								if(!CommonUtils.isEmptyOrNull(title)){
									array.add(temp);
								}
							} catch (JSONException e) {
								DebugUtils.throwIllegalStateInCaseOfDebug(e);
							}
						}
					}
				}
			}
			return array;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// This runs on the UI thread; values[0] is the request index as text and values[1] the
			// message body.
			adapterRequest.setItemMessage(Integer.parseInt(values[0]), values[1]);
			adapterRequest.notifyDataSetInvalidated();
		}
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			taskRunMessages.set(false);
			adapterMessage = new CustomAdapter(result);
			// The message list is shown when loading ends, whatever tab is highlighted at the
			// time.
			if(adapterMessage != null)
				listRequest.setAdapter(adapterMessage);
		}
	}
	class CustomAdapter extends BaseAdapter{
		
		private ArrayList<HashMap<String, String>> arrayList;
		
		public CustomAdapter(ArrayList<HashMap<String, String>> arrayList) {
			// The list must not be null, because toString is called on it here; both tasks always
			// return a non-null list.
			Log.e("Title", "MPIKA"+arrayList.toString());
			this.arrayList=arrayList;
		}
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			HashMap<String, String> HashMap = arrayList.get(position);
			// The id is the hash of the map's contents, so it changes when setItemMessage edits
			// the map, and two maps with equal contents share an id.
			return HashMap.hashCode();
		}
		public String getItemCode(int position) {
			HashMap<String, String> HashMap = arrayList.get(position);
			return HashMap.get("code");
		}
		public String getItemTitle(int position) {
			HashMap<String, String> HashMap = arrayList.get(position);
			return HashMap.get("title");
		}
		public void setItemMessage(int position, String message) {
			HashMap<String, String> HashMap = arrayList.get(position);
			HashMap.put("message", message);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowModels.RowModelIf model = null;
			try{
				// The item id is a fallback for when "code" is not an integer; for example, a null
				// or "abc" code leaves the hash value cast to int.
				int code = (int) this.getItemId(position);
				try{
					code = Integer.parseInt(getItemCode(position));
				}catch(Exception e){
					
				}
				
				String title = getItem(position).get("title");
				// The row text is the message, a blank line, the timestamp and a newline; "Hi"
				// with an empty timestamp gives "Hi\n\n\n".
				String message = getItem(position).get("message")+"\n\n"+getItem(position).get("timestamp")+"\n";
				

				model = new drarano.ostriaresortspa.model.Messages.Model(code, title, message,"","");
			}catch(Exception e){
				Log.e("Exception", e.getMessage());
			}
			
			// Recycled row views are not reused here, because null is passed instead of
			// convertView.
			return RowModels.setView(Messages.this, model, null,parent );
			
		}
		
	}
	
}
