/*
 * Lists messages held as string maps with the keys "code", "title", "message", "timestamp" and
 * "viewed", turning each map into a Messages.Model row drawn by RowModels.setView. The list passed
 * to the constructor is kept as is, so setItemMessage changes the "message" value in the caller's
 * own map and the next getView of that row shows the new text.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import drarano.ostriaresortspa.model.Messages;
import drarano.ostriaresortspa.utilities.RowModels;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageBaseAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> arrayList;
	Context context;

	public MessageBaseAdapter(Context cont,
			ArrayList<HashMap<String, String>> arrayList) {

		Log.e("Title", "MPIKA" + arrayList.toString());
		this.arrayList = arrayList;
		context = cont;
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
		return arrayList.get(position).hashCode();
	}

	public String getItemCode(int position) {
		return arrayList.get(position).get("code");
	}

	public String getItemTitle(int position) {
		return arrayList.get(position).get("title");
	}
	
	public void setItemMessage(int position,String message)
	{
		 arrayList.get(position).put("message", message);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowModels.RowModelIf row = null;

		try {

			// The row id starts as the map's hash code and is replaced by "code" when that parses
			// as an integer: code "42" gives id 42, while code "abc" or a missing code keeps the
			// hash.
			int id = (int) this.getItemId(position);
			try {
				id = Integer.parseInt(this.getItemCode(position));
			} catch (Exception E) {

			}
			String title = getItem(position).get("title");
			// The shown text is the message, a blank line, the timestamp and a trailing newline; a
			// missing value appears as "null".
			String message = getItem(position).get("message")
					+ "\n\n"
					+ getItem(position).get("timestamp")
					+ "\n";
			String viewed = getItem(position).get("viewed");

			String code = getItem(position).get("code");
			// A missing "viewed" value is passed on as "0".
			if (viewed != null) {
				row = new Messages.Model(id, title, message, viewed, code);
			} else {
				row = new Messages.Model(id, title, message, "0", code);
			}

		} catch (Exception E) {
			Log.e("Exception", E.getMessage());
		}

		// convertView is not passed on, and if building the model threw, row is still null here.
		return RowModels.setView(context, row, null, parent);

	}

}
