/*
 * Holds the cart status and type strings, and turns a type string into a numeric code.
 */
package drarano.ostriaresortspa.enums;

public class CartEnum {
    public final static String STATUS_PENDING = "pending";
    public final static String STATUS_SENT = "sent";
    public final static String STATUS_CANCELED = "cancel";

    public final static String TYPE_ROOM_SERVICE = "room";
    public final static String TYPE_SHOPPING_CART = "shopping";

    /**
     * Returns 1 for "room" and 2 for "shopping". A null or any other string gives 0. The match is
     * exact and case-sensitive.
     */
    public static int GetTypeCodeFromString(String type){
        int typeCode = 0;
        if(type != null){
            if(type.equals(TYPE_ROOM_SERVICE))
                typeCode = 1;
            else if(type.equals(TYPE_SHOPPING_CART))
                typeCode = 2;
        }
        return typeCode;
    }
}
