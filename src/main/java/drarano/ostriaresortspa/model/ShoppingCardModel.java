/*
 * Renders one shopping-cart line with name, price, optional comment and a delete button. Deleting
 * removes the entry from stored preferences by id, type and ResID, collapses this view to zero
 * height, and broadcasts a refresh message so listeners can rebuild the cart. setModel must run
 * before delete is tapped, since the handler reads the model. The nested Model is an immutable
 * record tagged SHOPPING_CARD.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.utilities.BroadcastReceiverHelper;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;
import drarano.ostriaresortspa.utilities.RowModels;

import gr.drarano.ihotel.R;

import org.json.JSONException;

public class ShoppingCardModel extends LinearLayout implements View.OnClickListener {

    private TextView textName, textPrice, textComment;
    private ImageView delete;

    private Model localModel;

    public ShoppingCardModel(Context context) {
        super(context);
        initLayout();
    }

    public ShoppingCardModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ShoppingCardModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.model_shopping_card, this, true);
        textName = (TextView) findViewById(R.id.shopping_card_name);
        textPrice = (TextView) findViewById(R.id.shopping_card_price);
        textComment = (TextView) findViewById(R.id.txtComment);
        delete = (ImageView) findViewById(R.id.shopping_card_delete);
        // Only the delete icon gets this listener, so onClick only ever receives that view; the
        // switch still filters on its id.
        delete.setOnClickListener(this);
    }

    public void setModel(Model model) {
        localModel = model;

        // findViewById returns null when the inflated layout lacks an id, so each field is set
        // only if its view exists.
        if (textName != null)
            textName.setText(CommonUtils.getCorrectLanguage(localModel.getTitle()));

        if (textPrice != null)
            textPrice.setText(localModel.getSubTitle());

        if (textComment != null) {
            String c = localModel.getComment();
            // The comment shows with a "- " prefix only when it is non-null, non-empty and not
            // "n/a", e.g. "no onions" shows "- no onions", while "" or "n/a" hides the view with
            // GONE.
            if (c != null && !c.equals("") && !c.equals("n/a")) {
                textComment.setText("- " + c);
                textComment.setVisibility(VISIBLE);
            } else
                textComment.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_card_delete:
                try {
                    // The entry is matched on three keys: id, type string and ResID. If the
                    // preferences store throws JSONException, the collapse and broadcast are
                    // skipped and the exception goes to the debug helper instead.
                    MyPreferences.removeProductList(localModel.getId(),localModel.getSType(),localModel.getResID());
                    // Zero height hides the row at once while the view stays attached to its
                    // parent.
                    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
                    BroadcastReceiverHelper.sendBroadcastMessage(BroadcastReceiverHelper.BROADCAST_MESSAGE_REFRESH_SHOOPING_CART);
                } catch (JSONException e) {
                    DebugUtils.throwIllegalStateInCaseOfDebug(e);
                }
                break;
        }
    }

    public static class Model implements RowModels.RowModelIf {
        private final int id;
        private final String title;
        private final String subTitle;
        private final String type;
        private final String ResID;
        private final String comment;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        /**
         * The _type argument is returned by getSType, not by getType, which always reports
         * SHOPPING_CARD.
         */
        public Model(int id, String title, String subtitle,String _type, String _ResID, String comm) {
            this.id = id;
            this.title = title;
            this.subTitle = subtitle;
            this.type= _type;
            this.ResID = _ResID;
            this.comment = comm;
        }
        public String getSType(){return type;}
        public String getResID(){return ResID;}

        public String getComment() {
            return comment;
        }

        @Override
        public RowModels.RowModelIf.Type getType() {
            return RowModels.RowModelIf.Type.SHOPPING_CARD;
        }

        @Override
        public int getId() {
            return id;
        }
    }
}
