/*
 * Builds clickable tiles from cursor rows through HLVFirstHome.Model and RowModels.setView,
 * coloring them by whether the cursor position is even or odd. Each tile's Runnable opens
 * ShowWebView when the row's generalLink starts with "http". Otherwise it opens SubGuestService
 * with the row's _id and query_title. newView hands setView a null view and the parent, while
 * bindView hands it the recycled view and no parent. CursorAdapter.getView runs bindView after
 * newView for every row, so the model from bindView is the last one passed to setView. Any failure
 * while reading a row leaves the model null and is passed to DebugUtils.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import drarano.ostriaresortspa.activities.ShowWebView;
import drarano.ostriaresortspa.activities.SubGuestService;
import drarano.ostriaresortspa.model.HLVFirstHome;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

public class HlvAdapterBottom extends CursorAdapter {
	 /**
	  * Set by the constructor. Inside newView and bindView the context parameter shadows this
	  * field, so the click Runnables start activities from the parameter.
	  */
	 Context context;
	 private String[] subtitle;

	public HlvAdapterBottom(Context cont, Cursor c, String[] arraySubTitle) {
			super(cont, c);
			this.context = cont;
			this.subtitle = arraySubTitle;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		RowModels.RowModelIf row=null;
		
		try {
			// _id is read as a string and parsed. A non-numeric value throws
			// NumberFormatException, and the catch below then sends a null model to setView.
			final int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
			final String title=cursor.getString(cursor.getColumnIndex("query_title"));
			String l=null;
			
			// A failure reading generalLink is swallowed and leaves link null, so the tile falls
			// back to opening SubGuestService instead of losing the whole row.
			try {
				l=cursor.getString(cursor.getColumnIndex("generalLink"));
			}catch (Exception e){}
			
			final String link=l;
			// Positions 0, 2, 4 get home_blue_dark here and positions 1, 3 get home_blue.
			if (cursor.getPosition() % 2 == 0) {
				row = new HLVFirstHome.Model(
						id,
						R.color.home_blue_dark,
						CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title"))), "",
						cursor.getString(cursor.getColumnIndex("icon")),
						new Runnable() {
							@Override
							public void run() {
								// The "http" prefix test also accepts "https" links. A null or
								// other link goes to SubGuestService.
								if (link != null && link.startsWith("http")) {
									Intent activity = new Intent(context, ShowWebView.class);
									activity.putExtra("url", link);
									context.startActivity(activity);
								} else {
									Intent activity = new Intent(context, SubGuestService.class);
									activity.putExtra("ids", String.valueOf(id));
									activity.putExtra("activityName", title);
									context.startActivity(activity);
								}
							}
						},
						true);
			} else {
				row = new HLVFirstHome.Model(
						id,
						R.color.home_blue,
						CommonUtils.getCorrectLanguage(cursor.getString(cursor.getColumnIndex("title"))), "",
						cursor.getString(cursor.getColumnIndex("icon")),
						new Runnable() {
							@Override
							public void run() {
								if (link != null && link.startsWith("http")) {
									Intent activity = new Intent(context, ShowWebView.class);
									activity.putExtra("url", link);
									context.startActivity(activity);
								} else {
									Intent activity = new Intent(context, SubGuestService.class);
									activity.putExtra("ids", String.valueOf(id));
									activity.putExtra("activityName", title);
									context.startActivity(activity);
								}
							}
						},
						true);
			}
		} catch (Exception e) {
			row = null;
			DebugUtils.throwIllegalStateInCaseOfDebug(e);
		}
		
		RowModels.setView(context, row, null, parent);
		return RowModels.setView(context, row, null, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		RowModels.RowModelIf row=null;
		
		try {
			final int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
			final String title=cursor.getString(cursor.getColumnIndex("query_title"));
			String l=null;
			
			try {
				l=cursor.getString(cursor.getColumnIndex("generalLink"));
			}catch (Exception e){}
			
			final String link=l;
			
			// This method gives even positions home_blue and odd positions home_blue_dark, the
			// reverse of newView. Because bindView runs after newView for each row, this is the
			// mapping passed last to setView.
			if (cursor.getPosition() % 2 == 0) {
				row = new HLVFirstHome.Model(
						id,
						R.color.home_blue,
						CommonUtils.getCorrectLanguage(cursor.getString(cursor
								.getColumnIndex("title"))),
						"",
						cursor.getString(cursor.getColumnIndex("icon")),
						new Runnable() {
							@Override
							public void run() {
								if (link != null && link.startsWith("http")) {
									Intent activity = new Intent(context, ShowWebView.class);
									activity.putExtra("url", link);
									context.startActivity(activity);
								} else {
									Intent activity = new Intent(context, SubGuestService.class);
									activity.putExtra("ids", String.valueOf(id));
									activity.putExtra("activityName", title);
									// Only the Runnables built in bindView add the FromHome flag,
									// set to true, for SubGuestService.
									activity.putExtra("FromHome", true);
									context.startActivity(activity);
								}
							}
						},
						true);
			} else {
				row = new HLVFirstHome.Model(
						id,
						R.color.home_blue_dark,
						CommonUtils.getCorrectLanguage(cursor.getString(cursor
								.getColumnIndex("title"))),
						"",
						cursor.getString(cursor.getColumnIndex("icon")),
						new Runnable() {
							@Override
							public void run() {
								if (link != null && link.startsWith("http")) {
									Intent activity = new Intent(context, ShowWebView.class);
									activity.putExtra("url", link);
									context.startActivity(activity);
								} else {
									Intent activity = new Intent(context, SubGuestService.class);
									activity.putExtra("ids", String.valueOf(id));
									activity.putExtra("activityName", title);
									activity.putExtra("FromHome", true);
									context.startActivity(activity);
								}
							}
						},
						true);
			}

			}
		 catch (Exception e) {
			row = null;
			DebugUtils.throwIllegalStateInCaseOfDebug(e);
		}
		
		RowModels.setView(context, row, view, null);
	}
}
