/*
 * Shows the child entries of one guest-service or hotel-info category, chosen by the "ids" and
 * "activityName" intent extras read in onCreate. On every onStart, setupLayout colours the title
 * and loads the parent row through setOtherValues, which fills hotelCode, requestName and
 * requestImage. It then sizes the header image and queries the child rows that CustomAdapter turns
 * into list rows. setOtherValues must run before the child query, because that query filters on
 * hotelCode. The "next" button either opens GuestServiceRequest or, in message mode, posts one
 * request per selected entry through MultiRequestTask and closes the screen once all of them
 * succeed.
 */
package drarano.ostriaresortspa.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.GuestService;
import drarano.ostriaresortspa.database.HotelInfoCategory;
import drarano.ostriaresortspa.database.HotelInfoSubCategory;
import drarano.ostriaresortspa.fragment.GuestServiceFragment;
import drarano.ostriaresortspa.model.JsonModels.ResponseStatusJson;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.Dialogs;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SubGuestService extends MyActivity implements View.OnClickListener {

	private CustomAdapter adapter;
	/**
	 * Set only from the "isMessage" extra; it decides whether onClick opens the request form or
	 * sends the selections held in MyPreferences directly.
	 */
	private boolean isMessage = false;
	/**
	 * requesttId and requestActivityName come from the intent in onCreate, and the rest from the
	 * parent row in setOtherValues. requestActivityName equal to the GuestServiceFragment class
	 * name selects the guest-service tables, and any other value selects the category tables.
	 */
	String hotelCode, requestName, requestImage, requesttId, requestActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		setContentView(R.layout.activity_sub_guest_service);
		// String.valueOf keeps whatever type the extra has as text, so an int extra 5 becomes "5",
		// ready to be a SQL selection argument.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("ids") != null)
			requesttId = String.valueOf(getIntent().getExtras().get("ids"));
		// The empty branch leaves requestActivityName null when the extra is absent, so every
		// later class-name comparison is false and the category tables are used.
		if (getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().get("activityName") == null)
			;
			else
		requestActivityName = String.valueOf(getIntent().getExtras().get("activityName"));

		if(getIntent() != null && getIntent().hasExtra("isMessage")) {
			isMessage = getIntent().getBooleanExtra("isMessage",false);
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.infolay);
	}

	private void setOtherValues(TextView title) {
		// Load the selected category's details.
		Cursor cursor;
		// The "like ?" selection with the raw id carries no wildcard, so it matches the _id value
		// itself.
		if (GuestServiceFragment.class.getName().equals(requestActivityName)) {
			cursor = MyApp.myDB.getReadableDatabase().query("table_guest_service", GuestService.FIELDS, "_id like ?", new String[]{requesttId}, null, null, "seira ASC");
		} else {
			cursor = MyApp.myDB.getReadableDatabase().query("table_categories", HotelInfoCategory.FIELDS, "_id like ?", new String[]{requesttId}, null, null, "seira ASC");
		}

		if (cursor != null) {
			try {
				// Only the first matching row is read; with no row, the fields keep the values
				// they already had.
				if (cursor.moveToFirst()) {
					if (GuestServiceFragment.class.getName().equals(requestActivityName)) {
						hotelCode = cursor.getString(cursor.getColumnIndex("hotelCode"));
						requestImage = cursor.getString(cursor.getColumnIndex("icon"));
						requestName = cursor.getString(cursor.getColumnIndex("query_title"));
						String hotelTitle = cursor.getString(cursor.getColumnIndex("title"));
						title.setText(CommonUtils.getCorrectLanguage(hotelTitle));
						if (this != null && MyActivity.class.isInstance(this))
							((MyActivity) this).setActionBarTitle(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title"))));
						requestImage = cursor.getString(cursor.getColumnIndex("icon"));
					} else {
						hotelCode = cursor.getString(cursor.getColumnIndex("hotelCode"));
						requestImage = cursor.getString(cursor.getColumnIndex("icon"));
						requestName = cursor.getString(cursor.getColumnIndex("query_title"));
						String hotelTitle = cursor.getString(cursor.getColumnIndex("title"));
						title.setText(CommonUtils.getCorrectLanguage(hotelTitle));
						if (this != null && MyActivity.class.isInstance(this))
							((MyActivity) this).setActionBarTitle(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title"))));
						JSONObject objectPhoto;
						// The photos column holds a JSON object, and its "photo1" key replaces the
						// icon as the header image; a missing key gives "n/a".
						objectPhoto = new JSONObject(cursor.getString(cursor.getColumnIndex("photos")));
						if (objectPhoto != null) {
							requestImage = objectPhoto.optString("photo1", "n/a");
						} else
							requestImage = "n/a";
					}
				}
			} catch (JSONException e1) {
				// On a JSON parse failure, the fields set before the parse remain, so requestImage
				// still holds the icon; the finally block closes the cursor in every case.
				DebugUtils.throwIllegalStateInCaseOfDebug(e1);
			} finally {
				cursor.close();
			}
		}
	}

	private void setImageBackground(SimpleDraweeView image) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The header keeps a 16:7.5 ratio of the screen width; for 1080 px, 1080 / 16 = 67.5 and
		// 67.5 * 7.5 = 506.25, truncated to 506 px.
		int screenWidth = display.getWidth();

		double ration = screenWidth / 16f;
		double hcalculatednew = ration * 7.5f;
		int screenHeightNew = (int) hcalculatednew;

		image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeightNew));
		// With no image name, the view is removed from the layout instead of showing an empty
		// frame.
		if (!CommonUtils.isEmptyOrNull(requestImage)) {
			CommonUtils.DisplayFrescoImage(this, CommonUtils.displayImageFromServer(this, requestImage), image);
		} else {
			image.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because setup runs in onStart, returning to this screen queries the database again and
		// rebuilds the list.
		setupLayout();
	}

	private void setupLayout() {
		TextView title = (TextView) findViewById(R.id.title);

		try {
			// The hotel colour is stored without "#"; if it cannot be parsed, the exception is
			// caught and the title keeps its layout colour.
			title.setTextColor(Color.parseColor("#" + MyApp.CurrentHotel.getColor()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This must come before the child query below, since it sets the hotelCode that the query
		// filters on.
		setOtherValues(title);

		TextView next = (TextView) findViewById(R.id.nextreq);
		next.setOnClickListener(this);

		SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.imageView);
		setImageBackground(image);

		ListView list = (ListView) findViewById(R.id.listViewGuestService);
		Cursor cursor = null;
		// "LOCATION" hands off to PoiAcitivity and finishes; the cursor stays null, so the adapter
		// below is built empty.
		if("LOCATION".equals(requestActivityName)){
			Intent activity = new Intent(SubGuestService.this, PoiAcitivity.class);
			startActivity(activity);
			finish();
		} else {
			if (GuestServiceFragment.class.getName().equals(requestActivityName)) {
				// Child rows are matched on the parent's hotelCode and on the category id, and
				// they are sorted by seira.
				cursor = MyApp.myDB.getReadableDatabase().query("table_sub_getservice", drarano.ostriaresortspa.database.SubGuestService.FIELDS, "hoteCode like ? AND categorytype like ?", new String[]{hotelCode, requesttId}, null, null, "seira ASC");
			} else {
				cursor = MyApp.myDB.getReadableDatabase().query("table_sub_categories", HotelInfoSubCategory.FIELDS, "hotelCode like ? AND categoryCode like ?", new String[]{hotelCode, requesttId}, null, null, "seira ASC");
				// The next button is hidden for hotel-info categories, so only guest services can
				// send requests.
				next.setVisibility(View.GONE);
			}
		}
		// The cursor of the list set up before (on an earlier onStart) is closed.
		if (adapter != null)
			adapter.changeCursor(null);
		// autoRequery is false, so the list changes only when onStart builds a new adapter.
		adapter = new CustomAdapter(this, cursor, false);
		list.setAdapter(adapter);
		// The selection set read by onClick starts empty each time the list is rebuilt, which
		// drops selections made before the screen was left.
		MyPreferences.setArrayRequest(new HashSet<HashMap<String, String>>());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// changeCursor(null) closes the adapter's cursor when the activity is destroyed.
		if (adapter != null)
			adapter.changeCursor(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.nextreq:
				if(!isMessage){
					Intent i = new Intent(SubGuestService.this, GuestServiceRequest.class);
					i.putExtra("hotelCode", hotelCode);
					i.putExtra("guestService", requestName);
					startActivity(i);
				} else {
					// Sending needs at least one selected entry; otherwise a warning dialog is
					// shown and nothing is posted.
					if(MyPreferences.getArrayRequest() != null && MyPreferences.getArrayRequest().size() > 0){
						String preReqMessage = getIntent().getStringExtra("preReqMessage");
						String postReqMessage = getIntent().getStringExtra("postReqMessage");
						final String s;
						// The category is read again here as an int, defaulting to 0, for use as
						// ServiceCode.
						final Integer categoryID =  getIntent().getIntExtra("ids", 0);

						if(preReqMessage == null)
							preReqMessage = "";
						// s is final so the inner Runnables can use it; a missing post-request
						// message becomes an empty success text.
						if(postReqMessage == null)
							s = "";
						else
							s = postReqMessage;

						final ArrayList<String> subIDs = new ArrayList<>();
						for(HashMap<String, String> values:MyPreferences.getArrayRequest()){
							String _id = values.get("id");
							// Entries without an "id" value, or whose value is the literal "id",
							// are skipped; {id:"12"} adds "12".
							if(_id != null && !_id.equals("id"))
								subIDs.add(_id);
						}

						// The requests are built and sent only after the user confirms the dialog
						// that shows preReqMessage.
						Dialogs.showDialog(this, getString(R.string.mini_req_dialog_title), preReqMessage, new Runnable() {
							@Override
							public void run() {
								// One ReqParams is built per selected id; all share the logged-in
								// guest and the category, with "-" for notes and passport and SMS
								// verification and fast check-in off.
								ArrayList<ReqParams> ReqData = new ArrayList<>();
								for(String sid : subIDs){
									ReqParams r1 = new ReqParams();
									r1.ReservationID = AppSession.LoggedInGuest;
									r1.Notes = "-";
									r1.ServiceCode = String.valueOf(categoryID);
									r1.SubServiceCode = sid;
									r1.Phone = "";
									r1.SMSVerify = false;
									r1.FastCheckin = false;
									r1.Passport = "-";
									ReqData.add(r1);
								}

								//go ahead send your requests
								MultiRequestTask mrt = new MultiRequestTask(SubGuestService.this, new Runnable() {
									@Override
									public void run() {
										Dialogs.showDialogwithoutneg(SubGuestService.this, getString(R.string.mini_req_dialog_success), s, new Runnable() {
											@Override
											public void run() {
												finish();
											}
										}, null);
									}
								});
								// The list is wrapped in an array because doInBackground takes
								// varargs.
								mrt.execute(new ArrayList[]{ReqData});
							}
						},null);
					}

					else {
						Dialogs.showDialogwithoutneg(this,getString(R.string.mini_req_dialog_warning), getString(R.string.mini_req_dialog_warning_multi),null,null);
					}
				}
				break;
		}
	}

	/**
	 * Plain holder whose fields are passed one by one to Services.POST_MakeRequest.
	 */
	private class ReqParams{
		public String ReservationID;
		public String ServiceCode;
		public String SubServiceCode;
		public String Notes;
		public String Phone;
		public boolean SMSVerify;
		public String Passport;
		public boolean FastCheckin;
	}

	private class MultiRequestTask extends AsyncTask<ArrayList<ReqParams>, Void, Boolean>{

		Context cxt;
		Runnable postR;
		public MultiRequestTask(Context _cxt,Runnable p){
			cxt = _cxt;
			postR = p;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background loop starts; onPostExecute hides the
			// dialog again.
			Dialogs.showProgressDialogPersist(cxt,cxt.getString(R.string.dialog_text_wait));
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			Dialogs.hideProgressDialogPersist();
			// true means at least one request failed, and null is handled the same way; only an
			// all-success run reaches postR, which shows the success dialog and finishes the
			// activity.
			if(aBoolean == null || aBoolean){
				Dialogs.showDialogwithoutneg(cxt,getString(R.string.mini_req_dialog_error),getString(R.string.mini_req_dialog_error_message),null,null);
			}
			else {
				postR.run();
			}
		}

		@Override
		protected Boolean doInBackground(ArrayList<ReqParams>... arrayLists) {
			// Every request is sent even after a failure, and one failure marks the whole batch;
			// with three requests and the second failing, the result is true and the error dialog
			// appears.
			Boolean HasError = false;

			// With no list passed, HasError stays false and the run counts as a success.
			if(arrayLists != null && arrayLists.length >= 1){
				for (ReqParams r:arrayLists[0]) {
					//set
					String ResID = r.ReservationID;
					String ServiceID = r.ServiceCode;
					String SubServiceID = r.SubServiceCode;
					String notes = r.Notes;
					String phone = r.Phone;
					boolean SMSVerify = r.SMSVerify;
					String passport = r.Passport;
					boolean fastcheckin = r.FastCheckin;

					//fire
					ResponseStatusJson tmp = Services.POST_MakeRequest(ResID,ServiceID,SubServiceID,notes,phone,SMSVerify,passport,fastcheckin);

					//check
					if(tmp != null && tmp.Status != null && tmp.Status.toLowerCase().equals("ok")){
						//all good
					}
					else {
						// A null response, a null status, or any status other than "ok" (compared
						// case-insensitively) counts as a failure.
						HasError = true;
					}
				}
			}

			return HasError;
		}
	}

	class CustomAdapter extends CursorAdapter {
		public CustomAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		public CustomAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		// The newView method is used to inflate a new view and return it,
		// you don't bind any data to the view at this point.
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The row model is chosen by mode and RowModels.setView creates the view from it; if
			// reading the cursor throws, row stays null and is still passed on.
			RowModels.RowModelIf row = null;
			try {
				if (GuestServiceFragment.class.getName().equals(requestActivityName)) {
					String title = cursor.getString(cursor.getColumnIndex("title"));
					// _id is read as text and parsed, so a non-numeric id throws inside the try
					// and is caught.
					int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					// Guest-service rows use the sub-service model; category rows below also carry
					// hotelCode and requestActivityName.
					row = new drarano.ostriaresortspa.model.SubGuestService.Model(id, title, Color.parseColor("#" + MyApp.CurrentHotel.getColor()));
				} else {
					String title = cursor.getString(cursor.getColumnIndex("title"));
					int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					row = new drarano.ostriaresortspa.model.GuestService.Model(id, title, Color.parseColor("#" + MyApp.CurrentHotel.getColor()), hotelCode, requestActivityName, null);
				}
			} catch (Exception e) {
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}

			return RowModels.setView(SubGuestService.this, row, null, parent);
		}

		// The bindView method is used to bind all data to a given view
		// such as setting the text on a TextView.
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// A recycled view gets a freshly built model for the current cursor row, using the
			// same column reads as newView.
			RowModels.RowModelIf row = null;
			try {
				if (GuestServiceFragment.class.getName().equals(requestActivityName)) {
					String title = cursor.getString(cursor.getColumnIndex("title"));
					int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					row = new drarano.ostriaresortspa.model.SubGuestService.Model(id, title, R.color.application_color);
				} else {
					String title = cursor.getString(cursor.getColumnIndex("title"));
					int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					row = new drarano.ostriaresortspa.model.GuestService.Model(id, title, R.color.application_color, hotelCode, requestActivityName, null);
				}
			} catch (Exception e) {
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
			RowModels.setView(SubGuestService.this, row, view, null);
		}
	}


}
