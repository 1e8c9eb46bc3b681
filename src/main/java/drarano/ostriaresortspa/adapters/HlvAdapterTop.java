/*
 * Builds clickable tiles from cursor rows through HLVFirstHome.Model and RowModels.setView. The
 * subtitle comes from the row's about column, and the color alternates between home_grey_dark and
 * home_grey by cursor position. Each tile's Runnable opens ShowWebView when generalLink starts
 * with "http", or SubGuestService with the row's _id and query_title otherwise. newView hands
 * setView a null view and the parent, while bindView hands it the recycled view. Any failure while
 * reading a row leaves the model null and is passed to DebugUtils.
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

import java.util.HashMap;

public class HlvAdapterTop extends CursorAdapter {
	Context context;
	private String[] subtitle;
	private HashMap<String, String> subs;

	public HlvAdapterTop(Context cont, Cursor c, String[] arraySubTitle) {
			super(cont, c);
			this.context = cont;
			this.subtitle = arraySubTitle;
			this.subs=new HashMap<>();
			subs.put("RECEPTION",cont.getString(R.string.circular_reception));
			subs.put("OFFERS & Deals",cont.getString(R.string.circular_offers));
			subs.put("NEWS",cont.getString(R.string.circular_news));
			subs.put("EVENTS & MEETINGS",cont.getString(R.string.circular_events));
			subs.put("BOOK ONLINE",cont.getString(R.string.circular_book_online));
			subs.put("TRAVEL GUIDE",cont.getString(R.string.circular_travel));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		RowModels.RowModelIf row=null;
		
		try {
			final int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
			final String title=cursor.getString(cursor.getColumnIndex("query_title"));
			// Starts as the empty string, so if reading generalLink fails the tile still opens
			// SubGuestService, because "" doesn't start with "http".
			String genLink="";
			try {
				genLink=cursor.getString(cursor.getColumnIndex("generalLink"));
			}catch (Exception e){
				e.printStackTrace();
			}

			final String gl=genLink;
			// The about text goes through getCorrectLanguage. A null column, a failed conversion,
			// a null result or the literal "n/a" all end as an empty subtitle. Example: "n/a"
			// becomes "".
			String sb=cursor.getString(cursor.getColumnIndex("about"));
			String _sb="";
			if(sb!=null) {
				try {
					_sb = CommonUtils.getCorrectLanguage(sb);
				} catch (Exception e) {
				}
			}
			if(_sb==null||_sb.equals("n/a"))
				_sb="";

			int i;
			
			// Even positions (0, 2, …) get home_grey_dark and odd positions get home_grey. Both
			// methods use the same mapping.
			if (cursor.getPosition() % 2 == 0)
				i=R.color.home_grey_dark;
			else
				i=R.color.home_grey;

			// The title's getCorrectLanguage call is outside any inner try. If it throws, the
			// outer catch drops the whole model to null, unlike a failure on the subtitle.
			row=new HLVFirstHome.Model(id,i, CommonUtils.getCorrectLanguage(
					cursor.getString(cursor.getColumnIndex("title"))),
					_sb, cursor.getString(cursor.getColumnIndex("icon")),
					new Runnable() {
						@Override
						public void run() {
							if (gl != null && gl.startsWith("http")) {
								Intent activity = new Intent(context,ShowWebView.class);
								activity.putExtra("url",gl);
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
		} catch (Exception e) {
			row = null;
			DebugUtils.throwIllegalStateInCaseOfDebug(e);
		}
		RowModels.setView(context, row, null, parent);
		return RowModels.setView(context, row, null, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		RowModels.RowModelIf row = null;

		try {
			final int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));

			final String title = cursor.getString(cursor.getColumnIndex("query_title"));
			String sb=cursor.getString(cursor.getColumnIndex("about"));

			final String genLink;
			String l2;

			// If reading generalLink fails, the stack trace is printed and l2 is set to "",
			// matching newView's default.
			try {
				l2=cursor.getString(cursor.getColumnIndex("generalLink"));
			}catch (Exception e){
					e.printStackTrace();
				l2="";
			}

			genLink=l2;

			String _sb="";

			if(sb!=null) {
				try {
					_sb = CommonUtils.getCorrectLanguage(sb);
				} catch (Exception e) {
				}
			}
			if(_sb==null||_sb.equals("n/a"))
				_sb="";

			int i;
			if (cursor.getPosition() % 2 == 0)
				i=R.color.home_grey_dark;
			else
				i=R.color.home_grey;

			row = new HLVFirstHome.Model(id,i,CommonUtils.getCorrectLanguage(
					cursor.getString(cursor.getColumnIndex("title"))), _sb,
					cursor.getString(cursor.getColumnIndex("icon")),
					new Runnable() {
						@Override
						public void run() {
							if (genLink != null && genLink.startsWith("http")) {
								Intent activity = new Intent(context,ShowWebView.class);
								activity.putExtra("url",genLink);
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
		} catch (Exception e) {
			row = null;
			DebugUtils.throwIllegalStateInCaseOfDebug(e);
		}
		RowModels.setView(context, row, view, null);
	}
}
