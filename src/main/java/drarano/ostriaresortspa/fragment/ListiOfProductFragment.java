/*
 * Builds a screen of product sections for one category from the local database, as either a
 * shopping list or a room-service list. onCreate reads the category code and a screen label from
 * the arguments, and onViewCreated uses the label to pick a branch. Each branch clears the
 * container and adds a header image: the category icon, or else a photo from the hotel row. Then,
 * for each sub-category row, it adds a bold title, a horizontal list of products backed by
 * CustomAdapter, and a grey divider. Tapping a product opens its web link in ShowWebView when the
 * link is http or https, and otherwise opens SingleProduct with the product id.
 */
package drarano.ostriaresortspa.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import drarano.ostriaresortspa.activities.ShowWebView;
import drarano.ostriaresortspa.activities.SingleProduct;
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

/**
 * Holds the category code and screen label as state shared by the setup methods and by
 * CustomAdapter, which reads activityName on every row.
 */
public class ListiOfProductFragment extends Fragment {
	/**
	 * Category code used to query the sub-categories and the header category; null when no
	 * arguments were supplied.
	 */
	private String categoryId;
	/**
	 * Screen label compared against tab_host_selector_3 and tab_host_selector_4 to choose between
	 * the room-service and shopping tables.
	 */
	private String activityName;

	/**
	 * param1 becomes categoryId and param2 becomes activityName, stored in the arguments bundle so
	 * that both values survive when the fragment is recreated.
	 */
	public static ListiOfProductFragment newInstance(String param1,
			String param2) {
		ListiOfProductFragment fragment = new ListiOfProductFragment();
		Bundle args = new Bundle();
		args.putString("categoryId", param1);
		args.putString("activityName", param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Android re-instantiates fragments through this no-argument constructor, which is why the
	 * values travel in the arguments rather than through constructor parameters.
	 */
	public ListiOfProductFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments both fields stay null, so the later categoryId check builds no
		// content.
		if (getArguments() != null) {
			categoryId = getArguments().getString("categoryId");
			activityName = getArguments().getString("activityName");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_list_of_products,
				container, false);
	}

	/**
	 * The setup methods call getView(), so they must run here, after onCreateView has returned the
	 * inflated layout.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The match ignores case; a null activityName returns false and falls through to the
		// room-service branch.
		if (getString(R.string.tab_host_selector_4).equalsIgnoreCase(
				activityName))
			setuplayoutShooping();
		else
			setuplayoutRoomService();
	}

	/**
	 * Fills linearListOfProducts with one title, product list and divider per room-service
	 * sub-category whose categoryCode matches categoryId.
	 */
	private void setuplayoutRoomService() {

		LinearLayout linear = (LinearLayout) getView().findViewById(
				R.id.linearListOfProducts);

		// Without a category code nothing is queried, and the container keeps whatever the layout
		// inflated.
		if (!CommonUtils.isEmptyOrNull(categoryId)) {

			// The LIKE argument holds only the code itself, so this acts as a text match of
			// categoryCode against categoryId, case-insensitive for ASCII in SQLite.
			Cursor cursor_Sub_Category_Rooom_service = MyApp.myDB
					.getReadableDatabase().query(
							"table_room_serice_sub_category",
							RoomServiceSubCategory.FIELDS, "categoryCode like ?",
							new String[] { categoryId }, null, null, null,
							null);
			if (cursor_Sub_Category_Rooom_service != null) {

				// Clearing first ensures the header image added next is the first child, ahead of
				// the sections added in the loop.
				linear.removeAllViews();
				setUpImageBackgroundForRoomService();
				// The finally block closes the sub-category cursor even if building a section
				// throws partway through the loop.
				try{
					while (cursor_Sub_Category_Rooom_service.moveToNext()) {

						TextView texttitle = new TextView(getActivity());
						texttitle
								.setTextColor(getResources().getColor(R.color.orange));
						texttitle.setPadding(
								CommonUtils.convertDpToPixel(10f, getActivity()),
								CommonUtils.convertDpToPixel(10f, getActivity()),
								CommonUtils.convertDpToPixel(10f, getActivity()),
								CommonUtils.convertDpToPixel(10f, getActivity()));
						// Titles pass through CommonUtils.getCorrectLanguage before display, just
						// as product titles do in the adapter.
						texttitle.setText(CommonUtils
								.getCorrectLanguage(cursor_Sub_Category_Rooom_service
										.getString(cursor_Sub_Category_Rooom_service
												.getColumnIndex("title"))));
						texttitle.setTextSize(26);
						texttitle.setTypeface(Typeface.create("sans-serif",
								Typeface.BOLD));

						// Divider line: its height is 5 raw pixels, while its margins are
						// converted from dp.
						View view = new View(getActivity());
						LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 5);
						view.setBackgroundResource(R.color.home_grey);

						paramLine.setMargins(
								CommonUtils.convertDpToPixel(5f, getActivity()),
								0,
								CommonUtils.convertDpToPixel(5f, getActivity()),
								CommonUtils.convertDpToPixel(10f, getActivity()));
						view.setLayoutParams(paramLine);

						// Each sub-category gets its own horizontal list, sized to its content
						// height with 10 px margins on every side.
						HListView listview = new HListView(getActivity());
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						param.setMargins(10, 10, 10, 10);
						listview.setLayoutParams(param);

						// Products are linked through roomServiceCode, which is matched against
						// the sub-category's _id.
						Cursor queryResult = MyApp.myDB.getReadableDatabase()
								.query("table_room_service_product",
										RoomServiceProduct.FIELDS,
										"roomServiceCode like ?",
										new String[] { cursor_Sub_Category_Rooom_service
												.getString(cursor_Sub_Category_Rooom_service
														.getColumnIndex("_id")) },
										null, null, null, null);

						if (queryResult != null) {
							// The product cursor is handed to the adapter for the list's lifetime;
							// autoRequery is false.
							final CustomAdapter adapter = new CustomAdapter(
									getActivity(), queryResult, false);
							listview.setAdapter(adapter);
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> adapterView, View v,
										int position, long arg3) {
									// products with a web link open in a web view, others in the product screen
									String gl = adapter.getItemGeneralLink(position);
									// getItemGeneralLink returns "n/a" for an unreachable
									// position, and a null column value fails the null check, so
									// both of those cases open SingleProduct.
									if (gl != null && (gl.startsWith("http://") || gl.startsWith("https://"))){
										Intent activity = new Intent(getActivity(), ShowWebView.class);
										activity.putExtra("url", gl);
										startActivity(activity);
									} else {
										// This value comes from CustomAdapter.getItemId, which
										// parses the row's _id column.
										long productId = adapterView.getItemIdAtPosition(position);
										Intent i = new Intent(getActivity(),
												SingleProduct.class);
										i.putExtra("productId",
												String.valueOf(productId));
										// The room-service branch labels the product screen with
										// tab_host_selector_3, which is the label CustomAdapter
										// tests for.
										i.putExtra(
												"activityName",
												getString(R.string.tab_host_selector_3));
										startActivity(i);
									}
								}

							});

							// The three views are added in the order title, list, divider; a
							// sub-category whose product query returns null adds none of them.
							linear.addView(texttitle);
							linear.addView(listview);
							linear.addView(view);
						}
					}
				}
				finally {
					cursor_Sub_Category_Rooom_service.close();
				}
			}
		}
	}

	/**
	 * Turns product cursor rows into rows built by RowModels from a Product.Model, and exposes
	 * each row's id and general link for the click handlers.
	 */
	class CustomAdapter extends CursorAdapter {

		public CustomAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		public CustomAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		/**
		 * Both branches read the same columns, and the row is built the same way whichever label
		 * is set.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// If a column is missing or the price or id fails to parse, the exception is swallowed
			// and row stays null, and RowModels.setView then receives that null.
			RowModels.RowModelIf row = null;
			try {
				if (getString(R.string.tab_host_selector_3).equals(activityName)) {
					String title = CommonUtils
							.getCorrectLanguage(cursor.getString(cursor
									.getColumnIndex("title")));
					// Price is parsed and then reformatted, so "12" shows as "12.0" and "3.50" as
					// "3.5"; a non-numeric price throws here.
					String price = String.valueOf(Float.parseFloat(cursor
							.getString(cursor.getColumnIndex("price"))));
					String icon = cursor.getString(cursor
							.getColumnIndex("icon"));
					// The _id value is read as a string and parsed to an int for the model.
					int id = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("_id")));
					String genLink = cursor.getString(cursor.getColumnIndex("general_link"));
					row = new Product.Model(id, icon, title, price, genLink);
				} else {
					String title = CommonUtils
							.getCorrectLanguage(cursor.getString(cursor
									.getColumnIndex("title")));
					String price = String.valueOf(Float.parseFloat(cursor
							.getString(cursor.getColumnIndex("price"))));
					String icon = cursor.getString(cursor
							.getColumnIndex("icon"));
					int id = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("_id")));
					String genLink = cursor.getString(cursor.getColumnIndex("general_link"));
					row = new Product.Model(id, icon, title, price, genLink);
				}
			} catch (Exception e) {
			}

			// Passing no view asks RowModels to create a new row inside parent; bindView passes
			// the existing view instead.
			return RowModels.setView(getActivity(), row, null, parent);
		}

		/**
		 * Row ids come from the cursor's _id text, so the click handlers receive the database id
		 * rather than the list position.
		 */
		@Override
		public long getItemId(int position) {
			Cursor c = getCursor();
			if (c.moveToPosition(position)) {
				return Long.parseLong(c.getString(c.getColumnIndex("_id")));
			}
			// The framework's own id is used only when the cursor cannot move to that position.
			return super.getItemId(position);
		}
		/**
		 * Returns the row's general_link, or "n/a" when the position cannot be reached; "n/a"
		 * fails the http check in the click handlers.
		 */
		public String getItemGeneralLink(int position) {
			Cursor c = getCursor();
			if (c.moveToPosition(position)) {
				return c.getString(c.getColumnIndex("general_link"));
			}
			return "n/a";
		}
		/**
		 * Rebuilds the model from the current row and refills the recycled view, following the
		 * same parse and swallow rules as newView.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			RowModels.RowModelIf row = null;
			try {
				if (getString(R.string.tab_host_selector_3).equals(activityName)) {
					String title = CommonUtils
							.getCorrectLanguage(cursor.getString(cursor
									.getColumnIndex("title")));
					String price = String.valueOf(Float.parseFloat(cursor
							.getString(cursor.getColumnIndex("price"))));
					String icon = cursor.getString(cursor
							.getColumnIndex("icon"));
					int id = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("_id")));
					String genLink = cursor.getString(cursor.getColumnIndex("general_link"));
					row = new Product.Model(id, icon, title, price, genLink);
				} else {
					String title = CommonUtils
							.getCorrectLanguage(cursor.getString(cursor
									.getColumnIndex("title")));
					String price = String.valueOf(Float.parseFloat(cursor
							.getString(cursor.getColumnIndex("price"))));
					String icon = cursor.getString(cursor
							.getColumnIndex("icon"));
					int id = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("_id")));
					String genLink = cursor.getString(cursor.getColumnIndex("general_link"));
					row = new Product.Model(id, icon, title, price, genLink);
				}
			} catch (Exception e) {
			}

			RowModels.setView(getActivity(), row, view, null);
		}

	}

	/**
	 * Shopping counterpart of setuplayoutRoomService, using the shopping tables and the darker
	 * divider colour.
	 */
	private void setuplayoutShooping() {
		LinearLayout linear = (LinearLayout) getView().findViewById(
				R.id.linearListOfProducts);
		if (!CommonUtils.isEmptyOrNull(categoryId)) {

			// Sub-categories are selected by categoryCode, matched against categoryId.
			Cursor cursorSubCategories = MyApp.myDB.getReadableDatabase()
					.query("table_shopping_sub_categories", ShoppingSubCategory.FIELDS,
							"categoryCode like ?",
							new String[] { categoryId }, null, null, null, null);
			if (cursorSubCategories != null) {

				linear.removeAllViews();
				// The header is added right after clearing, so it comes before every section.
				setUpImageBackgroundForShooping();
				try{
					while (cursorSubCategories.moveToNext()) {
						TextView texttitle = new TextView(getActivity());
						texttitle
								.setTextColor(getResources().getColor(R.color.orange));
						texttitle.setPadding(
								CommonUtils.convertDpToPixel(10f, getActivity()),
								CommonUtils.convertDpToPixel(10f, getActivity()),
								CommonUtils.convertDpToPixel(10f, getActivity()),
								CommonUtils.convertDpToPixel(10f, getActivity()));
						texttitle.setText(CommonUtils
								.getCorrectLanguage(cursorSubCategories
										.getString(cursorSubCategories
												.getColumnIndex("title"))));
						texttitle.setTextSize(26);
						texttitle.setTypeface(Typeface.create("sans-serif",
								Typeface.BOLD));

						View view = new View(getActivity());
						LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 5);
						view.setBackgroundResource(R.color.home_grey_dark);
						paramLine.setMargins(
								CommonUtils.convertDpToPixel(5f, getActivity()),
								0,
								CommonUtils.convertDpToPixel(5f, getActivity()),
								CommonUtils.convertDpToPixel(10f, getActivity()));
						view.setLayoutParams(paramLine);

						HListView listview = new HListView(getActivity());
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						param.setMargins(10, 10, 10, 10);
						listview.setLayoutParams(param);

						// Shopping products are linked through shoppingCode, which is matched
						// against the sub-category _id.
						Cursor queryResult = MyApp.myDB.getReadableDatabase()
								.query("table_shopping_product",
										ShoppingProduct.FIELDS,
                                        "shoppingCode like ?",
                                        new String[]{cursorSubCategories.getString(cursorSubCategories.getColumnIndex("_id"))},
                                        null, null, null, null);
						if (queryResult != null) {
							final CustomAdapter adapter = new CustomAdapter(getContext(), queryResult, false);
							listview.setAdapter(adapter);
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> adapterView, View v,
										int position, long arg3) {
									// products with a web link open in a web view, others in the product screen
									String gl = adapter.getItemGeneralLink(position);
									if (gl != null && (gl.startsWith("http://") || gl.startsWith("https://"))){
										Intent activity = new Intent(getActivity(), ShowWebView.class);
										activity.putExtra("url", gl);
										startActivity(activity);
									} else {
										long productId = adapterView.getItemIdAtPosition(position);
										Intent i = new Intent(getActivity(), SingleProduct.class);
										i.putExtra("productId", String.valueOf(productId));
										// The product screen gets the tab_host_selector_4 label,
										// the same value that selected this branch.
										i.putExtra("activityName",
												getString(R.string.tab_host_selector_4));
										startActivity(i);
									}
								}
							});

							linear.addView(texttitle);
							linear.addView(listview);
							linear.addView(view);
						}
					}
				}
				finally {
					// Only the sub-category cursor is closed here; each product cursor stays with
					// its adapter.
					cursorSubCategories.close();
				}
				}
			}

	}

	/**
	 * Adds a full-width header image to the container, taken from the shopping category's icon, or
	 * else from the Shopping entry of the hotel's servicePhoto JSON.
	 */
	private void setUpImageBackgroundForShooping() {

		Cursor cursorCategory_Shooping_Service = MyApp.myDB.getReadableDatabase()
				.query("table_shopping_category",
						ShoppingCategory.FIELDS, "_id like ?",
						new String[] { categoryId }, null, null, null,
						null);
		// Tracks whether the category icon was added; when it was not, the hotel-photo fallback
		// below runs.
		boolean hasImage = false;
		LinearLayout linear = (LinearLayout) getView().findViewById(
				R.id.linearListOfProducts);

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);

		// header image spans the screen width with a 16:6.5 aspect ratio
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		// For a display 1080 px wide: 1080 / 16 = 67.5, and 67.5 × 6.5 = 438.75, which truncates
		// to a height of 438 px.
		double ratio = (double) width / 16;
		int height = (int) (ratio * 6.5);

		if (cursorCategory_Shooping_Service != null) {
			if (cursorCategory_Shooping_Service.moveToFirst()) {
				SimpleDraweeView image = new SimpleDraweeView(
						getActivity());
				// The image load starts before the icon is checked, but the view is added to the
				// container only when the icon is non-empty.
				CommonUtils.DisplayFrescoImage(
						getActivity(),
						CommonUtils
								.displayImageFromServer(
										getActivity(),
										cursorCategory_Shooping_Service
												.getString(cursorCategory_Shooping_Service
														.getColumnIndex("icon"))),
						image);
				System.out.println(cursorCategory_Shooping_Service
						.getString(cursorCategory_Shooping_Service
								.getColumnIndex("icon")));

				if (!CommonUtils
						.isEmptyOrNull(cursorCategory_Shooping_Service
								.getString(cursorCategory_Shooping_Service
										.getColumnIndex("icon")))) {
					image.setLayoutParams(new LinearLayout.LayoutParams(
							width, height));
					linear.addView(image);
					hasImage = true;
				}

			}
			cursorCategory_Shooping_Service.close();

		}
		// The fallback also runs when the category query returns null or no row.
		if (!hasImage) {
			SimpleDraweeView image = new SimpleDraweeView(getActivity());

			// The hotel row is looked up by the code from MyPreferences.
			Cursor cursor_hotel_Data = MyApp.myDB.getReadableDatabase().query(
					"table_hotel", HotelData.FIELDS, "_id like ?",
					new String[] { MyPreferences.getHotelCode() }, null, null,
					null);
			String Shopping_photo = "";
			try {
				if (cursor_hotel_Data != null) {
					if (cursor_hotel_Data.moveToFirst()) {

						JSONObject json_Object_Photo;
						try {

							// A servicePhoto value that is not valid JSON throws JSONException
							// here, and the image is then never added.
							json_Object_Photo = new JSONObject(
									cursor_hotel_Data
											.getString(cursor_hotel_Data
													.getColumnIndex("servicePhoto")));

							json_Object_Photo.optString(
									"GuestService", "n/a");
							// A missing Shopping key yields "n/a" rather than an empty string.
							Shopping_photo = json_Object_Photo.optString(
									"Shopping", "n/a");

							image.setLayoutParams(new LinearLayout.LayoutParams(
									width, height));
							if (!CommonUtils.isEmptyOrNull(Shopping_photo)) {
								CommonUtils.DisplayFrescoImage(
										getActivity(),
										CommonUtils.displayImageFromServer(
												getActivity(),
												Shopping_photo),
										image);
								linear.addView(image);
							}
						} catch (JSONException e) {
							// The parse failure is handed to DebugUtils, and no header image is
							// shown.
							DebugUtils.throwIllegalStateInCaseOfDebug(e);
						}
					}
				}
			} finally {
				cursor_hotel_Data.close();
			}
		}

	}

	/**
	 * Room-service counterpart of the shopping header: the category icon first, or else the
	 * RoomService entry from the hotel's servicePhoto JSON.
	 */
	private void setUpImageBackgroundForRoomService() {

		Cursor cursorCategory_RoomService = MyApp.myDB.getReadableDatabase()
				.query("table_room_service_category",
						RoomServiceCategory.FIELDS, "_id like ?",
						new String[] { categoryId }, null, null, null,
						null);
		boolean hasImage = false;
		LinearLayout linear = (LinearLayout) getView().findViewById(
				R.id.linearListOfProducts);

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);

		// header image spans the screen width with a 16:6.5 aspect ratio
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		double ratio = (double) width / 16;
		int height = (int) (ratio * 6.5);

		// The category cursor is closed in finally, so it is released even if loading the icon
		// throws.
		if (cursorCategory_RoomService != null) {

			try {

				if (cursorCategory_RoomService.moveToFirst()) {

					
						SimpleDraweeView image = new SimpleDraweeView(
					getActivity());
					CommonUtils.DisplayFrescoImage(
							getActivity(),
							CommonUtils
									.displayImageFromServer(
											getActivity(),
											cursorCategory_RoomService
													.getString(cursorCategory_RoomService
															.getColumnIndex("icon"))),
							image);
					// An empty or null icon leaves hasImage false, so the hotel photo is tried
					// next.
					if (!CommonUtils.isEmptyOrNull(cursorCategory_RoomService
							.getString(cursorCategory_RoomService
									.getColumnIndex("icon")))) {

						image.setLayoutParams(new LinearLayout.LayoutParams(
								width, height));
						hasImage = true;
						linear.addView(image);
					}
					}
				} finally {
				cursorCategory_RoomService.close();
			}

		}
		// Reached when the category query returned null, had no row, or had an empty icon.
		if (!hasImage) {
			SimpleDraweeView image = new SimpleDraweeView(getActivity());

			Cursor cursor_hotel_Data = MyApp.myDB.getReadableDatabase().query(
					"table_hotel", HotelData.FIELDS, "_id like ?",
					new String[] { MyPreferences.getHotelCode() }, null, null,
					null);
			String RoomService_photo = "";
			try {
				if (cursor_hotel_Data != null) {
					if (cursor_hotel_Data.moveToFirst()) {

						JSONObject json_Object_Photo;
						try {

							json_Object_Photo = new JSONObject(
									cursor_hotel_Data
											.getString(cursor_hotel_Data
													.getColumnIndex("servicePhoto")));

							json_Object_Photo.optString(
									"GuestService", "n/a");
							// A missing RoomService key yields "n/a", not an empty string.
							RoomService_photo = json_Object_Photo.optString(
									"RoomService", "n/a");

							// Unlike the shopping version, this one sets the size only after the
							// photo value passes the emptiness check.
							if (!CommonUtils.isEmptyOrNull(RoomService_photo)) {
								CommonUtils.DisplayFrescoImage(
										getActivity(),
										CommonUtils.displayImageFromServer(
												getActivity(),
												RoomService_photo),
										image);

								image.setLayoutParams(new LinearLayout.LayoutParams(
										width, height));
								linear.addView(image);
							}
						} catch (JSONException e) {
							// A malformed servicePhoto goes to DebugUtils, and the screen is left
							// without a header image.
							DebugUtils.throwIllegalStateInCaseOfDebug(e);
						}
					}
				}
			} finally {
				cursor_hotel_Data.close();
			}
		}

	}

}
