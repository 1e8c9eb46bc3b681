/*
 * Shows one product and lets the guest add it to the basket. The "activityName" extra selects the
 * table set: when it equals the tab_host_selector_4 string (case ignored), the shopping tables are
 * used, and otherwise the room-service tables. onCreate stores the extras, onStart binds the views
 * and calls setuplayout to fill them from the database, and onClick switches between the details
 * and recommended panels or writes the product to the basket through MyPreferences. After an add,
 * a dialog lets the guest keep browsing or open ShoopingCard on the cart fragment.
 */
package drarano.ostriaresortspa.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.database.RoomServiceProduct;
import drarano.ostriaresortspa.database.RoomServiceSubCategory;
import drarano.ostriaresortspa.database.ShoppingProduct;
import drarano.ostriaresortspa.database.ShoppingSubCategory;
import drarano.ostriaresortspa.fragment.ShoppingCardFragment;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.Dialogs;

import gr.drarano.ihotel.R;

import org.json.JSONException;

public class SingleProduct extends MyActivity implements View.OnClickListener {

    /**
     * Both values come from intent extras and stay null without them. A null activityName makes
     * equalsIgnoreCase false, which selects the room-service tables.
     */
    private String productId, activityName;
    private SimpleDraweeView imageProduct;
    private TextView textDescription, textAddToCart, textName, textPrice, textDetails, textRecommened;
    private LinearLayout linearDetails, linearRecommened;
    private EditText editNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_single_product);

        if (getIntent() != null && getIntent().getExtras() != null) {
            productId = getIntent().getExtras().getString("productId");
            activityName = getIntent().getExtras().getString("activityName");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Views are bound and the product reloaded in onStart, so the screen is refreshed each
        // time the activity returns to the foreground.
        imageProduct = (SimpleDraweeView) findViewById(R.id.imageView_show_product);

        linearDetails = (LinearLayout) findViewById(R.id.linearLayout_product_info_details);
        linearDetails.setOnClickListener(this);

        linearRecommened = (LinearLayout) findViewById(R.id.linearLayout_product_info_recommended);
        linearRecommened.setOnClickListener(this);
        // The recommended panel starts hidden, leaving the details panel as the one shown first.
        linearRecommened.setVisibility(View.GONE);

        textDescription = (TextView) findViewById(R.id.textView_show_product_desc);

        textAddToCart = (TextView) findViewById(R.id.textView_show_product_add);
        textAddToCart.setOnClickListener(this);

        textPrice = (TextView) findViewById(R.id.textView_show_product_price);
        textName = (TextView) findViewById(R.id.textView_show_product_name);
        textDetails = (TextView) findViewById(R.id.textView_show_product_info);
        textRecommened = (TextView) findViewById(R.id.textView_show_product_recommended);
        textDetails.setOnClickListener(this);
        textRecommened.setOnClickListener(this);

        editNote = (EditText) findViewById(R.id.editText_show_product);

        // Nothing is loaded unless productId passes CommonUtils.isEmptyOrNull, so the views keep
        // their layout defaults.
        if (!CommonUtils.isEmptyOrNull(productId)) {
            setuplayout();
        }
    }

    private void setuplayout() {
        Cursor cursor;
        if (getString(R.string.tab_host_selector_4).equalsIgnoreCase(activityName)) {
            // "_id like ?" with productId as the argument matches the id text exactly as long as
            // productId contains no wildcard characters; only the first row is read.
            cursor = MyApp.myDB.getReadableDatabase().query("table_shopping_product", ShoppingProduct.FIELDS, "_id like ?", new String[]{productId}, null, null, null, null);
        } else {
            cursor = MyApp.myDB.getReadableDatabase().query("table_room_service_product", RoomServiceProduct.FIELDS, "_id like ?", new String[]{productId}, null, null, null, null);
        }
        if (cursor != null && cursor.moveToFirst()) {

            Cursor cursor2;
            if (getString(R.string.tab_host_selector_4).equalsIgnoreCase(activityName)) {
                // The product's shoppingCode column points at its sub-category row, and that row's
                // title becomes the action bar title.
                cursor2 = MyApp.myDB.getReadableDatabase().query("table_shopping_sub_categories", ShoppingSubCategory.FIELDS, "_id like ?", new String[]{cursor.getString(cursor.getColumnIndex("shoppingCode"))}, null, null, null, null);
                if (cursor2 != null) {
                    try {
                        if (cursor2.moveToFirst()) {
                            String title = cursor2.getString(cursor2.getColumnIndex("title"));
                            if (!CommonUtils.isEmptyOrNull(title))
                                setActionBarTitle(CommonUtils.getCorrectLanguage(title));
                        }

                    } finally {
                        // Closing in finally releases the sub-category cursor even if reading the
                        // title throws.
                        cursor2.close();
                    }
                }

                // The stored price is parsed as a float and printed back, so "12" shows as "12.0
                // €" and "12.50" as "12.5 €"; text that is not a number throws
                // NumberFormatException here.
                textPrice.setText(String.format("%s \u20ac", String.valueOf(Float.parseFloat(cursor.getString(cursor.getColumnIndex("price"))))));
                textName.setText(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title"))));
                textDescription.setText(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("about"))));
                if (!CommonUtils.isEmptyOrNull(cursor.getString(cursor.getColumnIndex("icon")))) {
                    // The image is requested only when the icon column holds a value; that value
                    // is first turned into an image address by CommonUtils.displayImageFromServer.
                    CommonUtils.DisplayFrescoImage(SingleProduct.this, CommonUtils.displayImageFromServer(this, cursor.getString(cursor.getColumnIndex("icon"))), imageProduct);
                }
            } else {
                // The room-service branch does the same work through the roomServiceCode column
                // and the table_room_serice_sub_category table.
                cursor2 = MyApp.myDB.getReadableDatabase().query("table_room_serice_sub_category", RoomServiceSubCategory.FIELDS, "_id like ?", new String[]{cursor.getString(cursor.getColumnIndex("roomServiceCode"))}, null, null, null, null);
                if (cursor2 != null) {
                    try {
                        if (cursor2.moveToFirst()) {
                            String title = cursor2.getString(cursor2.getColumnIndex("title"));
                            if (!CommonUtils.isEmptyOrNull(title))
                                setActionBarTitle(CommonUtils.getCorrectLanguage(title));
                        }

                    } finally {
                        cursor2.close();
                    }
                }

                textPrice.setText(String.format("%s \u20ac", String.valueOf(Float.parseFloat(cursor.getString(cursor.getColumnIndex("price"))))));
                textName.setText(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title"))));
                textDescription.setText(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("about"))));
                if (!CommonUtils.isEmptyOrNull(cursor.getString(cursor.getColumnIndex("icon")))) {
                    CommonUtils.DisplayFrescoImage(getApplicationContext(), CommonUtils.displayImageFromServer(this, cursor.getString(cursor.getColumnIndex("icon"))), imageProduct);
                }
            }
        }
        // The product cursor is closed whether or not a row was found.
        if (cursor != null)
            cursor.close();
    }

    @Override
    public void onClick(View v) {
        // Each tab reacts both to its label and to its panel, so the two ids share a case.
        switch (v.getId()) {
            case R.id.textView_show_product_info:
            case R.id.linearLayout_product_info_details:
                // The selected tab is drawn white on orange and the other black on transparent;
                // the recommended case below swaps these colors.
                textDetails.setTextColor(getResources().getColor(android.R.color.white));
                textDetails.setBackgroundResource(R.color.orange);
                textRecommened.setTextColor(getResources().getColor(android.R.color.black));
                textRecommened.setBackgroundResource(android.R.color.transparent);

                linearDetails.setVisibility(View.VISIBLE);
                linearRecommened.setVisibility(View.GONE);

                break;
            case R.id.textView_show_product_recommended:
            case R.id.linearLayout_product_info_recommended:
                textDetails.setTextColor(getResources().getColor(android.R.color.black));
                textDetails.setBackgroundResource(android.R.color.transparent);
                textRecommened.setTextColor(getResources().getColor(android.R.color.white));
                textRecommened.setBackgroundResource(R.color.orange);

                linearDetails.setVisibility(View.GONE);
                linearRecommened.setVisibility(View.VISIBLE);
                break;
            // The product is queried again here because the cursor from setuplayout is already
            // closed.
            case R.id.textView_show_product_add:
                Cursor cursor;
                String ItemType;
                if (getString(R.string.tab_host_selector_4).equalsIgnoreCase(activityName)) {
                    cursor = MyApp.myDB.getReadableDatabase().query("table_shopping_product", ShoppingProduct.FIELDS, "_id like ?", new String[]{productId}, null, null, null, null);
                    // The item type, "shopping" or "room", is stored with the basket entry and
                    // passed on to the cart screen.
                    ItemType = "shopping";
                } else {
                    cursor = MyApp.myDB.getReadableDatabase().query("table_room_service_product", RoomServiceProduct.FIELDS, "_id like ?", new String[]{productId}, null, null, null, null);
                    ItemType = "room";
                }
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        int productID;
                        double price;
                        String note;
                        String name;
                        if (getString(R.string.tab_host_selector_4).equalsIgnoreCase(activityName)) {
                            // A non-integer _id throws NumberFormatException, and that escapes
                            // this handler because only JSONException is caught below.
                            productID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                            // The price is tried as a double first ("4.50" gives 4.5), then as an
                            // int; if both parses fail, the basket gets a price of 1.
                            try {
                                price = Double.parseDouble(cursor.getString(cursor.getColumnIndex("price")));
                            } catch (Exception e) {
                                try {
                                    price = Integer.parseInt(cursor.getString(cursor.getColumnIndex("price")));
                                } catch (Exception e1) {
                                    price = 1;
                                }
                            }
                            name = cursor.getString(cursor.getColumnIndex("title"));
                        } else {
                            productID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                            try {
                                price = Double.parseDouble(cursor.getString(cursor.getColumnIndex("price")));
                            } catch (Exception e) {
                                try {
                                    price = Integer.parseInt(cursor.getString(cursor.getColumnIndex("price")));
                                } catch (Exception e1) {
                                    price = 1;
                                }
                            }
                            name = cursor.getString(cursor.getColumnIndex("title"));
                        }

                        // The free-text note is saved as typed and may be empty.
                        note = editNote.getText().toString();

                        // Each tap adds quantity 1 for the current AppSession.LoggedInGuest. A
                        // JSONException raised while building the basket entry ends in the catch
                        // below.
                        MyPreferences.setProductToBasket(productID, name, 1, price, ItemType, AppSession.LoggedInGuest, note);

                        // The final copy lets the anonymous Runnable below read the item type.
                        final String s = ItemType;
                        // The dialog's options pair with the runnables by index. "Add more items"
                        // simply finishes this screen. "Complete order" finishes it and opens
                        // ShoopingCard with the ShoppingCardFragment class name, which
                        // ShoopingCard matches by substring.
                        Dialogs.showListDialog(this, textName.getText().toString(),
                                new String[]{SingleProduct.this.getString(R.string.add_more_items), SingleProduct.this.getString(R.string.complete_order)},
                                new Runnable[]{
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        Intent activity = new Intent(SingleProduct.this, ShoopingCard.class);
                                        activity.putExtra("activityType", ShoppingCardFragment.class.getName());
                                        activity.putExtra("itemType", s);
                                        startActivity(activity);
                                    }
                                }});
                    } catch (JSONException e) {
                        // JSON failures are passed to DebugUtils.throwIllegalStateInCaseOfDebug,
                        // and the finally block still closes the cursor.
                        DebugUtils.throwIllegalStateInCaseOfDebug(e);
                    } finally {
                        cursor.close();
                    }
                }
                break;
            default:
                break;
        }
    }
}
