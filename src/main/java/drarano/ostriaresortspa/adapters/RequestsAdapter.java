/*
 * Backs a list of guest requests, showing one row per RequestJson with its service, date and
 * status. Each row can also show a product list, a type icon, a viewed note and a new-message
 * icon. getView builds the product text, maps the numeric RequestType and Status codes to
 * drawables and strings, and toggles optional sections by visibility. Count, item and ID lookups
 * return 0 or null when the list is null. Rows are reused through a holder kept in the view tag.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import drarano.ostriaresortspa.model.JsonModels.RequestItemJson;
import drarano.ostriaresortspa.model.JsonModels.RequestJson;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class RequestsAdapter extends BaseAdapter {
    private Context cxt;
    /**
     * Held without copying, so changes made to the caller's list show up in the next getView pass.
     */
    private ArrayList<RequestJson> data;
    private LayoutInflater mInflater;

    public RequestsAdapter(Context _cxt, ArrayList<RequestJson> _data) {
        cxt = _cxt;
        data = _data;
        mInflater = (LayoutInflater) cxt.getSystemService(cxt.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return (data != null) ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (data != null) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row ID is the request's RequestID, not its position.
        return (data != null) ? data.get(position).RequestID : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child views looked up once; reused rows take them from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_request_item, parent, /* attachToRoot */ false);
            holder = new ViewHolder();
            holder.ServiceText = (TextView) convertView.findViewById(R.id.ServiceText);
            holder.SubServiceText = (TextView) convertView.findViewById(R.id.SubServiceText);
            holder.DateText = (TextView) convertView.findViewById(R.id.DateText);
            holder.ProductsText = (TextView) convertView.findViewById(R.id.ProductsText);
            holder.StatusText = (TextView) convertView.findViewById(R.id.StatusText);
            holder.StatusImg = (ImageView) convertView.findViewById(R.id.StatusLed);
            holder.TypeLayout = (LinearLayout) convertView.findViewById(R.id.TypeLayout);
            holder.TypeText = (TextView) convertView.findViewById(R.id.TypeText);
            holder.TypeImg = (ImageView) convertView.findViewById(R.id.TypeImg);
            holder.ReadLayout = (LinearLayout) convertView.findViewById(R.id.ViewedLayout);
            holder.ReadText = (TextView) convertView.findViewById(R.id.ViewedText);
            holder.ReadImg = (ImageView) convertView.findViewById(R.id.ViewedLed);
            holder.NewMsgImg = (ImageView) convertView.findViewById(R.id.NewMessageIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RequestJson entry = data.get(position);

        // Called on the stored entry itself before its text fields are read, so it changes the
        // object in the list, not a copy.
        entry.PadNullStrings();

        holder.ServiceText.setText(entry.Service);
        holder.SubServiceText.setText(entry.SubService);
        holder.DateText.setText(entry.RequestDatetime);

        // Products are listed only for types 1 and 2 with a non-empty Items list; otherwise the
        // text is hidden and cleared so a reused row shows no stale list.
        if((entry.RequestType == 2 || entry.RequestType == 1)
                && entry.Items != null && entry.Items.size() > 0) {
            holder.ProductsText.setVisibility(View.VISIBLE);

            String pText = "";
            for(RequestItemJson sItem : entry.Items) {
                // Lines are joined with newlines, so items ("Towel", 2) and ("Water", 1) give "-
                // Towel (x2)" then "- Water (x1)".
                if(!pText.equals("")) pText += "\n";
                pText += "- " + sItem.ProductName + " (x" + String.valueOf(sItem.Quantity) + ")";
            }

            holder.ProductsText.setText(pText);
        } else {
            holder.ProductsText.setVisibility(View.GONE);
            holder.ProductsText.setText("");
        }

        // Made visible first because a reused row may have had it hidden; types 0 to 3 each get an
        // icon, and any other value hides the section.
        holder.TypeLayout.setVisibility(View.VISIBLE);
        if(entry.RequestType == 0) {
            holder.TypeImg.setImageResource(R.drawable.drop_request_icon);
        } else if(entry.RequestType == 1) {
            holder.TypeImg.setImageResource(R.drawable.drop_shop_icon);
        } else if(entry.RequestType == 2) {
            holder.TypeImg.setImageResource(R.drawable.drop_room_icon);
        } else if(entry.RequestType == 3) {
            holder.TypeImg.setImageResource(R.drawable.drop_reserved_icon);
        } else {
            holder.TypeLayout.setVisibility(View.GONE);
        }

        // Status 0 is pending, 1 complete and 2 canceled, and any other value falls back to the
        // pending look.
        if(entry.Status == 0) {
            holder.StatusImg.setImageResource(R.drawable.led_pending);
            holder.StatusText.setText(cxt.getString(R.string.req_status_pending));
        } else if(entry.Status == 2) {
            holder.StatusImg.setImageResource(R.drawable.led_cancel);
            holder.StatusText.setText(cxt.getString(R.string.req_status_canceled));
        } else if(entry.Status == 1) {
            holder.StatusImg.setImageResource(R.drawable.led_complete);
            holder.StatusText.setText(cxt.getString(R.string.req_status_complete));
        } else {
            holder.StatusImg.setImageResource(R.drawable.led_pending);
            holder.StatusText.setText(cxt.getString(R.string.req_status_pending));
        }

        // Only the viewed text is set; the section is hidden when the request is unviewed.
        if(entry.Viewed) {
            holder.ReadText.setText(cxt.getString(R.string.req_viewed));
            holder.ReadLayout.setVisibility(View.VISIBLE);
        } else {
            holder.ReadLayout.setVisibility(View.GONE);
        }

        // The icon shows for any positive unread count and is hidden for zero or below.
        if(entry.UnreadMessages > 0) {
            holder.NewMsgImg.setVisibility(View.VISIBLE);
        } else {
            holder.NewMsgImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so getView can bind data without repeated lookups.
     */
    private class ViewHolder {
        public TextView ServiceText;
        public TextView SubServiceText;
        public TextView DateText;
        public TextView ProductsText;
        public TextView TypeText;
        public TextView StatusText;
        public ImageView TypeImg;
        public ImageView StatusImg;
        public LinearLayout TypeLayout;
        public LinearLayout ReadLayout;
        public ImageView ReadImg;
        public TextView ReadText;
        public ImageView NewMsgImg;
    }
}
