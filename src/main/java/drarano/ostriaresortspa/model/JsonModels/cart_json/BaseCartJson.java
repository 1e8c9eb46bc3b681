/*
 * Cart sent for one reservation and item type, holding a list of CartItemJson lines.
 */
package drarano.ostriaresortspa.model.JsonModels.cart_json;

import java.util.ArrayList;

public class BaseCartJson {

    /**
     * ItemType takes one of these two values.
     */
    public static final int ITEM_ROOM = 1;
    public static final int ITEM_SHOP = 2;

    public String ReservationID;

    public int ItemType;

    public String TargetDatetime;

    public ArrayList<CartItemJson> Items;



    /**
     * Both constructors create Items, so it starts non-null and empty.
     */
    public BaseCartJson()
    {
        Items = new ArrayList<>();
    }

    public  BaseCartJson(String ResID, int iType, String dtime)
    {
        this.ReservationID = ResID;
        this.ItemType = iType;
        this.TargetDatetime = dtime;

        Items = new ArrayList<>();
    }
}
