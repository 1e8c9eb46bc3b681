/*
 * Backs a chat list with a list of request messages and renders each one as a chat bubble. Guest
 * messages (Outbox false) sit on the right and show sent, pending and read states, and hotel
 * messages sit on the left with an avatar. AppendListData merges a fetched batch into the held
 * list by message ID and carries over the read flag of the last guest message. GetMaxID reports
 * the highest ID held. The adapter keeps and changes the caller's list directly, so every merge
 * changes what getView later reads.
 */
package drarano.ostriaresortspa.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import drarano.ostriaresortspa.model.JsonModels.PostRequestMessageJson;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class RequestChatAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list passed in by the constructor, held without copying; AppendData and AppendListData
     * do nothing while it is null.
     */
    private ArrayList<PostRequestMessageJson> data;

    public RequestChatAdapter(Context cxt, ArrayList<PostRequestMessageJson> msgs) {
        mContext = cxt;
        mInflater = (LayoutInflater) cxt.getSystemService(cxt.LAYOUT_INFLATER_SERVICE);
        data = msgs;
    }

    /**
     * Add new data
     */
    public void AppendData(PostRequestMessageJson new_data) {
        // Adds with no duplicate check and no change notification.
        if(data != null) data.add(new_data);
    }

    /**
     * Append List to Adapter's list
     */
    public void AppendListData(ArrayList<PostRequestMessageJson> new_data) {
        // A null held list or a null batch leaves everything unchanged.
        if(data == null || new_data == null) return;

        // Remove items with non-positive ID
        ArrayList<PostRequestMessageJson> dels = new ArrayList<PostRequestMessageJson>();
        // Entries with an ID of zero or below are collected first and removed afterwards, because
        // removing inside this for-each loop would throw a ConcurrentModificationException; such
        // entries stay only if the batch brings them back.
        for(PostRequestMessageJson temp_del : data) {
            if(temp_del.RequestMessageID <= 0) dels.add(temp_del);
        }

        for(PostRequestMessageJson j : dels) {
            data.remove(j);
        }

        // Each incoming item is compared with every held item by ID, so held [3,5] merged with
        // [5,6,6] gives [3,5,6]: 5 is skipped, and the second 6 is skipped because the first was
        // just added.
        for (PostRequestMessageJson new_item : new_data) {

            boolean mustInsert = true;
            for(PostRequestMessageJson item : data) {
                if(item.RequestMessageID == new_item.RequestMessageID) mustInsert=false;
            }

            if(mustInsert) {
                data.add(new_item);
            }
        }

        // Check if last message got viewed
        if(data.size() > 0) {
            PostRequestMessageJson m = data.get(data.size() - 1);
            // Only the last row is checked, and only when it is a sent guest message not yet
            // marked viewed; because existing IDs are never re-inserted, the batch copy is the
            // only place a new Viewed flag can come from.
            if(!m.Outbox && m.IsSent && !m.Viewed) {
                if(new_data.size() > 0) {
                    for (PostRequestMessageJson p : new_data) {

                        if (p.RequestMessageID == m.RequestMessageID) {
                            if(p.Viewed) {
                                m.Viewed = true;
                                data.set(data.size() - 1, m);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Get max message id
     */
    public int GetMaxID() {
        // Starts at 0, so a null or empty list, or one holding only non-positive IDs, returns 0;
        // IDs [4,9,2] return 9.
        int MsgID = 0;

        if(data != null) {
            for(PostRequestMessageJson item : data) {
                if(item.RequestMessageID > MsgID) MsgID = item.RequestMessageID;
            }
        }

        return MsgID;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).RequestMessageID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and reused, with the holder kept in the view tag; every branch
        // below resets visibility and background because a reused row still shows the previous
        // item's state.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_row_layout, parent, /* attachToRoot */ false);
            holder = new ViewHolder();

            holder.frmContainer = (FrameLayout) convertView.findViewById(R.id.message_container);
            holder.txtMsg = (TextView) convertView.findViewById(R.id.message_txt);
            holder.imgIsRead = (ImageView) convertView.findViewById(R.id.read_img);
            holder.imgUsrHotel = (ImageView) convertView.findViewById(R.id.usr_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PostRequestMessageJson item = data.get(position);


        if(item.Outbox == false) { // person message
            FrameLayout.LayoutParams rightGravityFrame = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            rightGravityFrame.gravity = Gravity.RIGHT;
            // Margins are given in pixels.
            rightGravityFrame.setMargins(35,12,35,10);
            holder.frmContainer.setLayoutParams(rightGravityFrame);

            holder.txtMsg.setTextColor(Color.parseColor("#F0F5FF"));

            holder.imgUsrHotel.setVisibility(View.GONE);

            if(item.IsSent) { // message is sent

                holder.frmContainer.setBackgroundResource(R.drawable.chat_send_bubble);

                // check if last message
                if(position == (data.size() - 1)) {
                    if(item.Viewed) {
                        holder.imgIsRead.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgIsRead.setVisibility(View.GONE);
                    }
                } else {
                    holder.imgIsRead.setVisibility(View.GONE);
                }
            } else { // message not sent yet
                holder.frmContainer.setBackgroundResource(R.drawable.chat_send_pending_bubble);
                holder.imgIsRead.setVisibility(View.GONE);
            }
        } else { // hotel message
            FrameLayout.LayoutParams leftGravityFrame = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            leftGravityFrame.gravity = Gravity.LEFT;
            leftGravityFrame.setMargins(85,12,35,10);
            holder.frmContainer.setLayoutParams(leftGravityFrame);

            holder.txtMsg.setTextColor(Color.parseColor("#888A8F"));

            if(position == 0) { // first message show
                holder.imgUsrHotel.setVisibility(View.VISIBLE);
            } else {
                PostRequestMessageJson item_before = data.get(position - 1);

                // The avatar is shown on the first row and wherever a hotel message follows a
                // guest message, so a run of hotel messages shows it once.
                if(item_before.Outbox == false) { // sender switched
                    holder.imgUsrHotel.setVisibility(View.VISIBLE);
                } else { // same sender as before
                    holder.imgUsrHotel.setVisibility(View.GONE);
                }
            }


            holder.frmContainer.setBackgroundResource(R.drawable.chat_receive_bubble);
            holder.imgIsRead.setVisibility(View.GONE);
        }

        holder.txtMsg.setText(item.Message);

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    public static class ViewHolder {
        public FrameLayout frmContainer;
        public TextView txtMsg;
        public ImageView imgIsRead;
        public ImageView imgUsrHotel;
    }
}
