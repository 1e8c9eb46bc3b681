package drarano.ostriaresortspa.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.HotelData;
import drarano.ostriaresortspa.database.RoomServiceCategory;
import drarano.ostriaresortspa.database.RoomServiceProduct;
import drarano.ostriaresortspa.database.RoomServiceSubCategory;
import drarano.ostriaresortspa.database.ShoppingCategory;
import drarano.ostriaresortspa.database.ShoppingProduct;
import drarano.ostriaresortspa.database.ShoppingSubCategory;
import drarano.ostriaresortspa.model.Product;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ListOfProducts extends MyActivity {

	/**
	 * Compared case-insensitively with tab_host_selector_4 to pick the shopping layout, and
	 * compared exactly with tab_host_selector_3 in CustomAdapter to decide whether general_link is
	 * read into the row model.
	 */
	private String activityName;
	/**
	 * Bound as the LIKE argument against categoryCode in the sub-category tables and against _id
	 * in the category table; without % or _ in it, this matches the exact text, ignoring ASCII
	 * case.
	 */
	private String categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		setContentView(R.layout.activity_list_of_products);
		// Without extras both fields stay null: onStart then takes the room service branch, and
		// the isEmptyOrNull check there builds nothing.
		if (getIntent() != null && getIntent().getExtras() != null) {
			categoryId = getIntent().getExtras().getString("ids");
			activityName = getIntent().getExtras().getString("activityName");
		}
	}

	@Override
	protected void onStart() {
		// The layout is rebuilt every time the activity becomes visible. The removeAllViews calls
		// in the setup methods keep rows from piling up on each return, and the product cursors of
		// the lists they drop are closed first.
		super.onStart();
		// equalsIgnoreCase returns false for a null activityName, so any value other than
		// tab_host_selector_4 shows room service.
		if (getString(R.string.tab_host_selector_4).equalsIgnoreCase(
				activityName)) {
			setuplayoutShooping();
		} else {
			setuplayoutRoomService();
			setTitle(MyPreferences.getHotelName());
		}
	}

	private void setuplayoutRoomService() {
		LinearLayout linear = (LinearLayout) findViewById(R.id.linearListOfProducts);
		if (!CommonUtils.isEmptyOrNull(categoryId)) {
			// Each row of this cursor becomes one section of the layout.
			Cursor cursor = MyApp.myDB.getReadableDatabase().query(
					"table_room_serice_sub_category",
					RoomServiceSubCategory.FIELDS,
					"categoryCode like ?",
					new String[] { categoryId }, null, null, null, null);
			if (cursor != null) {
				// The old lists must be reached through linear before removeAllViews detaches
				// them, or their product cursors could no longer be closed.
				closeProductCursors(linear);
				linear.removeAllViews();
				try {
					while (cursor.moveToNext()) {
						TextView texttitle = new TextView(this);
						texttitle.setTextColor(getResources().getColor(
								R.color.orange));
						texttitle.setPadding(
								CommonUtils.convertDpToPixel(10, this),
								CommonUtils.convertDpToPixel(10, this),
								CommonUtils.convertDpToPixel(10, this),
								CommonUtils.convertDpToPixel(10, this));
						texttitle.setText(CommonUtils
								.escapeHTML(CommonUtils.getCorrectLanguage(cursor
										.getString(cursor
												.getColumnIndex("title")))));

						View view = new View(this);
						// The rule is 5 raw pixels high, while its margins are converted from dp.
						LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 5);
						view.setBackgroundResource(R.color.orange);
						paramLine.setMargins(
								CommonUtils.convertDpToPixel(5, this), 0,
								CommonUtils.convertDpToPixel(5, this),
								CommonUtils.convertDpToPixel(10, this));
						view.setLayoutParams(paramLine);

						HListView listview = new HListView(this);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// These list margins are raw pixels, not dp.
						param.setMargins(10, 10, 10, 10);
						listview.setLayoutParams(param);
						// One product cursor per sub-category, matched by roomServiceCode against
						// the sub-category's _id; the adapter keeps it open after this method
						// returns.
						Cursor cursor2 = MyApp.myDB
								.getReadableDatabase()
								.query("table_room_service_product",
										RoomServiceProduct.FIELDS,
										"roomServiceCode like ?",
										new String[] { cursor
												.getString(cursor
														.getColumnIndex("_id")) },
										null, null, null, null);

						// When the product query gives no cursor, the title and rule are not added
						// either, so the whole section is left out.
						if (cursor2 != null) {
							final CustomAdapter adapter=new CustomAdapter(this, cursor2, false);
							listview.setAdapter(adapter);
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> adapterView,
										View clickedView, int position, long rowId) {
									// getGeneralLink returns "n/a" when it cannot read the row,
									// which fails the http check and falls through to
									// SingleProduct.
									String gl=adapter.getGeneralLink(position);
									if(gl!=null && (gl.startsWith("http://") || gl.startsWith("https://")))
									{
										Intent activity=new Intent(ListOfProducts.this, ShowWebView.class);
										activity.putExtra("url", gl);
										startActivity(activity);
									}
									else
									{
										// Goes through CustomAdapter.getItemId, which parses the
										// row's _id column rather than using the cursor position.
										long id = adapterView.getItemIdAtPosition(position);

										Intent activity = new Intent(
												ListOfProducts.this,
												SingleProduct.class);
										activity.putExtra("productId",
												String.valueOf(id));
										// tab_host_selector_3 marks the product as room service
										// for SingleProduct; the shopping branch sends
										// tab_host_selector_4.
										activity.putExtra(
												"activityName",
												getString(R.string.tab_host_selector_3));
										startActivity(activity);
									}
								}
							});
							linear.addView(texttitle);
							linear.addView(view);
							linear.addView(listview);
						}
					}
				} finally {
					// Only the sub-category cursor is closed here; each product cursor stays owned
					// by its adapter.
					cursor.close();
				}
			}
		}
	}

	private void setuplayoutShooping() {
		LinearLayout linear = (LinearLayout) findViewById(R.id.linearListOfProducts);
		if (!CommonUtils.isEmptyOrNull(categoryId)) {
			Cursor cursor = MyApp.myDB.getReadableDatabase().query(
					"table_shopping_sub_categories",
					ShoppingSubCategory.FIELDS,
					"categoryCode like ?",
					new String[] { categoryId }, null, null, null, null);
			if (cursor != null) {
				closeProductCursors(linear);
				linear.removeAllViews();
				// Added right after the old views are removed, so the banner always sits above the
				// first section.
				setUpImageBackgroundForShooping();
				try {
					while (cursor.moveToNext()) {
						TextView texttitle = new TextView(this);
						texttitle.setTextColor(getResources().getColor(
								R.color.orange));
						texttitle.setPadding(
								CommonUtils.convertDpToPixel(10, this),
								CommonUtils.convertDpToPixel(10, this),
								CommonUtils.convertDpToPixel(10, this),
								CommonUtils.convertDpToPixel(10, this));
						texttitle.setText(CommonUtils
								.escapeHTML(CommonUtils.getCorrectLanguage(cursor.getString(cursor
										.getColumnIndex("title")))));

						View view = new View(this);
						LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 5);
						view.setBackgroundResource(R.color.orange);
						paramLine.setMargins(
								CommonUtils.convertDpToPixel(5, this), 0,
								CommonUtils.convertDpToPixel(5, this),
								CommonUtils.convertDpToPixel(10, this));
						view.setLayoutParams(paramLine);

						HListView listview = new HListView(this);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						param.setMargins(10, 10, 10, 10);
						listview.setLayoutParams(param);
						Cursor cursor2 = MyApp.myDB
								.getReadableDatabase()
								.query("table_shopping_product",
										ShoppingProduct.FIELDS,
										"shoppingCode like ?",
										new String[] { cursor
												.getString(cursor
														.getColumnIndex("_id")) },
										null, null, null, null);

						if (cursor2 != null) {
							final CustomAdapter adapter=new CustomAdapter(this, cursor2, false);
							listview.setAdapter(adapter);
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> adapterView,
										View clickedView, int position, long rowId) {
									String gl=adapter.getGeneralLink(position);
									if(gl!=null && (gl.startsWith("http://") || gl.startsWith("https://")))
									{
										Intent activity=new Intent(ListOfProducts.this, ShowWebView.class);
										activity.putExtra("url", gl);
										startActivity(activity);
									}
									else
									{
										long id = adapterView.getItemIdAtPosition(position);

										Intent activity = new Intent(
												ListOfProducts.this,
												SingleProduct.class);
										activity.putExtra("productId",
												String.valueOf(id));
										activity.putExtra(
												"activityName",
												getString(R.string.tab_host_selector_4));
										startActivity(activity);
									}
								}
							});
							linear.addView(texttitle);
							linear.addView(view);
							linear.addView(listview);
						}
					}
				} finally {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Closes the cursors of the product lists in the layout, which the lists' adapters hold open.
	 */
	private void closeProductCursors(LinearLayout linear) {
		// Only HListView children hold adapters; the cast to CursorAdapter holds because every
		// list built here gets a CustomAdapter. changeCursor(null) closes the adapter's old
		// cursor.
		for (int i = 0; i < linear.getChildCount(); i++) {
			if (linear.getChildAt(i) instanceof HListView) {
				((CursorAdapter) ((HListView) linear.getChildAt(i)).getAdapter()).changeCursor(null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The views are still attached here, so the lists and their cursors can still be found.
		closeProductCursors((LinearLayout) findViewById(R.id.linearListOfProducts));
	}

	private void setUpImageBackgroundForShooping()
	{
		Cursor cursor = MyApp.myDB.getReadableDatabase().query(
				"table_shopping_category",
				ShoppingCategory.FIELDS,
				"_id like ?",
				new String[] { categoryId }, null, null, null, null);
		boolean hasImage=false;
		LinearLayout linear = (LinearLayout) findViewById(R.id.linearListOfProducts);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The banner keeps a 16:6.5 shape: a 1080 px wide display gives ratio 67.5 and height
		// (int) 438.75 = 438.
		int width = display.getWidth();
		double ratio = width / 16f;
		int height = (int) (6.5 * ratio);
		if (cursor != null) {
			try
			{
				if(cursor.moveToFirst())
				{
					SimpleDraweeView image=new SimpleDraweeView(this);
					// Loading starts before the icon is checked; the view is only added to the
					// layout when the icon string is non-empty.
					CommonUtils.DisplayFrescoImage(this, CommonUtils.displayImageFromServer(this, cursor.getString(cursor.getColumnIndex("icon"))), image);

					if(!CommonUtils.isEmptyOrNull(cursor.getString(cursor.getColumnIndex("icon"))))
					{
						image.setLayoutParams(new LinearLayout.LayoutParams(width,height));
						linear.addView(image);
						hasImage=true;
					}
				}
			}
			finally
			{
				cursor.close();
			}
		}

		// Falls back to the hotel record's servicePhoto JSON when the category has no row or an
		// empty icon.
		if(!hasImage)
		{
			SimpleDraweeView image=new SimpleDraweeView(this);
			Cursor cursorImage = MyApp.myDB.getReadableDatabase().query(
					"table_hotel",
					HotelData.FIELDS,
					"_id like ?",
					new String[] { MyPreferences.getHotelCode()}, null, null, null);
			// display banner here
			if(cursorImage!=null)
			try {
				// The "Shopping" key defaults to "n/a", which is non-empty, so the image view is
				// still added when the key is absent.
				if (cursorImage.moveToFirst()) {
					try {
						JSONObject object = new JSONObject(
								cursorImage
										.getString(cursorImage
												.getColumnIndex("servicePhoto")));
						String shoppingImage = object.optString(
								"Shopping",
								"n/a");
						object.optString(
								"GuestService", "n/a");
						
						String currentImage="";
						image.setLayoutParams(new LinearLayout.LayoutParams(width,height));

						if(!CommonUtils.isEmptyOrNull(shoppingImage))
						{
							currentImage=shoppingImage;
							CommonUtils.DisplayFrescoImage(this, CommonUtils.displayImageFromServer(this, currentImage), image);
							linear.addView(image);
						}
					} catch (JSONException e) {
						// A servicePhoto that is not valid JSON leaves the layout without a
						// banner.
						DebugUtils.throwIllegalStateInCaseOfDebug(e);
					}
				}
			} finally {
				cursorImage.close();
			}
		}
	}

	/**
	 * Works like setUpImageBackgroundForShooping, but reads the room service category, loads
	 * through a plain ImageView with setImageURI, and falls back to the "RoomService" key of
	 * servicePhoto.
	 */
	private void setUpImageBackgroundForRoomService()
	{
		Cursor cursor = MyApp.myDB.getReadableDatabase().query(
				"table_room_service_category",
				RoomServiceCategory.FIELDS,
				"_id like ?",
				new String[] { categoryId }, null, null, null, null);
		boolean hasImage=false;
		LinearLayout linear = (LinearLayout) findViewById(R.id.linearListOfProducts);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		double ratio = width / 16f;
		int height = (int) (6.5 * ratio);
		if (cursor != null) {
			try
			{
				if(cursor.moveToFirst())
				{
					ImageView image=new ImageView(this);
					Uri imUri;
					try {
						// A failure while parsing or setting the URI is only printed; the view is
						// still added when the icon string is non-empty.
						imUri = Uri.parse(CommonUtils.displayImageFromServer(this, cursor.getString(cursor.getColumnIndex("icon"))));
						image.setImageURI(imUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(!CommonUtils.isEmptyOrNull(cursor.getString(cursor.getColumnIndex("icon"))))
					{
						image.setLayoutParams(new LinearLayout.LayoutParams(width,height));
						hasImage=true;
						linear.addView(image);
					}
				}
			}
			finally
			{
				cursor.close();
			}
		}

		if(!hasImage)
		{
			ImageView image=new ImageView(this);
			Cursor cursorImage = MyApp.myDB.getReadableDatabase().query(
					"table_hotel",
					HotelData.FIELDS,
					"_id like ?",
					new String[] { MyPreferences.getHotelCode()}, null, null, null);
			// display banner here
			if(cursorImage!=null)
			try {
				if (cursorImage.moveToFirst()) {
					try {
						JSONObject object = new JSONObject(
								cursorImage
										.getString(cursorImage
												.getColumnIndex("servicePhoto")));
						String guestService = object.optString(
								"GuestService",
								"n/a");
						String roomservice = object.optString(
								"RoomService", "n/a");
						
						String currentImage="";
						image.setLayoutParams(new LinearLayout.LayoutParams(width,height));

						// As with shopping, a missing "RoomService" key yields "n/a", which passes
						// this check.
						if(!CommonUtils.isEmptyOrNull(roomservice))
						{
							currentImage=roomservice;
							Uri imUri;
							try {
								imUri = Uri.parse(CommonUtils.displayImageFromServer(this, currentImage));
								image.setImageURI(imUri);
							} catch (Exception e) {
								e.printStackTrace();
							}
							linear.addView(image);
						}
					} catch (JSONException e) {
						DebugUtils.throwIllegalStateInCaseOfDebug(e);
					}
				}
			} finally {
				cursorImage.close();
			}
		}
	}

	/**
	 * Turns each product row into a RowModels row model; newView and bindView extract the same
	 * columns, so a column change must be made in both.
	 */
	class CustomAdapter extends CursorAdapter {
		/**
		 * Set only by the boolean constructor; with the int-flags constructor it stays null and
		 * getGeneralLink always returns "n/a".
		 */
		Cursor _c=null;
		public CustomAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		public CustomAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			this._c=c;
		}
		
		/**
		 * Moves the shared cursor to pos and reads general_link; a pos outside the cursor's rows
		 * keeps the "n/a" default. Example: pos 5 on a 3-row cursor fails moveToPosition and
		 * returns "n/a".
		 */
		public String getGeneralLink(int pos)
		{
			String link="n/a";
			if(_c!=null)
			{
				if(_c.moveToPosition(pos))
				{
					link=_c.getString(_c.getColumnIndex("general_link"));
				}
			}
			
			return link;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			RowModels.RowModelIf row = null;
			try {
				// Only for tab_host_selector_3 is general_link put into the model; other values
				// pass null, though getGeneralLink still reads the column directly.
				if (getString(R.string.tab_host_selector_3).equals(activityName)) {
					String title = CommonUtils.getCorrectLanguage(cursor
							.getString(cursor
									.getColumnIndex("title")));
					String price = cursor.getString(cursor
							.getColumnIndex("price"));
					String icon = cursor.getString(cursor
							.getColumnIndex("icon"));
					// A non-numeric _id throws here; the exception is caught and row stays null
					// when it reaches RowModels.setView.
					int id = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("_id")));
					String genLink=cursor.getString(cursor.getColumnIndex("general_link"));

					row = new Product.Model(id, icon, title, price,genLink);
				} else {
					String title = CommonUtils.getCorrectLanguage(cursor
							.getString(cursor
									.getColumnIndex("title")));
					String price = cursor.getString(cursor
							.getColumnIndex("price"));
					String icon = cursor.getString(cursor
							.getColumnIndex("icon"));
					int id = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("_id")));

					row = new Product.Model(id, icon, title, price,null);

				}
			} catch (Exception e) {

			}
			// A null convert view asks RowModels to build a new row view inside parent.
			return RowModels
					.setView(ListOfProducts.this, row, null, parent);

		}

		@Override
		public long getItemId(int position) {
			Cursor cursor = getCursor();
			// The id comes from the _id text, so SingleProduct receives the database key; if the
			// position cannot be reached, the adapter's default id is used.
			if (cursor.moveToPosition(position)) {
				return Long.parseLong(cursor.getString(cursor
						.getColumnIndex("_id")));
			}
			return super.getItemId(position);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			RowModels.RowModelIf row = null;
			try {
				if (getString(R.string.tab_host_selector_3).equals(activityName)) {
					String title = CommonUtils.getCorrectLanguage(cursor
							.getString(cursor
									.getColumnIndex("title")));
					String price = cursor.getString(cursor
							.getColumnIndex("price"));
					String icon = cursor.getString(cursor
							.getColumnIndex("icon"));
					int id = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("_id")));
					String genLink=cursor.getString(cursor.getColumnIndex("general_link"));

					row = new Product.Model(id, icon, title, price,genLink);
				} else {
					String title = CommonUtils.getCorrectLanguage(cursor
							.getString(cursor
									.getColumnIndex("title")));
					String price = cursor.getString(cursor
							.getColumnIndex("price"));
					String icon = cursor.getString(cursor
							.getColumnIndex("icon"));
					int id = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("_id")));

					row = new Product.Model(id, icon, title, price,null);

				}
			} catch (Exception e) {

			}
			// The existing view is passed with a null parent so RowModels refills it instead of
			// building a new one.
			RowModels.setView(ListOfProducts.this, row, view,
					null);
		}
	}
}
