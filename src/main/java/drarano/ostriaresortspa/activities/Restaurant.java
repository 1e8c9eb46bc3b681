/*
 * Shows one row of the table_sub_categories table, found by the "ids" extra: its image, title,
 * HTML-unescaped description and an optional link. Views are bound and filled in onStart, so the
 * content is reloaded each time the screen becomes visible. Tapping the link opens its URL with
 * ACTION_VIEW. Tapping reservation starts Reservation, passing the row's query_title and id when
 * they were loaded.
 */
package drarano.ostriaresortspa.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.database.HotelInfoSubCategory;
import drarano.ostriaresortspa.utilities.CommonUtils;

import gr.drarano.ihotel.R;

import org.unbescape.html.HtmlEscape;

public class Restaurant extends MyActivity implements View.OnClickListener{

	private TextView textDetails;
	private TextView textBook;
	/**
	 * Row id taken from the extras; used in the query and passed on to Reservation.
	 */
	private String stringId;
	private TextView textLink;
	private TextView textTitle;
	private SimpleDraweeView imageIcon;
	private String hotelCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		setContentView(R.layout.activity_restaurant);
		if (getIntent() != null && getIntent().getExtras() != null) {
			stringId = getIntent().getExtras().getString("ids");
			hotelCode = getIntent().getExtras().getString("hotelCode");
		}

	}
	@Override
	protected void onStart() {
		super.onStart();

		textTitle = (TextView) findViewById(eu.davidea.flipview.R.id.title);
		textDetails = (TextView) findViewById(R.id.textView_description);
		textBook = (TextView) findViewById(R.id.reservation);
		textLink = (TextView) findViewById(R.id.general_link);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();

		// The image is sized to a 16:7.5 ratio of the screen width; a width of 1080 gives 1080 /
		// 16 = 67.5, and 67.5 × 7.5 = 506.25, truncated to 506.
		double ratio = width / 16.f;
		int height = (int) (ratio * 7.5f);
		imageIcon = (SimpleDraweeView) findViewById(R.id.imageView);
		imageIcon.setLayoutParams(new RelativeLayout.LayoutParams(width,
				height));

		textBook.setOnClickListener(this);
		textLink.setOnClickListener(this);
		setuplayout();
	}

	private void setuplayout() {
		// Matches _id against stringId with "like", uses only the first row, and closes the cursor
		// in the finally block even when a lookup throws.
		Cursor cursor = MyApp.myDB.getReadableDatabase().query("table_sub_categories",
				HotelInfoSubCategory.FIELDS, "_id like ?",
				new String[] { stringId }, null, null, null);
		if (cursor != null)
		{
			try{
				if (cursor.moveToFirst())
				{
					CommonUtils.DisplayFrescoImage(this, CommonUtils.displayImageFromServer(this, cursor.getString(cursor.getColumnIndex("icon"))), imageIcon);
					textTitle.setText(CommonUtils.escapeHTML(CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title")))));
					// query_title is kept in the title's tag for the reservation click.
					textTitle.setTag(cursor.getString(cursor.getColumnIndex("query_title")));
					String ttl = CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("about")));
					ttl = HtmlEscape.unescapeHtml(ttl);
					textDetails.setText(ttl);
					// The link view is hidden when the row has no link; otherwise the URL is
					// stored in its tag for onClick.
					if (CommonUtils.isEmptyOrNull(cursor.getString(cursor.getColumnIndex("generalLink"))))
						textLink.setVisibility(View.GONE);
					else
					{
						textLink.setVisibility(View.VISIBLE);
						textLink.setTag(cursor.getString(cursor.getColumnIndex("generalLink")));
					}
				}
			} finally {
				cursor.close();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.general_link:
			{
				if (textLink != null) {
					Intent activity = new Intent(Intent.ACTION_VIEW,
							Uri.parse(String.valueOf(textLink.getTag())));
					startActivity(activity);

				}
				break;
			}
			case R.id.reservation: {
				Intent activity = new Intent(this, Reservation.class);
				// The subcategory extras are added only when a row was loaded and set the title
				// tag; Reservation is started either way.
				if(textTitle != null && textTitle.getTag() != null) {
					String tag = textTitle.getTag().toString();
					activity.putExtra("subcategoryTitle", tag);
					activity.putExtra("subcategoryID", stringId);
				}
				startActivity(activity);
				break;
			}
		}
	}

}
