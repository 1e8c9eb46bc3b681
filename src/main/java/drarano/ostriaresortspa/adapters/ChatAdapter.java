/*
 * Turns a list of chat messages into bubble rows for a list view. Messages with Outbox false sit
 * on the right in a send bubble, or a pending bubble until IsSent is true. Messages with Outbox
 * true sit on the left in a receive bubble. The adapter keeps its own list: AppendData and
 * AppendListData add to it, and GetMaxID reports the highest MessageID in it. None of these
 * methods calls notifyDataSetChanged, so the list view redraws only when the caller asks it to.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import drarano.ostriaresortspa.model.JsonModels.PostMessageJson;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {

    /**
     * A new list filled from the constructor argument. Adding to or removing from the caller's
     * list later doesn't change the rows, but the message objects themselves are shared.
     */
    private ArrayList<PostMessageJson> data;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * msgs must not be null, because ArrayList.addAll throws NullPointerException on a null
     * collection.
     */
    public ChatAdapter(Context cxt, ArrayList<PostMessageJson> msgs) {
        this.mContext = cxt;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = new ArrayList<>();
        this.data.addAll(msgs);
    }

    /**
     * Adds one message at the end without comparing its MessageID to existing ones, unlike
     * AppendListData.
     */
    public void AppendData(PostMessageJson new_data) {
        if (this.data != null) {
            this.data.add(new_data);
        }
    }

    /**
     * Merges a batch in three steps. First it drops every message whose MessageID is 0 or less,
     * then it adds each new item whose ID isn't present yet, then it refreshes the read flag of
     * the last row. Example: held IDs [5, 6, 0] and new IDs [6, 7] become [5, 6] after the drop,
     * then [5, 6, 7]. A null batch leaves the list untouched.
     */
    public void AppendListData(ArrayList<PostMessageJson> new_data) {
        if (this.data != null && new_data != null) {
            // Doomed items are collected first because removing from this.data inside its own
            // for-each would throw ConcurrentModificationException.
            ArrayList<PostMessageJson> dels = new ArrayList<>();
            for (PostMessageJson temp_del : this.data) {
                if (temp_del.MessageID <= 0) {
                    dels.add(temp_del);
                }
            }

            for (PostMessageJson j : dels) {
                this.data.remove(j);
            }
            // Each new item is checked by a linear scan. Items added earlier in this loop are
            // already in this.data, so duplicates within new_data are skipped too.
            for (PostMessageJson new_item : new_data) {
                boolean mustInsert = true;
                for (PostMessageJson item : this.data) {
                    if (item.MessageID == new_item.MessageID) {
                        mustInsert = false;
                        break;
                    }
                }

                if (mustInsert) {
                    this.data.add(new_item);
                }
            }

            // Only the last row's Read flag is copied from the batch, by matching MessageID. This
            // happens only when that row has Outbox false, is sent and is unread, since getView
            // shows the read icon on the last row alone.
            if (this.data.size() > 0) {
                PostMessageJson m = this.data.get(this.data.size() - 1);
                if (!m.Outbox && m.IsSent && !m.Read && new_data.size() > 0) {
                    for (PostMessageJson p : new_data) {
                        if (p.MessageID == m.MessageID) {
                            if (p.Read) {
                                m.Read = true;
                                this.data.set(this.data.size() - 1, m);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fixed demo conversation of five messages alternating Outbox false and true. c3 is
     * the only one left unread.
     */
    public static ArrayList<PostMessageJson> GetSampleChat() {
        ArrayList<PostMessageJson> tmp = new ArrayList<>();

        PostMessageJson c1 = new PostMessageJson();
        PostMessageJson c2 = new PostMessageJson();
        PostMessageJson c3 = new PostMessageJson();
        PostMessageJson c4 = new PostMessageJson();
        PostMessageJson c5 = new PostMessageJson();
        PostMessageJson c6 = new PostMessageJson();
        PostMessageJson c7 = new PostMessageJson();

        c1.Message = "Το νερο στο μπανιο ειναι ζεστο;";
        c1.Outbox = false;
        c1.IsSent = true;
        c1.Read = true;

        c2.Message = "Ναι, στο δωματιο έχουμε αφήσει και καθαρές πετσετες";
        c2.Outbox = true;
        c2.IsSent = true;
        c2.Read = true;

        c3.Message = "Η πισίνα τι ώρες θα ειναι ανοιχτή;";
        c3.Outbox = false;
        c3.IsSent = true;
        c3.Read = false;

        c4.Message = "Απο τις 8 το πρωί μέχρι τις 12 το βράδυ.";
        c4.Outbox = true;
        c4.IsSent = true;
        c4.Read = true;

        c5.Message = "Σας ευχαριστώ!";
        c5.Outbox = false;
        c5.IsSent = true;
        c5.Read = true;

        tmp.add(c1);
        tmp.add(c2);
        tmp.add(c3);
        tmp.add(c4);
        tmp.add(c5);

        return tmp;
    }

    /**
     * Returns 0 for an empty list or when no ID is above 0. Example: IDs [3, 0, 9] give 9.
     */
    public int GetMaxID() {
        int MsgID = 0;

        if (this.data != null) {
            for (PostMessageJson item : this.data) {
                if (item.MessageID > MsgID) {
                    MsgID = item.MessageID;
                }
            }
        }

        return MsgID;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the message's MessageID, not its position.
        return this.data.get(position).MessageID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates chat_row_layout only when no recycled view is passed in, and caches its four
        // child views in the tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_row_layout, parent, false);

            holder = new ViewHolder();
            holder.frmContainer = (FrameLayout) convertView.findViewById(R.id.message_container);
            holder.txtMsg = (TextView) convertView.findViewById(R.id.message_txt);
            holder.imgIsRead = (ImageView) convertView.findViewById(R.id.read_img);
            holder.imgUsrHotel = (ImageView) convertView.findViewById(R.id.usr_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets every margin, visibility, color and background it touches, because a
        // recycled row still carries the values of whatever message it showed before.
        FrameLayout.LayoutParams rightGravityFrame;
        FrameLayout.LayoutParams leftGravityFrame;

        PostMessageJson item = this.data.get(position);

        // Outbox false messages are right-aligned with 35/12/35/10 pixel margins, and the hotel
        // image is hidden.
        if (!item.Outbox) {
            rightGravityFrame = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rightGravityFrame.gravity = Gravity.RIGHT;
            rightGravityFrame.setMargins(35, 12, 35, 10);

            holder.frmContainer.setLayoutParams(rightGravityFrame);
            holder.imgUsrHotel.setVisibility(View.GONE);
            holder.txtMsg.setTextColor(Color.parseColor("#F0F5FF"));

            // IsSent picks the send bubble over the pending one. The read icon shows only on the
            // last row and only when Read is true: with 5 rows, only position 4 can show it.
            if (item.IsSent) {
                holder.frmContainer.setBackgroundResource(R.drawable.chat_send_bubble);

                if (position == (this.data.size() - 1)) {
                    if (item.Read)
                        holder.imgIsRead.setVisibility(View.VISIBLE);
                    else
                        holder.imgIsRead.setVisibility(View.GONE);
                } else
                    holder.imgIsRead.setVisibility(View.GONE);
            } else {
                holder.frmContainer.setBackgroundResource(R.drawable.chat_send_pending_bubble);
                holder.imgIsRead.setVisibility(View.GONE);
            }
        } else {
            // Outbox true messages are left-aligned. The 85-pixel left margin leaves room for the
            // hotel image beside the bubble.
            leftGravityFrame = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            leftGravityFrame.gravity = Gravity.LEFT;
            leftGravityFrame.setMargins(85, 12, 35, 10);

            holder.frmContainer.setLayoutParams(leftGravityFrame);

            // The hotel image shows only on the first message of a run of Outbox messages, meaning
            // at position 0 or after an Outbox false message. Example: with position 0 Outbox
            // false and positions 1 and 2 Outbox true, the image shows at 1 but not at 2.
            if (position == 0)
                holder.imgUsrHotel.setVisibility(View.VISIBLE);
            else {
                if (!this.data.get(position - 1).Outbox)
                    holder.imgUsrHotel.setVisibility(View.VISIBLE);
                else
                    holder.imgUsrHotel.setVisibility(View.GONE);
            }

            holder.txtMsg.setTextColor(Color.parseColor("#888A8F"));
            holder.frmContainer.setBackgroundResource(R.drawable.chat_receive_bubble);
            holder.imgIsRead.setVisibility(View.GONE);
        }

        holder.txtMsg.setText(item.Message);
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, stored as the row's tag.
     */
    public static class ViewHolder {
        public FrameLayout frmContainer;
        public TextView txtMsg;
        public ImageView imgIsRead, imgUsrHotel;
    }
}
