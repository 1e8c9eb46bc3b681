/*
 * Shows one guest message as a row with its title and a read-state dot, and marks the message read
 * when tapped. setModel fills the title and picks a green dot with normal text when the viewed
 * flag is "1", otherwise a red dot with bold text. onClick turns the dot green at once, sends a
 * GET request through the app's Volley queue to record the message as viewed, and opens a dialog
 * with the title and body. The request's response then refreshes MainActivity's unread-count badge
 * and unbolds the title.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.Dialogs;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

public class Messages extends LinearLayout implements View.OnClickListener {

	private Model localModel;
	private TextView text;
	private ImageView image;
	public Messages(Context context) {
		super(context);
		initLayout();
	}

	// Inflate XML file
	// and initiate Views
	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.model_message, this, true);

		text = (TextView)findViewById(R.id.textView);
		image = (ImageView)findViewById(R.id.messages_notifation);
		// The row, its text and its dot share this one listener, so a tap anywhere on the row runs
		// the same onClick.
		setOnClickListener(this);
		text.setOnClickListener(this);
		image.setOnClickListener(this);
	}

	//Set data to View
	public void setModel(Messages.Model model) {

		localModel = model;

		if(text != null){
			text.setText(CommonUtils.getCorrectLanguage(localModel.getTitle()));
		}
				
		// The viewed flag is compared as a string, so only exactly "1" counts as read. getViewed
		// must not return null here, since equals is called on it.
		if(localModel.getViewed().equals("1")) {
			image.setImageResource(R.drawable.circle_green);
			text.setTypeface(null, Typeface.NORMAL );
		}
		else{
			image.setImageResource(R.drawable.circle_red);
			text.setTypeface(null, Typeface.BOLD);
		}
	}

	public static class Model implements RowModels.RowModelIf {
		
		/**
		 * viewed holds the raw flag passed in as unread, and code identifies the message in the
		 * request that onClick sends.
		 */
		private final int id;
		private final String title;
		private final String viewed;
		private final String message;
		private final String code;
		
		public Model(int id,  String name, String message, String unread, String cod) {
			this.id = id;
			this.message = message;
			title = name;
			viewed = unread;
			code = cod;
		}

		@Override
		public Type getType() {
			return Type.MESSAGE;
		}

		@Override
		public int getId() {
			return id;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getMessage() {
			return message;
		}
		
		public String getCode() {
			return code;
		}
		
		public String getViewed() {
			return viewed;
		}

	}

	@Override
	public void onClick(View v) {
			if(localModel != null){
				if(image != null) {
					image.setImageResource(R.drawable.circle_green);
				}
				
				// The query string carries the message code and viewed=1; the dot has already
				// turned green before any answer arrives.
				String url = "http://hotel-backend.example/ihotelweb/vadmin/setMessageAsViewed.asp?insertCode=1&code=" +localModel.getCode()+"&viewed=1"; 
				
				StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						View contentView = LayoutInflater.from(getContext()).inflate(R.layout.activity_main, null, false);
						// The badge reads the shared UNREAD_MESS_COUNTER as it stands, and this
						// handler does not change it. A count of 0 or less hides the badge, and
						// any positive count is shown as its number.
						if(MainActivity.UNREAD_MESS_COUNTER > 0) {
							MainActivity.notificationstextview.setVisibility(View.VISIBLE);
							MainActivity.notificationstextview.setText(String.valueOf(MainActivity.UNREAD_MESS_COUNTER));
						} else {
							MainActivity.notificationstextview.setVisibility(View.INVISIBLE);
						}
						if(text != null){
							text.setTypeface(null, Typeface.NORMAL );
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only a toast and a console line appear; the dot stays green.
						Toast.makeText(getContext(), "ERROR ", Toast.LENGTH_LONG).show();
						System.out.println("ERROR1: " + error.getMessage());
					}
				}) {
				};
				// Adding request to request queue
				MyApp.getInstance().addToRequestQueue(strReq, null);
				// The dialog opens right after the request is queued, without waiting for it, so
				// the message is shown even when marking it viewed fails.
				Dialogs.showDialogwithoutButtons(getContext(), CommonUtils.getCorrectLanguage(localModel.getTitle()), CommonUtils.getCorrectLanguage(localModel.getMessage()),null);
		}
	}
	
}
